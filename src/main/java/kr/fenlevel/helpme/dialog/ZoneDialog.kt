/*
 * Lists the given zones in a four-column grid and, once the user confirms a tapped zone, clears
 * the "home.isHomeMe" preference and opens ZoneQuickActivity for that zone before closing. The
 * zones list is passed straight to ZoneDialogAdapter. The confirmation callback performs the
 * preference write, the activity start and the dismissal, in that order.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import java.io.Serializable
import java.util.ArrayList
import kr.fenlevel.helpme.ZoneQuickActivity
import kr.fenlevel.helpme.adapter.ZoneDialogAdapter
import kr.fenlevel.helpme.api._model.ZoneData
import kr.fenlevel.helpme.databinding.DialogZoneBinding
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class ZoneDialog(context: Context, val zones: ArrayList<ZoneData>): Dialog(context) {
    lateinit var binding: DialogZoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogZoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        val adapter = ZoneDialogAdapter(context, zones)

        adapter.setOnItemClickListener { adapter, _, position ->
            DialogUtils.confirm(context, "안심귀가", "안심귀가를 시작 하시겠습니까?") { _: DialogInterface, _: Int ->
                val selectedZone = adapter.getItemAtPosition(position)
                val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                // Written to the application's default preferences before the activity is started.
                SharedUtils.put(preferences, "home.isHomeMe", false)
                startHomeMeService(selectedZone)
                dismiss()
            }
        }

        val manager = GridLayoutManager(context, 4)
        binding.listZones.layoutManager = manager
        binding.listZones.adapter = adapter
        // With a grid, the vertical divider decoration draws a line under each item rather than
        // between columns.
        binding.listZones.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        adapter.notifyDataSetChanged()
    }

    private fun startHomeMeService(zone: ZoneData?) {
        val intent = Intent(context, ZoneQuickActivity::class.java)
        // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses an instance
        // already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The zone travels as a Serializable extra under "zone", so ZoneData must implement
        // Serializable for this cast to succeed.
        intent.putExtra("zone", zone as Serializable)
        context.startActivity(intent)
    }
}
