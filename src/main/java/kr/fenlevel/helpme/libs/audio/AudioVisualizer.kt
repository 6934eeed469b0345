package kr.fenlevel.helpme.libs.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The sound visualizer slot of the child info panel (main_child_info_*.xml). The screen only
 * shows or hides it, so it draws nothing but its background.
 */
class AudioVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
