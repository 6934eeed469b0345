/*
 * Shows banner images in a RecyclerView and can animate one banner out of the list. Each bind
 * hands the item's asset_uid and the adapter's imageSize string to ImageUtils.imageBannerNotice,
 * which fills the holder's ImageView. Taps on the image go through the ViewHolder to the listener
 * installed by setOnItemImageClickListener. hideAnimaintion works on the same data list the
 * adapter binds from, so removal there changes what later binds and positions refer to.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.utils.ImageUtils

/**
 * resource and imageSize default to a banner layout and "1200x400", so callers can reuse the
 * adapter with another row layout or image size string.
 */
class BannerNoticeAdapter(var context:Context, var data: ArrayList<BannerData>, val resource: Int = R.layout.list_item_banner_notice, val imageSize:String = "1200x400") : RecyclerView.Adapter<BannerNoticeAdapter.ViewHolder>() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    /**
     * Stays null until setOnItemImageClickListener is called, and taps are silently ignored until
     * then.
     */
    private var mClickImageListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(adapter: BannerNoticeAdapter, holder: ViewHolder, pos: Int)
    }

    /**
     * Wraps the Kotlin lambda in an OnItemClickListener, replacing any earlier one, since only one
     * image listener is kept.
     */
    fun setOnItemImageClickListener(listener: (BannerNoticeAdapter, ViewHolder, Int) -> Unit) {
        mClickImageListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BannerNoticeAdapter, holder: ViewHolder, pos: Int)  {
                listener.invoke(adapter, holder, pos)
            }
        }
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    fun getItemAtPosition(pos: Int): BannerData {
        return data[pos]
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = this.data[position]
        holder.itemView.visibility = View.VISIBLE
        // The image is loaded by asset_uid alone, and the view is set VISIBLE on each bind because
        // hideAnimaintion leaves its view GONE and holders are recycled.
        ImageUtils.imageBannerNotice(context, content.asset_uid, holder.image, imageSize)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(resource, parent, false)
        return ViewHolder(view)
    }

    /**
     * Plays three 200 ms effects at once, then drops the item at position from data and tells the
     * RecyclerView it was removed.
     */
    fun hideAnimaintion(position: Int,view: View){
        // The Y delta goes from 0 to 1.0 of the view's own height, so a 400 px tall row ends 400
        // px lower than it started.
        val upAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
            0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f)
        upAnimation.duration = 200
        upAnimation.interpolator = AccelerateInterpolator()
        // Shrinks from full size to zero around the view's centre (pivot 0.5, 0.5 of itself).
        val hideAnimation = ScaleAnimation(1f, 0f, 1f, 0f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        hideAnimation.duration = 200
        hideAnimation.interpolator = AccelerateInterpolator()
        val aAnimation = AlphaAnimation(1.0f, 0.0f)
        aAnimation.duration = 200
        aAnimation.interpolator = AccelerateInterpolator()
        // true makes the three child animations share one interpolator inside the set.
        val aniSet = AnimationSet(true)
        aniSet.addAnimation(upAnimation)
        aniSet.addAnimation(hideAnimation)
        aniSet.addAnimation(aAnimation)
        aniSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(anim: Animation) {
                // position is the value passed in when the animation started and is used unchanged
                // at the end.
                data.removeAt(position)
                notifyItemRemoved(position)
                view.visibility = View.GONE

            }
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })

        view.startAnimation(aniSet)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var image: ImageView? = null
        init {
            image = itemView.findViewById<View>(R.id.image) as ImageView
            image?.setOnClickListener {
                val holder: ViewHolder = this
                // absoluteAdapterPosition is read at tap time, so it reflects removals made after
                // the holder was bound.
                val pos = holder.absoluteAdapterPosition
                // NO_POSITION appears while the item is being removed or its layout is pending,
                // and such taps are dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    mClickImageListener?.onItemClick(this@BannerNoticeAdapter, holder,pos)
                }
            }
        }
    }
}
