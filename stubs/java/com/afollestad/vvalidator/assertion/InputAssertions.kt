// Small replacement for com.afollestad.vvalidator (not served): the rules of text input fields.
package com.afollestad.vvalidator.assertion

import android.util.Patterns
import android.widget.EditText

class NotEmptyAssertion : Assertion<EditText, NotEmptyAssertion>() {
    override fun isValid(view: EditText) = view.text.isNotEmpty()
    override fun defaultDescription() = "cannot be empty"
}

class LengthAssertion : Assertion<EditText, LengthAssertion>() {
    private var min: Int? = null
    private var max: Int? = null

    fun atLeast(length: Int) = apply { min = length }
    fun atMost(length: Int) = apply { max = length }
    fun exactly(length: Int) = apply { min = length; max = length }

    override fun isValid(view: EditText): Boolean {
        val length = view.text.length
        return (min?.let { length >= it } ?: true) && (max?.let { length <= it } ?: true)
    }

    override fun defaultDescription() = when {
        min != null && min == max -> "must be exactly $min characters"
        min != null && max != null -> "must be between $min and $max characters"
        min != null -> "must be at least $min characters"
        max != null -> "must be at most $max characters"
        else -> "has an invalid length"
    }
}

class RegexAssertion(private val regex: String) : Assertion<EditText, RegexAssertion>() {
    override fun isValid(view: EditText) = Regex(regex).matches(view.text)
    override fun defaultDescription() = "must match $regex"
}

class EmailAssertion : Assertion<EditText, EmailAssertion>() {
    override fun isValid(view: EditText) = Patterns.EMAIL_ADDRESS.matcher(view.text).matches()
    override fun defaultDescription() = "must be a valid email address"
}

class ContainsAssertion(private val text: String) : Assertion<EditText, ContainsAssertion>() {
    override fun isValid(view: EditText) = view.text.contains(text)
    override fun defaultDescription() = "must contain \"$text\""
}
