/*
 * Adapts a lambda to AcceptAdapter.OnItemAudioClickListener and forwards the adapter, holder and
 * position along with an image button and progress bar.
 */
package kr.fenlevel.helpme.adapter

import android.widget.ImageButton
import android.widget.ProgressBar

class HelpAudio2ItemClickListener(
	private val listener: (AcceptAdapter, AcceptAdapter.ViewHolder, Int,
	                       button: ImageButton, progressBar: ProgressBar) -> Unit
) :  AcceptAdapter.OnItemAudioClickListener {
	override fun onItemClick(adapter: AcceptAdapter,
	                         holder: AcceptAdapter.ViewHolder, pos:Int,
	                         button: ImageButton, progressBar: ProgressBar) {
		// The button and progress bar reach the lambda unchanged, so it can update those views
		// directly.
		this.listener(adapter, holder, pos, button, progressBar)
	}
}
