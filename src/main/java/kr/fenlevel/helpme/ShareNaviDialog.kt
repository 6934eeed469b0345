package kr.fenlevel.helpme

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A point of the location history that LocationsActivity's drive window opens: its address and a
 * button that hands the point to ChooserActivity to navigate there, as
 * MainActivity.shareNavigationApps does. On closing, the hide listener gets the point and the
 * address, and the map moves to it.
 */
class ShareNaviDialog : BottomSheetDialogFragment() {

    private var onHideListener: ((latitude: Double, longitude: Double, address: String) -> Unit)? = null

    fun setOnHideListener(listener: (latitude: Double, longitude: Double, address: String) -> Unit) {
        onHideListener = listener
    }

    private val latitude get() = requireArguments().getDouble("latitude")
    private val longitude get() = requireArguments().getDouble("longitude")
    private val address get() = requireArguments().getString("address") ?: ""
    private val name get() = requireArguments().getString("name") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (20 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = address.ifEmpty { "주소 정보가 없습니다." } })
            addView(Button(context).apply {
                text = "길찾기"
                setOnClickListener {
                    val intent = Intent(context.applicationContext, ChooserActivity::class.java)
                    intent.putExtra("name", name.ifEmpty { address })
                    intent.putExtra("longitude", longitude)
                    intent.putExtra("latitude", latitude)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                    dismiss()
                }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onHideListener?.invoke(latitude, longitude, address)
    }

    companion object {
        const val TAG = "ShareNaviDialog"

        fun newInstance(latitude: Double, longitude: Double, address: String, name: String) =
            ShareNaviDialog().apply {
                arguments = Bundle().apply {
                    putDouble("latitude", latitude)
                    putDouble("longitude", longitude)
                    putString("address", address)
                    putString("name", name)
                }
            }
    }
}
