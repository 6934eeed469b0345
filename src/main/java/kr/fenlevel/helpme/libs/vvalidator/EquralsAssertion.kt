/*
 * A vvalidator rule that passes when the checked field's text exactly equals view2's text, with a
 * Korean default error message.
 */
package kr.fenlevel.helpme.libs.vvalidator

import android.widget.EditText

import com.afollestad.vvalidator.assertion.Assertion

class EquralsAssertion(val view2: EditText) : Assertion<EditText, EquralsAssertion>() {
    override fun isValid(view: EditText): Boolean {
        return view.text.toString() == view2.text.toString()
    }

    override fun defaultDescription(): String {
        return "두개의 값이 일치하지 않습니다."
    }
}
