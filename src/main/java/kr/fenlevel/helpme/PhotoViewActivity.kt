package kr.fenlevel.helpme

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import kr.fenlevel.helpme.databinding.ActivityPhotoViewBinding

/**
 * Full-screen photo viewer for chat and help-request photos. The "data" extra is a list of photos,
 * each a file Uri or an image URL (the adapters send either); they are paged left and right. With
 * no photos the screen closes at once.
 */
class PhotoViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPhotoViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sent as a parcelable list, a string list or a serializable list: all arrive as a list.
        @Suppress("DEPRECATION")
        val photos = (intent.extras?.get("data") as? List<*>)?.filterNotNull() ?: emptyList()
        if (photos.isEmpty()) {
            finish()
            return
        }
        binding.viewPager.adapter = PhotoPagerAdapter(photos)
    }

    private class PhotoPagerAdapter(private val photos: List<Any>) : PagerAdapter() {
        override fun getCount(): Int = photos.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Glide.with(container.context.applicationContext).load(photos[position]).into(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
