/*
 * Displays one article's subject and content, taken from the Serializable "data" extra that the
 * list screen puts in its intent.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import kr.fenlevel.helpme.api._model.ArticleData
import kr.fenlevel.helpme.databinding.ActivityArticleViewBinding

class ArticleViewActivity : BaseActivity() {
    lateinit var binding: ActivityArticleViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        changeWhiteStatusBar()
        super.onCreate(savedInstanceState)

        binding = ActivityArticleViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // The layout's own back button closes the screen.
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // The extra must be present and an ArticleData, or this cast throws.
        val article = intent.getSerializableExtra("data") as ArticleData

        binding.textTitle.text = article.subject
        binding.textContent.text = article.content
    }
}
