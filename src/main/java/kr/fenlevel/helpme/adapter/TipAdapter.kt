/*
 * Shows a ViewPager page for each TipItem and animates tips out of and into view. createView
 * inflates each page from the item's resId, stores that view back on the item and binds it.
 * removeItem starts a 200 ms slide-down, shrink and fade on the item's view. When that ends, the
 * view is hidden, a neighbouring tip is chosen, and 100 ms later on the main thread the item
 * leaves data and the pager is refreshed. The neighbour's view then slides in from the right.
 */
package kr.fenlevel.helpme.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList
import kr.fenlevel.helpme.items.TipItem
import kr.fenlevel.helpme.libs.LogApp

/**
 * data is the shared, mutable page list; hideAnimaintion removes from it later, so its size can
 * change after a removal has started.
 */
class TipAdapter(var context: Context, var data:ArrayList<TipItem>) : PagerAdapter() {
    override fun getCount(): Int = data.size

    /**
     * The inflated view is both the child added to the pager and the key returned, which is why
     * isViewFromObject compares them with ==.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createView(container, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    /**
     * Returns the item's index at call time, or -1 if data lacks it. The item itself is removed
     * only after the animation and the 100 ms delay, and nothing happens if item.view is null.
     */
    fun removeItem(item: TipItem): Int {
        val index = data.indexOf(item)
        hideAnimaintion(item)
        return index
    }

    fun hideAnimaintion(item: TipItem) {
        val item_view = item.view
        if (item_view != null) {
            // Moves the view down by one of its own heights (toYDelta 1.0 relative to self) while
            // the scale and alpha steps below shrink it to its centre and fade it out.
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,  // fromXDelta
                Animation.RELATIVE_TO_SELF, 0.0f,  // toXDelta
                Animation.RELATIVE_TO_SELF, 0.0f,  // fromYDelta
                Animation.RELATIVE_TO_SELF, 1.0f
            ) // toYDelta
            translateAnimation.setDuration(200)
            translateAnimation.setInterpolator(AccelerateInterpolator())

            val scaleAnimation = ScaleAnimation(
                1.0f, 0.0f, // Begin and end X values.
                1.0f, 0.0f, // Begin and end Y values.
                Animation.RELATIVE_TO_SELF,
                0.5f, // Pivot point of X scaling.
                Animation.RELATIVE_TO_SELF,
                0.5f
            ) // Pivot point of Y scaling.
            scaleAnimation.setDuration(200)
            scaleAnimation.setInterpolator(AccelerateInterpolator())

            val aniAlpha = AlphaAnimation(1.0f, 0.0f)
            aniAlpha.setDuration(200)
            aniAlpha.setInterpolator(AccelerateInterpolator())

            // With true, the set's own accelerate interpolator is shared by the three children.
            val aniamationSet = AnimationSet(true)
            aniamationSet.addAnimation(translateAnimation)
            aniamationSet.addAnimation(scaleAnimation)
            aniamationSet.addAnimation(aniAlpha)
            aniamationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    item_view.visibility = View.GONE
                    // The index is looked up again here because the list may have changed during
                    // the 200 ms animation.
                    val position = data.indexOf(item)

                    var next_item: TipItem? = null
                    // Picks the tip that takes the removed one's place: the previous item if this
                    // is the last one, otherwise the next. Example: size 3 and position 2 gives
                    // data[1]; position 0 also gives data[1]. With one item there is none.
                    if (data.size > 1) {
                        if (position == data.size - 1) {
                            next_item = data[position - 1]
                        } else {
                            next_item = data[position + 1]
                        }
                    }

                    LogApp.d("TipAdapter", "data.size : " + data.size)
                    LogApp.d("TipAdapter", "position : " + position)

                    Handler(Looper.getMainLooper()).postDelayed({
                        // Uses the position found when the animation ended, not one recomputed
                        // after the 100 ms delay.
                        data.removeAt(position)
                        notifyDataSetChanged()
                        next_item?.let {
                            it.view?.let { next_item_view ->
                                LogApp.d("TipAdapter", "showAnimaintion !!")
                                showAnimaintion(next_item_view)
                            }
                        }
                    }, 100)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            item_view.startAnimation(aniamationSet)
        }
    }

    /**
     * Slides the view in from one full width to the right (fromXDelta 1.0 relative to self) to its
     * resting place over 200 ms.
     */
    fun showAnimaintion(item_view: View) {
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,  // fromXDelta
            Animation.RELATIVE_TO_SELF, 0.0f,  // toXDelta
            Animation.RELATIVE_TO_SELF, 0.0f,  // fromYDelta
            Animation.RELATIVE_TO_SELF, 0.0f
        ) // toYDelta
        translateAnimation.setDuration(200)
        translateAnimation.setInterpolator(AccelerateInterpolator())

        val aniamationSet = AnimationSet(true)
        aniamationSet.addAnimation(translateAnimation)

        item_view.startAnimation(aniamationSet)
    }

    fun createView(container: ViewGroup, position: Int): View {
        val layoutInflater = LayoutInflater.from(context)
        val item = data[position]
        val view = layoutInflater.inflate(item.resId, container, false)
        // Saving the view on the item lets the hide and show animations reach the page later.
        item.view = view
        item.bindView(item)
        return view
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager rebuild
     * its pages instead of reusing old ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
