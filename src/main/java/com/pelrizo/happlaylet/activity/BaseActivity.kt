package com.pelrizo.happlaylet.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity whose content is its layout, set up by init once the layout is in place.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs after setContentView, so it can find the layout's views.
        setContentView(getLayoutId())
        init()
    }
}
