/*
 * Bundles one list's loaded rows, adapter, loading flag and page counters into a serializable
 * record.
 */
package kr.fenlevel.helpme.items

import java.io.Serializable

import kr.fenlevel.helpme.adapter.LoadingAdapter

/**
 * Both page counters start at 1 for a fresh list.
 */
data class MyInqueryItem(
        val type: String?,
        var items: ArrayList<Any?> = arrayListOf(),
        var adapter: LoadingAdapter? = null,
        var isLoading: Boolean = false,
        var currentPage: Int = 1,
        var lastPage: Int = 1
): Serializable
