/*
 * Plays bitmaps as overlapping pop-up animations centered in the view. addEmoji appends an item
 * and requests a redraw. Under a lock on layers, onDraw advances each item by the wall-clock time
 * since its last frame, draws it growing and then fading, and drops finished items on the next
 * frame. It calls invalidate again until the list is empty, then fires the end callback.
 * isInvalidate records whether that redraw loop is running, so addEmoji starts it only when idle.
 */
package kr.fenlevel.helpme.libs

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class ShowEmojiView(context: Context) : View(context) {

    /**
     * playTime is the item's elapsed animation time in ms, and startTime is the timestamp of its
     * last frame; a startTime of 0 means not yet drawn, so its first frame adds no time.
     */
    data class EmojiItems(val bitmap: Bitmap,var playTime: Long = 0, var startTime: Long = 0)

    private val paintAlpha = Paint(Paint.ANTI_ALIAS_FLAG)

    private var layers = ArrayList<EmojiItems>()

    private var systemTime: Long = System.currentTimeMillis()

    /**
     * An item lasts 500 ms: it grows from zero to full width over the first 400 ms and fades from
     * opaque to transparent over the last 100 ms.
     */
    private var animationTime: Long = 500
    private var scaleLimitTime: Long = 400

    private var endCallback:(() -> Unit)? = null

    private var isInvalidate = false

    private val src = Rect()
    private val dest = Rect()

    fun setOnEndListener(callback: () -> Unit) {
        this.endCallback = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // addEmoji takes the same lock, so the list is not changed while it is iterated here.
        synchronized(layers) {
            val destroyItem = ArrayList<EmojiItems>()
            for (item in layers) {
                // An item clamped to 500 ms is drawn once more at alpha 0 and removed on the
                // following frame.
                if (item.playTime >= animationTime) {
                    destroyItem.add(item)
                }
            }

            // 애니메이션 종료된 아이템 목록 제외
            layers.removeAll(destroyItem.toSet())

            for (layer in layers) {
                // 마지막 애니메이션 시간
                val aniChangeTime = System.currentTimeMillis() - layer.startTime

                if (layer.startTime > 0) {
                    layer.playTime += aniChangeTime
                }

                layer.startTime = System.currentTimeMillis()

                if( layer.playTime > animationTime) {
                    layer.playTime = animationTime
                }

                // Height over width keeps the aspect ratio: a 200x100 bitmap in a 300-wide view
                // ends at 300x150.
                val percent = layer.bitmap.height.toFloat() / layer.bitmap.width
                val width:Float
                val height:Float
                // While growing, the size follows a decelerating curve: at 200 of 400 ms the
                // fraction 0.5 maps to 0.75, so a 300-wide view gives a width of 225.
                if( layer.playTime <= scaleLimitTime) {
                    width = getAniValue(0f, measuredWidth.toFloat(), scaleLimitTime, layer.playTime)
                    height = getAniValue(0f, (measuredWidth * percent).toFloat(), scaleLimitTime, layer.playTime)
                } else {
                    width = measuredWidth.toFloat()
                    height = (measuredWidth * percent).toFloat()
                }

                paintAlpha.alpha = (1f * 255).roundToInt()

                if( scaleLimitTime <=  layer.playTime && layer.playTime <= animationTime) {
                    // Fade example: at 450 ms the fraction 50/100 = 0.5 maps to 0.75 of the way
                    // from 1 to 0, giving 0.25 and alpha 64.
                    val alphaAni = getAniValue(1f, 0f, animationTime - scaleLimitTime, layer.playTime - scaleLimitTime)
                    paintAlpha.alpha = (255 * alphaAni).roundToInt()
                }

                paintAlpha.isAntiAlias = true

                val centerX = measuredWidth / 2
                val centerY = measuredHeight / 2

                val w = width.toInt() / 2
                val h = height.toInt() / 2

                dest.set(centerX - w, centerY - h, centerX + w, centerY + h)
                src.set(0, 0, layer.bitmap.width, layer.bitmap.height)

                // A null source rectangle draws the whole bitmap scaled into dest.
                canvas.drawBitmap(layer.bitmap, null, dest, paintAlpha)
            }

            // This runs on any frame with an empty list, including a draw before any emoji has
            // been added.
            if( layers.size == 0 ) {
                this.endCallback?.let { it() }
                isInvalidate = false
            } else {
                // Requesting another frame from inside onDraw keeps the animation running until
                // every item is removed.
                invalidate()

                isInvalidate = true
            }
        }
    }

    fun addEmoji( b: EmojiItems ) {
        synchronized(layers) {
            layers.add(b)
            if (!isInvalidate) {
                invalidate()
            }
        }
    }

    // 감속 보간으로 playTime 시점의 값을 계산
    fun getAniValue(startValue: Float, endValue: Float, time: Long, playTime: Long): Float {
        // The animator is never started; setting currentPlayTime only positions it, so
        // getAnimatedValue returns the decelerated value at playTime/time of the way from
        // startValue to endValue.
        val valueAnimator = ValueAnimator.ofFloat(startValue, endValue)
        valueAnimator.duration = time
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.currentPlayTime = playTime
        return valueAnimator.getAnimatedValue() as Float
    }
}
