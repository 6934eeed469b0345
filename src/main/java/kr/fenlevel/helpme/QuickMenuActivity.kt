/*
 * Lets the user turn quick menu entries on and off in a RecyclerView list and stores the result in
 * preferences. The activity owns one mutable list that the adapter shows. loadQuickMenus fills
 * that list from the quickMenus preference key, and each toggle or save callback from the adapter
 * writes the whole list back under the same key. onCreate builds the adapter before calling
 * loadQuickMenus, because loading ends by notifying the adapter.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kr.fenlevel.helpme.adapter.QuickMenuAdapter
import kr.fenlevel.helpme.databinding.ActivityQuickMenuBinding
import kr.fenlevel.helpme.items.QuickMenuItem
import kr.fenlevel.helpme.utils.SharedUtils

class QuickMenuActivity : BaseActivity() {
    lateinit var binding: ActivityQuickMenuBinding
    /**
     * The adapter is given this same list instance, so loadQuickMenus changes it in place with
     * clear and addAll instead of replacing it.
     */
    private val quickMenus: ArrayList<QuickMenuItem> = ArrayList()
    lateinit var quickMenuAdapter: QuickMenuAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeWhiteStatusBar()

        binding = ActivityQuickMenuBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "퀵 메뉴 설정"

        val activity = this
        quickMenuAdapter = QuickMenuAdapter(this, quickMenus).apply {
            // A toggle updates the item's active flag and saves the list right away, so there is
            // no separate confirm step.
            setOnCheckedChangeListener { adapter, holder, position, view, isChecked ->
                adapter.getItemAtPosition(position).active = isChecked
                saveQuickMenus()
            }
            setHelperRecyclerView(binding.listQuickMenus)
            // The adapter's own save trigger also writes the current list through saveQuickMenus.
            setOnSaveListener {
                activity.saveQuickMenus()
            }
        }

        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.listQuickMenus.adapter = quickMenuAdapter
        binding.listQuickMenus.layoutManager = mLayoutManager

        // Loading runs last, after the adapter and layout manager are attached, so the notify at
        // the end of loading redraws a list that is already bound.
        loadQuickMenus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's navigation icon reports android.R.id.home, which is routed to
                // back.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun loadQuickMenus() {
        // getParameterized builds the runtime type List<QuickMenuItem>, which is needed to
        // deserialize a generic list.
        val type = TypeToken.getParameterized(List::class.java, QuickMenuItem::class.java).type
        val preferences = getPrefs()
        val selecteds = SharedUtils.getList<QuickMenuItem>(preferences, "quickMenus", type)
        quickMenus.clear()
        // Items whose code is one of these six values are left out. Because saveQuickMenus writes
        // this filtered list back under the same key, the next save also drops them from storage.
        quickMenus.addAll(selecteds.filter {
            it.code != "Owl"
                    && it.code != "FindMask"
                    && it.code != "BlindScreen"
                    && it.code != "Map"
                    && it.code != "Corona19"
                    && it.code != "MapDistrictSafeZone"
        })
        quickMenuAdapter.notifyDataSetChanged()
    }

    fun saveQuickMenus() {
        // ArrayList implements Serializable, so the cast always succeeds, and the whole list is
        // written under the quickMenus key.
        SharedUtils.put(getPrefs(), "quickMenus", quickMenus as Serializable)
    }

    override fun onDestroy() {
        // Empties the list that the adapter holds before the activity is torn down.
        quickMenus.clear()
        super.onDestroy()
    }
}
