/*
 * Uses the same layout to show a toolbar and a beacon RecyclerView over beaconItems, and puts a
 * searching notice on screen from a lifecycle coroutine. Both result launchers are registered as
 * property initializers, so they exist before the activity starts, as registration requires.
 * updateUI runs on every onResume and after every permission-request result. collectJob keeps the
 * coroutine started in onCreate so that onDestroy can cancel it.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.MenuItem

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.ArrayList

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kr.fenlevel.helpme.adapter.BeaconAdapter
import kr.fenlevel.helpme.core.ble.BleDeviceItem
import kr.fenlevel.helpme.databinding.ActivitySosBellDeviceBinding

class SosBellDeviceActivity2 : BaseActivity() {

    companion object {
        const val TAG = "SosBellDeviceActivity2"
    }
    
    lateinit var binding: ActivitySosBellDeviceBinding

    private var beaconItems: ArrayList<BleDeviceItem> = ArrayList()
    private var beaconAdapter: BeaconAdapter? = null

    private var collectJob: Job? = null

    /**
     * The result map is not read; updateUI is called whether the permissions were granted or
     * denied.
     */
    private val requestPermissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        // 권한 요청 결과가 오면 UI 갱신
            updateUI()
    }

    /**
     * Only a non-OK result changes the notice text.
     */
    private val openBluetoothLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) {
            binding.textNoticeMessage.text = "블루투스 설정이 꺼져 있습니다."
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        changeWhiteStatusBar()
        binding = ActivitySosBellDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Retrieve the AppContainer
        val container = (application as GlobalApplication).container

        // Setup UI
        setupViews()
        setupRecyclerView()

        // 검색 중 안내 문구 표시
        collectJob = lifecycleScope.launch {
            // lifecycleScope.launch starts on the main thread, which setting view text requires.
            binding.textNoticeMessage.text = "도와줘(링,버튼) 기기를 찾는중 ..."
        }

    }

    /**
     * This runs on the first start and again after any prompt that pauses the activity.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the job stored from onCreate, the same coroutine that lifecycleScope is tied to.
        collectJob?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> { // Handle back button click
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The toolbar becomes the action bar with its built-in title hidden, and the custom title view
     * shows the screen name instead.
     */
    private fun setupViews() {
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
        }
        binding.layoutToolbar.toolbarTitle.text = "도와줘(링,버튼) 기기연결"
    }

    private fun setupRecyclerView() {

        // setupRecyclerView runs after setContentView in onCreate, because it needs binding to be
        // set.
        beaconAdapter = BeaconAdapter(this, beaconItems)
        beaconAdapter?.setOnItemClickListener { adapter, holder, position ->
            val item = adapter.data[position]
        }
        val mLayoutManager2 = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.listBeacons.layoutManager = mLayoutManager2
        binding.listBeacons.adapter = beaconAdapter
        // Removing the animator stops the default animations when rows change.
        binding.listBeacons.itemAnimator = null

    }

    override fun onPause() {
        super.onPause()
    }

    fun updateUI() {

    }
}
