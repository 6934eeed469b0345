/*
 * Holds an id, a bindView callback that receives this item itself, and a View that starts null.
 */
package kr.fenlevel.helpme.items

import android.view.View

class TipItem(var resId: Int, var bindView: (TipItem)->Unit, var view: View? = null)
