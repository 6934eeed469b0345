/*
 * Lets the user pick one of the FontSizeManager sizes with a seek bar or with plus and minus
 * buttons, saving each change and swapping the preview image to match. The bar's progress is the
 * enum ordinal, so the bar and the enum stay in step. Every progress change, whether dragged or
 * set by a button, goes through onProgressChanged, which saves the size. notifyFontSizeChanged
 * runs only when a drag ends or a button is pressed.
 */
package kr.fenlevel.helpme

import android.os.Bundle
import android.view.MenuItem
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import kr.fenlevel.helpme.databinding.ActivityFontSizeBinding
import kr.fenlevel.helpme.libs.FontSizeManager

class FontSizeActivity : BaseActivity() {
    lateinit var binding: ActivityFontSizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeWhiteStatusBar(false)
        binding = ActivityFontSizeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.layoutToolbar.toolbar)
        binding.layoutToolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this@FontSizeActivity, R.drawable.ic_outline_arrow_back_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        binding.layoutToolbar.toolbarTitle.text = "글자크기"

        val savedFontSize = FontSizeManager.getFontSize(this)
        // This is set before the listener below is attached, so restoring the saved size neither
        // writes it back nor notifies.
        binding.seekBarFont.progress = savedFontSize.ordinal

        binding.imagePreview.setImageResource(
            when (savedFontSize) {
                FontSizeManager.FontSize.SMALL -> R.drawable.img_font_small
                FontSizeManager.FontSize.NORMAL -> R.drawable.img_font_normal
                FontSizeManager.FontSize.LARGE -> R.drawable.img_font_large
            }
        )

        binding.seekBarFont.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is used directly as an index into entries, so the bar's range must not
                // go past the enum's last ordinal. fromUser is ignored, so changes made by the
                // buttons are saved here too.
                val newSize = FontSizeManager.FontSize.entries[progress]
                FontSizeManager.setFontSize(this@FontSizeActivity, newSize)
                binding.imagePreview.setImageResource(
                    when (newSize) {
                        FontSizeManager.FontSize.SMALL -> R.drawable.img_font_small
                        FontSizeManager.FontSize.NORMAL -> R.drawable.img_font_normal
                        FontSizeManager.FontSize.LARGE -> R.drawable.img_font_large
                    }
                )
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                notifyFontSizeChanged()
            }
        })

        binding.btnPlus.setOnClickListener {
            // The value is clamped to max. At max the progress does not change, so no save
            // happens, but the notify call below still runs.
            val nextProgress = (binding.seekBarFont.progress + 1).coerceAtMost(binding.seekBarFont.max)
            binding.seekBarFont.progress = nextProgress
            notifyFontSizeChanged()
        }
        binding.btnMinus.setOnClickListener {
            val nextProgress = (binding.seekBarFont.progress - 1).coerceAtLeast(0)
            binding.seekBarFont.progress = nextProgress
            notifyFontSizeChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
