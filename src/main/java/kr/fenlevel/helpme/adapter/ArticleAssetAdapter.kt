/*
 * Shows a list of article asset images. onCreateViewHolder inflates list_item_article_asset for
 * each row, and onBindViewHolder turns the item at that position into a URL and hands it to
 * ImageUtils.imageUrl with that row's ImageView. The adapter reads data directly, so whoever
 * changes the list must notify the adapter.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.ArticleAssetData
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.utils.ImageUtils

class ArticleAssetAdapter( var context: Context, var data: ArrayList<ArticleAssetData> ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ViewHolder(inflater.inflate(R.layout.list_item_article_asset, parent, false))
  }

  override fun getItemCount() = data.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewHolder = holder as ViewHolder
    val item = data[position]
    // ApiConfig.FILE_URL(context) is the format pattern, and the item's uid fills its placeholder.
    val url = String.format(ApiConfig.FILE_URL(context), item.uid)
    ImageUtils.imageUrl(context, url, viewHolder.imageView!!)
  }

  inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The cast means the inflated layout must contain R.id.imageView, or creating the holder
     * throws.
     */
    var imageView: ImageView? = itemView.findViewById(R.id.imageView) as ImageView
  }
}
