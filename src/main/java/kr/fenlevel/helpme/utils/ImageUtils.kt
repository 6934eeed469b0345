/*
 * Gives the app's screens one place to read a file's extension, shrink photos on disk, turn views
 * and drawables into bitmaps, and load images through Glide into image views or a notification. On
 * disk, resizeFromFile reads only the image bounds first, asks calculateInSampleSize for a
 * power-of-two step, then decodes once and writes a JPEG. The drawable helpers draw onto a Canvas
 * backed by a new ARGB_8888 bitmap sized from the drawable or a fallback. Every Glide call starts
 * from the application context, so requests follow the app's lifecycle rather than any screen's.
 * Nothing is stored between calls.
 */
package kr.fenlevel.helpme.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import java.io.File
import java.io.FileOutputStream

import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.ContactPhoto
import kr.fenlevel.helpme.libs.BlurTransformation
import kr.fenlevel.helpme.libs.ContactsGlideLoader
import kr.fenlevel.helpme.libs.LogApp

/**
 * Holds no instance state; all entry points live in the companion object and are called without
 * creating an instance.
 */
class ImageUtils {

    companion object {
        /**
         * Returns a file extension without a leading dot, not a MIME type: for content URIs it
         * asks the ContentResolver for the type and maps it back to an extension, for other URIs
         * it reads the extension from the path. Either branch can return null when the type or
         * extension is unknown.
         */
        fun getMimeType(context: Context, uri: Uri): String? {
            val extension: String?
            extension = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val mime = MimeTypeMap.getSingleton()
                mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
            } else {
                // Rebuilds a file URI from the path so MimeTypeMap only sees the text after the
                // last dot; a URI with no path gives a null File here.
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(uri.path?.let { File(it) }).toString())
            }
            return extension
        }

        /**
         * Reads the image at file and writes a JPEG to resizeFile with about 800 by 800 as the
         * target size; because the step is a power of two, the output is usually larger than 800
         * on its longer side, never cropped. Failures are logged, not thrown.
         */
        fun resizeFromFile(file: String, resizeFile: String) {
            val outWidth = 800
            val outHeight = 800
            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
                // allocates no pixels, so a huge photo is never fully loaded just to be measured.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(file, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, outWidth, outHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            // This second decode uses the sample size from above. For a 4000 by 3000 source the
            // step is 2, so this bitmap is 2000 by 1500.
            val bitmap = BitmapFactory.decodeFile(file, options)
            var out: FileOutputStream? = null
            try {
                var f = File(resizeFile)
                out = FileOutputStream(f)
                // Quality 50 trades detail for a small file. If decoding failed, bitmap is null,
                // compress throws, and the catch below logs it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                out.flush()
                out.close()
                // Recycling frees the pixel memory at once; the bitmap must not be used after this
                // line.
                bitmap.recycle()
            } catch (e: Exception) {
                LogApp.d("ImageUtils", "Failed to save/resize image due to: $e")
            } finally {
                // The stream is closed again here so it is also released when compress or flush
                // throws; closing an already closed FileOutputStream has no effect.
                out?.close()
            }
        }

        /**
         * Reads outWidth and outHeight from options, so those fields must already be filled by a
         * bounds-only decode. It returns 1 when the image already fits within the requested size.
         */
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ):
                Int {
            // Raw height and width of image
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            // The loop compares half sizes, so it stops at the largest power of two that still
            // leaves both sides above the request. For 3000 by 4000 against 800 by 800, halves are
            // 1500 and 2000: step 1 passes and doubles to 2, then 750 is not above 800, so it
            // returns 2.
            if (height > reqHeight || width > reqWidth) {

                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * Renders a view into a new bitmap at the size it asks for when nothing constrains it, so
         * it also works for a view never attached to a window.
         */
        fun getBitmapFromView(view: View): Bitmap {
            // Measure the view's size
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // UNSPECIFIED lets the view choose its own width and height instead of fitting a
            // parent. It must measure to a non-zero size, since createBitmap rejects zero
            // dimensions.
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthMeasureSpec, heightMeasureSpec)

            // Create a bitmap with the same dimensions as the view
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Request the view to draw itself onto the canvas
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(canvas)

            return bitmap
        }

        /**
         * A BitmapDrawable hands back its own bitmap, not a copy, so the caller shares it with the
         * drawable. The context parameter is not read.
         */
        fun getBitmapFromDrawable(context: Context, drawable: Drawable?, defaultSize: Int? = null): Bitmap {

            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }

            // Sides the drawable does not report (zero or negative intrinsic size, or a null
            // drawable) take defaultSize, and 100 when that is null too. A ColorDrawable with no
            // size and defaultSize null gives 100 by 100.
            val size = defaultSize ?: 100
            val width = if ((drawable?.intrinsicWidth ?: 0) > 0) drawable?.intrinsicWidth else defaultSize
            val height = if ((drawable?.intrinsicHeight ?: 0) > 0) drawable?.intrinsicHeight else defaultSize

            // Create a bitmap with the desired width and height
            val bitmap = Bitmap.createBitmap(width ?: size, height ?: size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Bounds must match the canvas, or the drawable paints at its old bounds and may leave
            // the bitmap partly empty; a null drawable leaves the bitmap transparent.
            drawable?.setBounds(0, 0, canvas.width, canvas.height)
            drawable?.draw(canvas)
            return bitmap
        }

        /**
         * Converts a drawable resource, typically a vector, into a bitmap at its intrinsic size,
         * drawing it once onto a fresh canvas.
         */
        fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): Bitmap {
            // below line is use to generate a drawable.
            val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
            return if (vectorDrawable != null) {
                // below line is use to set bounds to our vector
                // drawable.
                vectorDrawable.apply {
                    // setBounds is applied to the drawable returned by ContextCompat; drawables
                    // loaded from the same resource can share state.
                    setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
                }

                // below line is use to create a bitmap for our
                // drawable which we have added.
                val bitmap = Bitmap.createBitmap(
                    vectorDrawable.intrinsicWidth,
                    vectorDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888,
                )

                // below line is use to add bitmap in our canvas.
                val canvas = Canvas(bitmap)

                // below line is use to draw our
                // vector drawable in canvas.
                vectorDrawable.draw(canvas)

                // after generating our bitmap we are returning our bitmap.
                bitmap
            } else {
                // Used only when the resource id resolves to no drawable.
                Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888)
            }
        }

        /**
         * Draws the drawable at its intrinsic size, optionally tinted, then scales the result to
         * width by height with filtering off, so scaling up looks blocky.
         */
        fun getBitmapFromVectorDrawable(drawable: Drawable, color: String?, width: Int, height: Int): Bitmap {
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            if (color != null) {
                // mutate gives the wrapped drawable its own state, so the tint does not spread to
                // other drawables loaded from the same resource. Color.parseColor takes forms like
                // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on text it cannot
                // parse.
                DrawableCompat.setTint(wrappedDrawable.mutate(), Color.parseColor(color))
            }

            val bitmap = Bitmap.createBitmap(
                wrappedDrawable.intrinsicWidth,
                wrappedDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(bitmap)
            wrappedDrawable.setBounds(0, 0, canvas.width, canvas.height)
            wrappedDrawable.draw(canvas)

            // The intermediate bitmap is not recycled, so two bitmaps exist until the first is
            // collected.
            return Bitmap.createScaledBitmap(bitmap, width, height, false)
        }

        /**
         * Loads a local file as a bitmap decoded at no more than 400 by 400, cross-fading it into
         * the view.
         */
        fun imageView(context: Context, file: File, imageView: ImageView) {

            Glide.with(context.applicationContext)
                .asBitmap()
                .load(file)
                .override(400, 400)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(imageView)
        }

        /**
         * Same as imageView but takes a Uri, so content and file URIs both work through Glide's
         * own loaders.
         */
        fun imageViewUri(context: Context, file: Uri, imageView: ImageView) {

            Glide.with(context.applicationContext)
                .asBitmap()
                .load(file)
                .override(400, 400)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(imageView)
        }

        /**
         * Loads as a Drawable rather than a bitmap, so animated images keep playing; the 3000 ms
         * timeout keeps a slow source from blocking the view for long.
         */
        fun imageViewEmoji(context: Context, file: Uri, imageView: ImageView) {

            // setCrossFadeEnabled(true) fades the old image out while the new one fades in,
            // instead of drawing the new one over it.
            Glide.with(context.applicationContext)
                .load(file)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(3000)
                .into(imageView)
        }

        /**
         * Corner radii are in pixels and run clockwise from top left, matching
         * GranularRoundedCorners' argument order.
         */
        fun imageViewCorner(
            context: Context,
            imageView: ImageView,
            resource: Int,
            topLeft: Float,
            topRight: Float,
            bottomRight: Float,
            bottomLeft: Float,
        ) {
            // The later transform call replaces the transformation set by centerInsideTransform,
            // so CenterInside runs first and the rounding second.
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(resource)
                .apply(
                    RequestOptions
                        .centerInsideTransform()
                        .transform(
                            CenterInside(),
                            GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft),
                        ),
                )
                .into(imageView)
        }

        /**
         * Crops the file into a circle, decoded at up to 400 by 400, for avatar-style display.
         */
        fun imageViewRound(context: Context, file: File, imageView: ImageView) {
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(file)
                .apply(RequestOptions.circleCropTransform())
                .override(400, 400)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(imageView)
        }

        /**
         * bitmapTransform sets the blur as the only transformation; override keeps the decode at
         * up to 400 by 400 so the blur runs on a small bitmap.
         */
        fun imageViewBlur(context: Context, file: File, imageView: ImageView) {
            Glide.with(context.applicationContext)
                .load(file)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(context, 25, 2)))
                .override(400, 400)
                .into(imageView)
        }

        /**
         * Downloads an image into Glide's cache with no view, so a later load of the same URL can
         * be served from the cache; it does nothing for a null or empty uid.
         */
        fun imageUrlCache(context: Context, uid: String?, imageSize: String = "800x165") {
            if (uid != null && uid.isNotEmpty()) {
                // The template from ApiConfig gets imageSize first and uid second, so its
                // placeholders must appear in that order. imageBanner and imageBannerNotice build
                // their URLs the same way, which keeps their cache keys equal to this one.
                val url = String.format(ApiConfig.IMAGE_URL(context), imageSize, uid)
                LogApp.d("ImageUtils", url)
                // submit starts the request in the background; the returned future is ignored, so
                // success or failure here is never reported.
                Glide.with(context.applicationContext)
                    .load(url)
                    .timeout(30000)
                    .submit()
            }
        }

        /**
         * Downloads a URL through Glide's disk cache and hands the cached File to callback; on
         * failure or timeout the callback is never called.
         */
        fun fileUrl(context: Context, url: String, callback: (file: File) -> Unit) {
            Glide.with(context.applicationContext)
                .asFile()
                .load(url)
                .addListener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean,
                    ): Boolean = false

                    // Returning false lets Glide finish as usual; the callback is the only place
                    // the file is seen, since preload has no target to display it.
                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Hands the downloaded file to the caller
                        callback(resource)
                        // Returning false also means the file stays under Glide's control, so the
                        // caller should copy it if it must outlive cache eviction.
                        return false
                    }
                })
                .timeout(3000)
                .preload()
        }

        /**
         * Loads a remote image into the view with a cross-fade and a 30-second timeout.
         */
        fun imageUrl(context: Context, url: String, imageView: ImageView) {
            Glide.with(context.applicationContext)
                .load(url)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(30000)
                .into(imageView)
        }

        /**
         * Shows a remote profile photo as a circle, decoded at up to 500 by 500, with the user
         * icon both while loading and on failure.
         */
        fun imagePhotoUrl(context: Context, url: String, imageView: ImageView) {
            Glide.with(context.applicationContext)
                .load(url)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(30000)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_user)
                .override(500, 500)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Falls back to the default user icon
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_user))
                        // Returning true marks the failure as handled, so Glide does not apply an
                        // error drawable to the target and the icon set above stays.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean = false
                })
                .into(imageView)
        }

        /**
         * Same cross-fade and timeout as imageUrl, but blurs the photo at up to 800 by 800,
         * matching imageContactPhotoBlur.
         */
        fun imagePhotoUrlBlur(context: Context, url: String, imageView: ImageView) {
            Glide.with(context.applicationContext)
                .load(url)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(30000)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(context, 25, 2)))
                .override(800, 800)
                .into(imageView)
        }

        /**
         * Loads into a NotificationTarget, which pushes the bitmap into the notification's
         * RemoteViews instead of an ImageView. It uses a bitmap request because a RemoteViews
         * image takes a bitmap.
         */
        fun imageContactPhoto(context: Context, url: String, target: NotificationTarget) {
            // Each contact-photo loader calls this before building its request.
            ContactsGlideLoader.initContactsPhotoSize(context)
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(url)
                .timeout(30000)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_outline_user)
                .override(100, 100)
                .into(target)
        }

        /**
         * ImageView form of the contact photo: a 100 by 100 circle with the outline user icon as
         * placeholder and as fallback on failure.
         */
        fun imageContactPhoto(context: Context, url: String, imageView: ImageView) {
            ContactsGlideLoader.initContactsPhotoSize(context)
            Glide.with(context.applicationContext)
                .load(url)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(30000)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_outline_user)
                .override(100, 100)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        imageView.setImageResource(R.drawable.ic_outline_user)
                        // Returning true keeps Glide from applying its own error handling over the
                        // icon just set.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean = false
                })
                .into(imageView)
        }

        /**
         * Loads a ContactPhoto model rather than a URL, which needs a Glide loader registered for
         * that type. Unlike the URL overloads, it sets no timeout.
         */
        fun imageContactPhoto(context: Context, item: ContactPhoto, imageView: ImageView) {
            ContactsGlideLoader.initContactsPhotoSize(context)
            Glide.with(context.applicationContext)
                .load(item)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_outline_user)
                .override(100, 100)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        imageView.setImageResource(R.drawable.ic_outline_user)
                        // Same fallback as the URL overload: the outline icon replaces the
                        // placeholder on failure.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean = false
                })
                .into(imageView)
        }

        /**
         * Blurred, larger version of the contact photo, usable as a background; on failure the
         * view is left empty rather than showing an icon.
         */
        fun imageContactPhotoBlur(context: Context, item: ContactPhoto, imageView: ImageView) {
            ContactsGlideLoader.initContactsPhotoSize(context)
            Glide.with(context.applicationContext)
                .load(item)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .apply(RequestOptions.bitmapTransform(BlurTransformation(context, 25, 2)))
                .override(800, 800)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        imageView.setImageDrawable(null)
                        // With null set and true returned, nothing is drawn, not even the last
                        // image.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean = false
                })
                .into(imageView)
        }

        /**
         * Shows a server banner with rounded corners and a spinning progress indicator while it
         * loads; a null or empty uid leaves the view untouched. image must be non-null whenever
         * uid is set, or image!! throws.
         */
        fun imageBanner(context: Context, uid: String?, image: ImageView?, imageSize: String = "800x165") {

            if (uid != null && uid.isNotEmpty()) {
                val url = String.format(ApiConfig.IMAGE_URL(context), imageSize, uid)
                // A fresh CircularProgressDrawable per call lets each banner's spinner start and
                // stop on its own.
                val circular = CircularProgressDrawable(context)
                circular.strokeWidth = 5f
                circular.centerRadius = 30f
                circular.start()
                Glide.with(context.applicationContext)
                    .load(url)
                    .transition(
                        DrawableTransitionOptions.withCrossFade(
                            DrawableCrossFadeFactory.Builder()
                                .setCrossFadeEnabled(true)
                                .build(),
                        ),
                    )
                    .transform(CenterInside(), GranularRoundedCorners(20f, 20f, 20f, 20f))
                    .timeout(30000)
                    .placeholder(circular)
                    .error(R.drawable.ic_no_image)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // The spinner is stopped in both callbacks so its animation does not
                            // keep running once the placeholder is replaced.
                            circular.stop()
                            // Returning false lets Glide go on to show the ic_no_image error
                            // drawable.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            circular.stop()
                            // The view is made visible only on success, so a caller can keep it
                            // hidden until a banner actually arrives.
                            image?.visibility = View.VISIBLE
                            return false
                        }
                    })
                    .into(image!!)
            }
        }

        /**
         * Same flow as imageBanner, but CenterCrop fills the view and only the top two corners are
         * rounded, by 40 pixels.
         */
        fun imageBannerNotice(context: Context, uid: String?, image: ImageView?, imageSize: String = "800x165") {

            if (uid != null && uid.isNotEmpty()) {
                val imageApiUrl = String.format(ApiConfig.IMAGE_URL(context), imageSize, uid)
                val circular = CircularProgressDrawable(context)
                circular.strokeWidth = 5f
                circular.centerRadius = 30f
                circular.start()
                Glide.with(context.applicationContext)
                    .load(imageApiUrl)
                    .transition(
                        DrawableTransitionOptions.withCrossFade(
                            DrawableCrossFadeFactory.Builder()
                                .setCrossFadeEnabled(true)
                                .build(),
                        ),
                    )
                    .transform(CenterCrop(), GranularRoundedCorners(40f, 40f, 0f, 0f))
                    .timeout(30000)
                    .placeholder(circular)
                    .error(R.drawable.ic_no_image)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            circular.stop()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // Stops the spinner on success, as imageBanner does.
                            circular.stop()
                            image?.visibility = View.VISIBLE
                            return false
                        }
                    })
                    .into(image!!)
            }
        }

        /**
         * Loads a ContactPhoto as a 100 by 100 circle and reports through callback whether one
         * could be shown, so the caller can switch layouts. There is no placeholder, so the view
         * keeps its old content while loading.
         */
        fun imageFamliyPhoto(context: Context, item: ContactPhoto, imageView: ImageView, callback: (Boolean) -> Unit) {
            ContactsGlideLoader.initContactsPhotoSize(context)
            // listener, unlike addListener, replaces any listener set before it on this request,
            // so this is the only listener that runs.
            Glide.with(context.applicationContext)
                .load(item)
                .transition(
                    DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build(),
                    ),
                )
                .timeout(30000)
                .apply(RequestOptions.circleCropTransform())
                .override(100, 100)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Reports whether a photo could be shown
                        imageView.setImageDrawable(null)
                        // The view is cleared before callback(false), so the caller sees an empty
                        // view when it reacts.
                        callback(false)
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // callback(true) runs before Glide sets the image, since returning false
                        // passes the drawable on to the target afterward.
                        callback(true)
                        return false
                    }
                })
                .into(imageView)
        }
    }
}
