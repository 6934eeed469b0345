/*
 * Lets a signed-in user send a customer or partner inquiry, with name and phone prefilled from
 * appUser. onCreate reads the "type" extra and builds one of two validation forms; a passing
 * submit calls requestInquery, which posts an InqueryData through InqueryApi. The shared validForm
 * is created by the form setup and then used by requestInquery to toggle the busy state, so the
 * setup must run before any submit. The response callback handles 401 logout, a grace window just
 * after logout, and error bodies, then shows a dialog and either finishes or re-enables the form.
 */
package kr.fenlevel.helpme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import com.afollestad.vvalidator.form
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.InqueryData
import kr.fenlevel.helpme.api.inquery.InqueryApi
import kr.fenlevel.helpme.config.ApiConfig
import kr.fenlevel.helpme.databinding.ActivityCustomerInquiryBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.KoreaPhoneNumberFormattingTextWatcher
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import kr.fenlevel.helpme.utils.ValidForm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerInquiryActivity : BaseActivity() {
    companion object {
        private const val SELECTED_AREA = 100
    }
    lateinit var binding: ActivityCustomerInquiryBinding
    var areaCode : String? = null
    /**
     * Sent as the inquiry type; only "Partner" changes behaviour, and any other value gets the
     * user form.
     */
    var inqueryType = "User"
    private lateinit var validForm: ValidForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityCustomerInquiryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra falls back to "User", so plain launches open the customer inquiry.
        inqueryType = intent.getStringExtra("type") ?: "User"
        if(inqueryType == "Partner"){
            binding.textMessage.text = "제휴문의"
        }

        // The area input is hidden, so areaCode is the only source of the area field sent with the
        // inquiry.
        binding.editArea.visibility = View.GONE
        binding.btnBack.setOnClickListener { onBackPressed() }
        binding.textViewAgree.setOnClickListener { showAgreement("31843550-86AE-4B48-B2F7-AEE5E0F6D0B5") }

        binding.editName.setText(appUser.name)
        // The formatter is attached before setText, so the prefilled phone number is also
        // formatted.
        binding.editPhone.addTextChangedListener(KoreaPhoneNumberFormattingTextWatcher(Locale.KOREA.country))
        binding.editPhone.setText(appUser.phone)

        if(inqueryType == "Partner") settingPartnerForm()
        else settingUserForm()

    }

    /**
     * Each field's onErrors sets the first error message on the view, or clears it when the list
     * is empty.
     */
    fun settingUserForm(){
        val views = arrayListOf(
            R.id.editName, R.id.editPhone, R.id.editReason, R.id.btnAgree
        )

        validForm = ValidForm(this, views, R.id.btnApply)
        validForm.setForm(form {
            input(R.id.editName, "editName") {
                isNotEmpty().description("이름을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            input(R.id.editPhone, "editPhone") {
                isNotEmpty().description("전화번호를 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            input(R.id.editReason, "editReason") {
                isNotEmpty().description("문의 내용을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            checkable(R.id.btnAgree, "btnAgree") {
                isChecked().description("개인정보 활동 동의에 체크해야 합니다.")
            }

            // The vvalidator form calls this only after every rule above passes; the result
            // argument is not read.
            submitWith(R.id.btnApply) { result ->
                requestInquery()
            }
        })
    }

    /**
     * Builds the same fields, rules and submit action as settingUserForm; the partner difference
     * lies only in the heading set in onCreate and the type sent.
     */
    fun settingPartnerForm(){
        val views = arrayListOf(
            R.id.editName, R.id.editPhone, R.id.editReason, R.id.btnAgree
        )

        validForm = ValidForm(this, views, R.id.btnApply)
        validForm.setForm(form {
            input(R.id.editName, "editName") {
                isNotEmpty().description("이름을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            input(R.id.editPhone, "editPhone") {
                isNotEmpty().description("전화번호를 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            input(R.id.editReason, "editReason") {
                isNotEmpty().description("문의 내용을 입력해 주세요.")
                onErrors { view, errors ->
                    validForm.requestFocus(view, errors)
                    if (errors.isNotEmpty())
                        view.error = errors[0].description
                    else
                        view.error = null
                }
            }

            checkable(R.id.btnAgree, "btnAgree") {
                isChecked().description("개인정보 활동 동의에 체크해야 합니다.")
            }

            submitWith(R.id.btnApply) { result ->
                requestInquery()
            }
        })
    }

    /**
     * Copies the current field values into InqueryData and enqueues the request; the callback
     * decides whether the form is unlocked again.
     */
    fun requestInquery() {
        val inqueryData = InqueryData()
        inqueryData.type = inqueryType
        inqueryData.name = binding.editName.text.toString()
        inqueryData.phone = binding.editPhone.text.toString()
        inqueryData.area = areaCode
        inqueryData.content = binding.editReason.text.toString()
        // The agreement id is attached only when the box is checked; it is the same id that
        // showAgreement opens.
        if(binding.btnAgree.isChecked) {
            inqueryData.agree = "31843550-86AE-4B48-B2F7-AEE5E0F6D0B5"
        }

        val inqueryApi = ServerApi.getInstance(this).create(InqueryApi::class.java)
        // Set before enqueue; each failure path below clears it, but a successful submit leaves
        // the form busy and finishes the activity from the dialog instead.
        validForm.formBusy(true)
        inqueryApi.add(inqueryData).enqueue(object: Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                DialogUtils.toast(this@CustomerInquiryActivity, getString(R.string.is_not_connected_notwork))
                validForm.formBusy(false)
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = this@CustomerInquiryActivity
                // Each branch yields a parsed ApiResult or null; null means no dialog is shown and
                // only the busy state is cleared.
                val result: ApiResult<Any>? = if (response.code() == 401) {
                    // Unauthorized: drop the login state and notify listeners
                    if (PreferenceManager.getDefaultSharedPreferences(context.applicationContext).getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                    null
                } else {
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Ignore responses that arrive within 2 seconds after a logout
                    if (!preferences.getBoolean("user.isLogin", false)
                        && (System.currentTimeMillis() - preferences.getLong("user.logout.time", 0L)) / 1000.0f < 2.0f) {
                        null
                    } else if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // Error bodies are still parsed as ApiResult so that the server's message
                        // can be shown below.
                        val errorBody = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorBody")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        // Builds the runtime type ApiResult<Any>, which Gson needs because the
                        // generic argument is erased.
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorBody, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                if (result != null) {
                    if(result.success == true){
                        DialogUtils.message(this@CustomerInquiryActivity, "접수완료", result.message!!) { _, _ ->
                            finish()
                        }
                    } else {
                        // Server error details take priority; otherwise the general message is
                        // shown, and nothing is shown if the chosen getter returns null.
                        if(ServerApi.hasError(result)) ServerApi.getErrorMessage(result)?.also { DialogUtils.message(this@CustomerInquiryActivity, it) }
                        else ServerApi.getMessage(result)?.also { DialogUtils.message(this@CustomerInquiryActivity, it) }

                        validForm.formBusy(false)
                    }
                    // Returning here skips the final formBusy(false), so the success path keeps
                    // the form locked while its dialog is up.
                    return
                }
                validForm.formBusy(false)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun showAgreement(uid: String){
        // The agreement page is built from the configured base URL plus "mobile/content/" and the
        // given id.
        val contentUrl = ApiConfig.BASE_URL(this) + "mobile/content/${uid}"

        val webIntent = Intent(
            applicationContext,
            WebViewFullActivity::class.java
        )
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP reuses a WebViewFullActivity already at the top instead of stacking another
        // copy.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // An empty title together with disableChangeTitle keeps the header blank rather than
        // taking the page title.
        webIntent.putExtra("title", "")
        webIntent.putExtra("disableChangeTitle", true)
        webIntent.putExtra("isWhiteHeader", true)
        webIntent.putExtra("isDisabledFullScreen", true)
        webIntent.putExtra("url", contentUrl)
        startActivity(webIntent)
    }
}
