/*
 * Shows stored activity records from the app database in a paged RecyclerView, above a status line
 * built from the location service's preference values. loadData reads one page on an IO coroutine
 * and then, on the UI thread, appends the rows, clears the loading flag and toggles the empty-data
 * view; a load of page 1 first clears the list. The scroll listener, swipe refresh, onResume and
 * deleteAll all drive loadData by setting currentPage, and isLoading keeps loads from overlapping.
 * A preference listener registered in onResume and removed in onPause refreshes the status line
 * when service preferences change.
 */
package kr.fenlevel.helpme

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.ActivityAdapter
import kr.fenlevel.helpme.databinding.ActivityTestActivityBinding
import kr.fenlevel.helpme.db.ActivityItem
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.utils.DialogUtils
import kotlin.math.ceil

class TestActivityActivity : BaseActivity() {

    /**
     * Backing list shared with the adapter; loadData changes it only on the UI thread and then
     * notifies the adapter.
     */
    private lateinit var activityItems: ArrayList<ActivityItem>
    private lateinit var activityAdapter: ActivityAdapter

    lateinit var binding: ActivityTestActivityBinding
    /**
     * Set true at the start of loadData and cleared only in its UI-thread callbacks, so the
     * scroll, refresh and resume paths skip starting a second load while one runs.
     */
    var isLoading = false

    private var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * SupervisorJob keeps one failed database coroutine from cancelling the others, and
     * Dispatchers.IO keeps queries off the main thread.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * currentPage is 1-based; the scroll listener requests another page only while lastPage,
     * updated after each non-empty load, is greater than currentPage.
     */
    var currentPage: Int = 1
    var lastPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityTestActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "활동기록"

        initActivity()
    }

    override fun onResume() {
        super.onResume()
        // Reload from the first page so rows already shown are not appended again.
        if (!isLoading) {
            currentPage = 1
        }
        loadData()

        // 리스너 초기화 및 실행
        prefsListener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                val safeKey = key ?: ""
                // A null key becomes "", which matches no case, so the status line is not
                // refreshed.
                when (safeKey) {
                    "service.location.start",
                    "service.location.activity.confidence",
                    "service.location.activity.type" -> {
                        // SharedPreferences 값이 변경되었을 때 실행
                        updateUI()
                    }
                }
            }

        // 리스너 등록
        getPrefs()?.registerOnSharedPreferenceChangeListener(prefsListener)
        // Called directly because the listener only fires on later changes, not for the current
        // values.
        updateUI()
    }

    override fun onPause() {
        super.onPause()

        // 리스너 해제
        getPrefs()?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        prefsListener = null
        // Cancelling the scope stops pending database coroutines, so their runOnUiThread blocks do
        // not touch views after the activity is destroyed.
        serviceScope.cancel()
    }

    /**
     * Each value falls back to its default when getPrefs returns null or the key is absent; for
     * example service on, interval 5, type "walking" and confidence 80 give red text "위치수집이 동작중 (
     * interval : 5 ) - walking ( 80% )".
     */
    private fun updateUI() {
        val isServiceOn = getPrefs()?.getBoolean("service.location.start", false) ?: false
        val type = getPrefs()?.getString("service.location.activity.type", "still") ?: "still"
        val confidence = getPrefs()?.getInt("service.location.activity.confidence", 0) ?: 0
        val interval = getPrefs()?.getInt("service.location.interval", 0) ?: 0
        var notice = if(isServiceOn) "위치수집이 동작중" else "위치수집이 중지됨"
        notice += " ( interval : ${interval} ) - $type ( ${confidence}% )"
        binding.textNotice.text = notice
        binding.textNotice.setTextColor(ContextCompat.getColor(this, if(isServiceOn) R.color.red else R.color.gray))
    }

    private fun initActivity() {
        activityItems = arrayListOf()
        activityAdapter = ActivityAdapter(this, activityItems)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.listActivitys.layoutManager = linearLayoutManager
        binding.listActivitys.adapter = activityAdapter
        binding.listActivitys.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = linearLayoutManager.childCount //current visible item 할당
                val totalItemCount = linearLayoutManager.itemCount //total item count 할당
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition() //current first item position 할당
                if(lastPage > currentPage && !isLoading) {
                    // Fires when the last item is visible: 8 visible rows from position 12 with 20
                    // items give 8 + 12 ≥ 20; findFirstVisibleItemPosition returns -1 when nothing
                    // is laid out, which the second check excludes.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        currentPage++
                        binding.listActivitys.post {
                            loadData()
                        }
                    }
                }
            }
        })

        binding.layoutSwipe.setOnRefreshListener {
            // Stops the spinner so a pull during a running load does not leave it spinning; the
            // running load is not restarted.
            if (isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    fun loadData() {
        if(isLoading) {
            return
        }
        isLoading = true

        // Copied before launching so the coroutine uses the page requested now even if currentPage
        // changes meanwhile.
        val page = currentPage
        if(page <= 1) {
            activityItems.clear()
            activityAdapter.notifyDataSetChanged()
        }

        serviceScope.launch {
            val db = AppDatabase.getInstance(applicationContext)
            // 10 items per page
            val offset = (page - 1) * 10
            // Page 3 gives offset (3 - 1) * 10 = 20.
            val list = db?.activityDao()?.getList(offset)
            // An empty or null result leaves lastPage and the list unchanged but still clears the
            // loading state, the spinner and the empty-data view state.
            if((list?.size ?: 0) > 0) {
                lastPage = ceil((db?.activityDao()?.getTotalCount() ?: 0.1).toDouble()).toInt()
                runOnUiThread {
                    if (list != null) {
                        activityItems.addAll(list)
                    }

                    activityAdapter.notifyDataSetChanged()

                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    updateEmptyDataText()
                }
            } else {
                runOnUiThread {
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    updateEmptyDataText()
                }
            }
        }
    }

    /**
     * Deletes every row on IO, then reloads page 1 on the UI thread, which clears the list and
     * shows the empty-data text.
     */
    fun deleteAll() {
        serviceScope.launch {
            val db = AppDatabase.getInstance(applicationContext)
            db?.activityDao()?.deleteAll()
            runOnUiThread {
                currentPage = 1
                loadData()
            }
        }
    }

    /**
     * Shows the empty message in place of the list whenever no rows are loaded.
     */
    fun updateEmptyDataText() {
        if (activityItems.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listActivitys.visibility = View.GONE
        } else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listActivitys.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.accept, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_delete_all -> {
                // With no rows loaded only a message is shown; otherwise deletion runs only from
                // the confirm dialog's positive callback.
                if(activityItems.size == 0) {
                    DialogUtils.message(this, "활동기록삭제", "삭제 할 활동기록이 없습니다.")
                } else {
                    DialogUtils.confirm(this, "활동기록삭제", "모두 삭제 하시겠습니까?") { _, _ ->
                        deleteAll()
                    }
                }
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
