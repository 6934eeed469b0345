/*
 * Displays one inquiry passed in the intent extra "data". It shows a type label in the toolbar and
 * title, the inquiry's content and creation date, and either the answer with its date or a
 * not-yet-answered panel. The toolbar's up button goes back through onBackPressed.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import kr.fenlevel.helpme.api._model.InqueryAnswerData
import kr.fenlevel.helpme.databinding.ActivityInqueryViewBinding
import java.text.SimpleDateFormat
import java.util.Locale

class InqueryViewActivity : BaseActivity() {
    lateinit var binding: ActivityInqueryViewBinding
    /**
     * One formatter is shared by the creation date and the answer date.
     */
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)

    override fun onCreate(savedInstanceState: Bundle?) {
        changeWhiteStatusBar(false)
        super.onCreate(savedInstanceState)
        binding = ActivityInqueryViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
        }

        val data = intent.getSerializableExtra("data") as InqueryAnswerData
        // Only the exact type strings "App" and "Partner" get their own labels. Any other value,
        // including null, falls back to the generic label.
        val typeStr = if (data.type == "App") "앱문의" else if (data.type == "Partner") "제휴문의" else "문의"

        binding.layoutToolbar.toolbarTitle.text = typeStr
        binding.textTitle.text = "[$typeStr] ${data.content}"
        binding.textContent.text = data.content
        binding.textDate.text = dateFormat.format(data.created_at)

        // A null answer and an empty answer both count as unanswered.
        if (data.answer.isNullOrEmpty()) {
            binding.layoutAnswer.visibility = View.GONE
            binding.layoutAnswerNotYet.visibility = View.VISIBLE
        } else {
            binding.layoutAnswer.visibility = View.VISIBLE
            binding.layoutAnswerNotYet.visibility = View.GONE
            binding.textAnswer.text = data.answer
            // When there is no answer time, the date view keeps its layout text.
            data.answer_at?.let { binding.textAnswerDate.text = dateFormat.format(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
