package kr.fenlevel.helpme.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.util.ArrayList
import kr.fenlevel.helpme.adapter.SkuDetailAdapter
import kr.fenlevel.helpme.api._model.PaymentData
import kr.fenlevel.helpme.databinding.DialogSkuBinding

class SkuDialog(val activity: Activity, val callback: (PaymentData) -> Unit): Dialog(activity) {
    private lateinit var binding: DialogSkuBinding
    private lateinit var skuAdapter: SkuDetailAdapter
    /**
     * Bound to the main looper so posted work runs on the UI thread, where views may be changed.
     */
    private var handler = Handler(Looper.getMainLooper())
    private val skuItems: ArrayList<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DialogSkuBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }

    /**
     * Needs onCreate to have set binding first. It refreshes the list, then shows it in place of
     * the loading message.
     */
    private var updateSkuDataList = {
        skuAdapter.notifyDataSetChanged()
        binding.listSkus.visibility = View.VISIBLE
        binding.layoutLoadingMessage.visibility = View.GONE
    }

    /**
     * The call inside resolves to Dialog.dismiss(), since member functions win over invoking this
     * property.
     */
    private var dismiss = {
        dismiss()
    }

}
