package kr.fenlevel.helpme

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.android.material.navigation.NavigationView
import com.google.gson.reflect.TypeToken
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.items.FamilyItem
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.map.ShareMap
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.getRandomAvatar

class MainActivity : BaseActivity(),
     NavigationView.OnNavigationItemSelectedListener {
    // 자식별 요청 시간
    var requestChildTime : HashMap<String, Long> = HashMap()

    /**
     * Every path returns true; loading is asynchronous, so the result says nothing about success.
     */
    fun requestFamilyPhoto(marker: ShareMap.ShareMarker, row: FamilyItem, imageViewPhoto: ImageView): Boolean {
        // All three sources null goes straight to an avatar; a row holding only contactPhoto, or
        // only empty photo strings, ends in the avatar at the bottom.
        if(row.photo == null && row.photo_uid == null && row.contactPhoto == null){
            // 아바타 사용
            Glide.with(applicationContext)
                .load(getRandomAvatar(row.name))
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .timeout(30000)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .addListener(object : RequestListener<Drawable> {
                    // Returning true stops Glide from setting the resource on imageViewPhoto, so
                    // the drawable reaches only the marker through updateMarkerView.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    // Returning true stops Glide from setting an error drawable on the target, so
                    // on failure the marker keeps its current view.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)
            return true
        }

        // photo_uid takes priority over photo; an empty uid falls through to photo.
        if (row.photo_uid != null && row.photo_uid!!.isNotEmpty()) {
            // The format fills the size first and the uid second, e.g. "400x400" then
            // row.photo_uid.
            val url = String.format(ApiConfig.IMAGE_URL(this), "400x400", row.photo_uid)
            LogApp.d("MainActivity", url)
            // uid로 이미지 로드
            Glide.with(applicationContext)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(RequestOptions.circleCropTransform())
                .timeout(30000)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // set image
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)
            return true
        }

        if (row.photo != null && row.photo!!.isNotEmpty()) {
            // photo로 이미지 로드
            Glide.with(applicationContext)
                .load(row.photo)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .apply(RequestOptions.circleCropTransform())
                .timeout(30000)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        mainUI.updateMarkerView(marker, row, resource, true)
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return true
                    }
                })
                .into(imageViewPhoto)

            return true
        }

        // 아바타  사용
        Glide.with(applicationContext)
            .load(getRandomAvatar(row.name))
            .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .timeout(30000)
            .centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    mainUI.updateMarkerView(marker, row, resource, true)
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return true
                }
            })
            .into(imageViewPhoto)

        return true
    }

    /**
     * Hides the photo entirely and resets the name to white.
     */
    fun resetFamilyPhoto(imageViewPhoto: ImageView, textViewName: TextView) {
        textViewName.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        imageViewPhoto.visibility = View.GONE
    }

    private val updateHandler = Handler(Looper.getMainLooper()) // 타이머 생성
    /**
     * Reposts itself after each run, so it repeats until removeCallbacks; on the main looper, so
     * requests start on the UI thread.
     */
    private val mUpdateChildLocationTimerRunnable: Runnable = Runnable {
        // 60초 주기로 실행
        requestAllChildLocation()
        // 다시 실행 하기 위해서 타이머를 동작
        updateHandler.postDelayed(mUpdateChildLocationTimerRunnable, 1000*60*1.toLong())
    }

    fun stopUpdateChildLocationTimer(){
        stopUpdateChildsLocationTimer()
    }
    fun startUpdateChildsLocationTimer() {
        // 타이머 시작
        requestAllChildLocation()

        // Removing any pending run first keeps only one self-reposting chain, even if start is
        // called twice.
        updateHandler.removeCallbacks(mUpdateChildLocationTimerRunnable)
        // 1000*60*1 = 60000 ms, so the first timed run comes one minute after the immediate
        // request above.
        updateHandler.postDelayed(mUpdateChildLocationTimerRunnable, (1000*60*1).toLong()) // 1분마다
    }
    fun stopUpdateChildsLocationTimer() {
        updateHandler.removeCallbacks(mUpdateChildLocationTimerRunnable) // 타이머 정지
    }


    fun requestAllChildLocation() {
        LogApp.d("MainServie", "requestAllChildLocation 실행")
        // 자식들 위치 불러오기
        val childListEmails : ArrayList<String> = ArrayList()
        val typeF = TypeToken.getParameterized(List::class.java, FamilyItem::class.java).type
        val preferences = prefs
        // With no stored "childs" entries the list is empty and requestCurrentChild gets an empty
        // list.
        val childList = SharedUtils.getList<FamilyItem>(preferences, "childs", typeF)
        for (child in childList) {
            childListEmails.add(child.uid)
        }
        requestCurrentChild(childListEmails)
    }

    companion object
}
