/*
 * Binds banner entries to image rows and passes taps to one optional listener. The row layout and
 * the size string given to ImageUtils.imageBanner come from the constructor, with defaults of
 * list_item_banner and "800x165". Each ViewHolder wires its click handler once, when it is
 * created. The handler reads the adapter's current listener at tap time, so a listener can be set
 * before or after rows exist.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.utils.ImageUtils

class BannerAdapter(
  var context: Context,
  var data: ArrayList<BannerData>,
  val resource: Int = R.layout.list_item_banner,
  val imageSize: String = "800x165"
): RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

  var mClickListener: OnItemClickListener? = null

  private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  /**
   * Wraps the lambda in an OnItemClickListener, and each call replaces the previous listener.
   */
  fun setOnItemClickListener(listener: (BannerAdapter, ViewHolder, Int) -> Unit) {
    mClickListener = object : OnItemClickListener {
      override fun onItemClick(adapter: BannerAdapter, holder: ViewHolder, pos: Int) {
        listener(adapter, holder, pos)
      }
    }
  }

  override fun getItemCount() = data.size

  fun getItemAtPosition(pos: Int): BannerData = data[pos]

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = data[position]
    ImageUtils.imageBanner(context, item.asset_uid, holder.image, imageSize)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(inflater.inflate(resource, parent, false))
  }

  inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Without a cast this is null when the layout lacks R.id.image, and then no click handler is
     * attached.
     */
    var image: ImageView? = itemView.findViewById(R.id.image)
    init {
      val holder = this
      if (image != null)
      image!!.setOnClickListener {
        // The position is read when the tap happens, not at bind time, because rows can move.
        // NO_POSITION means the holder no longer stands for an item, so the tap is dropped.
        var absoluteAdapterPosition = holder.absoluteAdapterPosition
        if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
          if (mClickListener != null) {
            mClickListener!!.onItemClick(this@BannerAdapter, holder, absoluteAdapterPosition)
          }
        }
      }
    }
  }
  interface OnItemClickListener {
    fun onItemClick(adapter: BannerAdapter, holder: ViewHolder, pos: Int)
  }
}
