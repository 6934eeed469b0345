/*
 * Renders help records as list rows on top of LoadingAdapter, which may supply a loading row in
 * place of a normal one. onCreateViewHolder and onBindViewHolder both ask the base class first and
 * handle only the rows it declines. Binding fills the sender photo or name, a status label and
 * color, a kind label, icon and color, and the state of an asset button, all from the same
 * HelpData item. The three click listeners live in adapter fields set through lambda-taking
 * setters. Each ViewHolder reads those fields at click time, with its own adapter position.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.HelpData
import kr.fenlevel.helpme.utils.FamilyPhoto

class HelpAdapter(context: Context, data: ArrayList<HelpData>): LoadingAdapter(context, data) {
    /**
     * The setter only stores the value, so assigning context or data never refreshes the list;
     * callers must send a notify call themselves.
     */
    override var context: Context = context
        set(value) {
            field = value
        }
    override var data:ArrayList<HelpData> = data
        set(value) {
            field = value
        }

    /**
     * Built from the constructor argument, so the inflater keeps using the first context even if
     * the context property is reassigned later.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Pattern gives year.month.day and a 24-hour hour:minute for each row's creation time.
     */
    var dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA)

    /**
     * Each listener stays null until its setter runs; while null, the matching tap is ignored
     * rather than failing.
     */
    var mClickListener: OnItemClickListener? = null
    var mAssetClickListener: OnItemAssetClickListener? = null
    var mLongClickListener: OnItemLongClickListener? = null

    /**
     * Wraps the lambda in the interface type and replaces any listener set before.
     */
    fun setOnItemAssetClickListener(listener: (adapter: HelpAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        this.mAssetClickListener = object : OnItemAssetClickListener {
            override fun onItemClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemClickListener(listener: (adapter: HelpAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        this.mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    fun setOnItemLongClickListener(listener: (adapter: HelpAdapter, holder: ViewHolder, pos: Int) -> Unit) {
        this.mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int) {
                listener(adapter, holder, pos)
            }
        }
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside data.
     */
    fun getItemAtPosition(position: Int): HelpData {
        return data.get(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A true result means the base class has bound a loading row; returning here keeps the
        // cast below from failing on a holder of another type.
        if (bindLoadingViewHolder(holder, position)) return

        val viewHolder = holder as ViewHolder

        // The cast to a nullable type lets a null element end binding early instead of throwing.
        val item = data.get(position) as HelpData? ?: return

        item.let { itm ->
            val user = itm.user
            // When a photo list exists, even an empty one, the photo view is shown and FamilyPhoto
            // receives the first photo's uid, or an empty uid if there is none, plus the name and
            // both views.
            if(user?.photos != null){
                user.photos!!.run {
                    val photoOne = if(this.isNotEmpty()) this.firstOrNull() else null
                    photoOne.let {
                        FamilyPhoto.imagePhoto(context.applicationContext, if(it != null) it.uid else "", user.name, viewHolder.name, viewHolder.photo)
                        viewHolder.photo?.visibility = View.VISIBLE
                    }
                }
            } else {
                // The name view is reset on this path so a recycled row does not keep an old name.
                viewHolder.name?.text = user?.name ?: ""
                viewHolder.photo?.visibility = View.GONE
            }

            val status = itm.status
            val index = status
            // Unknown or null statuses fall to else, which gives the textSub color and the label
            // "-"; "Completed" and "Cancel" use fixed hex colors instead of resources.
            val currentColor = when (index) {
                "Request" -> ContextCompat.getColor(context, R.color.textSub);
                "Received" -> ContextCompat.getColor(context, R.color.blue);
                "Waiting" -> ContextCompat.getColor(context, R.color.textSub);
                "Agree" -> ContextCompat.getColor(context, R.color.blue);
                "Completed" -> Color.parseColor("#219C29")
                "Cancel" -> Color.parseColor("#B95C5C")
                "Accept" -> ContextCompat.getColor(context, R.color.blue);
                else -> ContextCompat.getColor(context, R.color.textSub);
            }

            val currentStatus = when (index) {
                "Request" -> "요청"
                "Received" -> "접수"
                "Waiting" -> "대기"
                "Agree" -> "확인"
                "Completed" -> "완료"
                "Cancel" -> "취소"
                "Accept" -> "수락"
                else -> "-"
            }

            viewHolder.apply {
                textStatus?.text = currentStatus
                textStatus?.setTextColor(currentColor)
                textDate?.text = dateFormat.format(itm.created_at);
            }

            // These three lookups share the same kind key; an unknown kind takes Default's color
            // and icon but gets "-" as its label, not Default's.
            val currentColorType = when (itm.kind) {
                "Default" -> ContextCompat.getColor(context, R.color.blue)
                "Home" -> ContextCompat.getColor(context, R.color.textRed)
                "Button" -> ContextCompat.getColor(context, R.color.defaultAppColor)
                else -> ContextCompat.getColor(context, R.color.blue)
            }
            val currentIconType = when (itm.kind) {
                "Default" -> R.drawable.ic_helpme_type_default
                "Home" -> R.drawable.ic_helpme_type_home
                "Button" -> R.drawable.ic_helpme_type_ring
                else -> R.drawable.ic_helpme_type_default
            }
            val currentType = when (itm.kind) {
                "Default" -> "버튼"
                "Home" -> "안심"
                "Button" -> "링"
                else -> "-"
            }

            viewHolder.apply {
                textType?.text = currentType
                textType?.setTextColor(currentColorType)
                textTypeIcon?.setImageResource(currentIconType)

                // The background and count color are reset first because holders are recycled, and
                // the branches below only override them in some cases.
                btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button)
                textCount?.setTextColor(Color.parseColor("#386CCB"))

                // Asset button shows a request, empty or restore state depending on sharing and deletion flags
                if(itm.type == "other" && itm.is_help_share == 0) {
                    // This return, inside the inline apply, leaves onBindViewHolder itself; the
                    // first matching rule wins, so the order of these checks matters.
                    btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
                    textCount?.setTextColor(Color.parseColor("#EF5350"))
                    textCount?.text = "자료요청"
                    return
                }

                // This case and the next differ only in is_deleted_assets; any other value of that
                // flag (for example 2) matches neither and falls through to the count.
                if(itm.type == "other" && itm.is_help_share == 1 && itm.assets.isNullOrEmpty() && itm.is_deleted_assets == 0){
                    btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button_disabled)
                    textCount?.setTextColor(Color.parseColor("#9E9E9E"))
                    textCount?.text = "자료없음"
                    return
                }

                if(itm.type == "other" && itm.is_help_share == 1 && itm.assets.isNullOrEmpty() && itm.is_deleted_assets == 1){
                    btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
                    textCount?.setTextColor(Color.parseColor("#EF5350"))
                    textCount?.text = "자료요청"
                    return
                }

                // For type "my", sharing is not checked; e.g. no assets with is_deleted_assets 1
                // shows the red restore request.
                if(itm.type == "my" && itm.assets.isNullOrEmpty() && itm.is_deleted_assets == 1){
                    btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button_red)
                    textCount?.setTextColor(Color.parseColor("#EF5350"))
                    textCount?.text = "복구요청"
                    return
                }

                if(itm.type == "my" && itm.assets.isNullOrEmpty() && itm.is_deleted_assets == 0){
                    btnAssets?.setBackgroundResource(R.drawable.bg_round_help_attch_button_disabled)
                    textCount?.setTextColor(Color.parseColor("#9E9E9E"))
                    textCount?.text = "자료없음"
                    return
                }

                // Starts at zero so null or empty assets still show a count; three assets give
                // "3건".
                textCount?.text = "0건"
                itm.assets?.let { assets ->
                    val size = assets.size
                    if(size > 0){
                        textCount?.text = size.toString() + "건"
                    }
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemAssetClickListener {
        fun onItemClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: HelpAdapter, holder: ViewHolder, pos: Int)
    }

    var isLastPage = false

    /**
     * The base class returns a holder for loading view types and null otherwise; attachToRoot is
     * false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val loadingVH = super.createLoadingViewHolder(parent, viewType)
        return loadingVH ?: run {
            val view = inflater.inflate(R.layout.list_item_help, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Inner so the click handlers can reach the adapter's listener fields, which are read at tap
     * time; a setter called after binding still takes effect.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photo: ImageView? = null
        var name: TextView? = null
        var textStatus: TextView? = null
        var textDate: TextView? = null
        var layoutStatus: LinearLayout? = null

        var textType: TextView? = null
        var textTypeIcon: ImageView? = null
        var layoutType: LinearLayout? = null

        var textCount: TextView? = null
        var btnAssets: LinearLayout? = null

        init {
            // absoluteAdapterPosition is NO_POSITION while the row is being removed or before
            // layout, so such taps are dropped.
            itemView.setOnClickListener { view ->
                val holder = this
                holder.absoluteAdapterPosition.let { pos ->
                    if (pos != RecyclerView.NO_POSITION) {
                        mClickListener?.onItemClick(this@HelpAdapter, holder, pos)
                    }
                }
            }
            itemView.setOnLongClickListener { view ->
                val holder = this
                holder.absoluteAdapterPosition.let { pos ->
                    if (pos != RecyclerView.NO_POSITION) {
                        mLongClickListener?.onItemLongClick(this@HelpAdapter, holder, pos)
                    }
                }
                // Returning true marks the long press as consumed.
                true
            }

            // These casts throw if a view id is missing from the layout, so after init the
            // nullable fields are in practice non-null.
            photo = itemView.findViewById(R.id.photo) as ImageView
            name = itemView.findViewById(R.id.name) as TextView
            textStatus = itemView.findViewById(R.id.textStatus) as TextView
            textDate = itemView.findViewById(R.id.textDate) as TextView
            layoutStatus = itemView.findViewById(R.id.layoutStatus) as LinearLayout

            textType = itemView.findViewById(R.id.textType) as TextView
            textTypeIcon = itemView.findViewById(R.id.textTypeIcon) as ImageView
            layoutType = itemView.findViewById(R.id.layoutType) as LinearLayout

            textCount = itemView.findViewById(R.id.textCount) as TextView

            btnAssets = itemView.findViewById(R.id.btnAssets) as LinearLayout
            // The asset button has its own click handler, so its taps go to the asset listener
            // with this holder's position.
            btnAssets?.setOnClickListener { view ->
                val holder = this
                holder.absoluteAdapterPosition.let { pos ->
                    if (pos != RecyclerView.NO_POSITION) {
                        mAssetClickListener?.onItemClick(this@HelpAdapter, holder, pos)
                    }
                }
            }
        }
    }
}
