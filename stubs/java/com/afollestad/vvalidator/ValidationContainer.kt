// Small replacement for com.afollestad.vvalidator (not served): form validation for the app's
// screens. This file: the container a form finds its views in, and the form builder entry point.
package com.afollestad.vvalidator

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import com.afollestad.vvalidator.form.Form

abstract class ValidationContainer(val context: Context) {
    abstract fun <T : View> findViewById(@IdRes id: Int): T?

    /** False once the screen holding the views is gone. */
    abstract val isAttached: Boolean

    /** A name for a field that was given none: its view's id name. */
    fun getFieldName(@IdRes id: Int): String =
        if (id == View.NO_ID) "field" else context.resources.getResourceEntryName(id)
}

private class ActivityContainer(private val activity: Activity) : ValidationContainer(activity) {
    override fun <T : View> findViewById(id: Int): T? = activity.findViewById(id)

    override val isAttached: Boolean
        get() = !activity.isDestroyed
}

/** Builds a form over this activity's views. */
fun Activity.form(builder: Form.() -> Unit): Form =
    Form(ActivityContainer(this)).apply(builder).also { it.start() }

fun ValidationContainer.checkAttached(): ValidationContainer {
    check(isAttached) { "The form's screen is gone." }
    return this
}

fun ValidationContainer.getViewOrThrow(@IdRes id: Int): View =
    findViewById(id) ?: throw IllegalArgumentException("No view found for ID ${getFieldName(id)}.")
