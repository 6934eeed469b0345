/*
 * Shows a full-screen search dialog where typing runs a delayed place and address search near the
 * given coordinates, lists the results and reports the tapped one to a listener. Each text change
 * resets a 300 ms timer on the main-thread handler. When the timer fires, requestSearch calls
 * requestAddrSearch, which clears the list and sends a network call. Only the reply to the latest
 * call, tracked in lastSearchCall, fills placesItems, with places first and then addresses.
 * dismiss cancels all pending handler work, including the delayed focus request posted in
 * onCreate.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Date
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.PlacesDialogAdapter
import kr.fenlevel.helpme.api.NaverMapApi
import kr.fenlevel.helpme.api.NaverMapResult
import kr.fenlevel.helpme.api.naver.InstanceApi
import kr.fenlevel.helpme.databinding.DialogPlacesBinding
import kr.fenlevel.helpme.items.GeoPlaces
import kr.fenlevel.helpme.items.GeoSearch
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * coords is sent as the location for every search, together with whatever query is typed.
 */
class PlacesDialog(context: Context, val coords: String) : Dialog(context) {
    /**
     * The adapter holds this same list and it is changed in place, so every clear or add must be
     * followed by notifyDataSetChanged.
     */
    private lateinit var placesItems: ArrayList<GeoPlaces>
    private lateinit var placesAdapter: PlacesDialogAdapter

    var naverMapApi: NaverMapApi = NaverMapApi(context)
    lateinit var binding: DialogPlacesBinding
    /**
     * Called with the tapped row's GeoPlaces; while it is null, taps do nothing.
     */
    var mClickListener: ((GeoPlaces) -> Unit)? = null

    /**
     * Uses the main looper so the search and focus runnables run on the UI thread, where they read
     * and touch views.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    // The most recently sent search; replies to any earlier search are ignored.
    private var lastSearchCall: Call<*>? = null

    private lateinit var prefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Replaces the plain transparent background with one inset by 40 px on each side, so the
        // full-screen window keeps a margin around the content.
        window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 40))

        binding = DialogPlacesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set after setContentView so that the width and height stretch the dialog to fill the
        // screen.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

        placesItems = ArrayList()
        placesAdapter = PlacesDialogAdapter(context, placesItems)
        // Looks up the item at the tapped position and forwards it to mClickListener.
        placesAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemAtPosition(position)
            mClickListener?.let { it(item) }
        }

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listPlaces.layoutManager = layoutManager
        binding.listPlaces.adapter = placesAdapter

        binding.editValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending search and schedules it again, so a search
                // runs only 300 ms after the last edit. For example, typing "abc" quickly sends
                // one search, for "abc".
                updateHandler.removeCallbacks(requestSearch)
                updateHandler.postDelayed(requestSearch,  300)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnClose.setOnClickListener { dismiss() }

        // Posted rather than run at once, so focus and the keyboard are requested after onCreate
        // has returned.
        updateHandler.postDelayed(requestFocus, 300)
    }

    /**
     * 장소 선택시 이벤트
     * @param listener
     */
    fun setOnItemClickListener(listener: (GeoPlaces) -> Unit) {
        mClickListener = listener
    }

    /**
     * 키보드 열기
     * @param view
     */
    fun showKeyboard(view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }

    /**
     * Reads the field when it fires, not when it was scheduled, so it always searches the newest
     * text.
     */
    private val requestSearch = Runnable { requestAddrSearch(GeoSearch(query = binding.editValue.text.toString(), coordinate = coords)) }
    private val requestFocus = Runnable {
        binding.editValue.requestFocus()
        showKeyboard(binding.editValue)
    }

    override fun dismiss() {
        // A null token removes every pending callback, so no search or focus request runs after
        // the dialog closes.
        updateHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    /**
     * 주소, 장소 검색 요청
     * @param data
     */
    @Synchronized
    fun requestAddrSearch(data: GeoSearch) {
        // Returns before clearing, so deleting all the text leaves the previous results on screen.
        if(data.query.isEmpty()) return
        // The adapter is told about this clear right away so the list never binds removed rows.
        placesItems.clear()
        placesAdapter.notifyDataSetChanged()
        val service = naverMapApi.create(InstanceApi::class.java) as InstanceApi
        val searchCall = service.address(data.query, coords)
        // Recorded before enqueue so that both callbacks can compare their call against the latest
        // one.
        lastSearchCall = searchCall
        searchCall.enqueue(object : Callback<NaverMapResult?> {
            override fun onResponse(call: Call<NaverMapResult?>, response: Response<NaverMapResult?>) {
                // Drops replies that are out of date. For example, if a search for "ab" answers
                // after "abc" was sent, lastSearchCall is the "abc" call and the "ab" reply is
                // ignored.
                if (call !== lastSearchCall) return
                val result = if (response.isSuccessful) {
                    response.body().toString()
                    response.body()
                } else {
                    // On a non-2xx reply, the error body is parsed as a NaverMapResult. Malformed
                    // JSON leaves result null, so nothing is added and the list stays empty.
                    val errorStr = response.errorBody()?.string()
                    val gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                        .create()
                    val errorType = TypeToken.get(NaverMapResult::class.java).type
                    try {
                        gson.fromJson<NaverMapResult>(errorStr, errorType)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                        null
                    }
                }

                // Place entries are added ahead of address entries, and each keeps its source item
                // in poi. x and y stay null when the source value is null.
                result?.place?.let {
                    for (item in it) {
                        placesItems.add(
                            GeoPlaces(
                                name = item.title,
                                road_address = item.roadAddress,
                                jibun_address = item.jibunAddress,
                                x = item.x?.toDouble(),
                                y = item.y?.toDouble(),
                                poi = item
                            )
                        )
                    }
                }

                result?.address?.let {
                    for(item in it) {
                        placesItems.add(GeoPlaces(
                            name = item.title,
                            road_address = item.roadAddress,
                            jibun_address = item.jibunAddress,
                            x = item.x?.toDouble(),
                            y = item.y?.toDouble(),
                            poi = item
                        ))
                    }
                }

                // Notified once, after both loops, and the empty-data text is then set from the
                // final count.
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
            }

            override fun onFailure(call: Call<NaverMapResult?>, t: Throwable) {
                // A failure that is out of date is ignored in the same way as a stale reply.
                if (call !== lastSearchCall) return
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                DialogUtils.toast(context, context.getString(R.string.is_not_connected_notwork))
                // The list was already cleared when the request was sent, so a failure shows an
                // empty list with the empty-data text.
                placesAdapter.notifyDataSetChanged()
                updateEmptyDataText()
            }
        })
    }

    /**
     * 빈값 일때 안내 문구 처리
     */
    fun updateEmptyDataText() {
        // Shows the empty-data text only when there are zero rows, and hides it otherwise.
        if (placesItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
        }
    }

}
