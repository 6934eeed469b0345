/*
 * Shows a list of strings as a vertical RecyclerView and highlights one selected row. setItems
 * installs a new adapter, and each row's click handler reports the clicked position to the
 * listener, then moves the highlight by rebinding the old and new rows. The selection lives in the
 * outer view's selectedPosition, which the inner adapter and holders read and write. It starts at
 * 0, so the first row is highlighted before any click.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.getPx

class SelectPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private var onValueSelectedListener: ((Int) -> Unit)? = null
    /**
     * setItems does not reset this, so a new list highlights the same index as the old one.
     */
    private var selectedPosition: Int = 0

    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    /**
     * Each call builds a new adapter, which rebinds every row from the given list.
     */
    fun setItems(items: List<String>) {
        adapter = ValuePickerAdapter(items)
    }

    /**
     * The listener receives the row index, not the string.
     */
    fun setOnValueSelectedListener(listener: (Int) -> Unit) {
        this.onValueSelectedListener = listener
    }

    inner class ValuePickerAdapter(private val items: List<String>) :
        RecyclerView.Adapter<ValuePickerAdapter.ValueViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_safe_ring_name, parent, false)
            return ValueViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        inner class ValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val textView: TextView = itemView.findViewById(R.id.textName)
            private val layoutTextBox: LinearLayout = itemView.findViewById(R.id.layoutTextBox)
            fun bind(value: String, position: Int) {
                // The selected row gets the background and 12 of vertical padding converted by
                // getPx; other rows get resource 0, which removes the background.
                if (selectedPosition == position) {
                    layoutTextBox.setBackgroundResource(R.drawable.bg_round_btn_base_disabled)
                    layoutTextBox.setPadding(0, getPx(12), 0, getPx(12))
                } else {
                    layoutTextBox.setBackgroundResource(0)
                }
                textView.text = value
                // The handler reads adapterPosition at click time rather than the bound position,
                // so the index reflects the row's current place in the adapter.
                itemView.setOnClickListener {
                    val clickedPosition = adapterPosition
                    // NO_POSITION means the holder is not bound to a current item, and the click
                    // is then ignored.
                    if (clickedPosition != NO_POSITION) {
                        // The listener runs before selectedPosition changes, so during the
                        // callback it still holds the old index.
                        onValueSelectedListener?.invoke(clickedPosition)
                        val previousPosition = selectedPosition
                        selectedPosition = clickedPosition
                        // Rebinding both rows moves the highlight: with row 2 selected and row 5
                        // clicked, row 2 loses its background and row 5 gets it.
                        notifyItemChanged(previousPosition)
                        notifyItemChanged(selectedPosition)
                    }
                }
            }
        }
    }
}
