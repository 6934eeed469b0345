/*
 * Shows large banner images with a tap listener and adds hideAnimaintion, which shrinks, fades and
 * slides a row down, then removes its entry from data. Rows are bound through
 * ImageUtils.imageBannerNotice with a size string that defaults to "330x500". Taps go to the
 * listener stored by setOnItemImageClickListener, read when the tap happens. Hidden rows end with
 * visibility GONE, so onBindViewHolder sets each row VISIBLE again before binding, letting
 * recycled views show.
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

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.api._model.BannerData
import kr.fenlevel.helpme.utils.ImageUtils

class BannerLargeAdapter(
  var context: Context,
  var data: ArrayList<BannerData>,
  val resource: Int = R.layout.list_item_banner_large,
  val imageSize: String = "330x500"
): RecyclerView.Adapter<BannerLargeAdapter.ViewHolder>() {

  private var mClickImageListener: OnItemClickListener? = null

  private var prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

  private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  /**
   * Each call replaces the previous listener, and until one is set, taps do nothing.
   */
  fun setOnItemImageClickListener(listener: (BannerLargeAdapter, ViewHolder, Int) -> Unit) {
    mClickImageListener = object : OnItemClickListener {
      override fun onItemClick(adapter: BannerLargeAdapter, holder: ViewHolder, pos: Int) {
        listener(adapter, holder, pos)
      }
    }
  }

  override fun getItemCount() = data.size

  fun getItemAtPosition(pos: Int): BannerData = data[pos]

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // A holder whose view was hidden by hideAnimaintion can be reused, so its visibility is
    // restored here.
    holder.itemView.visibility = View.VISIBLE
    val item = data[position]
    ImageUtils.imageBannerNotice(context, item.asset_uid, holder.image, imageSize)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(inflater.inflate(resource, parent, false))
  }

  inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The cast makes the layout's R.id.image required, since a missing view throws when the holder
     * is created.
     */
    var image: ImageView? = itemView.findViewById(R.id.image) as ImageView
    init {
      val holder = this
      if (image != null)
      image!!.setOnClickListener {
        // Reading the position at tap time follows moves and removals. NO_POSITION means the
        // holder is no longer bound, so the tap is ignored.
        var absoluteAdapterPosition = holder.absoluteAdapterPosition
        if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
          if (mClickImageListener != null) {
            mClickImageListener!!.onItemClick(this@BannerLargeAdapter, holder, absoluteAdapterPosition)
          }
        }
      }
    }
  }
  interface OnItemClickListener {
    fun onItemClick(adapter: BannerLargeAdapter, holder: ViewHolder, pos: Int)
  }

  /**
   * Runs three 200 ms animations together on view. position must still index the same entry in
   * data when they end, because removal happens only then.
   */
  fun hideAnimaintion(position: Int, view: View) {
    // Only the y delta changes, from 0 to +1.0 of the parent's size, so the row slides down by the
    // parent's full height.
    val translateAnimation = TranslateAnimation(
      Animation.RELATIVE_TO_PARENT, 0f,
      Animation.RELATIVE_TO_PARENT, 0f,
      Animation.RELATIVE_TO_PARENT, 0f,
      Animation.RELATIVE_TO_PARENT, +1.0f
    ).also {
      it.duration = 200
      it.interpolator = AccelerateInterpolator()
    }

    // Scales both axes from 1 to 0 around the view's own centre (pivot 0.5, 0.5 relative to self).
    val scaleAnimation = ScaleAnimation(
      1f, 0.0f,
      1f, 0.0f,
      Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f
    ).also {
      it.duration = 200
      it.interpolator = AccelerateInterpolator()
    }

    val alphaAnimation = AlphaAnimation(1f, 0f).also {
      it.duration = 200
      it.interpolator = AccelerateInterpolator()
    }
    val animationSet = AnimationSet(true).also {
      it.addAnimation(translateAnimation)
      it.addAnimation(scaleAnimation)
      it.addAnimation(alphaAnimation)
      it.setAnimationListener(object: Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
          // The entry is removed first and notifyItemRemoved follows, so the adapter's count
          // matches data when RecyclerView asks for it.
          data.removeAt(position)
          notifyItemRemoved(position)
          // Without GONE, the view would appear again in its pre-animation state once the
          // animation ends.
          view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
      })
    }
    view.startAnimation(animationSet)
  }

}
