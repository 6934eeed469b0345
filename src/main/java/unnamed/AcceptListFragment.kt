/*
 * Shows a paged, filterable list of accept records from the server in a RecyclerView, with
 * pull-to-refresh, endless scrolling and a delete-all action. loadData drives every fetch. It
 * guards against overlapping requests, sends the optional category and a cursor taken from the
 * last loaded item's id, and then either replaces the list (cursor 0) or appends to it. A null
 * entry in items serves as the loading row while a later page is fetched. After each successful
 * page, updateLocalHelMeData attaches matching local database records on a background coroutine.
 * The fetch, single-delete and delete-all callbacks handle replies the same way: a 401 logs the
 * user out and broadcasts the login status, replies that arrive just after logout are ignored, and
 * error bodies are parsed with Gson to show the server's message.
 */
package unnamed

import android.content.Context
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
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.fenlevel.helpme.AcceptActivity
import kr.fenlevel.helpme.AcceptActivity.CategoryType
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.AcceptAdapter
import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.api._model.HelpAssetData
import kr.fenlevel.helpme.api.accept.AcceptApi
import kr.fenlevel.helpme.databinding.FragmentAcceptListBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.libs.GsonDateFormatAdapter
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.AcceptUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts the list screen. items is shared with AcceptAdapter and AcceptUtils, so each change this
 * fragment makes to it is followed by a matching adapter notification on the main thread.
 */
class AcceptListFragment : Fragment() {
    /**
     * Category sent with each list request; when null, an empty category is sent.
     */
    private var filter: CategoryType? = null
    /**
     * True from the start of loadData until its reply or failure is handled; it blocks
     * scroll-triggered and refresh-triggered fetches in between.
     */
    private var isLoading: Boolean = false
    /**
     * Set when a page comes back empty; it stops the scroll listener from asking for more pages.
     */
    private var isLastPage: Boolean = false
    /**
     * Paging cursor, not a page number. 0 asks for the first page; after each non-empty page it
     * becomes the id of the last item received. For example, a page ending with id 57 makes the
     * next request send 57.
     */
    private var currentIndex: Number = 0
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var binding: FragmentAcceptListBinding
    lateinit var adapter: AcceptAdapter
    /**
     * Main-thread handler, used here to defer the first load until after onViewCreated returns.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Rows shown by the adapter; a null entry is a loading placeholder added by addLoading and
     * removed by removeLoading.
     */
    val items = ArrayList<AcceptData?>()
    private lateinit var acceptUtils: AcceptUtils

    companion object {
        private const val ARG_FILTER = "arg_filter"

        /**
         * Stores the filter as a serializable argument so it can be read back in onCreate,
         * including after the fragment is recreated.
         */
        fun newInstance(filter: CategoryType?): AcceptListFragment =
            AcceptListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_FILTER, filter)
                }
            }
    }

    /**
     * setHasOptionsMenu makes the menu callbacks below run. The filter is read with the typed
     * getSerializable on API 33 and later, and with a cast on older versions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        filter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_FILTER, CategoryType::class.java)
        } else {
            arguments?.getSerializable(ARG_FILTER) as CategoryType?
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.accept, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The home item goes back through the activity's dispatcher. Delete-all shows a notice when
     * the list is empty; otherwise it asks for confirmation and only then calls requestDeleteAll.
     */
    @Suppress("deprecation")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
                true
            }
            R.id.action_delete_all -> {
                if (items.size == 0) {
                    DialogUtils.message(requireContext(), "요청삭제", "삭제 할 알림 목록이 없습니다.")
                }else{
                    DialogUtils.confirm(requireContext(), "요청삭제", "전체 요청 내용을 삭제 하시겠습니까?") { _, _ ->
                        requestDeleteAll()
                    }
                }
                // The delete-all branch reports the item as not consumed, even though it has acted
                // on it.
                false
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentAcceptListBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Wires the adapter, AcceptUtils, scroll paging and pull-to-refresh to the shared items list,
     * then schedules the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        var prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        layoutManager = LinearLayoutManager(requireContext())
        adapter = AcceptAdapter(requireContext(), items)
        binding.listAccepts.layoutManager = layoutManager
        binding.listAccepts.adapter = adapter

        // AcceptUtils gets the same items list and adapter, so it works on the rows this fragment
        // shows.
        acceptUtils = AcceptUtils(requireContext(), prefs, items, adapter)
        acceptUtils.setLoadCallback( object: AcceptUtils.OnLoadListener{
            // When AcceptUtils reports a loaded record, it is passed to the hosting AcceptActivity
            // and loadData runs again with the current cursor. That call is dropped if a fetch is
            // already running.
            override fun load(data: AcceptData) {
                (activity as AcceptActivity).updateAcceptData(data)
                loadData()
            }

        })
        acceptUtils.baseEvent()

        // Load the next page when the end of the list is reached.
        binding.listAccepts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Example: 5 children visible, the first at position 15, and 20 items in total gives 5
            // + 15 >= 20, so the next page is requested. The check firstVisible >= 0 skips the
            // case where the layout has no visible position yet.
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLastPage && !isLoading) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        loadData()
                    }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // A refresh while a page is loading is dropped; that request's answer stops the
            // spinner.
            if (isLoading) return@setOnRefreshListener
            // Resetting the cursor makes the reply replace the whole list instead of appending to
            // it.
            currentIndex = 0
            loadData()
        }


        // Posting puts the first fetch on a later main-loop turn, after the view setup above has
        // finished.
        handler.post { loadData() }

    }

    /**
     * Stops any help-asset audio that AcceptUtils is playing and releases it when the fragment
     * leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()

        acceptUtils.stopHelpAssetAudio(null)
        acceptUtils.destory()
    }

    /**
     * The list stays visible; only the empty-data text toggles. A null loading row counts as an
     * item, so the text is hidden while a later page loads.
     */
    fun updateEmptyDataText(){

        binding.listAccepts.visibility = View.VISIBLE

        if( items.size == 0 ){
            binding.textViewEmptyData.visibility = View.VISIBLE
        }else{
            binding.textViewEmptyData.visibility = View.GONE
        }
    }

    /**
     * Fetches one page at currentIndex. On cursor 0 the reply replaces items; otherwise it is
     * appended after a tail loading row. Each exit path clears isLoading and the refresh spinner.
     */
    private fun loadData() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        if (isLoading) return
        isLoading = true

        // Only later pages get a loading row, at the tail; the first page relies on the swipe
        // spinner alone.
        if (currentIndex != 0) {
            addLoading(currentIndex)
            updateEmptyDataText()
        }

        // The spinner is shown for every fetch, including scroll-triggered ones.
        binding.layoutSwipe.isRefreshing = true

        val api = ServerApi.getInstance(requireContext()).create(AcceptApi::class.java)
        api.accepts(filter?.category ?: "", currentIndex)
                .enqueue(object : Callback<ApiResult<ArrayList<AcceptData>>> {
                    override fun onFailure(
                        call: Call<ApiResult<ArrayList<AcceptData>>>,
                        t: Throwable
                    ) {
                        LogApp.d("ServiceApi", "onFailure : " + t.message)
                        removeLoading(currentIndex)

                        isLoading = false
                        binding.layoutSwipe.isRefreshing = false

                        updateEmptyDataText()
                    }

                    override fun onResponse(
                        call: Call<ApiResult<ArrayList<AcceptData>>>,
                        resp: Response<ApiResult<ArrayList<AcceptData>>>
                    ) {
                        // The reply can arrive after the user has left the screen, when
                        // requireContext would throw.
                        if (!isAdded) return
                        val context: Context? = requireContext()
                        // On 401, only a session that prefs still mark as logged in is logged out
                        // and announced via the LOGIN_STATUS broadcast. The null result then skips
                        // all list changes.
                        val result: ApiResult<ArrayList<AcceptData>>? = if (resp.code() == 401) {
                            if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                    .getBoolean("user.isLogin", false)
                            ) {
                                SharedUtils.logout(context, false)
                                val intent = Intent("LOGIN_STATUS").apply {
                                    putExtra("isLogin", false)
                                }
                                context.sendBroadcast(intent)
                            }
                            null
                        } else run parse@{
                            if (context != null) {
                                var prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                                if (!prefs.getBoolean("user.isLogin", false)) {
                                    val logoutTime: Long =
                                        prefs?.getLong("user.logout.time", 0) ?: 0
                                    val currentTime: Long = System.currentTimeMillis()
                                    // Example: a reply 1500 ms after the stored logout time gives
                                    // 1.5 s, which is under 2, so it is dropped. The spinner and
                                    // isLoading are still cleared below.
                                    val second = (currentTime - logoutTime) / 1000f
                                    if (second < 2f) {
                                        return@parse null // 로그아웃 후 2초 안에는 응답을 처리하지 않음.
                                    }
                                }
                            }

                            if (resp.isSuccessful) {

                                LogApp.d("ServiceApi", "body : " + resp.body().toString())

                                resp.body()
                            } else {
                                // Non-2xx bodies are parsed into the same ApiResult shape so the
                                // server's error fields can be shown; a malformed body yields null
                                // and nothing is shown.
                                val gson = GsonBuilder()
                                    .registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                    .create()
                                val parameterizedType =
                                    TypeToken.getParameterized(
                                        ApiResult::class.java,
                                        ArrayList::class.java
                                    ).type
                                val errorResponse: String? = resp.errorBody()?.string()
                                LogApp.d("ServiceApi", "error : $errorResponse")

                                try {
                                    gson.fromJson<ApiResult<ArrayList<AcceptData>>?>(
                                        errorResponse,
                                        parameterizedType
                                    )
                                } catch (e: JsonSyntaxException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }

                        // This runs before currentIndex is moved at the end of the page, so it
                        // targets the same end of the list where the loading row was added.
                        removeLoading(currentIndex)

                        if (result != null) {

                            if (result.success == true) {
                                val list: ArrayList<AcceptData>? = result.data
                                if (list != null) {

                                    // An empty page marks the end and leaves the cursor unchanged.
                                    isLastPage = list.size == 0

                                    var startIndex = 0
                                    // On the first page, the fresh list is saved to prefs under
                                    // listAlerts before the old rows are cleared and the adapter
                                    // is told how many rows were removed.
                                    if (currentIndex == 0) {
                                        SharedUtils.put(prefs, "listAlerts", list)

                                        // items는 이전 데이터를 남겨두고 화면에 보여주기 때문에 초기화 처리함.
                                        val itemCount = items.size
                                        items.clear()
                                        adapter.notifyItemRangeRemoved(0, itemCount)
                                    } else if (items.size > 0) {
                                        // Appended rows start after the existing ones. For
                                        // example, 20 items plus a page of 10 notifies the
                                        // insertion of positions 20 to 29.
                                        startIndex = items.size
                                    }

                                    items.addAll(list)
                                    adapter.notifyItemRangeInserted(startIndex, list.size)

                                    list.lastOrNull()?.let {
                                        currentIndex = it.id
                                    }

                                    // Runs after the new rows are in place, so the snapshot it
                                    // takes includes them.
                                    updateLocalHelMeData()
                                }
                            } else {
                                // A failed result shows the server's error message if it has one,
                                // otherwise its plain message, as a toast. Nothing is shown when
                                // neither is present.
                                if (ServerApi.hasError(result)) {
                                    val errMsg: String? = ServerApi.getErrorMessage(result)
                                    if (errMsg != null) {
                                        context?.let {
                                            DialogUtils.toast(it, errMsg)
                                        }
                                    }
                                } else {
                                    val msg: String? = ServerApi.getMessage(result)
                                    if (msg != null) {
                                        context?.let {
                                            DialogUtils.toast(it, msg)
                                        }
                                    }
                                }
                            }
                        }

                        isLoading = false
                        binding.layoutSwipe.isRefreshing = false

                        updateEmptyDataText()
                    }
                })
    }

    /**
     * Index 0 puts the placeholder at the head; any other index appends it at the tail.
     */
    fun addLoading(itemIndex: Number){
        if( itemIndex == 0 ) {
            items.add(0, null)
            adapter.notifyItemRangeInserted(0, 1)

        }else{
            items.add(null)
            adapter.notifyItemRangeInserted(items.size - 1, 1)
        }
    }
    /**
     * A row is removed only if the targeted end holds null, so a real item is never dropped. After
     * removeAt, items.size equals the removed position: a 21-row list with the placeholder at 20
     * shrinks to 20, and position 20 is notified.
     */
    fun removeLoading(itemIndex: Number){
        if( items.size > 0 ){
            if(itemIndex == 0 ) {
                if( items.getOrNull(0)==null ) {
                    items.removeAt(0)
                    adapter.notifyItemRangeRemoved(0, 1)
                }
            }else if( items.lastOrNull()==null ){
                items.removeAt(items.size - 1)
                adapter.notifyItemRangeRemoved(items.size, 1)
            }
        }
    }

    /**
     * On a background coroutine, looks up the matching local record for each item by its help uid
     * and attaches it on the main thread.
     * Where the local record holds a file whose asset type the server list lacks, it adds an entry
     * of that type so the adapter can show it. Items are changed in place, so the whole adapter is
     * refreshed on the main thread.
     */
    fun updateLocalHelMeData(){

            val context: Context? = requireContext()
            val db: AppDatabase? =  AppDatabase.getInstance(context!!)
            // The coroutine iterates a copy, so rows that the main thread adds or clears meanwhile
            // do not disturb the loop. The item objects themselves are still the shared ones.
            val snapshot = ArrayList(items)
            GlobalScope.launch {
                snapshot.forEach {
                    val data = it

                    it?.help?.uid?.let {
                        // The database lookup runs on the coroutine's background dispatcher; only
                        // the assignment of the result switches to the main thread.
                        val helpMe = db?.helpMeDao()?.getHelpMeFromServerUid(it)
                        withContext(Dispatchers.Main) {
                            data?.localHelpMe = helpMe
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // This runs after the lookup above, so localHelpMe is already set. The
                        // mapping is photoBack to PHOTO, photoFront to FRONT, audioShort to AUDIO
                        // and audioLong to AUDIO2, each with an empty value. A type that is
                        // already present is never duplicated.
                        if(data?.help?.assets?.firstOrNull{ a -> a.type=="PHOTO" } == null && data?.localHelpMe?.photoBack != null ){
                            data?.help?.assets?.add(HelpAssetData("PHOTO", ""))
                        }

                        if(data?.help?.assets?.firstOrNull{ a -> a.type=="FRONT" } == null && data?.localHelpMe?.photoFront != null ){
                            data?.help?.assets?.add(HelpAssetData("FRONT", ""))
                        }

                        if(data?.help?.assets?.firstOrNull{ a -> a.type=="AUDIO" } == null && data?.localHelpMe?.audioShort != null ){
                            data?.help?.assets?.add(HelpAssetData("AUDIO", ""))
                        }

                        if(data?.help?.assets?.firstOrNull{ a -> a.type=="AUDIO2" } == null && data?.localHelpMe?.audioLong != null ){
                            data?.help?.assets?.add(HelpAssetData("AUDIO2", ""))
                        }
                    }
                }

                withContext(Dispatchers.Main){
                    adapter.notifyDataSetChanged()
                }
            }
    }

    /**
     * Deletes one accept record by uid. callback runs only when the server reports success;
     * removing the row from the list is left to the caller.
     */
    fun requestDelete(uid: String, callback: (() -> Unit)? = null) {

        val api = ServerApi.getInstance(requireContext()).create(AcceptApi::class.java)
        api.delete(uid).enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                resp: Response<ApiResult<Any>>
            ) {
                // Stops at once if the fragment no longer has a context, so none of the reply
                // handling below runs.
                val context: Context? = this@AcceptListFragment.context ?: return
                val result: ApiResult<Any>? = if (resp.code() == 401) {
                    if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)
                    ) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS").apply {
                            putExtra("isLogin", false)
                        }
                        context.sendBroadcast(intent)
                    }

                    null
                } else {
                    if (context != null) {
                        var prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime: Long =
                                prefs?.getLong("user.logout.time", 0) ?: 0
                            val currentTime: Long = System.currentTimeMillis()
                            val second = (currentTime - logoutTime) / 1000f
                            if (second < 2f) {
                                // Inside the logout grace window the whole reply is ignored,
                                // including the success callback.
                                return // 로그아웃 후 2초 안에는 응답을 처리하지 않음.
                            }
                        }
                    }

                    if (resp.isSuccessful) {

                        LogApp.d("ServiceApi", "body : " + resp.body().toString())

                        resp.body()
                    } else {
                        val gson =
                            GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                        val parameterizedType =
                            TypeToken.getParameterized(ApiResult::class.java, Any::class.java)
                                .type
                        val errorResponse: String? = resp.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorResponse")

                        try {
                            gson.fromJson<ApiResult<Any>?>(errorResponse, parameterizedType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                // A null result, from a 401 or an unparsable error body, ends handling silently.
                if(result != null){
                    val isSuccess = result.success == true
                    if(isSuccess){
                        if (callback != null) {
                            callback()
                        }
                    }else{
                        if (ServerApi.hasError(result)) {
                            val errMsg: String? = ServerApi.getErrorMessage(result)
                            if( errMsg != null ){
                                // Failures are shown in a message dialog here, not as a toast as
                                // in loadData.
                                DialogUtils.message(requireContext(), errMsg)
                            }
                        }else{

                            val msg: String? = ServerApi.getMessage(result)
                            if( msg != null ){
                                DialogUtils.message(requireContext(), msg)
                            }
                        }
                    }

                }
            }
        })
    }
    /**
     * Deletes every accept record on the server. On success it empties the local list and the
     * listAlerts copy saved by loadData.
     */
    fun requestDeleteAll() {

        // Captured when the request starts and reused in the reply to remove the saved list.
        var prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val api = ServerApi.getInstance(requireContext()).create(AcceptApi::class.java)
        api.deleteAll().enqueue(object : Callback<ApiResult<Any>> {
            override fun onFailure(call: Call<ApiResult<Any>>, t: Throwable) {
                LogApp.d("ServiceApi", "onFailure : " + t.message)
                context?.let {
                    DialogUtils.toast(it, getString(R.string.is_not_connected_notwork))
                }
            }

            override fun onResponse(
                call: Call<ApiResult<Any>>,
                resp: Response<ApiResult<Any>>
            ) {
                // Unlike requestDelete, this goes on without a context. The 401 and logout-window
                // checks are skipped in that case, and the dialogs are skipped by context?.let.
                val context: Context? = this@AcceptListFragment.context
                val result: ApiResult<Any>? = if (resp.code() == 401) {
                    if (context != null && PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                            .getBoolean("user.isLogin", false)
                    ) {
                        SharedUtils.logout(context, false)
                        val intent = Intent("LOGIN_STATUS").apply {
                            putExtra("isLogin", false)
                        }
                        context.sendBroadcast(intent)
                    }

                    null
                } else {
                    if (context != null) {
                        var prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                        if (!prefs.getBoolean("user.isLogin", false)) {
                            val logoutTime: Long =
                                prefs?.getLong("user.logout.time", 0) ?: 0
                            val currentTime: Long = System.currentTimeMillis()
                            val second = (currentTime - logoutTime) / 1000f
                            if (second < 2f) {
                                return // 로그아웃 후 2초 안에는 응답을 처리하지 않음.
                            }
                        }
                    }

                    if (resp.isSuccessful) {

                        LogApp.d("ServiceApi", "body : " + resp.body().toString())

                        resp.body()
                    } else {
                        val gson =
                            GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter())
                                .create()
                        val parameterizedType =
                            TypeToken.getParameterized(ApiResult::class.java, Any::class.java)
                                .type
                        val errorResponse: String? = resp.errorBody()?.string()
                        LogApp.d("ServiceApi", "error : $errorResponse")

                        try {
                            gson.fromJson<ApiResult<Any>?>(errorResponse, parameterizedType)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }

                if(result != null){
                    val isSuccess = result.success == true
                    if(isSuccess){
                        // The count is taken before clearing so the adapter is told exactly how
                        // many rows disappeared; updateEmptyDataText then shows the empty text.
                        val itemCount = items.size
                        items.clear()

                        adapter.notifyItemRangeRemoved(0, itemCount)
                        SharedUtils.remove(prefs, "listAlerts")

                        updateEmptyDataText()
                    }else{
                        // The same error-then-message fallback as the other requests, shown as a
                        // dialog only while a context exists.
                        if (ServerApi.hasError(result)) {
                            val errMsg: String? = ServerApi.getErrorMessage(result)
                            if( errMsg != null ){
                                context?.let { DialogUtils.message(it, errMsg) }
                            }
                        }else{
                            val msg: String? = ServerApi.getMessage(result)
                            if( msg != null ){
                                context?.let { DialogUtils.message(it, msg) }
                            }
                        }
                    }

                }
            }
        })
    }
}
