// Small replacement for com.afollestad.vvalidator (not served): one rule a field's view must meet,
// with the description shown when it does not.
package com.afollestad.vvalidator.assertion

import android.view.View

abstract class Assertion<V : View, A : Assertion<V, A>> {
    private var description: String? = null

    abstract fun isValid(view: V): Boolean

    abstract fun defaultDescription(): String

    @Suppress("UNCHECKED_CAST")
    fun description(value: String): A {
        description = value
        return this as A
    }

    fun description(): String = description ?: defaultDescription()
}
