/*
 * Backs a RecyclerView list of ProductData rows, binding each row's title, description and point
 * value. Each holder's click handler reads its current adapter position and forwards it to
 * whatever listener is set at that moment, so setting a new listener later also affects rows
 * already on screen.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ProductData

class ProductsAdapter(context: Context, data: List<ProductData>) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
    internal var data: List<ProductData>
    private val inflater: LayoutInflater
    internal var context: Context
    var mClickListener: OnItemClickListener? = null


    init {
        this.context = context
        // The string names the layout inflater system service, the same value as
        // Context.LAYOUT_INFLATER_SERVICE.
        inflater = context.getSystemService("layout_inflater") as LayoutInflater
        this.data = data
    }
    
    // allows clicks events to be caught
    fun setOnItemClickListener(listener: (ProductsAdapter, ViewHolder, Int) -> Unit) {
        // Wraps the lambda in the fun interface, replacing any previously set listener.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: ProductsAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter: ProductsAdapter, holder: ViewHolder, pos: Int)
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var textTitle: TextView?=null
        var textDescription: TextView?=null
        var textPoint: TextView?=null
        
        init {
            itemView.setOnClickListener {
                // NO_POSITION comes up while the row is being removed or laid out; taps then reach
                // no listener.
                val absolutePosition = absoluteAdapterPosition
                if(absolutePosition != RecyclerView.NO_POSITION) mClickListener?.onItemClick(this@ProductsAdapter, this, absolutePosition)
            }

            // The row layout must contain these ids, because casting a missing view to TextView
            // throws.
            textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView
            textDescription = itemView.findViewById<View>(R.id.textDescription) as TextView
            textPoint = itemView.findViewById<View>(R.id.textPoint) as TextView
        }


    }

    // total number of cells
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * pos must lie in 0 until getItemCount(), otherwise the list index throws.
     */
    fun getItemAtPosition(pos: Int): ProductData { return data[pos] }

    // inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_product, parent, false)
        return ViewHolder(view)
    }

    // binds the data to the view and textview in each cell
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = data[position]

        holder.textTitle?.text = data.title
        holder.textDescription?.text = data.description
        // Groups digits by the device's default locale, so 12345 shows as "12,345" in an English
        // locale.
        holder.textPoint?.text = NumberFormat.getInstance().format(data.point)

    }
}
