/*
 * Adapts a lambda to AcceptAdapter.OnItemLongClickListener and passes each long click's adapter,
 * holder and position straight through.
 */
package kr.fenlevel.helpme.adapter

class ItemLongClickListener(
	private val listener: (AcceptAdapter, AcceptAdapter.ViewHolder, Int) -> Unit
) :  AcceptAdapter.OnItemLongClickListener {
	override fun onItemLongClick(adapter: AcceptAdapter, holder: AcceptAdapter.ViewHolder, pos:Int) {
		this.listener(adapter, holder, pos)
	}
}
