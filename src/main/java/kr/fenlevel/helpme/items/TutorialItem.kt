/*
 * Changeable holder of an Int id with a title and description that are both null by default.
 */
package kr.fenlevel.helpme.items

class TutorialItem(var resId: Int, var title: String? = null, var description: String? = null)
