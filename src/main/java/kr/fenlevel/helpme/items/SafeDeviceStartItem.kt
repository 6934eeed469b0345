/*
 * Plain changeable holder of two Int ids, a title, and an optional second title and description.
 */
package kr.fenlevel.helpme.items

class SafeDeviceStartItem(var resId: Int, var resId2: Int, var title: String, var title2: String? = null, var description: String? = null)
