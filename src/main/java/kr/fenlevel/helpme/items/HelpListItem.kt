/*
 * Holds the state of one help list: a type that defaults to "my", an optional HelpAdapter, a
 * loading flag and the last index.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

import kr.fenlevel.helpme.adapter.HelpAdapter

data class HelpListItem (
    val type: String = "my",
    var adapter: HelpAdapter? = null,
    var isLoading: Boolean = false,
    var lastIndex: Number = 0
): Serializable
