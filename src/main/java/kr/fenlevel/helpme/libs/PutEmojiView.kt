/*
 * Animates emoji bitmaps, each flying from the centre of a source rect to the centre of a target
 * rect along a cubic curve, growing and then shrinking, and fading out near the end. Items are
 * queued with addEmoji and kept in layers, which both addEmoji and onDraw lock. Each onDraw
 * advances every item by real elapsed time, drops finished items and asks for another frame until
 * the list is empty, then calls the end listener. Positions, sizes and alpha are sampled from
 * short-lived ValueAnimator and PathMeasure objects.
 */
package kr.fenlevel.helpme.libs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.Rect
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class PutEmojiView(context: Context) : View(context)
{
    private val paintAlpha = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintPath = Paint (Paint.ANTI_ALIAS_FLAG)
    private val paintPath2 = Paint (Paint.ANTI_ALIAS_FLAG)
    private val paintCircle = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * True while onDraw keeps scheduling frames, so addEmoji calls invalidate only to restart a
     * stopped loop.
     */
    private var isInvalidate = false
    private var layers = ArrayList<EmojiItems>()

    private var animationTime = 500L    //이모지 전체 애니메이션 시간
    private var scaleLimitTime = 350L   //크기가 커지도록 애니메이션 되고 다시 작아지는 시간
    private var alphaStartTime = 400L   //서서히 투명해지는 구간 시작 시간
    private val dest = Rect()

    private var endCallback : (() -> Unit)? = null

    fun setOnEndListener(callback:()->Unit)
    {
        endCallback = callback
    }

    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)

        synchronized(layers)
        {
            // An item clamped to animationTime is drawn once at its final state, then removed here
            // on the next frame.
            val currentList = layers.filter { it.playTime >= animationTime }
            layers.removeAll(currentList)

            layers.forEach { items ->
                val timeOffset = System.currentTimeMillis() - items.startTime
                // startTime 0 marks an item not yet drawn, so its first frame adds no time;
                // afterwards each frame adds the wall-clock gap since the previous one.
                if(items.startTime > 0) items.playTime += timeOffset
                items.startTime = System.currentTimeMillis()

                if(items.playTime > animationTime) items.playTime = animationTime

                // Height per unit of width: 64x128 gives 2 and 128x64 gives 0.5.
                val ratioHeight = items.bitmap.height.toFloat() / items.bitmap.width

                val valueWidth : Float
                val valueHeight : Float
                if(items.playTime <= scaleLimitTime)
                {
                    // Grows from 0 to 1.5 times the bitmap width by 350 ms; for a 100-wide bitmap
                    // that is 150 px.
                    valueWidth = getAniValue(0f, (items.bitmap.width * 1.5).toFloat(), scaleLimitTime, items.playTime)
                    valueHeight = getAniValue(0f, (items.bitmap.width * 1.5 * ratioHeight).toFloat(), scaleLimitTime, items.playTime)
                }
                else
                {
                    // Shrinks from 1.5 to 0.5 times the width over the remaining 150 ms, so 150 px
                    // becomes 50 px at 500 ms; the halving uses integer division, e.g. 101 becomes
                    // 50.
                    valueWidth = getAniValue((items.bitmap.width * 1.5).toFloat(), (items.bitmap.width / 2).toFloat(), animationTime - scaleLimitTime, items.playTime - scaleLimitTime)
                    valueHeight = getAniValue((items.bitmap.width * 1.5 * ratioHeight).toFloat(), (items.bitmap.width / 2 * ratioHeight).toFloat(), animationTime - scaleLimitTime, items.playTime - scaleLimitTime)
                }

                // The paint is shared by all items, so alpha is reset to opaque for each one;
                // without this, one item's fade would carry over to the next.
                paintAlpha.alpha = (255 * 1f).roundToInt()

                if( alphaStartTime <= items.playTime && items.playTime <= animationTime)
                {
                    // Fades from opaque to transparent between 400 ms and 500 ms.
                    val alphaValue = getAniValue(1f, 0f, animationTime - alphaStartTime, items.playTime - alphaStartTime)
                    paintAlpha.alpha = (255 * alphaValue).roundToInt()
                }

                paintAlpha.isAntiAlias = true

                val lw = valueWidth.toInt() / 2
                val lh = valueHeight.toInt() / 2

                val path = getCurvePath(canvas, items.source, items.target, items.percent)
                // The curve is rebuilt every frame, and the item moves along it at the fraction
                // playTime / animationTime of its length.
                val curvePoint = getCurveValue(path, animationTime, items.playTime)
                // The destination rect is centred on the curve point, with half of the current
                // size on each side.
                dest.set(curvePoint.x - lw, curvePoint.y - lh, curvePoint.x + lw, curvePoint.y + lh)

                canvas.drawBitmap(items.bitmap, null, dest, paintAlpha)
            }

            if(layers.size == 0)
            {
                endCallback?.invoke()
                isInvalidate = false
            }
            else
            {
                // Requesting another frame from inside onDraw keeps the loop running while items
                // remain.
                invalidate()
                isInvalidate = true
            }
        }
    }

    fun addEmoji(b: EmojiItems)
    {
        synchronized(layers)
        {
            layers.add(b)
            if(!isInvalidate) invalidate()
        }
    }

    /**
     * The animator is never started; setting currentPlayTime just samples the decelerated value,
     * e.g. min 0, max 150, time 350, pTime 175 gives 0 + 150 × (1 − 0.5²) = 112.5.
     */
    fun getAniValue(min:Float, max:Float, time:Long, pTime:Long) : Float
    {
        val va = ValueAnimator.ofFloat(min, max)
        va.setDuration(time)
        va.interpolator = DecelerateInterpolator()
        va.currentPlayTime = pTime
        return va.animatedValue as Float
    }

    /**
     * Rotates target about center; with y pointing down on screen, center (0,0), target (10,0) and
     * 90° give (0,10) after truncation.
     */
    fun rotateAngle(center:Point, target:Point, angle : Float) : Point
    {
        val cx = center.x
        val cy = center.y
        val x = target.x
        val y = target.y
        val radians = Math.toRadians(angle.toDouble())

        val p = Point()
        p.x = cx + (cos(radians) * (x - cx) - (sin(radians) * (y - cy))).toInt()
        p.y = cy + (sin(radians) * (x - cx) + (cos(radians) * (y - cy))).toInt()
        return p
    }

    fun getCurvePath(canvas: Canvas?, src:Rect, dest:Rect, rate:Double) : Path
    {
        val x1 = src.left + (src.width() / 2)
        val y1 = src.top + (src.height() / 2)
        val x2 = dest.left + (dest.width() / 2)
        val y2 = dest.top + (dest.height() / 2)

        val path = Path()

        // Both control points end up |rate| of the line's length away from their own end, e.g.
        // centres (0,0) and (100,0) with rate 0.3 give (30,0) and (70,0).
        val target = getLinePointFromDistance(Point(x1,y1), Point(x2,y2), abs(rate))
        val target2 = getLinePointFromDistance(Point(x1,y1), Point(x2,y2), 1f-abs(rate))
        // The sign of rate picks the side of the bend; in that example the control points rotate
        // to (0,30) and (100,30), so the curve bows towards +y.
        val angle = if(rate > 0) 1f * 90f else -1f * 90f

        // Control points: points on the straight line rotated 90° around each end, bending the curve to one side
        val rote1 = rotateAngle(Point(x1,y1), Point(target.x, target.y), angle)
        val rote2 = rotateAngle(Point(x2, y2), Point(target2.x, target2.y), angle * -1f)

        path.moveTo(x1.toFloat(), y1.toFloat())
        path.cubicTo(rote1.x.toFloat(), rote1.y.toFloat(), rote2.x.toFloat(), rote2.y.toFloat(), x2.toFloat(), y2.toFloat())

        return path
    }

    fun getLinePointFromDistance(pa:Point, pb:Point, per:Double) : Point
    {
        val path = Path()
        path.moveTo(pa.x.toFloat(), pa.y.toFloat())
        path.lineTo(pb.x.toFloat(), pb.y.toFloat())

        val pathMeasure = PathMeasure()
        pathMeasure.setPath(path, false)

        val length = pathMeasure.length * per
        val pos = floatArrayOf(0f, 0f)

        // PathMeasure pins the distance to the path length, so per values outside 0 to 1 stay at
        // the segment's ends.
        pathMeasure.getPosTan(length.toFloat(), pos, null)

        return Point(pos[0].toInt(), pos[1].toInt())
    }

    fun getCurveValue(paths:Path, time:Long, playTime:Long) : Point
    {
        val pos = floatArrayOf(0f, 0f)

        val pathMeasure = PathMeasure()
        pathMeasure.setPath(paths, false)

        // This is a fraction of arc length, not of the Bezier parameter, so the speed along the
        // curve is even: 250 of 500 ms lands halfway along it.
        val per = playTime.toFloat() / time
        val distance = pathMeasure.length * per

        pathMeasure.getPosTan(distance, pos, null)
        return Point(pos[0].toInt(), pos[1].toInt())
    }

    /**
     * playTime holds the milliseconds played so far, startTime the time of the last drawn frame or
     * 0 before the first, and percent is the rate given to getCurvePath.
     */
    data class EmojiItems(val bitmap:Bitmap, val source:Rect, val target:Rect, val percent:Double, var playTime : Long = 0, var startTime : Long = 0)
}
