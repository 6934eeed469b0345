// Small replacement for com.afollestad.vvalidator (not served): view helpers.
package com.afollestad.vvalidator.util

import android.view.View
import android.widget.AdapterView

/** Calls [onSelected] with the position of each item selected. */
fun AdapterView<*>.onItemSelected(onSelected: (Int) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
