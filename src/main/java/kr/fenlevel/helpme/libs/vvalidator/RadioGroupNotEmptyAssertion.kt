/*
 * Provides a vvalidator assertion that passes when at least one direct RadioButton child of the
 * RadioGroup is checked, with a default message for when it fails.
 */
package kr.fenlevel.helpme.libs.vvalidator

import android.widget.RadioButton
import android.widget.RadioGroup
import com.afollestad.vvalidator.assertion.Assertion

class RadioGroupNotEmptyAssertion : Assertion<RadioGroup, RadioGroupNotEmptyAssertion>() {
    override fun isValid(radioViewGroup: RadioGroup) = isAnyChildChecked(radioViewGroup)

    override fun defaultDescription() = "choose at least one option"

    private fun isAnyChildChecked(radioGroup: RadioGroup): Boolean {
        for (i in 0 until radioGroup.childCount) {
            // Only direct children are scanned.
            val radioButton = radioGroup.getChildAt(i) as? RadioButton
            if (radioButton?.isChecked == true) {
                return true
            }
        }
        return false
    }
}
