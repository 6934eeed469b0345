/*
 * Serializable data entry in which only active can change after it is built, and active starts
 * true.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

data class QuickMenuItem(val code:String, val btnId: Int, val textId: Int, val icon:String, val background:String, val name: String, var active:Boolean = true): Serializable
