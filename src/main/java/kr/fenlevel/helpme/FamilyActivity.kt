/*
 * Shows a family member's name and phone, read from SharedPreferences, as rows in a list, and
 * manages that member's photo, whose file path is stored under "family.photo". The photo flow
 * runs: the photo button and a permission check, then PhotoUtils.openGallery (gallery launcher or
 * camera launcher with a temp file), then onPickImage, then openCrop, then the crop launcher, then
 * requestCropPhoto, which writes the path to preferences. The preference listener registered in
 * onResume then calls updateUserPhoto to redraw. The lock screen is disabled before each external
 * screen opens and re-enabled in the result callbacks. A collapsing app bar fades the photo
 * buttons and retints the toolbar icon and status bar as it scrolls.
 */
package kr.fenlevel.helpme

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlin.math.abs

import kr.fenlevel.helpme.adapter.PropertyAdapter
import kr.fenlevel.helpme.databinding.ActivityUserBinding
import kr.fenlevel.helpme.items.PropertyItem
import kr.fenlevel.helpme.libs.AnimatedColor
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils

class FamilyActivity : BaseActivity() {
    lateinit var binding: ActivityUserBinding

    lateinit var items: ArrayList<PropertyItem>
    lateinit var adapter: PropertyAdapter
    /**
     * Source image handed to the cropper; set in openCrop before launching so the crop callback
     * can fall back to it when cropping fails.
     */
    var openOriginFile: File? = null
    /**
     * Its result reaches requestCropPhoto only while openOriginFile is non-null.
     */
    var openCropLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * The name and phone launchers only re-enable the lock screen; the list picks up edited values
     * because onResume calls updateUser on return.
     */
    var openNameLauncher: ActivityResultLauncher<Intent>? = null
    var openPhoneLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Temp file created in openGallery for the camera to write into; the camera callback deletes
     * it after use and resets it to null.
     */
    private var cameraFile: File? = null
    private var pickCamera: ActivityResultLauncher<Intent>? = null
    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null

    /**
     * Rebuilt on every onResume and unregistered in onPause.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Any callbacks pending on this main-thread handler are dropped in onPause.
     */
    val handler = Handler(Looper.getMainLooper())

    companion object{
        private const val EDIT_USER_NAME = 110
        private const val EDIT_USER_PHONE = 120
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeTransStatusBar()
        binding = ActivityUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        addStatusBarTopMargin(toolbar)
        supportActionBar?.setTitle("가족정보")

        // This is how you get the current system UI flag and then modify it
        val darkFlag = window.decorView.systemUiVisibility
        // darkFlag is the window's flags as of onCreate; lightFlag adds the light-status-bar bit
        // so status icons turn dark over a light toolbar.
        val lightFlag = darkFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        initResultLauncher()

        binding.appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Read lazily on the first callback; -1 means not yet read.
            private var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 (expanded) to -scrollRange (collapsed), so the sum is
                // 0 only when fully collapsed, e.g. range 400 and offset -400.
                if (scrollRange + verticalOffset == 0) {
                    binding.btnPhoto.alpha = 0F
                    binding.btnEditPhoto.alpha = 0F

                    binding.btnPhoto.visibility = View.INVISIBLE
                    binding.btnEditPhoto.visibility = View.INVISIBLE
                    binding.toolbar.navigationIcon?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(baseContext, android.R.color.black),
                        PorterDuff.Mode.SRC_ATOP))
                    window.decorView.systemUiVisibility = lightFlag
                } else {
                    binding.btnPhoto.visibility = View.VISIBLE
                    binding.btnEditPhoto.visibility = View.VISIBLE
                    // Fades twice as fast as the scroll: with range 400, offset -100 gives 0.5 and
                    // offset -200 gives 0.
                    val alpha = (1 - abs(2 * verticalOffset.toFloat() / scrollRange)).toFloat()
                    binding.btnPhoto.alpha = alpha
                    binding.btnEditPhoto.alpha = alpha

                    // The fraction is 1 when expanded and falls toward 0 as the bar collapses;
                    // offset -100 of 400 gives 0.75.
                    val widgetsColor = AnimatedColor(ContextCompat.getColor(baseContext, android.R.color.black),
                        ContextCompat.getColor(baseContext, android.R.color.white)).with(1 - abs(verticalOffset.toFloat() / scrollRange))
                    binding.toolbar.navigationIcon?.setColorFilter(PorterDuffColorFilter(widgetsColor, PorterDuff.Mode.SRC_ATOP))

                    // Status bar icons switch to light mode once the buttons are more than half
                    // faded, before the bar fully collapses.
                    if (alpha > 0.5) {
                        window.decorView.systemUiVisibility = darkFlag
                    } else {
                        window.decorView.systemUiVisibility = lightFlag
                    }
                }
            }
        })

        // Creates items and adapter, which onResume's loadProperytData needs, so this must run in
        // onCreate.
        initPropertys()
        initButtonEvent()
    }

    /**
     * Sets up the crop, name, phone, gallery and camera launchers, plus the image callback shared
     * by the gallery and camera paths.
     */
    fun initResultLauncher(){
        openCropLauncher = ActivityUtils.addActivityResultLauncher(this) { activityResult ->
            enableLockScreen()
            openOriginFile?.let {
                requestCropPhoto(openOriginFile!!, activityResult)
            }
        }

        openNameLauncher = ActivityUtils.addActivityResultLauncher(this) { activityResult ->
            enableLockScreen()
        }

        openPhoneLauncher = ActivityUtils.addActivityResultLauncher(this) { activityResult ->
            enableLockScreen()
        }

        // Shared by the gallery picker and the camera result
        val onPickImage: (Uri?) -> Unit = { uri: Uri? ->
            enableLockScreen()
            uri?.let {
                // uri.toFile accepts only file-scheme Uris, so the picker is expected to deliver
                // one.
                val mimeType = ImageUtils.getMimeType(this,uri)
                openCropLauncher?.let {
                    openCrop(openCropLauncher!!, uri.toFile())
                }
            }
        }

        // The gallery picker feeds the shared callback directly.
        pickMedia = PhotoUtils.registerGalleryPicker(this, onPickImage)

        //카메라
        pickCamera = ActivityUtils.addActivityResultLauncher(this) { promise ->
            if (promise.resultCode == RESULT_OK) {
                cameraFile?.let {
                    onPickImage(PhotoUtils.optimizationImage(this, Uri.fromFile(it)))
                    it.delete()
                }
                cameraFile = null
            }
        }
    }

    /**
     * Each row's key decides which editor opens; rows with other keys, such as the header, ignore
     * clicks.
     */
    fun initPropertys(){
        items = ArrayList()
        adapter = PropertyAdapter(this, items)

        adapter.setOnItemClickListener { propertyAdapter, _, i ->
            val item = propertyAdapter.getItemAtPosition(i)
            if(item.key == "family.name") {
                // Extras configure the EditActivity prompt; the current stored value is prefilled,
                // and the length is 10 for the name and 20 for the phone.
                val intent = Intent(applicationContext, EditActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "이름 변경")
                intent.putExtra("message", "이름을 입력하세요.")
                intent.putExtra("label", "이름")
                intent.putExtra("inputType", "name")
                intent.putExtra("value", prefs?.getString("family.name", ""))
                intent.putExtra("length", 10)
                intent.putExtra("buttonText", "확인")

                // A failed launch is caught and printed, so a tap can't crash the screen.
                try {
                    openNameLauncher?.launch(intent)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }

            if(item.key == "family.phone") {
                val intent = Intent(applicationContext, EditActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("title", "휴대폰 변경")
                intent.putExtra("message", "휴대폰 번호")
                intent.putExtra("message2", "(입력한 번호로 인증번호 발송)")
                intent.putExtra("label", "휴대폰")
                intent.putExtra("inputType", "phone")
                intent.putExtra("value", prefs?.getString("family.phone", ""))
                intent.putExtra("length", 20)
                intent.putExtra("buttonText", "인증번호 전송")

                try {
                    openPhoneLauncher?.launch(intent)
                } catch(e : Exception){
                    e.printStackTrace()
                }
            }
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        binding.properyts.layoutManager = layoutManager
        binding.properyts.adapter = adapter
    }

    /**
     * Rebuilds the list from preferences: one header row of type 0, then type-1 rows keyed by
     * preference name, whose values are null when unset.
     */
    fun loadProperytData(){
        val userName = prefs?.getString("family.name", null)
        val userPhone = prefs?.getString("family.phone", null)
        // Clearing first keeps repeated resumes from adding duplicate rows.
        items.clear()
        items.add(PropertyItem(0,null,"기본 정보"))
        items.add(PropertyItem(1,"family.name","이름",userName))
        items.add(PropertyItem(1,"family.phone","휴대폰",userPhone))

        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Only a change to "family.photo" triggers a redraw; a null key is mapped to "", which
        // matches nothing.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences?, key: String? ->
            var key = key
            if (key == null) key = ""

            when (key) {
                "family.photo" -> {
                    updateUserPhoto()
                }
            }
        }
        // Registered only while resumed; changes made while paused are covered by updateUser
        // below.
        if(prefs != null)prefs!!.registerOnSharedPreferenceChangeListener(prefsListener)

        updateUser()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)

        if(prefs != null)prefs!!.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroy() {
        // Only the crop launcher is unregistered here.
        openCropLauncher?.unregister()

        super.onDestroy()
    }

    fun initButtonEvent(){
        binding.btnPhoto.setOnClickListener {
            openPhotoDialog()
        }

        // A long press offers to delete the photo, after confirmation.
        binding.btnPhoto.setOnLongClickListener {
            resetUserPhoto()
            true
        }
    }

    fun updateUser(){
        loadProperytData()
        updateUserPhoto()
    }

    fun updateUserPhoto(){
        // A non-empty path shows a round thumbnail on the button and a blurred copy in the header;
        // a null or empty path restores the placeholder icon and the app color.
        val photo = prefs?.getString("family.photo",null)
        LogApp.d("Photo","updateUserPhoto : " + photo)
        if(photo != null && photo.isNotEmpty()) {
            val file = File(photo)
            LogApp.d("Photo","updateUserPhoto : file.path : " + file.absolutePath)
            LogApp.d("Photo","updateUserPhoto : file.exists : " + if(file.exists()) file.length().toString() else "false")

            binding.btnPhoto.setBackgroundResource(R.drawable.bg_round_white)
            // The 5-pixel padding frames the round photo; the placeholder icon uses none.
            binding.btnPhoto.setPadding(5, 5, 5, 5)

            ImageUtils.imageViewRound(this,file, binding.btnPhoto)
            ImageUtils.imageViewBlur(this,file, binding.imagePhoto)
        }else{
            binding.btnPhoto.setImageResource(R.drawable.ic_user)
            binding.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
            binding.btnPhoto.setPadding(0, 0, 0, 0)
            binding.imagePhoto.setImageDrawable(null)
            binding.imagePhoto.setBackgroundResource(R.color.defaultAppColor)
        }
    }

    fun openPhotoDialog() {
        openGallery()
    }

    override fun onResumeAfterLockScreen() {
        setNoUseLockScreen(false)
    }

    /**
     * Asks for READ_MEDIA_IMAGES on API 33 and up, otherwise WRITE_EXTERNAL_STORAGE. It then
     * disables the lock screen and creates a fresh temp file for a possible camera capture.
     */
    fun openGallery() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(READ_MEDIA_IMAGES)
        } else {
            arrayOf(WRITE_EXTERNAL_STORAGE)
        }

        permission.checkPermission(permissions) {
            disableLockScreen()
            cameraFile = FileUtils.createTemporaryFile(this,"camera_",".jpg")
            PhotoUtils.openGallery(this,pickMedia!!, pickCamera!!, cameraFile!!)
        }
    }

    /**
     * On RESULT_OK the cropped output replaces the stored photo. On UCrop.RESULT_ERROR the
     * uncropped original is stored once the message dialog is confirmed. Any other code, such as a
     * cancel, leaves the photo unchanged.
     */
    fun requestCropPhoto(originFile: File, cropResult: ActivityResult) {
        when (cropResult.resultCode) {
            RESULT_OK -> {
                val resultUri = UCrop.getOutput(cropResult.data!!)
                val resultFile = resultUri?.toFile()
                if(resultFile != null){
                    LogApp.d("Photo",resultFile.absolutePath)
                    // Must run before the put: deleteUserPhotoFile reads the current path from
                    // preferences, so reversing the order would delete the new file.
                    deleteUserPhotoFile()
                    // Writing the key fires the preference listener, which redraws the photo.
                    SharedUtils.put(prefs, "family.photo", resultFile.absolutePath)
                }
            }
            UCrop.RESULT_ERROR -> {
                val e = UCrop.getError(cropResult.data!!)
                LogApp.d("Photo",e.toString())
                DialogUtils.message(this, "사진 자르기에 실패 하였습니다. 원본 이미지로 저장합니다.") { _: DialogInterface?, _: Int ->
                    LogApp.d("Photo",originFile.absolutePath)
                    deleteUserPhotoFile()
                    // The same delete-then-store order applies to the fallback.
                    SharedUtils.put(prefs, "family.photo", originFile.absolutePath)
                }
            }
        }
    }

    /**
     * Uses the same permission choice as openGallery. It records the source file before launching
     * UCrop so requestCropPhoto can fall back to it.
     */
    fun openCrop(launcher: ActivityResultLauncher<Intent>, file: File) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(READ_MEDIA_IMAGES)
        } else {
            arrayOf(WRITE_EXTERNAL_STORAGE)
        }

        permission.checkPermission(permissions) {
            disableLockScreen()
            openOriginFile = file
            PhotoUtils.openUCrop(this, launcher, file, "user_photo_ucrop")
        }
    }

    /**
     * Deletes only the file at the stored path and leaves the preference itself in place.
     */
    fun deleteUserPhotoFile(){
        val originPhoto = prefs?.getString("family.photo", null)
        if (originPhoto != null) {
            val originFile = File(originPhoto)
            if (originFile.exists()) originFile.delete()
            LogApp.d("Photo", "photo delete file : " + originFile.absolutePath)
        }
    }

    /**
     * After confirmation, deletes the file and then the key; the removal fires the listener, which
     * shows the placeholder.
     */
    fun resetUserPhoto(){
        DialogUtils.confirm(this,"사진삭제","사진을 삭제 하시겠습니까?") { _: DialogInterface?, _: Int ->
            deleteUserPhotoFile()
            SharedUtils.remove(prefs, "family.photo")
        }
    }
}
