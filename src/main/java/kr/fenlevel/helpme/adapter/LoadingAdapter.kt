/*
 * Base adapter that shows null list entries as an indeterminate progress row. getItemViewType
 * marks each null position as VIEW_TYPE_LOADING. Subclasses call createLoadingViewHolder and
 * bindLoadingViewHolder first from their own create and bind methods. They handle their regular
 * rows only when these return null or false.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R

abstract class LoadingAdapter(open val context: Context, open val data: ArrayList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){


        var VIEW_TYPE_ITEM = 0
            private set
        val VIEW_TYPE_LOADING = 1

        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemViewType(position: Int): Int {
            // For example, a list [a, null] gives VIEW_TYPE_ITEM for position 0 and
            // VIEW_TYPE_LOADING for position 1.
            return if (data[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }


        open fun createLoadingViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            // Returns null for any other view type, so the caller inflates its own row layout.
            if(viewType == VIEW_TYPE_LOADING) {
                val view: View = LayoutInflater.from(context).inflate(R.layout.list_item_loading, parent, false)
                return LoadingAdapter.LoadingViewHolder(view)
            }
            return null
        }

        open fun bindLoadingViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
            // The result tells the caller whether the holder was handled here; false means the
            // caller must bind a regular row.
            if (holder is LoadingViewHolder) {
                val loadingViewHolder = holder as LoadingViewHolder
                loadingViewHolder.progressBar!!.isIndeterminate = true
                return true
            }
            return false
        }


        class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)
        }
}
