/*
 * Describes an app by package, names and icon, all nullable.
 */
package kr.fenlevel.helpme.items

import android.graphics.drawable.Drawable

data class AppItem(
    var packageName: String?,
    var appName: String?,
    var name: String?,
    var icon: Drawable?,
)
