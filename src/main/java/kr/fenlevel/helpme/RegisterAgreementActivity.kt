/*
 * Runs the sign-up consent screen: it takes a RegisterData from the launching intent, loads the
 * list of agreements from the server into a RecyclerView, and keeps an "all" switch and the submit
 * button in step with the checked items. On submit, it copies the uid of each checked agreement
 * into the matching agree_* field of that RegisterData and posts it to either the social or the
 * phone sign-up API. The choice depends on whether social_id is set. The three network callbacks
 * share one pattern: a 401 logs out, responses soon after a logout are dropped, and error bodies
 * are parsed as ApiResult.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.CompoundButton

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.adapter.AgreementAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AgreementData
import kr.fenlevel.helpme.api._model.RegisterData
import kr.fenlevel.helpme.api.auth.RegisterApi
import kr.fenlevel.helpme.api.auth.RegisterSocialApi
import kr.fenlevel.helpme.api.content.ContentApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityRegisterAgreementBinding
import kr.fenlevel.helpme.items.AgreementItem
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps one RegisterData for its whole life; the agreement list, adapter and switch listener all
 * operate on the shared agreementItems list.
 */
class RegisterAgreementActivity : BaseActivity() {
    lateinit var binding: ActivityRegisterAgreementBinding

    /**
     * Backing list that the adapter renders directly; it is mutated in place and followed by
     * notifyDataSetChanged, so it must never be reassigned after initAgreement.
     */
    private lateinit var agreementItems: ArrayList<AgreementItem>
    private lateinit var agreementAdapter: AgreementAdapter
    /**
     * Held in a field so it can be detached and reattached around programmatic switch updates, and
     * nulled in onDestroy.
     */
    private var checkedEventListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Filled from the intent in onCreate; the agree_* fields are written at submit time, and the
     * object is sent to the server and handed back to the caller.
     */
    private var register: RegisterData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate, so BaseActivity already sees them during its
        // own setup.
        setNoUseLockScreen(true)
        setNoUseLogoutCheck(true)
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)

        binding = ActivityRegisterAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From Android 13 on, the type-checked getSerializableExtra overload is used; older
        // versions use the deprecated one plus a cast.
        register = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("data", RegisterData::class.java)

        } else {
            intent.getSerializableExtra("data") as RegisterData?
        }
        // Without data or without a phone number there is nothing to register, so the screen
        // closes at once and none of the setup below runs.
        if(register==null || register?.phone.isNullOrEmpty() || (register?.social_id.isNullOrEmpty() && register?.phone.isNullOrEmpty())) {
            finish()
            return
        }

        initAgreement()

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        // Tapping the title flips the switch, which fires checkedEventListener just as a tap on
        // the switch does.
        binding.btnTitle.setOnClickListener {
            binding.switchCheckAll.isChecked = binding.switchCheckAll.isChecked.not()
        }

        // Select-all behaviour: every item gets the switch's state, the list redraws, and the
        // submit button is re-evaluated.
        checkedEventListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            agreementItems.forEach {
                it.checked = isChecked
            }
            agreementAdapter.notifyDataSetChanged()

            enableSubmit()
        }

        binding.switchCheckAll.setOnCheckedChangeListener(checkedEventListener)

        // settingForm calls enableSubmit while the list is still empty, so the button starts in
        // whatever state the adapter reports for zero items.
        settingForm()
        loadData()
    }
    /**
     * An item whose checked value is null counts as unchecked; with an empty list the loop never
     * runs, so the result is true.
     */
    fun isAllChecked() : Boolean {
        agreementItems.forEach {
            if(it.checked==null || it.checked==false) {
                return false
            }
        }
        return true
    }

    fun settingForm() {
        binding.btnFinish.setOnClickListener {
            // Clicks are ignored unless the adapter reports every required agreement as checked,
            // even if the button were somehow enabled.
            if(agreementAdapter.isRequiredAllCheck()) {
                // A non-empty social_id selects the social sign-up endpoint; otherwise the phone
                // sign-up endpoint is used.
                if(!register?.social_id.isNullOrEmpty())  {
                    requestRegisterSocial()
                } else {
                    requestRegister()
                }
            }
        }

        enableSubmit()
    }

    /**
     * The button's enabled state depends only on required agreements, so optional ones such as
     * marketing can stay unchecked.
     */
    fun enableSubmit() {
        binding.btnFinish.isEnabled = agreementAdapter.isRequiredAllCheck()
    }

    private fun initAgreement() {
        val context = this
        agreementItems = ArrayList()
        agreementAdapter = AgreementAdapter(context, agreementItems)
        agreementAdapter.apply {
            // The listener is removed before the switch is set and restored afterwards. Otherwise
            // setting it would fire checkedEventListener and force every item to match, undoing
            // the user's single change.
            setOnItemClickListener { _, _, _->
                enableSubmit()

                binding.switchCheckAll.setOnCheckedChangeListener(null)
                binding.switchCheckAll.isChecked = isAllChecked()
                binding.switchCheckAll.setOnCheckedChangeListener(checkedEventListener)
            }
            // Opens the full text of one agreement in AgreementActivity.
            setOnDetailClickListener { adp, _, pos ->
                val item = adp.getItemAtPosition(pos)
                // The URL is the configured base plus the item's uid. For example, uid 7 gives
                // base + "mobile/content/7".
                val url = ApiConfig.BASE_URL(context) + "mobile/content/" + item.uid

                startActivity(Intent(applicationContext, AgreementActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    putExtra("title", "")
                    putExtra("disableChangeTitle", true)
                    putExtra("isWhiteHeader", true)
                    putExtra("isDisabledFullScreen", true)

                    putExtra("url", url)
                    putExtra("pos", pos)
                    // The whole list and the tapped position are passed along, so the detail
                    // screen receives every agreement, not just the one opened.
                    putExtra("data", agreementItems)
                })
            }
        }

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listAgreements.layoutManager = linearLayoutManager
        binding.listAgreements.adapter = agreementAdapter
    }

    /**
     * The only entry point for fetching content; onCreate calls it once after the form is set up.
     */
    fun loadData() {
        requestAgreement()
    }

    fun requestAgreement() {
        // Clearing before the request means the list stays empty if the call fails or returns no
        // data.
        agreementItems.clear()

        val context = this
        val api = ServerApi.getInstance(context).create(ContentApi::class.java)
        val call = api.agreement()
        call.enqueue(object: Callback<ApiResult<ArrayList<AgreementData>>> {
            // Network failure leaves the list empty and only shows a toast; there is no retry.
            override fun onFailure(call: Call<ApiResult<ArrayList<AgreementData>>>, t: Throwable) {
                DialogUtils.toast(context, getString(R.string.is_not_connected_notwork))
            }
            override fun onResponse(call: Call<ApiResult<ArrayList<AgreementData>>>, response: Response<ApiResult<ArrayList<AgreementData>>>) {
                var result: ApiResult<ArrayList<AgreementData>>? = null
                val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // A 401 logs out and broadcasts LOGIN_STATUS only if the user is marked as logged
                // in, and result stays null. Otherwise the response is used when logged in or when
                // at least 2 seconds have passed since user.logout.time. For example, a response
                // 1.5 s after logout gives 1.5 < 2.0 and is dropped. With no stored logout time,
                // the default 0 makes the elapsed time huge, so the response passes.
                if(response.code()==401) {
                    if(preferences.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else if(preferences.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f) {
                    // responses arriving within 2 seconds after a logout are ignored
                    if(response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        result = response.body()
                    } else {
                        // The error body can be read only once, so it is kept in a local variable
                        // for both the log line and the Gson parse.
                        val errorBody: ResponseBody? = response.errorBody()
                        val error = errorBody?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                        // A body that is not valid JSON gives null, and then nothing is shown to
                        // the user.
                        result = try {
                            gson.fromJson<ApiResult<ArrayList<AgreementData>>>(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // A null result (dropped, 401 or unparseable) falls through silently.
                if(result!=null) {
                    // Each AgreementData becomes an AgreementItem with the same uid, code, title,
                    // content and required flag, appended in server order.
                    if(result.success==true) {
                        if(result.data!=null) {
                            result.data?.forEach { item ->
                                agreementItems.add(AgreementItem(
                                    item.uid,
                                    item.code,
                                    item.title,
                                    item.content,
                                    item.is_required,
                                )
                                )
                            }
                            agreementAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // When the result carries an error, its error message is shown; otherwise
                        // any plain message is shown; if the chosen text is null, nothing appears.
                        if(ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if(errorMessage!=null) {
                                DialogUtils.toast(context, errorMessage)
                            }
                        } else {
                            val resultMessage = ServerApi.getMessage(result)
                            if(resultMessage!=null) {
                                DialogUtils.toast(context, resultMessage)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Dropping the listener reference here stops a late switch change from calling into the
     * destroyed screen.
     */
    override fun onDestroy() {
        checkedEventListener = null
        super.onDestroy()
    }



    /**
     * Only checked items are copied. Codes other than the five listed are skipped, and agree_*
     * fields for unchecked items keep whatever value the intent data had.
     */
    fun requestRegisterSocial() {
        for(item: AgreementItem in agreementAdapter.getCheckedItems()) {
            if(item.code=="SERVICE") {
                register?.agree_service = item.uid
            } else if(item.code=="LOCATION") {
                register?.agree_location = item.uid
            } else if(item.code=="FINANCE") {
                register?.agree_finance = item.uid
            } else if(item.code=="PRIVATE") {
                register?.agree_private = item.uid
            } else if(item.code=="MARKETING") {
                register?.agree_marketing = item.uid
            }
        }

        val context = this
        val api = ServerApi.getInstance(context).create(RegisterSocialApi::class.java)
        // The button stays disabled for the whole request to block double submits, and both
        // callbacks turn it back on.
        binding.btnFinish.isEnabled = false
        // The non-null assertion holds because onCreate finishes the screen whenever register is
        // null.
        val call = api.register(register!!)
        call.enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(context, getString(R.string.is_not_connected_notwork))
                binding.btnFinish.isEnabled = true
            }
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var result: ApiResult<Any>? = null
                val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                if(response.code()==401) {
                    if(preferences.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else if(preferences.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f) {
                    // responses arriving within 2 seconds after a logout are ignored
                    if(response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        result = response.body()
                    } else {
                        val errorBody: ResponseBody? = response.errorBody()
                        val error = errorBody?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if(result!=null) {
                    if(result.success==true) {
                        // On success, a completion dialog is shown, and its button returns the
                        // data to the caller through startLoginSocial.
                        DialogUtils.message(context, "회원가입이 완료 되었습니다.") { dialog, _ ->
                            startLoginSocial()
                        }
                    } else {
                        if(ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if(errorMessage!=null) {
                                DialogUtils.toast(context, errorMessage)
                            }
                        } else {
                            val resultMessage = ServerApi.getMessage(result)
                            if(resultMessage!=null) {
                                DialogUtils.toast(context, resultMessage)
                            }
                        }
                    }
                }
                // The button is re-enabled after every response, including after a success whose
                // dialog is still open.
                binding.btnFinish.isEnabled = true
            }
        })
    }


    /**
     * Same flow as requestRegisterSocial but against RegisterApi, and success leads to the phone
     * login screen.
     */
    fun requestRegister() {
        for(item: AgreementItem in agreementAdapter.getCheckedItems()) {
            if(item.code=="SERVICE") {
                register?.agree_service = item.uid
            } else if(item.code=="LOCATION") {
                register?.agree_location = item.uid
            } else if(item.code=="FINANCE") {
                register?.agree_finance = item.uid
            } else if(item.code=="PRIVATE") {
                register?.agree_private = item.uid
            } else if(item.code=="MARKETING") {
                register?.agree_marketing = item.uid
            }
        }

        val context = this
        val api = ServerApi.getInstance(context).create(RegisterApi::class.java)
        // As in the social path, disabling here prevents a second submit until a callback runs.
        binding.btnFinish.isEnabled = false
        val call = api.register(register!!)
        call.enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(context, getString(R.string.is_not_connected_notwork))
                binding.btnFinish.isEnabled = true
            }
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                var result: ApiResult<Any>? = null
                val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                if(response.code()==401) {
                    if(preferences.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val loginIntent = Intent("LOGIN_STATUS")
                        loginIntent.putExtra("isLogin", false)
                        context.sendBroadcast(loginIntent)
                    }
                } else if(preferences.getBoolean("user.isLogin", false)
                    || (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f >= 2.0f) {
                    // responses arriving within 2 seconds after a logout are ignored
                    if(response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : " + response.body().toString())
                        result = response.body()
                    } else {
                        val errorBody: ResponseBody? = response.errorBody()
                        val error = errorBody?.string()
                        LogApp.d("ServiceApi", "error : " + error)
                        val gson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        result = try {
                            gson.fromJson<ApiResult<Any>>(error, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                if(result!=null) {
                    if(result.success==true) {
                        // The dialog asks the user to log in, and its button opens LoginActivity
                        // through startLoginPhone.
                        DialogUtils.message(context, "회원가입이 완료 되었습니다. \n로그인 해 주세요.") { dialog, _ ->
                            startLoginPhone()
                        }
                    } else {
                        if(ServerApi.hasError(result)) {
                            val errorMessage = ServerApi.getErrorMessage(result)
                            if(errorMessage!=null) {
                                DialogUtils.toast(context, errorMessage)
                            }
                        } else {
                            val resultMessage = ServerApi.getMessage(result)
                            if(resultMessage!=null) {
                                DialogUtils.toast(context, resultMessage)
                            }
                        }
                    }
                }
                // Re-enabled whatever the outcome, so the user can resubmit after an error
                // message.
                binding.btnFinish.isEnabled = true
            }
        })
    }

    /**
     * Hands the filled RegisterData back to the screen that started this one for result, with
     * RESULT_OK, and closes.
     */
    fun startLoginSocial() {
        val intent = Intent()
        // The cast to Serializable picks the Serializable putExtra overload so the whole object
        // travels in the result.
        intent.putExtra("data", register as Serializable)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Starts the phone login in a fresh task and passes the registered phone number so the login
     * form can use it.
     */
    fun startLoginPhone() {
        startActivity(
            Intent(applicationContext, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // CLEAR_TASK together with NEW_TASK removes the current task's screens, including
                // this one, before LoginActivity starts.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

              // isFirstRegister and type are always added; the phone extra is null only if
              // register were null, which onCreate rules out.
              register.also {
                putExtra("isFirstRegister", true)
                putExtra("type", "phone")
                putExtra("phone", it?.phone)
              }
            }
        )
    }
}
