/*
 * Changeable zone holder with gps as a String, radius that may be null, and enable starting false.
 */
package kr.fenlevel.helpme.items

class ZoneItem(var viewType:Int, var image: String?, var title: String?, var gps:String?, var address:String?, var radius:Int?, var enable:Boolean = false)
