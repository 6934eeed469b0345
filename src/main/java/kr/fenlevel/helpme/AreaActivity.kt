/*
 * Lets the user pick a region in three cascading levels (sido, then gugun, then dong), each shown
 * in its own list with an AreaAdapter and filled from AreaApi over Retrofit. Tapping a row clears
 * every level below it, drops the current selection and requests the next level. Only a tap at the
 * dong level sets selectedItem and enables the save button. Every response goes through getBody,
 * which handles a 401 logout and ignores replies that arrive just after a logout. The gugun and
 * dong callbacks also compare their call with the latest stored call, so late replies for an
 * earlier tap are dropped. Saving returns the chosen code and a "sido / gugun / dong" label to the
 * caller as RESULT_OK.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.MenuItem
import android.view.animation.AnticipateOvershootInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import kr.fenlevel.helpme.adapter.AreaAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AreaData
import kr.fenlevel.helpme.api.area.AreaApi
import kr.fenlevel.helpme.databinding.ActivityAreaBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AreaActivity : BaseActivity() {

    lateinit var binding: ActivityAreaBinding

    /**
     * Each list is created once in initArea and handed to its adapter. After that it is only
     * cleared and refilled in place, each time followed by notifyDataSetChanged on the matching
     * adapter.
     */
    private lateinit var sidoItems: ArrayList<AreaData>
    private lateinit var gugunItems: ArrayList<AreaData>
    private lateinit var dongItems: ArrayList<AreaData>

    private lateinit var sidoAdapter: AreaAdapter
    private lateinit var gugunAdapter: AreaAdapter
    private lateinit var dongAdapter: AreaAdapter

    /**
     * Non-null only after a dong row is tapped. Taps at the sido or gugun level set it back to
     * null, and finishActivity reads it to build the result.
     */
    private var selectedItem: AreaData? = null

    /**
     * The most recently enqueued gugun and dong requests. Callbacks compare their own call against
     * these by reference to discard responses that belong to an older tap.
     */
    private var gugunCall: Call<ApiResult<ArrayList<AreaData>>>? = null
    private var dongCall: Call<ApiResult<ArrayList<AreaData>>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setNoUseLockScreen(true)
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()

        binding = ActivityAreaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)

        supportActionBar?.setDisplayShowTitleEnabled(false) // 기본 title 안보이게
        supportActionBar?.setDisplayShowCustomEnabled(true) // custom title 보이게
        binding.layoutToolbar.toolbarTitle.setText("지역 선택")


        // initArea must run before requestSido, because the sido callback touches the lateinit
        // sidoItems and sidoAdapter.
        initArea()

        binding.btnSave.setOnClickListener {
            finishActivity()
        }

        requestSido()
    }


    private fun initArea() {
        // 시/도 목록
        sidoItems = arrayListOf()
        sidoAdapter = AreaAdapter(this, "sido" , sidoItems).apply {
            // A sido tap invalidates everything below it. Both lower lists are emptied and their
            // highlight reset, so a gugun or dong chosen under the previous sido can't stay
            // visible or selected. The sido!! throws if the tapped row has no sido.
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItemAtPosition(i)

                // 구군 및 동 목록 초기화
                gugunItems.clear()
                dongItems.clear()

                gugunAdapter.notifyDataSetChanged()
                gugunAdapter.resetSelected()

                dongAdapter.notifyDataSetChanged()
                dongAdapter.resetSelected()

                // 선택된 지역 초기화
                selectedItem = null
                binding.textSelected.text = "지역을 선택하세요."
                binding.btnSave.isEnabled = false

                // 구군 항목 읽어오기 시작
                requestGugun(item.sido!!)
            }
        }
        binding.listSido.layoutManager = LinearLayoutManager(this@AreaActivity, LinearLayoutManager.VERTICAL, false)
        binding.listSido.adapter = sidoAdapter


        // 구/군 목록
        gugunItems = arrayListOf()
        gugunAdapter = AreaAdapter(this, "gugun" , gugunItems).apply {
            // A gugun tap clears only the dong level and passes both the row's sido and gugun to
            // requestDong. Either one being null makes the !! throw.
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItemAtPosition(i)

                // 동 목록 초기화
                dongItems.clear()

                dongAdapter.notifyDataSetChanged()
                dongAdapter.resetSelected()

                // 선택된 지역 초기화
                selectedItem = null
                binding.textSelected.text = "지역을 선택하세요."
                binding.btnSave.isEnabled = false

                // 동 항목 읽어오기 시작
                requestDong(item.sido!!, item.gugun!!)
            }
        }
        binding.areaGugun.listGugun.layoutManager = LinearLayoutManager(this@AreaActivity, LinearLayoutManager.VERTICAL, false)
        binding.areaGugun.listGugun.adapter = gugunAdapter


        // 동 목록
        dongItems = arrayListOf()
        dongAdapter = AreaAdapter(this, "dong" , dongItems).apply {
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItemAtPosition(i)
                // The dong row becomes the selection. Its label uses the same "%s / %s / %s"
                // format that finishActivity sends back: sido A, gugun B and dong C give "A / B /
                // C".
                selectedItem = item

                binding.textSelected.text = String.format("%s / %s / %s", item.sido, item.gugun, item.dong)
                binding.btnSave.isEnabled = true
            }
        }
        binding.areaDong.listDong.layoutManager = LinearLayoutManager(this@AreaActivity, LinearLayoutManager.VERTICAL, false)
        binding.areaDong.listDong.adapter = dongAdapter

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar back arrow goes through onBackPressed without setResult, so the caller
            // gets the default RESULT_CANCELED.
            android.R.id.home ->  { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns a result only when the selection has non-null code, gugun and dong; sido is not
     * checked. In every other case, including no selection, the screen stays open and a dialog
     * asks for an eup/myeon/dong.
     */
    fun finishActivity() {
        selectedItem
            ?.also { item ->
                if (item.code != null && item.gugun != null && item.dong != null) {
                    // 결과값 전달
                    val intent = Intent()
                    intent.putExtra("code", item.code)
                    intent.putExtra("text", String.format("%s / %s / %s", item.sido, item.gugun, item.dong))

                    setResult(RESULT_OK, intent)

                    finish()
                    // Leaving here skips the dialog below once the result is set and finish is
                    // called.
                    return
                }
            }


        DialogUtils.message(this, "읍/면/동 을 선택해 주세요")
    }

    /**
     * 구/군 레이아웃 보기/숨기기
     */
    fun showGugun(show: Boolean = true) {
        // Both ConstraintSets are cloned from layout resources on each call. Only the constraints
        // of the chosen one are applied to the gugun container.
        val constraintHide = ConstraintSet()
        constraintHide.clone(this, R.layout.area_gugun_hide)

        val constraintShow = ConstraintSet()
        constraintShow.clone(this, R.layout.area_gugun_show)


        val transition = defaultTransition
        // beginDelayedTransition has to come before applyTo. That way the framework records the
        // current bounds and animates the change to the new constraints with defaultTransition.
        TransitionManager.beginDelayedTransition(binding.areaGugun.constraintGugunLayout, transition)

        (if (show) constraintShow else constraintHide)
            .applyTo(binding.areaGugun.constraintGugunLayout)
    }

    /**
     * 읍/면/동 레이아웃 보기/숨기기
     */
    fun showDong(show: Boolean = true) {
        val constraintHide = ConstraintSet()
        constraintHide.clone(this, R.layout.area_dong_hide)

        val constraintShow = ConstraintSet()
        constraintShow.clone(this, R.layout.area_dong_show)

        val transition = defaultTransition
        TransitionManager.beginDelayedTransition(binding.areaDong.constraintDongLayout, transition)

        (if (show) constraintShow else constraintHide)
            .applyTo(binding.areaDong.constraintDongLayout)
    }

    /**
     * Builds a fresh TransitionSet on every read, so each animation gets its own instances.
     * ChangeBounds uses an anticipate-overshoot curve with tension 1.0 and runs alongside the
     * Fade, both for 500 ms, because a TransitionSet plays its children together by default.
     */
    val defaultTransition: TransitionSet
        get() {
            val transitionSet = TransitionSet().apply {
                addTransition(ChangeBounds().apply {
                    interpolator = AnticipateOvershootInterpolator(1.0f)
                    duration = 500
                })

                addTransition(Fade().apply {
                    duration = 500
                })
            }

            return transitionSet
        }


    /**
     * 응답 본문 읽기 (401 이면 로그아웃 처리)
     */
    private fun getBody(response: Response<ApiResult<ArrayList<AreaData>>>): ApiResult<ArrayList<AreaData>>? {
        val context: Context = this

        // A 401 logs the user out only if the preferences still say they are logged in, then
        // broadcasts LOGIN_STATUS with isLogin=false. The method returns null either way.
        if (response.code() == 401) {
            if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    .getBoolean("user.isLogin", false)) {
                SharedUtils.logout(context, false)
                val intent = Intent("LOGIN_STATUS")
                intent.putExtra("isLogin", false)
                context.sendBroadcast(intent)
            }
            return null
        }

        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        if (!prefs.getBoolean("user.isLogin", false)) {
            // For example, a logout stored at 10,000 ms and a response at 11,500 ms give 1.5 s,
            // which is under 2, so the response is dropped. With no stored time the default 0
            // makes the gap huge, and the response passes.
            val logoutTime = prefs.getLong("user.logout.time", 0L)
            // 로그아웃 직후 2초 동안은 응답 무시
            if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) {
                return null
            }
        }

        // A successful response returns its body as is, which may itself be null.
        if (response.isSuccessful) {
            LogApp.d("ServiceApi", "body : ${response.body()}")
            return response.body()
        }

        // For error status codes the error body is parsed as an ApiResult so callers can show its
        // message. A null error string gives null from Gson, and malformed JSON is logged and
        // becomes null. Only JsonSyntaxException is caught.
        val error = response.errorBody()?.string()
        LogApp.d("ServiceApi", "error : $error")
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
        val type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
        return try {
            gson.fromJson(error, type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }


    /**
     * 시/도 읽기
     */
    fun requestSido() {
        val api = ServerApi.getInstance(this).create(AreaApi::class.java)

        // The list is emptied before the request is sent. onResponse notifies the adapter even
        // when getBody returns null, so in that case the cleared list is drawn empty.
        sidoItems.clear()
        api.sido()
            .enqueue(object : Callback<ApiResult<ArrayList<AreaData>>> {

                override fun onFailure(call: Call<ApiResult<ArrayList<AreaData>>>, t: Throwable) {
                    DialogUtils.toast(this@AreaActivity,
                        getString(R.string.is_not_connected_notwork)
                    )
                }
                override fun onResponse(call: Call<ApiResult<ArrayList<AreaData>>>, response: Response<ApiResult<ArrayList<AreaData>>>) {
                    val result = getBody(response)
                    result?.also {
                        // success must be exactly true; false and null both go to the message
                        // branch. That branch prefers the error message when ServerApi.hasError
                        // reports one, otherwise it uses the plain message, and nothing is shown
                        // when the chosen one is null.
                        if (it.success == true) {
                            it.data?.also { data ->
                                sidoItems.addAll(data)
                            }
                        } else {
                            if (ServerApi.hasError(it))
                                ServerApi.getErrorMessage(it)?.also {
                                    DialogUtils.toast(this@AreaActivity, it)
                                }
                            else
                                ServerApi.getMessage(it)?.also {
                                    DialogUtils.toast(this@AreaActivity, it)
                                }
                        }
                    }

                    sidoAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * 구/군 읽기
     */
    fun requestGugun(sido: String) {
        val api = ServerApi.getInstance(this).create(AreaApi::class.java)

        gugunItems.clear()
        // Clearing dongCall makes any dong request still in flight fail the identity check in its
        // callback, because a non-null call is never === null. Dong rows from the old gugun
        // therefore can't land under the new sido.
        dongCall = null
        api.gugun(sido).also { gugunCall = it }.enqueue(object : Callback<ApiResult<ArrayList<AreaData>>> {

            override fun onFailure(call: Call<ApiResult<ArrayList<AreaData>>>, t: Throwable) {
                DialogUtils.toast(this@AreaActivity, getString(R.string.is_not_connected_notwork))
            }
            override fun onResponse(call: Call<ApiResult<ArrayList<AreaData>>>, response: Response<ApiResult<ArrayList<AreaData>>>) {
                val result = getBody(response)
                // getBody runs before the staleness check, so even a stale 401 still triggers
                // logout. Only the list update and panel changes are skipped for a call that is no
                // longer gugunCall.
                if (call !== gugunCall) return
                result?.also {
                    if (it.success == true) {

                        it.data?.also { data ->
                            gugunItems.addAll(data)
                        }

                        // 항목이 있을 경우 구/군 항목 보여주기
                        if (gugunItems.size > 0) {
                            // With rows, the gugun panel opens and the dong panel closes; with
                            // none, both close. The dong panel always closes here, because its
                            // list was just emptied by the sido tap.
                            showGugun(true)
                            showDong(false)
                        } else {
                            // 항목이 없을 경우
                            showGugun(false)
                            showDong(false)
                        }
                    } else {
                        if (ServerApi.hasError(it))
                            ServerApi.getErrorMessage(it)?.also {
                                DialogUtils.toast(this@AreaActivity, it)
                            }
                        else
                            ServerApi.getMessage(it)?.also {
                                DialogUtils.toast(this@AreaActivity, it)
                            }
                    }
                }
                // Runs for every response to the current call, including when getBody returned
                // null, so the list cleared in requestGugun is redrawn.
                gugunAdapter.notifyDataSetChanged()
            }
        })
    }


    /**
     * 읍/면/동
     */
    fun requestDong(sido: String, dong: String) {
        // The second parameter receives the gugun value from the gugun tap and is passed as the
        // second argument of AreaApi.dong.
        val api = ServerApi.getInstance(this).create(AreaApi::class.java)

        dongItems.clear()
        api.dong(sido, dong).also { dongCall = it }
            .enqueue(object : Callback<ApiResult<ArrayList<AreaData>>> {

                override fun onFailure(call: Call<ApiResult<ArrayList<AreaData>>>, t: Throwable) {
                    DialogUtils.toast(this@AreaActivity,
                        getString(R.string.is_not_connected_notwork)
                    )
                }
                override fun onResponse(call: Call<ApiResult<ArrayList<AreaData>>>, response: Response<ApiResult<ArrayList<AreaData>>>) {
                    val result = getBody(response)
                    // Same reference check as for gugun, done after getBody. Here dongAdapter is
                    // notified only when getBody returned a result.
                    if (call !== dongCall) return
                    result?.also {
                        if (it.success == true) {
                            it.data?.also { data ->
                                dongItems.addAll(data)
                            }

                            // 항목이 있을 경우 읍/면/동 항목 보여주기
                            if (dongItems.size > 0) {
                                // The dong panel opens only when at least one row came back,
                                // otherwise it stays or becomes hidden.
                                showDong(true)
                            } else {
                                showDong(false)
                            }
                        } else {
                            if (ServerApi.hasError(it))
                                ServerApi.getErrorMessage(it)?.also {
                                    DialogUtils.toast(this@AreaActivity, it)
                                }
                            else
                                ServerApi.getMessage(it)?.also {
                                    DialogUtils.toast(this@AreaActivity, it)
                                }
                        }
                        dongAdapter.notifyDataSetChanged()
                    }
                }
            })
    }
}
