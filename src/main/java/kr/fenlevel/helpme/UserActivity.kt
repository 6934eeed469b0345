/*
 * Runs the profile screen: a collapsing header with the photo and referral controls, and a list of
 * editable property rows built from appUser. Tapping a row opens an editor screen or a choice
 * dialog. Each result callback writes the new value into appUser and sends it to the server
 * through requestUser, and a successful answer rebuilds the list. A photo moves from the camera or
 * gallery launcher into the crop launcher. requestCropPhoto then removes the old photo and parks
 * the new file in pendingUploadFile, which is uploaded only after the remove request has answered.
 * Every server callback runs the same 401 and recent-logout checks before it reads the body or the
 * error body.
 */
package kr.fenlevel.helpme

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toFile
import androidx.core.view.updateLayoutParams
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Type
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.adapter.PropertyAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.PasswordData
import kr.fenlevel.helpme.api._model.ReferralLinkData
import kr.fenlevel.helpme.api._model.UserData
import kr.fenlevel.helpme.api.enqueue
import kr.fenlevel.helpme.api.mobile.MobileApi
import kr.fenlevel.helpme.api.user.UserApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.config.CodeConfig
import kr.fenlevel.helpme.databinding.ActivityUserBinding
import kr.fenlevel.helpme.items.PropertyItem
import kr.fenlevel.helpme.libs.AnimatedColor
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.presentation.theme.Colors
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.FileUtils
import kr.fenlevel.helpme.utils.ImageUtils
import kr.fenlevel.helpme.utils.PhotoUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.getRandomAvatar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Launchers live in nullable fields so row clicks and other launchers' callbacks can reach them;
 * they are always started with ?.launch, so a launcher that is still null makes a tap do nothing
 * instead of throwing.
 */
class UserActivity : BaseActivity() {

    companion object {
        private const val EDIT_USER_EMAIL = 100
        private const val EDIT_USER_NAME = 110
        private const val EDIT_USER_PHONE = 120
        private const val EDIT_USER_PHONE_AUTH = 121
        private const val EDIT_USER_PASSWORD = 130
        private const val EDIT_USER_NEW_PASSWORD = 131
        private const val EDIT_USER_CONFIRM_PASSWORD = 132
        private const val EDIT_USER_AREA = 140
        private const val EDIT_USER_DATE = 150
    }

    lateinit var binding : ActivityUserBinding

    /**
     * The single list the adapter was built with; loadProperytData clears and refills this same
     * instance, so notifyDataSetChanged is enough to redraw it.
     */
    lateinit var items : ArrayList<PropertyItem>
    lateinit var adapter : PropertyAdapter
    /**
     * Temporary JPEG created in openGallery before the picker opens, so the camera launcher's
     * callback knows where the capture was written; it is reset to null after a successful
     * capture.
     */
    private var cameraFile : File? = null
    var openNameLauncher : ActivityResultLauncher<Intent>?=null
    var openBrithLauncher : ActivityResultLauncher<Intent>?=null
    var openCropLauncher : ActivityResultLauncher<Intent>?=null
    var openEmailLauncher : ActivityResultLauncher<Intent>? =null
    var openAreaLauncher : ActivityResultLauncher<Intent>? =null
    /**
     * File handed to the crop screen; the crop callback does nothing while this is null, and
     * requestCropPhoto falls back to it when cropping fails.
     */
    var openOriginFile : File? = null
    var openPasswordLauncher  : ActivityResultLauncher<Intent>?= null
    var openPhoneLauncher  : ActivityResultLauncher<Intent>?= null

    private var pickCamera : ActivityResultLauncher<Intent>? = null
    private var pickMedia : ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, and so onPause
     * unregisters the same instance that onResume registered.
     */
    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Cropped file waiting for upload; set after the old photo's remove request is sent and
     * consumed by uploadPendingPhoto when that request answers.
     */
    private var pendingUploadFile : File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeTransStatusBar()

        binding = ActivityUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        addStatusBarTopMargin(binding.toolbar)

        binding.toolbarTitle.text = "마이페이지"
        navigationBarsInsetsNotTop(binding.nestedScrollView)
        navigationBarsInsetsNotTop(binding.layoutBannerView)

        //전체 적용
        val systemUiVisibilityDefault = window.decorView.systemUiVisibility
        // The decor flags are captured once, before the offset listener changes anything, so the
        // listener can restore them. Adding SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches the status
        // bar to dark icons, which the collapsed, light toolbar needs.
        val flagsDefaultToDark = systemUiVisibilityDefault.or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // The app bar grows by the status bar height, so the dimen's height stays fully below the
        // status bar; for example, a 200 px dimen with a 24 px status bar gives 224 px.
        binding.appbar.updateLayoutParams {
            height = resources.getDimensionPixelSize(R.dimen.user_app_bar_height) + statusBarHeight
        }

        binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = statusBarHeight
        }

        binding.topContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = statusBarHeight + getPx(75)
        }

        // Fades the photo and referral controls and recolours the toolbar as the header collapses.
        // verticalOffset runs from 0 when fully expanded down to -totalScrollRange when fully
        // collapsed.
        binding.appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // -1 marks that the range has not been read yet; it is read on the first callback and
            // reused after that, so a later layout change to the range is not picked up.
            var scrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // The sum is zero only when fully collapsed, for example scrollRange 300 with
                // offset -300. The controls are then hidden so they cannot be tapped, and the
                // toolbar switches to the default text colour with dark status icons.
                if (scrollRange + verticalOffset == 0) {
                    binding.btnPhoto.alpha = 0f
                    binding.btnEditPhoto.alpha = 0f
                    binding.btnReferralBox.alpha = 0f
                    binding.btnPhoto.visibility = View.INVISIBLE
                    binding.btnEditPhoto.visibility = View.INVISIBLE
                    binding.btnReferralBox.visibility = View.INVISIBLE


                    binding.toolbar.navigationIcon?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(baseContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_ATOP)
                    binding.toolbarTitle.setTextColor(ContextCompat.getColor(baseContext, R.color.defaultTextColor))
                    window.decorView.systemUiVisibility = flagsDefaultToDark
                } else {
                    val offset = verticalOffset.toFloat()
                    binding.btnPhoto.visibility = View.VISIBLE
                    binding.btnEditPhoto.visibility = View.VISIBLE
                    binding.btnReferralBox.visibility = View.VISIBLE
                    // Doubling the offset makes the controls vanish by half collapse. With
                    // scrollRange 300, offset -75 gives 1 - 150/300 = 0.5, and offset -150 gives
                    // 0.
                    val alphaFor = (1 - Math.abs((offset * 2) / scrollRange)).toFloat()
                    binding.btnPhoto.alpha = alphaFor
                    binding.btnEditPhoto.alpha = alphaFor
                    binding.btnReferralBox.alpha = alphaFor


                    // Unlike alphaFor, this changes linearly over the whole range. With
                    // scrollRange 300, offset 0 gives 1, offset -75 gives 0.75 and offset -300
                    // would give 0; the value is passed to AnimatedColor as the black-to-white mix
                    // for the back arrow.
                    val fraction = (1 - Math.abs((offset) / scrollRange)).toFloat();
                    val fromColor = ContextCompat.getColor(baseContext, android.R.color.black)
                    val toColor = ContextCompat.getColor(baseContext, android.R.color.white)
                    val color = AnimatedColor(fromColor,toColor).with(fraction)

                    binding.toolbar.navigationIcon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    binding.toolbarTitle.setTextColor(ContextCompat.getColor(baseContext, android.R.color.white))
                    // The original light-content flags are kept only while the controls are more
                    // than half visible, which means less than a quarter collapsed; for example,
                    // offset -60 of 300 gives alphaFor 0.6.
                    if (alphaFor > 0.5) {
                        window.decorView.systemUiVisibility = systemUiVisibilityDefault
                    } else {
                        window.decorView.systemUiVisibility = flagsDefaultToDark
                    }
                }
            }
        })


        // Formatted with the default locale's grouping, so a count of 12345 shows as 12,345 under
        // an English or Korean locale.
        binding.textReferralCount.text = NumberFormat.getInstance().format(appUser.referralCount)
        binding.btnReferralCount.setOnClickListener {
            val i = Intent(applicationContext, ReferralsActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i)
        }

        // Fetches an invite link for the user's referral code and passes it to
        // ServerApi.sendInviteMessage. The spinner replaces the share icon for the whole request,
        // and every exit path below swaps them back.
        binding.btnShareReferral.setOnClickListener {
            //친구 초대 눌렀을때
            binding.progressBarReferralLoading.visibility = View.VISIBLE
            binding.icShareReferral.visibility = View.GONE


            val mobileService = ServerApi.getInstance(this@UserActivity).create(MobileApi::class.java)

            mobileService.inviteReferralLink(appUser.myReferralCode).enqueue(object : Callback<ApiResult<ReferralLinkData>> {
                override fun onResponse(call: Call<ApiResult<ReferralLinkData>>, response: Response<ApiResult<ReferralLinkData>>) {

                    // Unlike the other requests in this class, a 401 here does not return: after
                    // the logout and LOGIN_STATUS broadcast, it still falls through to parse the
                    // error body and restore the icon.
                    if (response.code() == 401) {
                        //로그인 상태인데, 로그인하라는 메시지가 온경우 ..
                        //로그아웃 처리 후 로그인 상태 변경 알림
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (isLogin) {
                            SharedUtils.logout(this@UserActivity, false)
                            val i = Intent("LOGIN_STATUS")
                            i.putExtra("isLogin", false)
                            sendBroadcast(i)
                        }
                    } else {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (!isLogin) {
                            // A response arriving within 2 seconds of a logout is dropped. For
                            // example, a logout 1500 ms ago gives 1.5 < 2, so only the spinner is
                            // reset. A missing logout time reads as 0, which yields a huge elapsed
                            // time and never drops anything.
                            val lastLogout = prefs.getLong("user.logout.time", 0L)
                            val time = (System.currentTimeMillis() - lastLogout) / 1000f
                            if(time < 2){
                                binding.progressBarReferralLoading.visibility = View.GONE
                                binding.icShareReferral.visibility = View.VISIBLE
                                return
                            }
                        }
                    }

                    var result : ApiResult<ReferralLinkData>? = null

                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        result = response.body()
                    } else {
                        // Error bodies are parsed as ApiResult with the same Date adapter used
                        // elsewhere; a malformed body only prints the stack trace and leaves
                        // result null, so no dialog is shown.
                        val errorBody = response.errorBody()
                        val errorString = errorBody?.string()
                        LogApp.d("ServiceApi", "error : $errorString")
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            result = gson.fromJson(errorString, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    // On success the link is sent only when data is present. On failure the
                    // server's error message is preferred, then its plain message, and nothing is
                    // shown when both are absent.
                    if (result != null) {
                        if (result.success == true) {
                            result.data?.let {
                                ServerApi.sendInviteMessage(this@UserActivity,appUser.name,appUser.myReferralCode,result.data!!)
                            }
                        } else {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            } else if (ServerApi.getMessage(result) != null) {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            }
                        }
                    }

                    binding.progressBarReferralLoading.visibility = View.GONE
                    binding.icShareReferral.visibility = View.VISIBLE
                }

                override fun onFailure(call: Call<ApiResult<ReferralLinkData>>, t: Throwable) {
                    binding.progressBarReferralLoading.visibility = View.GONE
                    binding.icShareReferral.visibility = View.VISIBLE
                }
            })
        }

        // initPropertys must come first, because updateUser calls loadProperytData, which touches
        // the lateinit items and adapter. The launchers are registered last, which still precedes
        // any tap, since no click can arrive while onCreate is running.
        initPropertys()
        updateUser()
        initButtonEvent()
        initResultLauncher()
    }

    /**
     * Builds the adapter over an empty list and wires the row clicks, the logout button, the two
     * policy links and the vertical layout manager; rows are filled later by loadProperytData.
     */
    fun initPropertys() {
        items = ArrayList()

        adapter = PropertyAdapter(this, items)
        // Each key is checked by its own if, and header rows carry a null key, so a click on a
        // header matches no branch even when the holder check does not catch it.
        adapter.setOnItemClickListener { adapter, view, position ->
            fun onItemClick(p: Int) {
                if (view is PropertyAdapter.CategoryHolder) return

                // The row is looked up at click time, so it reflects the list as last rebuilt by
                // loadProperytData.
                val item = adapter.getItemAtPosition(p)

                // EditActivity is set up entirely through extras; the edited text comes back as
                // the "value" extra handled by onName in initResultLauncher.
                if (item.key == "user.name") {
                    val intent = Intent(applicationContext, EditActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("title", "이름 변경")
                    intent.putExtra("message", "이름")
                    intent.putExtra("label", "이름")
                    intent.putExtra("inputType", "name")
                    intent.putExtra("value", appUser.name)
                    intent.putExtra("length", 10)
                    intent.putExtra("buttonText", "확인")
                    try {
                        openNameLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                // Same editor, set to phone input; its result is handled by onPhone, which ignores
                // an empty value.
                if (item.key == "user.phone") {
                    val intent = Intent(applicationContext, EditActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("title", "휴대폰 변경")
                    intent.putExtra("message", "휴대폰 번호")
                    intent.putExtra("message2", "(입력한 번호로 인증번호 발송)")
                    intent.putExtra("label", "휴대폰")
                    intent.putExtra("inputType", "phone")
                    intent.putExtra("value", appUser.phone)
                    intent.putExtra("length", 20)
                    intent.putExtra("buttonText", "인증번호 전송")
                    try {
                        openPhoneLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                if (item.key == "user.email") {
                    val intent = Intent(applicationContext, EditActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("title", "이메일 변경")
                    intent.putExtra("message", "이메일 주소")
                    intent.putExtra("label", "이메일 주소")
                    intent.putExtra("inputType", "email")
                    intent.putExtra("value", appUser.email)
                    intent.putExtra("length", 50)
                    intent.putExtra("buttonText", "이메일 변경하기")
                    try {
                        openEmailLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }

                // Opens a separate screen whose result carries a PasswordData in the "data" extra;
                // onPassword sends it to requestPasswordChange.
                if (item.key == "user.password") {
                    val intent = Intent(applicationContext, UserCheckPasswordActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    try {
                        openPasswordLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }

                // Finds the index of the current age among the code strings, with -1 when none
                // matches, and passes it to the dialog as the preselected entry. The chosen index
                // maps back to both a code and a display text, and the code is sent as the "age"
                // field.
                if (item.key == "user.age") {
                    var select = -1
                    for (i in 0 until CodeConfig.ageCode.size) {
                        if (CodeConfig.ageCode[i] == appUser.age.toString()){
                            select = i
                            break
                        }
                    }
                    DialogUtils.openItems(this, CodeConfig.ageValue, select,true) { _, i ->
                        appUser.age = CodeConfig.ageCode[i.toInt()].toInt()
                        appUser.ageText = CodeConfig.ageValue[i.toInt()]
                        requestUser("age",appUser.age.toString())
                        true
                    }
                }

                if (item.key == "user.birth_day") {
                    val intent = Intent(applicationContext, EditActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("title", "생년월일 변경")
                    intent.putExtra("label", "생년월일")
                    intent.putExtra("inputType", "date")
                    intent.putExtra("value", appUser.birthDay)
                    intent.putExtra("buttonText", "확인")
                    try {
                        openBrithLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }

                }

                // Same lookup as age, with the gender code itself compared as a string; the picked
                // code and text are stored on appUser before the "gender" update is sent.
                if (item.key == "user.gender") {
                    var select = -1
                    for (i in 0 until CodeConfig.genderCode.size) {
                        if (CodeConfig.genderCode[i] == appUser.gender.toString()){
                            select = i
                            break
                        }
                    }
                    DialogUtils.openItems(this, "성별", CodeConfig.genderValue, select,true) { _, i ->
                        appUser.gender = CodeConfig.genderCode[i.toInt()]
                        appUser.genderText = CodeConfig.genderValue[i.toInt()]
                        requestUser("gender",appUser.gender!!)
                        true
                    }
                }
                // AreaActivity returns "code" and "text" extras, which onArea stores as area and
                // areaText.
                if (item.key == "user.area") {
                    val intent = Intent(applicationContext, AreaActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    try {
                        openAreaLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }


                // Started directly without a result launcher, so nothing on this screen reacts to
                // what the sign-out screen does.
                if (item.key == "user.signout") {
                    val intent = Intent(applicationContext, UserSignOutActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    try {
                        startActivity(intent)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }

                }
            }

            // The position is converted with toInt before the lookup in getItemAtPosition.
            val p = position.toInt()
            onItemClick(p)
        }

        // After confirmation the stored login is cleared, the splash screen is started on a fresh
        // task, and this screen finishes, so back cannot return to the profile.
        binding.logoutButton.setOnClickListener {
            DialogUtils.confirm(this, "로그아웃", buildAnnotatedString {
                append("로그아웃 하시겠습니까?\n")
                withStyle(style = SpanStyle(color = Colors.textRed, fontSize = 12.sp)){
                    append("""
                        앱 잠금 비밀번호와 구조요청 취소 비밀번호는
                        초기화 됩니다.""".trimIndent())
                }
            }){_,_ ->
                SharedUtils.logout(this)
                startSplash()
                finish()
            }
        }

        binding.textTermUse.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.textTermUser.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.textTermUse.setOnClickListener{
            //이용약관
            val url = "${ApiConfig.BASE_URL(this)}mobile/content/36CF04B7-D46D-496D-9053-AC500D4FDA17"
            // Both policy links open the same web view screen with a fixed content path appended
            // to BASE_URL; the extras only change its title and app bar behaviour.
            val i = Intent(applicationContext, WebViewActivity :: class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.putExtra("title","이용약관")
            i.putExtra("transparentAppBar",true)
            i.putExtra("disableChangeTitle",true)
            i.putExtra("url",url)
            startActivity(i)
        }
        binding.textTermUser.setOnClickListener{
            //개인정보처리방침
            val url = "${ApiConfig.BASE_URL(this)}mobile/content/16CC5F66-4D9F-49B9-9682-B09E42DF4623"
            val i = Intent(applicationContext, WebViewActivity :: class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.putExtra("title","개인정보처리방침")
            i.putExtra("transparentAppBar",true)
            i.putExtra("disableChangeTitle",true)
            i.putExtra("url",url)
            startActivity(i)
        }

        // The list scrolls vertically through this layout manager.
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL

        binding.properyts.layoutManager = llm
        binding.properyts.adapter = adapter
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards every activity in the current task, so the splash
     * screen becomes the only one left.
     */
    fun startSplash() {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Rebuilds every row from appUser, so callers update appUser first and call this afterwards.
     * The first argument sets the row kind, with 0 used for section headers, 1 for ordinary rows
     * and 3 for the birth day row.
     */
    fun loadProperytData() {
        items.clear()
        items.add(PropertyItem(0, null, "기본 정보"))

        items.add(PropertyItem(1, "user.name", "이름", appUser.name))

        var tintColor: Int? = null
        var phone = appUser.phone
        // A missing phone becomes a yellow-tinted prompt row. Otherwise the number is formatted
        // with Korean conventions, and the row also receives isPhoneAuth.
        if (phone.isNullOrEmpty()){
            tintColor = R.color.yellow
            phone = "휴대폰을 등록해 주세요."
        }else{
            phone = PhoneNumberUtils.formatNumber(phone,Locale.KOREA.country)
        }
        items.add(PropertyItem(1, "user.phone", "휴대폰", phone, appUser.isPhoneAuth,tintColor))
        items.add(PropertyItem(1, "user.email", "이메일", appUser.email))
        //소셜 로그인 사용자는 비밀번호 변경 제외
        if(appUser.socialId.isNullOrEmpty()){
            // Only accounts with no socialId get the password row, so social-login users never
            // reach the password screen.
            items.add(PropertyItem(1, "user.password", "비밀번호 변경"))
        }


        items.add(PropertyItem(0, null, "추가 정보"))
        items.add(PropertyItem(1, "user.gender", "성별", appUser.genderText))
        items.add(PropertyItem(3, "user.birth_day", "생년월일", appUser.birthDay))
        items.add(PropertyItem(1, "user.area", "지역", appUser.areaText))

        items.add(PropertyItem(0, null, "계정 관리"))
        items.add(PropertyItem(1, "user.signout", "탈퇴하기"))


        // A full refresh is used because the number of rows can change, for example when the
        // password row is added or left out.
        adapter.notifyDataSetChanged()
    }


    /**
     * The toolbar's back arrow arrives as android.R.id.home and is treated like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Registers every result launcher. Each callback starts with enableLockScreen, pairing with
     * the disableLockScreen calls made before the photo screens open, and then writes the value
     * into appUser before sending it with requestUser.
     */
    fun initResultLauncher() {
        // An empty name string is still accepted here, because only null is rejected.
        val onName : (ActivityResult) -> Unit = {
            enableLockScreen()
            if (it.resultCode == RESULT_OK) {
                val value = it.data?.getStringExtra("value")
                if (value != null) {
                    appUser.name = value
                    requestUser("name",value)
                }
            }
        }

        // Unlike the name and email handlers, this one also rejects an empty string, so clearing
        // the phone field leaves the number unchanged.
        val onPhone : (ActivityResult) -> Unit = {
            enableLockScreen()
            if (it.resultCode == RESULT_OK) {
                val value = it.data?.getStringExtra("value")
                if (!value.isNullOrEmpty()) {
                    appUser.phone = value
                    requestUser("phone",value)
                }
            }
        }

        val onEmail : (ActivityResult) -> Unit = {
            enableLockScreen()
            if (it.resultCode == RESULT_OK) {
                val value = it.data?.getStringExtra("value")
                if (value != null) {
                    appUser.email = value
                    requestUser("email",value)
                }
            }
        }

        // The PasswordData in the "data" extra supplies the current password, the new one and its
        // confirmation, and each must be non-null.
        val onPassword : (ActivityResult) -> Unit = {
            enableLockScreen()
            if (it.resultCode == RESULT_OK) {
                val origin_password = (it.data?.getSerializableExtra("data") as PasswordData).origin_password!!
                val new_password = (it.data?.getSerializableExtra("data") as PasswordData).password!!
                val new_password_conf = (it.data?.getSerializableExtra("data") as PasswordData).password_confirmation!!
                requestPasswordChange(origin_password,new_password,new_password_conf)
            }
        }

        val onBirth : (ActivityResult) -> Unit = {
            enableLockScreen()
            if (it.resultCode == RESULT_OK) {
                val value = it.data?.getStringExtra("value")
                if (value != null) {
                    appUser.birthDay = value
                    requestUser("birth_day",value)
                }
            }
        }

        // The area is applied whenever a "code" extra is present, whatever the resultCode; a
        // missing code leaves the area unchanged.
        val onArea : (ActivityResult) -> Unit = {
            enableLockScreen()
            val code = it.data?.getStringExtra("code")
            val text = it.data?.getStringExtra("text")
            if (code != null) {
                appUser.area = code
                appUser.areaText = text
                requestUser("area",code)
            }
        }

        openNameLauncher = ActivityUtils.addActivityResultLauncher(this, onName)
        openPhoneLauncher = ActivityUtils.addActivityResultLauncher(this, onPhone)
        openEmailLauncher = ActivityUtils.addActivityResultLauncher(this, onEmail)
        openPasswordLauncher = ActivityUtils.addActivityResultLauncher(this, onPassword)
        openBrithLauncher = ActivityUtils.addActivityResultLauncher(this, onBirth)
        openAreaLauncher = ActivityUtils.addActivityResultLauncher(this, onArea)
        // The crop result is tied to the file recorded in openOriginFile, which is set just before
        // the crop screen opens.
        openCropLauncher =  ActivityUtils.addActivityResultLauncher(this){ result ->
            enableLockScreen()
            openOriginFile?.let {
                requestCropPhoto(it,result)
            }
        }

        // Shared by the gallery picker and the camera launcher: a picked Uri is converted to a
        // File, recorded as the crop source, and sent to the crop screen. A null Uri means nothing
        // was picked.
        val onGalleryResult: (Uri?) -> Unit = { uri ->
            enableLockScreen()
            if (uri != null) {
                openCropLauncher?.let {
                    openOriginFile = uri.toFile()
                    openCrop(it,uri.toFile())
                }

            }
        }
        pickMedia = PhotoUtils.registerGalleryPicker(this,onGalleryResult)
        // On a successful capture the camera file is passed through PhotoUtils.optimizationImage
        // and the resulting Uri follows the gallery path. The temporary file is then deleted, and
        // cameraFile is cleared only when the result is RESULT_OK.
        pickCamera = ActivityUtils.addActivityResultLauncher(this){ result ->
            if (result.resultCode == RESULT_OK) {
                cameraFile?.let {
                    onGalleryResult(PhotoUtils.optimizationImage(this@UserActivity, Uri.fromFile(it)))
                    it.delete()
                }
                cameraFile = null
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // A new listener is created on every resume. A null key, which SharedPreferences reports
        // when it is cleared, falls back to an empty string and matches no case. Only a change to
        // "user.photo" redraws the photo.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            when (key ?: "") {
                "user.photo" -> updateUserPhoto()
            }
        }
        prefs?.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Paired with onResume, so photo changes are followed only while the screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Unregisters the seven result launchers stored in fields and drops the listener, prefs and
     * list contents before the base class tears down.
     */
    override fun onDestroy() {
        openNameLauncher?.unregister()
        openPhoneLauncher?.unregister()
        openEmailLauncher?.unregister()
        openPasswordLauncher?.unregister()
        openBrithLauncher?.unregister()
        openAreaLauncher?.unregister()
        openCropLauncher?.unregister()
        prefsListener = null
        prefs = null
        items.clear()
        super.onDestroy()
    }

    /**
     * Both the photo and the edit button open the same picker flow. A long press on the photo asks
     * whether to delete it.
     */
    fun initButtonEvent() {
        binding.btnPhoto.setOnClickListener {
            //사진 이미지 클릭시
            openPhotoDialog()
        }
        // Returning true consumes the long press, so a normal click does not also fire after it.
        binding.btnPhoto.setOnLongClickListener{
            resetUserPhoto()
            return@setOnLongClickListener true
        }
        binding.btnEditPhoto.setOnClickListener {
            //사진 변경 버튼
            openPhotoDialog()
        }
    }

    /**
     * Refreshes the rows first and then the header photo; both read only from appUser.
     */
    fun updateUser() {
        loadProperytData()
        updateUserPhoto()
    }


    /**
     * Picks the photo source by priority: a server photoUid first, then an existing local file at
     * appUser.photo, and otherwise a generated avatar from the user's name.
     */
    fun updateUserPhoto(){
        //사진 표시 업데이트
        appUser.photo.also{ path ->
            LogApp.d("Photo", "updateUserPhoto : $path" )
            appUser.photoUid.also{ uid ->
                LogApp.d("Photo", "updateUserPhoto photoUid : $uid" )
                if (!uid.isNullOrEmpty()) {
                    // The IMAGE_URL template is filled with the size "400x400" and then the uid,
                    // in that order.
                    val url = String.format(ApiConfig.IMAGE_URL(this@UserActivity), "400x400", uid)
                    LogApp.d("Photo", "updateUserPhoto : photo Url : $url" )
                    binding.btnPhoto.setBackgroundResource(R.drawable.bg_round_white)
                    binding.btnPhoto.setPadding(5, 5, 5, 5)
                    ImageUtils.imagePhotoUrl(this@UserActivity,url,binding.btnPhoto)
                } else if (!path.isNullOrEmpty() && File(path).exists()) {
                    // Reached only when there is no uid and the stored path points to a file that
                    // exists.
                    val file = File(path)
                    LogApp.d("Photo", "updateUserPhoto : file.path : ${file.absolutePath}" )
                    LogApp.d("Photo", "updateUserPhoto : file.exists : ${file.takeIf {it.exists()}?.length() ?: "false"}" )
                    binding.btnPhoto.setBackgroundResource(R.drawable.bg_round_white)
                    binding.btnPhoto.setPadding(5, 5, 5, 5)
                    ImageUtils.imageViewRound(this@UserActivity,file,binding.btnPhoto)
                }else{
                    // Fallback avatar, drawn circle-cropped on a light-gray round background
                    // instead of the white one used for real photos.
                    val avatar = getRandomAvatar(appUser.name)

                    Glide.with(this)
                        .load(avatar)
                        .circleCrop()
                        .into(binding.btnPhoto)

                    binding.btnPhoto.setBackgroundResource(R.drawable.bg_round_white_lightgray)
                    binding.btnPhoto.setPadding(5, 5, 5, 5)

                }
            }
        }
    }

    /**
     * Both photo buttons go through this entry point, and it only opens the gallery flow.
     */
    fun openPhotoDialog() {
        openGallery()
    }

    /**
     * Called by the base class after the lock screen returns, and resets isNoUseLockScreen.
     */
    override fun onResumeAfterLockScreen() {
        isNoUseLockScreen = false
    }

    fun openGallery() {
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        val permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf("android.permission.READ_MEDIA_IMAGES") else arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        // Everything below runs only once the permissions are granted.
        permission.checkPermission(permissions) {
            disableLockScreen()
            // The temporary file is created before the picker opens, so the camera launcher knows
            // where the capture was written.
            cameraFile = FileUtils.createTemporaryFile(this@UserActivity, "camera_", ".jpg")
            // Besides the gallery and camera launchers, the last callback receives a drawable
            // resource id and uploads it directly as the photo, skipping the crop step.
            PhotoUtils.openProfile(this@UserActivity, pickMedia!!,pickCamera!!,cameraFile!!) { resId ->
                enableLockScreen()
                val api = ServerApi.getInstance(this@UserActivity).create(UserApi::class.java)
                // The drawable is turned into a bitmap and encoded as PNG; the quality value 100
                // has no effect on PNG, which is lossless.
                val drawable = ContextCompat.getDrawable(this@UserActivity, resId)
                val bitmap = drawable?.toBitmap()
                bitmap?.run {
                    val output = ByteArrayOutputStream().use {
                        compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.toByteArray()
                    }
                    val media =  "image/png".toMediaTypeOrNull()
                    // The multipart field is named "file", the same field requestUserPhoto uses,
                    // with a fixed file name of photo.png.
                    val part =  MultipartBody.Part.createFormData("file","photo.png", output.toRequestBody(media))
                    // This path uses the enqueue extension with onSuccess, so it skips the 401 and
                    // recent-logout checks used by the Callback-based requests.
                    api.update(part).enqueue { it ->
                        it.onSuccess { result ->
                            if (result.success == true) {
                                result.data?.run {
                                    // Only the first returned photo's uid is stored, because the
                                    // loop breaks after one pass; an empty list leaves photoUid
                                    // unchanged.
                                    for (photo in photos) {
                                        this@UserActivity.appUser.photoUid = photo.uid
                                        break
                                    }
                                }
                                updateUserPhoto()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the crop screen's result. RESULT_OK uses the cropped output, UCrop.RESULT_ERROR
     * falls back to the original file, and any other code, such as a cancel, changes nothing.
     */
    fun requestCropPhoto(originFile : File ,cropResult: ActivityResult) {
        //Crop 처리 후
        when(cropResult.resultCode){
            Activity.RESULT_OK -> {
                // UCrop.getOutput reads the output Uri from the result Intent, and the Uri is
                // converted to a File.
                val resultUri = UCrop.getOutput(cropResult.data!!)
                (resultUri?.toFile())?.run{
                    LogApp.d("Photo", absolutePath)
                    // deleteUserPhotoFile removes the old local file, clears both photo fields and
                    // sends a remove request. The new path is set after that, and the upload
                    // starts once the remove request has completed.
                    deleteUserPhotoFile()
                    appUser.photoUid = null
                    appUser.photo = absolutePath
                    pendingUploadFile = this
                }
            }
            // On a crop error the fallback runs only after the user dismisses the message dialog,
            // so the old photo is kept until then.
            UCrop.RESULT_ERROR -> {
                //크롭 실패시 원본 이미지로 대체
                val cropError = UCrop.getError(cropResult.data!!)
                LogApp.d("Photo", cropError.toString())

                DialogUtils.message(this,"사진 자르기에 실패 하였습니다. 원본 이미지로 저장합니다."){_,_->
                    LogApp.d("Photo", originFile.absolutePath)
                    // Same order as the success branch: the remove request is sent first, and
                    // pendingUploadFile is set before that request can answer.
                    deleteUserPhotoFile()
                    appUser.photoUid = null
                    appUser.photo = originFile.absolutePath
                    pendingUploadFile = originFile
                }
            }
        }
    }

    /**
     * Uses the same permission split as openGallery; the crop screen opens only after the
     * permissions are granted, and the lock screen is disabled for it.
     */
    fun openCrop(launcher: ActivityResultLauncher<Intent>, file: File) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf("android.permission.READ_MEDIA_IMAGES") else arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        permission.checkPermission(permissions) {
            disableLockScreen()
            PhotoUtils.openUCrop(this@UserActivity, launcher, file,"user_photo_ucrop")
        }
    }

    /**
     * A missing local file is skipped silently, but both photo fields are cleared and the remove
     * request is sent whether or not a file existed.
     */
    fun deleteUserPhotoFile() {
        appUser.photo?.let {
            val f = File(it)
            if (f.exists()) {
                f.delete()
            }
            LogApp.d("Photo", "photo delete file : ${f.absolutePath}")
        }
        appUser.photoUid = null
        appUser.photo = null

        // Its callbacks also trigger uploadPendingPhoto, so this call is what eventually uploads a
        // newly cropped photo.
        requestRemoveUserPhoto()
    }

    /**
     * The field is read and cleared before uploading, so a second answer or a repeated call cannot
     * upload the same file twice; with nothing pending this does nothing.
     */
    private fun uploadPendingPhoto() {
        val file = pendingUploadFile ?: return
        pendingUploadFile = null
        requestUserPhoto(file)
    }

    /**
     * Deletion goes through deleteUserPhotoFile only after the user confirms.
     */
    fun resetUserPhoto() {
        DialogUtils.confirm(this,"사진삭제","사진을 삭제 하시겠습니까?"){_,_ ->
            deleteUserPhotoFile()
        }
    }

    /**
     * Asks the server to remove the photo by sending field "remove_photo" with value "1".
     */
    fun requestRemoveUserPhoto(){
        ServerApi.getInstance(this).create(UserApi::class.java)
            .update("remove_photo","1").enqueue(object : Callback<ApiResult<UserData>> {
                override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                    // The pending upload is started even when the remove request fails, so a newly
                    // cropped photo is still sent.
                    uploadPendingPhoto()
                    val message = getString(R.string.is_not_connected_notwork)
                    DialogUtils.toast(this@UserActivity, message)
                }

                override fun onResponse(call: Call<ApiResult<UserData>>, response: Response<ApiResult<UserData>>) {
                    // The pending upload runs before the 401 and recent-logout checks, so it
                    // starts even when those checks return early.
                    uploadPendingPhoto()
                    if (response.code() == 401) {
                        //로그인 상태인데, 로그인하라는 메시지가 온경우 ..
                        //로그아웃 처리 후 로그인 상태 변경 알림
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (isLogin) {
                            SharedUtils.logout(this@UserActivity, false)
                            val i = Intent("LOGIN_STATUS")
                            i.putExtra("isLogin", false)
                            sendBroadcast(i)
                        }
                        return
                    } else {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (!isLogin) {
                            val lastLogout = prefs.getLong("user.logout.time", 0L)
                            val time = (System.currentTimeMillis() - lastLogout) / 1000f
                            if(time < 2){
                                return
                            }
                        }
                    }

                    // The response is parsed only to show a failure message; a successful removal
                    // shows nothing.
                    var result : ApiResult<UserData>? = null

                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        result = response.body()
                    } else {
                        val errorBody = response.errorBody()
                        val errorString = errorBody?.string()
                        LogApp.d("ServiceApi", "error : $errorString")
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                        try {
                            result = gson.fromJson(errorString, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    if (result != null) {
                        if (result.success != true) {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            } else if (ServerApi.getMessage(result) != null) {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sends one field name and value. The caller has already written the new value into appUser,
     * so on success loadProperytData shows it and a toast confirms the change.
     */
    fun requestUser(name: String, value: String){
        ServerApi.getInstance(this).create(UserApi::class.java).update(name,value)
            .enqueue(object : Callback<ApiResult<UserData>> {
            override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                val message = getString(R.string.is_not_connected_notwork)
                DialogUtils.toast(this@UserActivity, message)
            }

            override fun onResponse(call: Call<ApiResult<UserData>>, response: Response<ApiResult<UserData>>) {
                // On a 401 while the stored state says logged in, the user is logged out and a
                // LOGIN_STATUS broadcast with isLogin false is sent; the response is then dropped.
                if (response.code() == 401) {
                    //로그인 상태인데, 로그인하라는 메시지가 온경우 ..
                    //로그아웃 처리 후 로그인 상태 변경 알림
                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs.getBoolean("user.isLogin", false)
                    if (isLogin) {
                        SharedUtils.logout(this@UserActivity, false)
                        val i = Intent("LOGIN_STATUS")
                        i.putExtra("isLogin", false)
                        sendBroadcast(i)
                    }
                    return
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs.getBoolean("user.isLogin", false)
                    // Answers that arrive within 2 seconds of a logout are ignored, so a request
                    // started before the logout cannot show stale dialogs.
                    if (!isLogin) {
                        val lastLogout = prefs.getLong("user.logout.time", 0L)
                        val time = (System.currentTimeMillis() - lastLogout) / 1000f
                        if(time < 2){
                            return
                        }
                    }
                }

                var result : ApiResult<UserData>? = null

                if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body()}")
                    result = response.body()
                } else {
                    val errorBody = response.errorBody()
                    val errorString = errorBody?.string()
                    LogApp.d("ServiceApi", "error : $errorString")
                    val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                    try {
                        result = gson.fromJson(errorString, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
                // Failures show the server's error message when one is reported, otherwise its
                // plain message, and nothing when both are missing.
                if (result != null) {
                    if (result.success == true) {
                        this@UserActivity.loadProperytData()
                        DialogUtils.toast(this@UserActivity, "수정 되었습니다.")
                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@UserActivity,it)
                            }
                        } else if (ServerApi.getMessage(result) != null) {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@UserActivity,it)
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * Sends the current password, the new one and its confirmation. The response goes through the
     * same 401, recent-logout and message handling as requestUser, with the body typed as
     * ApiResult<Any>.
     */
    fun requestPasswordChange(password: String, newPassword: String, newPasswordConfirm: String){
        ServerApi.getInstance(this).create(UserApi::class.java)
            .passwordChange(password,newPassword,newPasswordConfirm)
            .enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                val message = getString(R.string.is_not_connected_notwork)
                DialogUtils.toast(this@UserActivity, message)
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                if (response.code() == 401) {
                    //로그인 상태인데, 로그인하라는 메시지가 온경우 ..
                    //로그아웃 처리 후 로그인 상태 변경 알림
                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs.getBoolean("user.isLogin", false)
                    if (isLogin) {
                        SharedUtils.logout(this@UserActivity, false)
                        val i = Intent("LOGIN_STATUS")
                        i.putExtra("isLogin", false)
                        sendBroadcast(i)
                    }
                    return
                } else {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val isLogin = prefs.getBoolean("user.isLogin", false)
                    if (!isLogin) {
                        val lastLogout = prefs.getLong("user.logout.time", 0L)
                        val time = (System.currentTimeMillis() - lastLogout) / 1000f
                        if(time < 2){
                            return
                        }
                    }
                }

                var result : ApiResult<Any>? = null

                if (response.isSuccessful) {
                    LogApp.d("ServiceApi", "body : ${response.body()}")
                    result = response.body()
                } else {
                    val errorBody = response.errorBody()
                    val errorString = errorBody?.string()
                    LogApp.d("ServiceApi", "error : $errorString")
                    val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                    val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                    try {
                        result = gson.fromJson(errorString, type)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                }
                if (result != null) {
                    // Success rebuilds the rows from appUser and shows the same "modified" toast
                    // as other field updates.
                    if (result.success == true) {
                        this@UserActivity.loadProperytData()
                        DialogUtils.toast(this@UserActivity, "수정 되었습니다.")
                    } else {
                        if (ServerApi.hasError(result)) {
                            ServerApi.getErrorMessage(result)?.let {
                                DialogUtils.message(this@UserActivity,it)
                            }
                        } else if (ServerApi.getMessage(result) != null) {
                            ServerApi.getMessage(result)?.let {
                                DialogUtils.message(this@UserActivity,it)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The MIME type comes from the file extension, for example "jpg" gives "image/jpeg". An
     * unknown extension yields null, and then nothing is uploaded and no message is shown.
     */
    fun requestUserPhoto(file : File) {
        val mimeType = MimeTypeMap.getSingleton()?.getMimeTypeFromExtension(file.extension)
        if (mimeType != null) {
            // The whole file is streamed as the multipart field "file" under its own name.
            val part =  MultipartBody.Part.createFormData("file",file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
            ServerApi.getInstance(this@UserActivity).create(UserApi::class.java).update(part).enqueue(object : Callback<ApiResult<UserData>> {
                override fun onFailure(call: Call<ApiResult<UserData>>, t: Throwable) {
                    val message = getString(R.string.is_not_connected_notwork)
                    DialogUtils.toast(this@UserActivity, message)
                }

                override fun onResponse(call: Call<ApiResult<UserData>>, response: Response<ApiResult<UserData>>) {
                    if (response.code() == 401) {
                        //로그인 상태인데, 로그인하라는 메시지가 온경우 ..
                        //로그아웃 처리 후 로그인 상태 변경 알림
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (isLogin) {
                            SharedUtils.logout(this@UserActivity, false)
                            val i = Intent("LOGIN_STATUS")
                            i.putExtra("isLogin", false)
                            sendBroadcast(i)
                        }
                        return
                    } else {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                        val isLogin = prefs.getBoolean("user.isLogin", false)
                        if (!isLogin) {
                            val lastLogout = prefs.getLong("user.logout.time", 0L)
                            val time = (System.currentTimeMillis() - lastLogout) / 1000f
                            if(time < 2){
                                return
                            }
                        }
                    }

                    var result : ApiResult<UserData>? = null

                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        result = response.body()
                    } else {
                        val errorBody = response.errorBody()
                        val errorString = errorBody?.string()
                        LogApp.d("ServiceApi", "error : $errorString")
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, UserData::class.java).type
                        try {
                            result = gson.fromJson(errorString, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    if (result != null) {
                        if (result.success == true) {
                            result.data?.run {
                                // Only the first returned photo's uid is stored; with no photos,
                                // photoUid stays null, as deleteUserPhotoFile left it, and the
                                // photo view falls back to the local file path.
                                for (photo in photos) {
                                    this@UserActivity.appUser.photoUid = photo.uid
                                    break
                                }
                            }
                            // Redraws the header photo from the updated appUser fields.
                            updateUserPhoto()
                        } else {
                            if (ServerApi.hasError(result)) {
                                ServerApi.getErrorMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            } else if (ServerApi.getMessage(result) != null) {
                                ServerApi.getMessage(result)?.let {
                                    DialogUtils.message(this@UserActivity,it)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
