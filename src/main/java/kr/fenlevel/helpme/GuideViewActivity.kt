/*
 * Shows an article passed in the intent extra "data", with its subject as the title and its assets
 * in a vertical list. The asset list is created empty and handed to the adapter, then filled in
 * place, so the adapter shows the items once it is notified.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kr.fenlevel.helpme.adapter.ArticleAssetAdapter
import kr.fenlevel.helpme.api._model.ArticleAssetData
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.databinding.ActivityGuideViewBinding

class GuideViewActivity : BaseActivity() {
    lateinit var binding: ActivityGuideViewBinding
    private lateinit var assetItems: ArrayList<ArticleAssetData>
    private lateinit var assetAdapter: ArticleAssetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        changeWhiteStatusBar(false)
        super.onCreate(savedInstanceState)
        binding = ActivityGuideViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // This must run before the assets are added, because it creates the assetItems list they
        // are added to.
        initAssetAdapter()

        binding.btnBack.setOnClickListener { this.onBackPressed() }

        // Throws if the extra is missing or is not an ArticleData.
        val data = intent.getSerializableExtra("data") as ArticleData

        binding.textTitle.text = data.subject

        if (data.assets != null) data.assets!!.let { assetItems.addAll(it) }
        assetAdapter.notifyDataSetChanged()
    }

    private fun initAssetAdapter() {
        assetItems = ArrayList()
        assetAdapter = ArticleAssetAdapter(this, assetItems)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listAssets.layoutManager = manager
        binding.listAssets.adapter = assetAdapter
    }

}
