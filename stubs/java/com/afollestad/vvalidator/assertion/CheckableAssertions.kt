// Small replacement for com.afollestad.vvalidator (not served): the rule of checkable fields.
package com.afollestad.vvalidator.assertion

import android.widget.CompoundButton

class CheckedAssertion : Assertion<CompoundButton, CheckedAssertion>() {
    override fun isValid(view: CompoundButton) = view.isChecked
    override fun defaultDescription() = "must be checked"
}
