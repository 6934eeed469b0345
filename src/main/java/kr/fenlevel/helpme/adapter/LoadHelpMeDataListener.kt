/*
 * Adapts a lambda to AcceptAdapter.OnLoadHelpMeDataListener; each onLoad call forwards adapter,
 * holder and position to it.
 */
package kr.fenlevel.helpme.adapter

class LoadHelpMeDataListener(
	private val listener: (AcceptAdapter, AcceptAdapter.ViewHolder, Int) -> Unit
) : AcceptAdapter.OnLoadHelpMeDataListener {
	override fun onLoad(adapter: AcceptAdapter, holder: AcceptAdapter.ViewHolder, pos:Int) {
		this.listener(adapter, holder, pos)
	}
}
