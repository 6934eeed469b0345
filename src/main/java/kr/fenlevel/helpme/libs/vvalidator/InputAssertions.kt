/*
 * String helpers for the validators.
 */
package kr.fenlevel.helpme.libs.vvalidator

import android.widget.EditText

/**
 * Adds the value only when the condition holds, and puts the separator before it only if the
 * builder already has content, so no separator leads.
 */
private fun StringBuilder.appendIf(condition: Boolean,
                           value: String,
                           separator: String = ", "){
    if (condition){
        if (this.isNotEmpty()) this.append(separator)
        this.append(value)
    }
}
/**
 * Returns the field's current contents as a plain String.
 */
fun EditText.text(): String{
    return text.toString()
}
