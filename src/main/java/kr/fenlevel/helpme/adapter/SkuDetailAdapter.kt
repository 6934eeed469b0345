/*
 * Lists store products, shown as ProductDetails from the Play Billing library, as rows with a
 * title and a price or description line. The data is typed as List<Any>, and only entries that are
 * ProductDetails get bound. A row tap is passed to a single optional click listener together with
 * the row's current position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import kr.fenlevel.helpme.R

class SkuDetailAdapter(context: Context, internal var data: List<Any>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<SkuDetailAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var mClickListener: OnItemClickListener? = null
    internal var context: Context = context

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only one listener is kept; each call replaces the one set before.
     */
    fun setOnItemClickListener(listener: (SkuDetailAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: SkuDetailAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    fun getItemAtPosition(pos: Int): Any {
        return data[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuDetailAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_sku, parent, false)
        return ViewHolder(view)
    }

    /**
     * Entries that are not ProductDetails leave the recycled holder's previous text in place.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (data[position] as? ProductDetails)?.let {
            holder.textTitle?.text = it.name
            // A one-time product shows its formatted price; when oneTimePurchaseOfferDetails is
            // null, for example for a subscription, the description is shown instead.
            holder.textDescription?.text = it.oneTimePurchaseOfferDetails?.formattedPrice ?: it.description
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView? = null
        var textDescription: TextView? = null

        init {
            itemView.setOnClickListener {
                // Uses the position at tap time; NO_POSITION, as for a row that is being removed,
                // skips the callback.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(this@SkuDetailAdapter, this, pos)
                }
            }
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: SkuDetailAdapter, holder: ViewHolder, pos: Int)
    }
}
