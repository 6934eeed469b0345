package kr.fenlevel.helpme.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.items.PropertyItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A settings-style row: a switch row shows its switch in place of the arrow. */
@RunWith(RobolectricTestRunner::class)
class PropertyAdapterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aSwitchRowHidesItsArrow() {
        val adapter = PropertyAdapter(context, arrayListOf(PropertyItem(PropertyItem.PROPERTY_TYPE_SWITCH, "alarm", "알림", null, true)))
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.textArrow)!!.visibility)
    }
}
