/*
 * Shows the server's push alerts as a paged, scrollable list, optionally narrowed to one category
 * passed in the fragment arguments. Pages come from PushApi through a cursor: the first request
 * sends 0, and each later one sends the id of the last alert received. Scrolling to the end,
 * pulling to refresh and the first post after view creation all go through loadData, which the
 * isLoading flag keeps to one request at a time. The shared items list backs the adapter, where a
 * null entry is a loading row. The first page, or its first 15 entries after a single delete, is
 * cached in preferences under "listAlerts", and a delete-all removes that cache.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.Date

import kr.fenlevel.helpme.AlertActivity
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.AlertAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.PushData
import kr.fenlevel.helpme.api.push.PushApi
import kr.fenlevel.helpme.databinding.FragmentAlertListBinding
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 */
class AlertListFragment : Fragment() {

    /**
     * The first load is posted so that it runs after onViewCreated has returned and the adapter is
     * attached.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The same list is handed to AlertAdapter, so every change here must be followed by a matching
     * notify call. A null entry is the loading row added by addLoading and taken out by
     * removeLoading.
     */
    val items: ArrayList<PushData?> = arrayListOf()
    private lateinit var adapter: AlertAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Read once in onCreate from the arguments. Its category string is sent with each page
     * request, or an empty string when it is null.
     */
    private var filter: AlertActivity.CategoryType? = null

    /**
     * Set at the start of loadData and cleared in both of its callbacks. It blocks scroll, refresh
     * and posted loads from starting a second request while one is in flight.
     */
    private var  isLoading = false
    /**
     * Recomputed on every successful page and true only when that page came back empty. While
     * true, scrolling to the end does not request more.
     */
    private var isLastPage = false

    /**
     * Paging cursor: 0 asks for the first page and replaces the list. After a page whose last
     * alert has id 36, the next request sends 36.
     */
    private var currentIndex: Number = 0

    private lateinit var binding: FragmentAlertListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // API 33 and later use the typed getSerializable overload; older versions use the untyped
        // call and cast, which yields null when no filter was stored.
        filter = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arguments?.getSerializable(ARG_FILTER, AlertActivity.CategoryType::class.java)
            else -> arguments?.getSerializable(ARG_FILTER) as AlertActivity.CategoryType?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentAlertListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        layoutManager = LinearLayoutManager(requireContext())
        adapter = AlertAdapter(requireContext(), items)
        binding.listAlerts.layoutManager = layoutManager
        binding.listAlerts.adapter = adapter
        // A long press asks for confirmation and then deletes on the server. The alert leaves the
        // local list and cache only after the server reports success.
        adapter.setOnItemLongClickListener { v, holder, i ->
            val item = adapter.getItemAtPosition(i)
            DialogUtils.confirm(requireContext(), "알림삭제", "삭제하시겠습니까?"){ _, _ ->
                item?.let { push->
                    push.message_id?.let { uid->
                        requestDelete(uid) {
                            // The position is looked up when the reply arrives, because paging may
                            // have changed the list while the request was in flight.
                            val position = items.indexOf(push)
                            items.remove(push)
                            adapter.notifyItemRangeRemoved(position, 1)

                            // Only the first 15 remaining alerts are written back to the cache.
                            val itemsPart = items.take(15)
                            SharedUtils.put(prefs, "listAlerts", ArrayList(itemsPart))
                        }
                    }
                }
            }
        }

        binding.listAlerts.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                if(!isLastPage && !isLoading){
                    // Loads the next page once the last row is on screen. For example, 8 visible
                    // rows starting at position 12 with 20 in total gives 8 + 12 >= 20. The check
                    // on pastVisibleItems skips the -1 that the layout manager returns when no row
                    // is visible.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                        loadData()
                    }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // A refresh while a page is loading is dropped; that request's answer stops the
            // spinner.
            if(isLoading) return@setOnRefreshListener
            // Resetting the cursor makes loadData fetch the first page, which clears and replaces
            // the whole list.
            currentIndex = 0
            loadData()
        }

        handler.post {
            loadData()
        }
    }

    companion object {
        private const val ARG_FILTER = "arg_filter"

        /**
         * The filter may be null, which requests alerts of every category.
         */
        fun newInstance(filter: AlertActivity.CategoryType?) =
            AlertListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_FILTER, filter)
                }
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.alert, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back through the activity's back dispatcher, and delete-all asks for
        // confirmation first. Delete-all returns false even after handling.
        return when (item.itemId) {
            android.R.id.home ->{
                requireActivity().onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_delete_all ->{
                // With nothing listed, a message dialog is shown instead of sending a request.
                if(items.size == 0){
                    DialogUtils.message(requireContext(), "알림삭제", "삭제 할 알림 목록이 없습니다.")
                }else{
                    DialogUtils.confirm(requireContext(), "알림삭제", "전체 알림 내용을 삭제 하시겠습니까?"){ _, _ ->
                        requestDeleteAll()
                    }
                }
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Placeholder nulls count as items, so the empty text stays hidden while a loading row is
     * showing.
     */
    fun updateEmptyDataText(){
        binding.listAlerts.visibility = View.VISIBLE
        if(items.size == 0){
            binding.textViewEmptyData.visibility = View.VISIBLE
        }else{
            binding.textViewEmptyData.visibility = View.GONE
        }
    }
    private fun loadData() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // A second call while a request is pending returns here without doing anything.
        if(isLoading) return;
        isLoading = true
        // Only later pages get a loading row at the end; the first page relies on the refresh
        // spinner instead.
        if(currentIndex != 0){
            addLoading(currentIndex)
            updateEmptyDataText()
        }

        binding.layoutSwipe.isRefreshing = true

        val api = ServerApi.getInstance(requireContext()).create(PushApi::class.java)

        api.pushs(filter?.category?: "", currentIndex).enqueue(object: Callback<ApiResult<ArrayList<PushData>>> {
            override fun onResponse(
                call: Call<ApiResult<ArrayList<PushData>>>,
                response: Response<ApiResult<ArrayList<PushData>>>
            ) {
                // A reply that arrives after the fragment was detached is dropped, since
                // requireContext would throw at that point.
                if(!isAdded) return
                val fragmentContext = requireContext()
                // Yields the parsed result or null. On 401 it returns null and, if the user was
                // still logged in, logs out and broadcasts LOGIN_STATUS with isLogin false. A
                // reply arriving within 2 seconds of a logout is also null. Otherwise it is the
                // body on success, or the error body parsed with Gson, which gives null when the
                // JSON is malformed.
                val apiResult: ApiResult<ArrayList<PushData>>? = run result@{
                    if (response.code() == 401) {
                        // The logout and broadcast happen only while still logged in, so repeated
                        // 401 replies do not log out twice.
                        if (PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(fragmentContext, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            fragmentContext.sendBroadcast(intent)
                        }
                        return@result null
                    }
                    val loginPrefs = PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    if (!loginPrefs.getBoolean("user.isLogin", false)) {
                        val logoutTime = loginPrefs.getLong("user.logout.time", 0L)
                        // A logout 1500 ms ago gives 1.5 < 2, so the reply is ignored. A missing
                        // logout time defaults to 0, so the difference is large and the reply is
                        // processed.
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return@result null
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        // The error body is read once into a string, then both logged and parsed.
                        val errorText = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorText")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, ArrayList::class.java).type
                        try {
                            gson.fromJson<ApiResult<ArrayList<PushData>>>(errorText, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // The loading row is removed before new alerts are appended, so the end of the
                // list holds only real alerts. It also runs when the result is null.
                removeLoading(currentIndex)
                apiResult?.let { result->
                    if (result.success == true) {
                        result.data?.let { datas ->
                            isLastPage = datas.size == 0
                            var startItemIndex: Int = 0

                            // The first page overwrites the cache, then empties the list and
                            // notifies the removal before inserting at position 0.
                            if(currentIndex == 0){
                                SharedUtils.put(prefs, "listAlerts", datas)
                                val itemCount = items.size
                                items.clear()
                                adapter.notifyItemRangeRemoved(0, itemCount)
                            }else if(items.size > 0){
                                startItemIndex = items.size
                            }
                            items.addAll(datas)
                            adapter.notifyItemRangeInserted(startItemIndex, datas.size)

                            // The cursor moves only when the page has alerts, so an empty page
                            // leaves it as it was.
                            if(datas.lastOrNull() != null){
                                currentIndex = datas.last().id
                            }
                        }
                    }else if (ServerApi.hasError(result)){
                        // If the request was not successful, an error message or plain message
                        // from the result is shown as a toast, when one is present.
                        ServerApi.getErrorMessage(result)?.let { message -> context?.let { DialogUtils.toast(it, message) } }
                    }else{
                        ServerApi.getMessage(result)?.let { message -> context?.let { DialogUtils.toast(it, message) } }
                    }
                }

                // These three resets run for every reply that passes the isAdded check, including
                // null results, so the spinner and the guard are always released.
                isLoading = false

                binding.layoutSwipe.isRefreshing = false

                updateEmptyDataText()
            }

            // The cursor is unchanged on failure, so the next scroll to the end retries the same
            // page.
            override fun onFailure(call: Call<ApiResult<ArrayList<PushData>>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                isLoading = false
                removeLoading(currentIndex)
                binding.layoutSwipe.isRefreshing = false
                updateEmptyDataText()
            }

        })
    }

    /**
     * Position 0 puts the loading row at the top, any other value puts it at the end. loadData
     * only calls this with a nonzero cursor.
     */
    fun addLoading(itemIndex: Number) {
        if(itemIndex == 0){
            items.add(0, null)
            adapter.notifyItemRangeInserted(0, 1)
        }else{
            items.add(null)
            adapter.notifyItemRangeInserted(items.size - 1, 1)
        }
    }

    /**
     * Removes a row only if the slot on the chosen side really is null, so it does nothing when no
     * loading row is present.
     */
    fun removeLoading(itemIndex: Number) {
        if(items.size > 0){
            if(itemIndex == 0){
                if(items.firstOrNull() == null){
                    items.removeAt(0)
                    adapter.notifyItemRangeRemoved(0, 1)
                }
            }else{
                if(items.lastOrNull() == null){
                    val lastIndex = items.size - 1
                    items.removeAt(lastIndex)
                    adapter.notifyItemRangeRemoved(lastIndex, 1)
                }
            }
        }
    }

    /**
     * The callback runs only when the server reports success. A failed result shows its message in
     * a dialog, and a network failure shows a toast.
     */
    fun requestDelete(uid: String, callback: (() -> Unit)? = null){
        val api = ServerApi.getInstance(requireContext()).create(PushApi::class.java)
        api.delete(uid).enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                if(!isAdded) return
                val fragmentContext = requireContext()
                val apiResult: ApiResult<Any>? = run result@{
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(fragmentContext, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            fragmentContext.sendBroadcast(intent)
                        }
                        return@result null
                    }
                    val loginPrefs = PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    if (!loginPrefs.getBoolean("user.isLogin", false)) {
                        val logoutTime = loginPrefs.getLong("user.logout.time", 0L)
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return@result null
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorText = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorText")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorText, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                // A null result, such as after a 401 or shortly after logout, does nothing and the
                // callback is not invoked.
                apiResult?.let { result ->
                    if (result.success == true) {
                        callback?.invoke()
                    }else if (ServerApi.hasError(result)){
                        ServerApi.getErrorMessage(result)?.let { message -> DialogUtils.message(requireContext(), message) }
                    }else{
                        ServerApi.getMessage(result)?.let { message -> DialogUtils.message(requireContext(), message) }
                    }
                }
            }

            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let { DialogUtils.toast(it, getString(R.string.is_not_connected_notwork)) }
            }

        })

    }

    /**
     * Deletes every alert on the server. On success it empties the list, removes the cache and
     * shows the empty text.
     */
    fun requestDeleteAll(){
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val api = ServerApi.getInstance(requireContext()).create(PushApi::class.java)

        api.deleteAll().enqueue(object: Callback<ApiResult<Any>> {
            override fun onResponse(call: Call<ApiResult<Any>>, response: Response<ApiResult<Any>>) {
                if(!isAdded) return
                val fragmentContext = requireContext()
                val apiResult: ApiResult<Any>? = run result@{
                    if (response.code() == 401) {
                        if (PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext).getBoolean("user.isLogin", false)) {
                            SharedUtils.logout(fragmentContext, false)
                            val intent = Intent("LOGIN_STATUS")
                            intent.putExtra("isLogin", false)
                            fragmentContext.sendBroadcast(intent)
                        }
                        return@result null
                    }
                    val loginPrefs = PreferenceManager.getDefaultSharedPreferences(fragmentContext.applicationContext)
                    // Responses arriving within 2 seconds after a logout are ignored
                    if (!loginPrefs.getBoolean("user.isLogin", false)) {
                        val logoutTime = loginPrefs.getLong("user.logout.time", 0L)
                        if ((System.currentTimeMillis() - logoutTime) / 1000f < 2f) return@result null
                    }
                    if (response.isSuccessful) {
                        LogApp.d("ServiceApi", "body : ${response.body()}")
                        response.body()
                    } else {
                        val errorText = response.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorText")
                        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).create()
                        val type: Type = TypeToken.getParameterized(ApiResult::class.java, Any::class.java).type
                        try {
                            gson.fromJson<ApiResult<Any>>(errorText, type)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
                apiResult?.let { result ->
                    if (result.success == true) {
                        // The count is taken before clearing so that the removal notice covers
                        // every row that was displayed.
                        val itemCount = items.size
                        items.clear()
                        adapter.notifyItemRangeRemoved(0, itemCount)
                        SharedUtils.remove(prefs, "listAlerts")
                        updateEmptyDataText()
                    }else if (ServerApi.hasError(result)){
                        ServerApi.getErrorMessage(result)?.let { message -> DialogUtils.message(requireContext(), message) }
                    }else{
                        ServerApi.getMessage(result)?.let { message -> DialogUtils.message(requireContext(), message) }
                    }
                }
            }

            // A network failure leaves the list and cache as they were and only shows a toast
            // while a context is still available.
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : ${t.message}")
                context?.let { DialogUtils.toast(it, getString(R.string.is_not_connected_notwork)) }
            }

        })
    }
}
