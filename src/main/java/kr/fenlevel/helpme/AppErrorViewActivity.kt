/*
 * Shows one inquiry passed in the intent under "data": a label for its type, its content, its
 * creation time, either the answer or a not-yet-answered panel, and a horizontal gallery of
 * attached assets. onCreate inflates the binding, builds the gallery adapter and then fills the
 * views. The asset list is shared with the adapter, so it is filled in place and the adapter is
 * notified.
 */
package kr.fenlevel.helpme

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Locale
import kr.fenlevel.helpme.adapter.ImageGalleryAdapter
import kr.fenlevel.helpme.api._model.ArticleAssetData
import kr.fenlevel.helpme.api._model.ErrorAnswerData
import kr.fenlevel.helpme.databinding.ActivityAppErrorViewBinding
import kr.fenlevel.helpme.libs.LogApp

class AppErrorViewActivity : BaseActivity() {

    lateinit var binding: ActivityAppErrorViewBinding
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)

    /**
     * The same list instance is handed to the adapter, so adding to it here changes what the
     * gallery shows.
     */
    private lateinit var assetItems: ArrayList<ArticleAssetData>
    private lateinit var assetAdapter: ImageGalleryAdapter


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)
        binding = ActivityAppErrorViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run after the binding is set, because it reads binding.listFiles, and before assets
        // are added, because it creates assetItems.
        initAssetAdapter()
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // The cast throws if the extra is missing or of another type.
        val data: ErrorAnswerData = intent.getSerializableExtra("data") as ErrorAnswerData
        // Only "Update" and "Improving" get their own labels; any other value, null included, gets
        // the third.
        var type = if (data.type=="Update") {
            "수정요청"
        } else if (data.type=="Improving") {
            "개선사항"
        } else {
            "오류문의"
        }

        binding.layoutToolbar.toolbarTitle.text = type
        binding.textTitle.text = "[${type}] ${data.content}"
        binding.textContent.text = data.content
        binding.textDate.text = dateFormat.format(data.created_at)

        if(data.answer.isNullOrEmpty()) {
            binding.layoutAnswer.visibility = LinearLayout.GONE
            binding.layoutAnswerNotYet.visibility = LinearLayout.VISIBLE
        } else {
            binding.layoutAnswer.visibility = LinearLayout.VISIBLE
            binding.layoutAnswerNotYet.visibility = LinearLayout.GONE
            binding.textAnswer.text = data.answer
            // Without answer_at, textAnswerDate keeps whatever text the layout gives it.
            if (data.answer_at!=null) {
                binding.textAnswerDate.text = dateFormat.format(data.answer_at)
            }
        }

        data.assets?.let {
            LogApp.d("ArticleAssetData", "ArticleAssetData : ${it}")
            assetItems.addAll(it)
        }
        // Null or empty assets leave the list at size 0, so the image section is hidden.
        if (assetItems.size==0) {
            binding.layoutImage.visibility = LinearLayout.GONE
        }
        // Needed because the items were added after the adapter was attached.
        assetAdapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This is the toolbar's up arrow enabled in onCreate.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initAssetAdapter() {
        assetItems = ArrayList()
        assetAdapter = ImageGalleryAdapter(this, assetItems)

        val layoutManager= LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.listFiles.layoutManager = layoutManager
        binding.listFiles.adapter = assetAdapter
    }
}
