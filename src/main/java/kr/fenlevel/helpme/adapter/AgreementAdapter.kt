/*
 * Shows a checklist of agreement terms, each with a label, a checkbox and a detail button, and
 * keeps each item's checked flag in step with the UI. An item counts as required unless
 * is_required is exactly 0. Tapping the label flips the flag and rebinds the row, while toggling
 * the checkbox writes its state straight into the item. Both paths then call the item-click
 * listener, and the detail button has a listener of its own. Callers read the result through
 * getCheckedItems and isRequiredAllCheck, which scan the same list the UI edits.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.AgreementItem
import kr.fenlevel.helpme.libs.LogApp

/**
 * The context, data and inflater fields are assigned in the trailing init block, not in their
 * declarations.
 */
class AgreementAdapter constructor( context: Context, data: ArrayList<AgreementItem>) :
RecyclerView.Adapter<AgreementAdapter.ViewHolder>() {
    //    vars
    internal var context: Context
    /**
     * Click handlers change the checked flags of these items in place, so the caller's list
     * reflects the user's choices.
     */
    internal var data: ArrayList<AgreementItem>
    private val inflater: LayoutInflater

    //    이벤트 리스너 변수
    var mClickListener: OnItemClickListener? = null
    /**
     * Each setter replaces the earlier listener; the detail listener gets the row position but
     * changes no state.
     */
    var mDetailClickListener: OnDetailClickListener? = null

    interface OnDetailClickListener {
        fun onDetailClick(adapter: AgreementAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: AgreementAdapter, holder: ViewHolder, pos: Int)
    }

    fun setOnItemClickListener(listener: (AgreementAdapter, ViewHolder, Int) -> Unit) {
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: AgreementAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnDetailClickListener(listener: (AgreementAdapter, ViewHolder, Int) -> Unit) {
        mDetailClickListener = object : OnDetailClickListener {
            override fun onDetailClick(adapter: AgreementAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    ////////////////////////////////////override
    override fun getItemCount(): Int {
        return data.size
    }

    fun getItemAtPosition(pos: Int): AgreementItem {
        return data[pos]
    }
    /**
     * Only items whose checked flag is true are returned, so items with a null flag are left out.
     */
    fun getCheckedItems():ArrayList<AgreementItem>{
        val checkedItems = ArrayList<AgreementItem>()

        for(obj in data){
            if(obj.checked == true){
                checkedItems.add(obj)
            }
        }
        return checkedItems
    }
    /**
     * An empty list returns false, so having no terms never counts as agreement.
     */
    fun isRequiredAllCheck():Boolean {
        if (data.size == 0) {
            return false
        }

        // The optional items are counted so that the required total can be found as size minus
        // optional.
        var optionalCount = 0
        var requiredCount = 0

        for (obj in data) {
            // A null is_required counts as required; only an explicit 0 marks an item as optional.
            if (obj.is_required == null || obj.is_required != 0) {
                if (obj.checked == true) requiredCount += 1
            } else {
                optionalCount += 1
            }
        }
        // With three items where one is optional and one of the two required is checked, 3 - 1 = 2
        // is not equal to 1, so the result is false. A list of only optional items returns true
        // even when none is checked.
        return (data.size - optionalCount) == requiredCount
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        if(item.title != null){
            // The label is a required or optional tag, then the title, then a fixed suffix; when
            // the title is null the label is not set, so a recycled row keeps its old text.
            var subTitle = if(item.is_required == null || item.is_required != 0){
                "[필수]"
            }else{
                "[선택]"
            }
            subTitle += "${item.title} 동의";
            holder.btnTitle?.text = subTitle;
        }
        // Setting isChecked here fires the checkbox listener, and its equality guard stops that
        // from counting as a user change.
        holder.switchCheck?.isChecked = item.checked ?: false;


    }


    /**
     * Every row uses the same layout; viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_agreement, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        var btnTitle: TextView?
        var switchCheck : CheckBox?
        var btnDetail : TextView?

        init {
            btnTitle = itemView.findViewById<View>(R.id.btnTitle) as TextView
            switchCheck  = itemView.findViewById<View>(R.id.switchCheck) as CheckBox
            btnDetail = itemView.findViewById<View>(R.id.btnDetail) as TextView

            // A label tap changes the model first and then rebinds the row, and the rebind moves
            // the checkbox to the new state.
            btnTitle!!.setOnClickListener {
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION ) {
                    val pos: Int = absoluteAdapterPosition
                    val agreementItem = getItemAtPosition(pos)
                    agreementItem.checked = !(agreementItem.checked ?: false)
                    LogApp.d("AgreementAdapter", "pos $pos");
                    // The rebind sets the checkbox, whose listener finds the model already matches
                    // and returns, so the click listener fires only once per tap.
                    notifyItemChanged(pos)
                    mClickListener?.onItemClick(this@AgreementAdapter, this, pos)
                }
            }

            // Only forwards the position; whatever the detail button opens is up to the listener.
            btnDetail!!.setOnClickListener {
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION ) {
                    val pos: Int = absoluteAdapterPosition
                    mDetailClickListener?.onDetailClick(this@AgreementAdapter, this, pos)
                }
            }
            switchCheck!!.setOnCheckedChangeListener{_, isChecked ->
                val absoluteAdapterPosition = absoluteAdapterPosition
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION ) {
                    val pos: Int = absoluteAdapterPosition

                    // When the checkbox already matches the model, the change came from binding or
                    // from a label tap, so it is neither stored nor reported.
                    if ((getItemAtPosition(pos).checked ?: false) == isChecked) {
                        return@setOnCheckedChangeListener
                    }
                    getItemAtPosition(pos).checked = isChecked
                    LogApp.d("AgreementAdapter", "pos $pos");
                    mClickListener?.onItemClick(this@AgreementAdapter, this, pos)
                }
            }
        }


    }

    // data is passed into the constructor
    init {
        // The inflater is taken from the constructor context, so reassigning the context field
        // later does not change how rows are inflated.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.context = context
        this.data = data
    }
}
