/*
 * Shows each ArticleAssetData in the given list as an image in a RecyclerView. onCreateViewHolder
 * inflates list_item_file for every row. onBindViewHolder fills the ApiConfig.IMAGE_URL template
 * with a 400x400 size and the asset's uid, then hands the resulting URL to ImageUtils.imageUrl.
 * Taps and long presses go from the holder to the listener installed through
 * setOnItemClickListener or setOnItemLongClickListener.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleAssetData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * The type parameter is the generic nullable RecyclerView.ViewHolder, so onBindViewHolder casts to
 * this adapter's ViewHolder; the cast holds because onCreateViewHolder creates no other kind.
 */
class ImageGalleryAdapter(context: Context, data: ArrayList<ArticleAssetData>) : RecyclerView.Adapter<RecyclerView.ViewHolder?>()  {

    var context : Context
    /**
     * The adapter does not watch this list, so code that changes or replaces it must call a notify
     * method itself.
     */
    var data : ArrayList<ArticleAssetData>
    private val inflater: LayoutInflater

    init {
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.list_item_file, parent, false)
        return ViewHolder(view)
    }

    fun getItemAtPosition(pos: Int): ArticleAssetData {
        return data[pos]
    }
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ViewHolder).run {

            val item = data[position]
            // The two format arguments fill the template's placeholders in order, the size
            // "400x400" first and then the asset uid.
            val imageUrl = ApiConfig.IMAGE_URL(context).format("400x400", item.uid)
            // imageView is assigned in the holder's init, so it is non-null once the holder
            // exists.
            ImageUtils.imageUrl(context, imageUrl, imageView!!)

        }
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView?

        init {
            itemView.setOnClickListener(View.OnClickListener { onClick: View? ->
                if (mClickListener != null) {
                    // Read at click time so the position reflects changes since binding; clicks
                    // during pending removal yield NO_POSITION and are dropped.
                    val pos = absoluteAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        mClickListener!!.onItemClick(this@ImageGalleryAdapter, this, pos)
                    }
                }
            })
            itemView.setOnLongClickListener { v: View? ->
                if (mLongClickListener != null) {
                    val pos = absoluteAdapterPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        mLongClickListener!!.onItemLongClick(this@ImageGalleryAdapter, this, pos)
                    }
                }
                // The long press is always consumed, so a tap never follows it.
                true
            }

            imageView = itemView.findViewById<View>(R.id.imageView) as ImageView

        }
    }

    // 클릭 인터페이스 정의
    var mClickListener: OnItemClickListener? = null
    /**
     * Long-press listener, null until setOnItemLongClickListener is called.
     */
    var mLongClickListener: OnItemLongClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(galleryAdapter: ImageGalleryAdapter, holder: ViewHolder, pos: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(galleryAdapter: ImageGalleryAdapter, holder: ViewHolder, pos: Int)
    }

    // 클릭 리스너 등록 메소드
    // setOnItemClickListener
    fun setOnItemClickListener(listener: (adapter: ImageGalleryAdapter?, holder: ViewHolder?, pos: Int) -> Unit){
        // The lambda's parameters are nullable, but this wrapper only ever passes the non-null
        // adapter and holder it receives.
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(galleryAdapter: ImageGalleryAdapter, holder: ViewHolder, pos: Int) {
                listener(galleryAdapter, holder, pos)
            }
        }
    }
    fun setOnItemLongClickListener(listener: (adapter: ImageGalleryAdapter?, holder: ViewHolder?, pos: Int) -> Unit)  {
        mLongClickListener = object : OnItemLongClickListener {
            override fun onItemLongClick(galleryAdapter: ImageGalleryAdapter, holder: ViewHolder, pos: Int) {
                listener(galleryAdapter, holder, pos)
            }
        }
    }

}
