/*
 * Sends a point purchase chosen in a SKU dialog to the server and reports the outcome.
 * showBillingDialog opens the dialog, and its selection goes to requestPurchase, which enqueues
 * the PaymentApi call. The asynchronous callback then reads the response, handles an expired
 * session and shows a message dialog on the activity. The success flag reaches the caller through
 * mBillingListener, so setOnBillingListener has to be called before the response arrives for the
 * result to be delivered.
 */
package kr.fenlevel.helpme.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.Date
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.PaymentData
import kr.fenlevel.helpme.api.payment.PaymentApi
import kr.fenlevel.helpme.dialog.SkuDialog
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BillingUtil(val activity: Activity) {
    /**
     * Called with true after a success response and with false only when the request itself fails
     * in onFailure; a 401 or an error response that the server does not mark as success calls
     * neither.
     */
    var mBillingListener: OnBillingListener? = null
    /**
     * Replaced on every showBillingDialog call, so it holds only the most recent dialog.
     */
    var skuDialog: SkuDialog? = null

    /**
     * Wraps the lambda in an OnBillingListener and replaces any listener set earlier.
     */
    fun setOnBillingListener(listener: (isSuccess: Boolean, purchase: PaymentData) -> Unit) {
        mBillingListener = object : OnBillingListener {
            override fun onBilling(success: Boolean, purchase: PaymentData) {
                listener(success, purchase)
            }
        }
    }

    fun showBillingDialog() {
        skuDialog = null
        skuDialog = SkuDialog(activity) {
            requestPurchase(it)
        }.apply {
            show()
        }
    }

    private fun requestPurchase(purchase: PaymentData) {
        val api = ServerApi.getInstance(activity).create(PaymentApi::class.java) as PaymentApi
        api.purchase(purchase).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                LogApp.d("MainActivity", "결제가 실패되었습니다. 관리자에게 문의하세요.")
                mBillingListener?.onBilling(false, purchase)
            }

            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                val context: Context = activity
                var res: ApiResult<Any>? = null
                // A 401 leaves res null, so no dialog and no listener call follow. Logout and the
                // LOGIN_STATUS broadcast happen only while the stored flag still says logged in,
                // so repeated 401s log out once.
                if (response.code() == 401) {
                    // Session expired: log out and notify listeners
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    if (prefs.getBoolean("user.isLogin", false)) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS")
                        intent.putExtra("isLogin", false)
                        context.sendBroadcast(intent)
                    }
                } else {
                    // Ignore responses arriving within 2 seconds after a logout
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                    // Example: if the flag is false and user.logout.time was 1.5 s ago, 1.5 < 2
                    // and the response is dropped. With no stored time, the default 0 makes the
                    // gap huge and the response is used.
                    val justLoggedOut = !prefs.getBoolean("user.isLogin", false) &&
                            (System.currentTimeMillis() - prefs.getLong("user.logout.time", 0L)) / 1000f < 2f
                    if (!justLoggedOut) {
                        if (response.isSuccessful) {
                            LogApp.d("ServiceApi", "body : ${response.body()}")
                            res = response.body()
                        } else {
                            val error = response.errorBody()?.string()
                            LogApp.d("ServiceApi", "error : $error")
                            val gson = GsonBuilder()
                                .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                            // Error bodies are parsed into the same ApiResult<Any> shape with a
                            // Date adapter. Malformed JSON is caught, res stays null and nothing
                            // is shown.
                            val type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                            try {
                                res = gson.fromJson(error, type)
                            } catch (e: JsonSyntaxException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                res?.let {
                    if(it.success == true) {
                        mBillingListener?.onBilling(true, purchase)
                        // A null message makes `?: return` leave onResponse without a dialog,
                        // after the listener has already been told of the success.
                        DialogUtils.message(activity,"포인트 충전", it.message ?: return)
                    } else if(ServerApi.hasError(it)) {
                        DialogUtils.message(activity, ServerApi.getErrorMessage(it) ?: return)
                    } else {
                        DialogUtils.message(activity, ServerApi.getMessage(it) ?: return)
                    }
                }
            }
        })
    }

    interface OnBillingListener {
        fun onBilling(success: Boolean, purchase: PaymentData)
    }
}
