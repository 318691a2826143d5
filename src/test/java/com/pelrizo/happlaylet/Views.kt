package com.pelrizo.happlaylet

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** The views under [root] (visible or not) whose text contains [text]. */
fun viewsWithText(root: View, text: String): List<View> =
    ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

/** Taps the first view of the activity's window whose text contains [text]. */
fun Activity.tap(text: String) {
    // first() throws when no view holds the text, and check fails when the view has no click
    // listener, since performClick then returns false.
    check(viewsWithText(window.decorView, text).first().performClick())
}

fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

/** The activity's dialog of [type], added under its class name as the app's dialogs are. */
fun FragmentActivity.dialog(type: Class<out DialogFragment>) =
    supportFragmentManager.findFragmentByTag(type.canonicalName) as DialogFragment?
