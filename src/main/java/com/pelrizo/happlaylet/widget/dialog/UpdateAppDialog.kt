/*
 * newInstance packs the force flag, link, notes and checksum into arguments, which onCreateView
 * reads. The update button installs a file that is already downloaded, or else starts a download.
 * The download listener drives the progress bar and button text and checks the md5 in onAfter. On
 * completion it keeps the file and hands it to the system installer through a FileProvider uri.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadConfig
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadException
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadManager
import com.bytedance.sdk.commonsdk.biz.proguard.listener.DownloadListener
import com.pelrizo.happlaylet.databinding.WidgetUpdateDialogBinding
import com.pelrizo.support.download.entity.DownloadInfo
import com.pelrizo.support.utils.utils.DebugUtils
import com.photovideo.masterskillpro.R
import okio.HashingSink
import okio.Okio
import java.io.File

/**
 * 更新弹窗：显示更新说明，下载安装包并显示进度，校验 md5 后交给系统安装；强制更新时不能关闭
 */
class UpdateAppDialog : DialogFragment() {

    private lateinit var binding: WidgetUpdateDialogBinding
    /**
     * Set only by a completed download; once set, the update button installs this file instead of
     * downloading again.
     */
    private var apk: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val force = args.getBoolean(KEY_FORCE)
        // A forced update blocks back press and outside taps, and with the cancel button hidden
        // below, the dialog cannot be closed from its own UI.
        isCancelable = !force
        binding = WidgetUpdateDialogBinding.inflate(inflater, container, false)
        binding.tvContent.text = args.getString(KEY_CONTENT)
        binding.btnCancel.visibility = if (force) View.GONE else View.VISIBLE
        binding.btnCancel.setOnClickListener { dismissAllowingStateLoss() }
        // The first tap downloads; once onCompleted has set apk, a later tap, such as after
        // leaving the installer, installs the same file again.
        binding.btnUpdate.setOnClickListener { apk?.let { install(it) } ?: download(args.getString(KEY_URL), args.getString(KEY_MD5)) }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen, e.g. 864 px on a 1080 px display, and height wraps the
        // content; the dialog window exists by onStart.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.8F).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun download(url: String?, md5: String?) {
        val context = requireContext().applicationContext
        // Each download call initialises the manager again with the application context, with
        // debug output following DebugUtils.
        val config = DownloadConfig.Builder(context).setDebugEnabled(DebugUtils.isDebug()).build()
        DownloadManager.getInstance().init(config)
        val info = DownloadInfo(url, config.defaultSavePath)
        // DownloadManager.start refuses a download without a link or a save path and tells no listener: it has failed, to retry or leave.
        if (info.url.isNullOrEmpty() || info.savePath.isNullOrEmpty()) return binding.btnUpdate.setText(R.string.update_retry)
        // Kept disabled during the download so taps cannot start another; onCompleted and onFailed
        // enable it again.
        binding.btnUpdate.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        DownloadManager.getInstance().register(info, object : DownloadListener {
            override fun onUpdate(info: DownloadInfo, progress: Long, total: Long) {
                // Multiplying before dividing keeps integer precision: 3,145,728 of 12,582,912
                // bytes gives 314,572,800 / 12,582,912 = 25 percent.
                val percent = (progress * 100 / total).toInt()
                binding.progressBar.progress = percent
                binding.btnUpdate.text = context.getString(R.string.update_downloading, percent)
            }

            /** 在下载线程上校验，md5 不符的安装包删掉，任务以失败结束 */
            override fun onAfter(info: DownloadInfo, file: File) {
                if (!md5.isNullOrEmpty() && !md5.equals(md5Of(file), ignoreCase = true)) {
                    file.delete()
                    throw DownloadException("md5 mismatch")
                }
            }

            override fun onCompleted(info: DownloadInfo, file: File) {
                // Stored before installing, so the user can run the install again from the same
                // file.
                apk = file
                binding.btnUpdate.isEnabled = true
                binding.btnUpdate.setText(R.string.update_install)
                install(file)
            }

            override fun onFailed(info: DownloadInfo, e: DownloadException) {
                binding.btnUpdate.isEnabled = true
                binding.btnUpdate.setText(R.string.update_retry)
            }
        })
        DownloadManager.getInstance().start(info)
    }

    private fun install(file: File) {
        val context = binding.root.context.applicationContext
        // The authority is the package name plus .update.fileprovider and must match a provider
        // declared for this app.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.update.fileprovider", file)
        // NEW_TASK is needed when starting from the application context, and the read grant lets
        // the installer open the content uri.
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    fun showDialog(fm: FragmentManager) {
        fm.beginTransaction().add(this, UpdateAppDialog::class.java.canonicalName).commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_FORCE = "force"
        private const val KEY_URL = "url"
        private const val KEY_CONTENT = "content"
        private const val KEY_MD5 = "md5"

        private fun md5Of(file: File): String {
            // Streams the file through an MD5 hashing sink into a blackhole and returns the
            // lowercase hex digest; the check in onAfter ignores case.
            val sink = HashingSink.md5(Okio.blackhole())
            Okio.buffer(Okio.source(file)).use { it.readAll(sink) }
            return sink.hash().hex()
        }

        /** [from] 是弹出它的检查（update / offline），弹窗本身不区分 */
        fun newInstance(force: Boolean, url: String?, content: String?, md5: String?, from: String) = UpdateAppDialog().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_FORCE, force)
                putString(KEY_URL, url)
                putString(KEY_CONTENT, content)
                putString(KEY_MD5, md5)
            }
        }
    }
}
