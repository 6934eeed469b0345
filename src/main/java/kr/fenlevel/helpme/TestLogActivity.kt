/*
 * Shows stored log entries from the app database in a paged, scrollable list, with pull-to-refresh
 * and a delete-all menu action. loadData fetches each page on an IO coroutine scope and appends it
 * to the shared logItem list on the UI thread. The isLoading flag keeps loads from overlapping and
 * is cleared only in those UI-thread callbacks. Resume, refresh and delete set currentPage back to
 * 1, which makes loadData clear the list before fetching. Scrolling to the end advances
 * currentPage while lastPage exceeds it, and onDestroy cancels the scope.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kr.fenlevel.helpme.adapter.LogAdapter
import kr.fenlevel.helpme.databinding.ActivityTestLocationBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LogItem
import kr.fenlevel.helpme.utils.DialogUtils

class TestLogActivity : BaseActivity() {

    lateinit var binding : ActivityTestLocationBinding
    /**
     * Set at the start of loadData and cleared once results reach the UI thread; scroll, refresh
     * and resume all check it so a second load does not start while one is running.
     */
    var isLoading: Boolean = false
    private lateinit var logAdapter: LogAdapter
    private lateinit var logItem: ArrayList<LogItem>
    /**
     * SupervisorJob keeps one failed database job from cancelling the others; the scope is
     * cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var currentPage = 1
    var lastPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar()
        binding = ActivityTestLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "로그기록"

        initActivity()
    }

    override fun onResume() {
        super.onResume()
        // The page is reset only when idle so a load already in progress is not restarted;
        // loadData returns early in that case anyway.
        if(!isLoading) currentPage = 1
        loadData()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
    }

    private fun initActivity() {
        logItem = ArrayList<LogItem>()
        logAdapter = LogAdapter(this, logItem)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false )
        binding.listLocations.layoutManager = manager
        binding.listLocations.adapter = logAdapter
        binding.listLocations.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount =  manager.childCount
                val totalItemCount =  manager.itemCount
                val pastVisibleItems = manager.findFirstVisibleItemPosition()

                // Loads the next page once the last visible position reaches the item count, e.g.
                // 3 visible from position 7 with 10 items gives 10 >= 10;
                // findFirstVisibleItemPosition returns -1 when nothing is laid out.
                if (lastPage > currentPage && !isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                    currentPage++
                    binding.listLocations.post {
                        loadData()
                    }
                }
            }
        })
        binding.layoutSwipe.setOnRefreshListener {
            // The spinner is dismissed here because the running load's own callback will clear the
            // loading state.
            if(isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            loadData()
        }
    }

    fun loadData() {
        if(isLoading) return
        isLoading = true

        // The page is captured before launching, so later changes to currentPage do not affect
        // this query.
        val page = currentPage
        // Loading the first page clears the existing items, so a reload replaces the list rather
        // than appending to it.
        if(page <= 1) {
            logItem.clear()
            logAdapter.notifyDataSetChanged()
        }

        serviceScope.launch {

            val context = applicationContext
            val db = AppDatabase.getInstance(context)
            // getList receives an offset of 10 rows per page: page 1 gives 0 and page 3 gives 20.
            val list = db?.logDao()?.getList(((page-1)*10))

            // A null or empty result leaves lastPage unchanged and only ends the loading state.
            if((list?.size?: 0) > 0) {

                val total = db?.logDao()?.getTotalCount()?: 0.1
                lastPage = Math.ceil(total.toDouble()).toInt()

                // The list is changed and the adapter notified on the UI thread, because the
                // adapter reads logItem.
                runOnUiThread {
                    if (list != null) logItem.addAll(list)
                    logAdapter.notifyDataSetChanged()

                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false

                    updateEmptyDataText()
                }
            }else {
                runOnUiThread {
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    updateEmptyDataText()
                }
            }
        }
    }

    fun deleteAll() {
        // After deletion, reloading page 1 empties the list and brings up the empty-data text.
        serviceScope.launch {
            val context = applicationContext
            val db = AppDatabase.getInstance(context)
            db?.logDao()?.deleteAll()

            runOnUiThread {
                currentPage = 1
                loadData()
            }
        }
    }

    fun updateEmptyDataText() {
        if(logItem.size == 0) {
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listLocations.visibility = View.GONE
        }else {
            binding.textViewEmptyData.visibility = View.GONE
            binding.listLocations.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.accept, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_delete_all -> {
                // An empty list shows a message instead of asking for confirmation; deleteAll runs
                // only when the dialog is confirmed.
                if(logItem.size == 0) {
                    DialogUtils.message(this,"로그삭제", "삭제 할 로그 목록이 없습니다.")
                }else {
                    DialogUtils.confirm(this,"로그삭제", "모두 삭제 하시겠습니까?") { _, _->
                        deleteAll()
                    }
                }

                false
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
