/*
 * Wraps a list of HelpPageAdapter objects so they can be passed as one Serializable value.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable
import java.util.ArrayList

import kr.fenlevel.helpme.adapter.HelpPageAdapter

/**
 * Serializing succeeds only if every adapter in the list is itself serializable.
 */
data class HelpPageItem (
    var adapters: ArrayList<HelpPageAdapter> = ArrayList()
) : Serializable
