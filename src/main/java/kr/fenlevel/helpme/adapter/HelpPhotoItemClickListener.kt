/*
 * Turns a lambda into an AcceptAdapter.OnItemClickListener and forwards adapter, holder and
 * position without any change.
 */
package kr.fenlevel.helpme.adapter

class HelpPhotoItemClickListener(
	private val listener: (AcceptAdapter, AcceptAdapter.ViewHolder, Int) -> Unit
) :  AcceptAdapter.OnItemClickListener {
	override fun onItemClick(adapter: AcceptAdapter, holder: AcceptAdapter.ViewHolder, pos:Int) {
		this.listener(adapter, holder, pos)
	}
}
