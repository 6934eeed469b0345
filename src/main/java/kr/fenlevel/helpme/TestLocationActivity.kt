/*
 * Shows stored location records from the app database in a paged, scrolling list, with
 * pull-to-refresh and a delete-all menu action. loadData queries one page on the IO coroutine
 * scope and then appends the results and updates the views on the UI thread. The isLoading flag is
 * set before each query and cleared in both result branches, so scrolling, refreshing and resuming
 * never start overlapping loads. currentPage and lastPage are shared by the scroll listener, the
 * refresh handler, onResume and deleteAll, and serviceScope is cancelled in onDestroy.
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
import kr.fenlevel.helpme.adapter.LocationAdapter
import kr.fenlevel.helpme.databinding.ActivityTestLocationBinding
import kr.fenlevel.helpme.db.AppDatabase
import kr.fenlevel.helpme.db.LocationItem
import kr.fenlevel.helpme.utils.DialogUtils

class TestLocationActivity : BaseActivity() {

    private lateinit var locationAdapter: LocationAdapter
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private lateinit var locationItems: ArrayList<LocationItem>

    /**
     * With SupervisorJob, one failed launch does not cancel the other coroutines in this scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var currentPage: Int = 1
    var lastPage: Int = 1
    lateinit var binding: ActivityTestLocationBinding

    /**
     * True from the start of a query until its UI-thread callback runs.
     */
    var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()
        binding = ActivityTestLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "위치기록"

        this.initActivity()
    }

    override fun onResume() {
        super.onResume()
        // The page is reset only when no load is in flight, so a running query's page is left
        // alone.
        if (!isLoading) currentPage = 1
        this.loadData()
    }

    override fun onPause() { super.onPause() }
    override fun onDestroy() {
        super.onDestroy()
        this.serviceScope.cancel()
    }

    private fun initActivity(){
        this.locationItems = ArrayList()
        this.locationAdapter = LocationAdapter(this, this.locationItems)
        val lnlm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listLocations.layoutManager = lnlm
        binding.listLocations.adapter = locationAdapter

        binding.listLocations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = lnlm.childCount
                val totalItemCount = lnlm.itemCount
                val pastVisibleItems = lnlm.findFirstVisibleItemPosition()

                // Loads the next page once the last item is on screen, e.g. 4 visible children
                // starting at position 6 with 10 items gives 10 >= 10.
                if (lastPage > currentPage && !isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // findFirstVisibleItemPosition returns -1 when no item is laid out, so nothing
                    // is loaded in that case.
                    if (pastVisibleItems >= 0) {
                        currentPage++;
                        // Posting runs the load after the current scroll callback finishes.
                        binding.listLocations.post { loadData() }
                    }
                }
            }
        })
        binding.layoutSwipe.setOnRefreshListener {
            // A refresh during a load only hides the spinner and lets the running load finish.
            if (isLoading) {
                binding.layoutSwipe.isRefreshing = false
                return@setOnRefreshListener
            }
            currentPage = 1
            this.loadData()
        }
    }

    fun loadData() {
        if (isLoading) { return }
        isLoading = true
        // The page is captured now, so the offset does not change if currentPage moves while the
        // query runs.
        val page = currentPage
        // Loading page 1 clears the list first, so a reload replaces the rows instead of appending
        // to them.
        if(page <= 1){
            locationItems.clear()
            locationAdapter.notifyDataSetChanged()
        }
        serviceScope.launch {
            val db = AppDatabase.getInstance(applicationContext)
            // pages hold 10 items each
            var offset = (page - 1) * 10
            val items = db?.locationDao()?.getList(offset)

            // An empty result leaves the list and lastPage unchanged but still clears the loading
            // state.
            if ((items?.size ?: 0) > 0) {
                // If the database or DAO is null, the total falls back to 0.1, which ceil turns
                // into 1.
                var total: Double = db?.locationDao()?.getTotalCount()?.toDouble() ?: 0.1
                lastPage = Math.ceil(total).toInt()
                // The list and views are changed only on the main thread.
                runOnUiThread {
                    items?.also { locationItems.addAll(it) }
                    locationAdapter.notifyDataSetChanged()
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    this@TestLocationActivity.updateEmptyDataText()
                }
            }else{
                runOnUiThread {
                    isLoading = false
                    binding.layoutSwipe.isRefreshing = false
                    this@TestLocationActivity.updateEmptyDataText()
                }
            }
        }
    }

    fun deleteAll(){
        serviceScope.launch {
            val db = AppDatabase.getInstance(applicationContext)
            db?.locationDao()?.deleteAll()
            // Setting page 1 makes loadData clear the list before it reloads.
            runOnUiThread {
                currentPage = 1
                loadData()
            }
        }
    }

    /**
     * Shows the empty-data text instead of the list when no items are loaded.
     */
    fun updateEmptyDataText(){
        if(this.locationItems.size == 0){
            binding.textViewEmptyData.visibility = View.VISIBLE
            binding.listLocations.visibility = View.GONE
        }else{
            binding.textViewEmptyData.visibility = View.GONE
            binding.listLocations.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.accept, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_delete_all -> {
                // Checks the loaded rows, not the database count.
                if (this.locationItems.size == 0) {
                    DialogUtils.message(this, "위치기록삭제", "삭제 할 위치기록이 없습니다.")
                }else {
                    // Records are deleted only after the user confirms.
                    DialogUtils.confirm(this, "위치기록삭제", "모두 삭제 하시겠습니까?", { _, _ ->
                        deleteAll()
                    })
                }
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
