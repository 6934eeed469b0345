package kr.fenlevel.helpme.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.FamilyItem

/**
 * Shows a person's photo in a list row: the name goes into the name view and the photo view shows,
 * circle-cropped, the uploaded photo, else the phone contact's photo, else the avatar that
 * getRandomAvatar picks for the name (as MainActivity.requestFamilyPhoto does for markers).
 */
class FamilyPhoto {
    companion object {
        /**
         * uid is a server file uid, shown at 400x400 through IMAGE_URL; an empty or null uid shows
         * the name's avatar. gender is accepted from callers but the avatar depends on the name
         * only.
         */
        fun imagePhoto(
            context: Context,
            uid: String?,
            name: String?,
            nameView: TextView?,
            photoView: ImageView?,
            @Suppress("UNUSED_PARAMETER") gender: String? = null
        ) {
            name?.let { nameView?.text = it }
            if (photoView == null) return
            photoView.visibility = View.VISIBLE
            if (uid.isNullOrEmpty()) {
                avatar(context, name, photoView)
            } else {
                ImageUtils.imagePhotoUrl(context, String.format(ApiConfig.IMAGE_URL(context), "400x400", uid), photoView)
            }
        }

        /** A local file, for a help request's photos taken on this phone before they upload. */
        fun imagePhoto(context: Context, file: File, name: String?, nameView: TextView?, photoView: ImageView?) {
            name?.let { nameView?.text = it }
            if (photoView == null) return
            photoView.visibility = View.VISIBLE
            ImageUtils.imageViewRound(context, file, photoView)
        }

        /**
         * photo_uid comes first, then the photo URL, then the contact's photo; an item with none of
         * them, or whose contact photo does not load, shows the name's avatar.
         */
        fun imagePhoto(context: Context, item: FamilyItem, nameView: TextView, photoView: ImageView) {
            nameView.text = item.name ?: ""
            photoView.visibility = View.VISIBLE
            val contactPhoto = item.contactPhoto
            when {
                !item.photo_uid.isNullOrEmpty() -> imagePhoto(context, item.photo_uid, item.name, null, photoView)
                !item.photo.isNullOrEmpty() -> ImageUtils.imagePhotoUrl(context, item.photo!!, photoView)
                contactPhoto != null -> ImageUtils.imageFamliyPhoto(context, contactPhoto, photoView) { shown ->
                    // Glide refuses a new load from inside its own callback, so the avatar is posted.
                    if (!shown) photoView.post { avatar(context, item.name, photoView) }
                }
                else -> avatar(context, item.name, photoView)
            }
        }

        private fun avatar(context: Context, name: String?, photoView: ImageView) {
            Glide.with(context.applicationContext)
                .load(getRandomAvatar(name))
                .apply(RequestOptions.circleCropTransform())
                .into(photoView)
        }
    }
}
