/*
 * Binds a flat list of EmojiData to image cells and desaturates the ones marked locked. Each
 * cell's view and an asset-based file Uri are handed to ImageUtils.imageViewEmoji. The click
 * listener is attached once, when a holder is created. It looks up the holder's position when the
 * tap happens, so recycling needs no re-registration.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.util.ArrayList

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.EmojiData
import kr.fenlevel.helpme.utils.ImageUtils

class EmojiImageAdapter (var context: Context, var data:ArrayList<EmojiData>)
    : RecyclerView.Adapter<EmojiImageAdapter.ViewHolder>() {

    var mClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun setOnItemClickListener(listener: (EmojiImageAdapter, ViewHolder, pos:Int) -> Unit){
        mClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: EmojiImageAdapter, holder: ViewHolder, pos: Int) {
                listener.invoke(adapter, holder, pos)
            }
        }
    }
    interface OnItemClickListener {
        fun onItemClick(adapter: EmojiImageAdapter, holder: ViewHolder, pos:Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }
    fun getItemAtPosition(pos:Int) = data[pos]
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var image :ImageView? = itemView.findViewById<View>(R.id.image) as ImageView

        init {
            image?.setOnClickListener {
                // The position is read at click time rather than bind time. It is NO_POSITION
                // while the holder is being removed or the data has changed but not yet been laid
                // out, and such taps are dropped.
                val position = absoluteAdapterPosition
                if(position != RecyclerView.NO_POSITION){
                    mClickListener?.onItemClick(this@EmojiImageAdapter, this, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.image?.let{
            // Both branches set the filter because holders are recycled. Without the reset, a cell
            // that once showed a locked emoji would stay grey.
            if(item.isLocked){
                val matrix = ColorMatrix()
                matrix.setSaturation(0f) //0 means grayscale
                val cf = ColorMatrixColorFilter(matrix)
                it.colorFilter = cf
            }else
                it.colorFilter = null

            ImageUtils.imageViewEmoji(context, Uri.fromFile(File("//android_asset/" + item.file)), it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.list_item_emoji_image, parent, false)
        return ViewHolder(view)
    }
}
