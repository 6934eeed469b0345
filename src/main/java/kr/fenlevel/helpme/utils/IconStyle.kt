/*
 * Mutable icon settings: optional size, vertical alignment and end margin.
 */
package kr.fenlevel.helpme.utils

class IconStyle{
	var size: Int? = null
	var verticalAlignment: VerticalAlignment = VerticalAlignment.BASELINE
	var marginEnd = 0
}
