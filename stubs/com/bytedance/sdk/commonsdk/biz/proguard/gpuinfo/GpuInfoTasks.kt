// Stand-in for the ShareTrace SDK's GPU probe, which gpuinfo/GpuInfoCollector copies: a 1-pixel GL view on the
// current activity reads the renderer and vendor into GpuInfoStore, and the reset task takes the view away.
package com.bytedance.sdk.commonsdk.biz.proguard.gpuinfo

import android.app.Activity
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.ViewGroup
import com.pelrizo.support.shareinstall.GpuInfoStore
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GpuResult(val renderer: String?, val vendor: String?)

class GpuInfoHolder(val view: GLSurfaceView)

private const val PROBE_TAG = "gpu_info_probe"

class GpuInfoTask(private val collector: GpuInfoCollector, private val activity: Activity) : Runnable {
    override fun run() {
        val view = GLSurfaceView(activity)
        view.tag = PROBE_TAG
        view.setRenderer(object : GLSurfaceView.Renderer {
            override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
                GpuInfoStore.save(GLES20.glGetString(GLES20.GL_RENDERER), GLES20.glGetString(GLES20.GL_VENDOR))
                collector.latch.countDown()
            }

            override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {}
            override fun onDrawFrame(gl: GL10?) {}
        })
        collector.pendingInfo = GpuInfoHolder(view)
        (activity.window.decorView as ViewGroup).addView(view, 1, 1)
    }
}

class GpuResetTask(private val collector: GpuInfoCollector, private val activity: Activity) : Runnable {
    override fun run() {
        val decor = activity.window.decorView as ViewGroup
        decor.findViewWithTag<GLSurfaceView>(PROBE_TAG)?.let { decor.removeView(it) }
    }
}
