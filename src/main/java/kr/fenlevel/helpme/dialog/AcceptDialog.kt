/*
 * Shows the first waiting request from the JSON list stored under the "accepts" preference key and
 * writes the user's answer back to that list. onCreate builds the adapter and passes the shared
 * item list and adapter to AcceptUtils. Its load callback saves the new status and reloads the
 * list. onCreate also starts and binds SyncService. show() runs loadData, which closes the dialog
 * when nothing is waiting. dismiss releases AcceptUtils, asks a bound service to sync alerts,
 * unbinds and clears state.
 */
package kr.fenlevel.helpme.dialog

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.view.Window
import android.view.WindowManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.fenlevel.helpme.R
import kr.fenlevel.helpme.adapter.AcceptAdapter
import kr.fenlevel.helpme.api._model.AcceptData
import kr.fenlevel.helpme.databinding.DialogAcceptBinding
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.service.SyncService
import kr.fenlevel.helpme.service.utils.ServiceUtils
import kr.fenlevel.helpme.utils.AcceptUtils
import kr.fenlevel.helpme.utils.SharedUtils

class AcceptDialog(context: Context) : Dialog(context) {
    private lateinit var binding: DialogAcceptBinding
    /**
     * Set only in onServiceConnected, so it is null until the bind completes and again after
     * dismiss.
     */
    private var syncServcie: SyncService? = null
    private var isBound: Boolean = false
    /**
     * Each connection made by startSyncService keeps the service and runs one family sync right
     * away.
     */
    private val syncConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SyncService.SyncBinder
            syncServcie = binder.getService()
            isBound = true


            syncServcie?.syncFamilys()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }
    private lateinit var acceptAdapter: AcceptAdapter
    /**
     * The adapter and AcceptUtils hold this same list instance, so filling or clearing it here
     * changes what both see, and the adapter must be notified afterwards.
     */
    private lateinit var acceptItems: ArrayList<AcceptData>
    private var acceptUtils: AcceptUtils? = null
    private var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        binding = DialogAcceptBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)


        acceptItems = ArrayList()
        acceptAdapter = AcceptAdapter(context, this.acceptItems as ArrayList<AcceptData?>, R.layout.list_item_accept_dialog)


        acceptUtils = AcceptUtils(context, prefs, acceptItems, acceptAdapter)
        // The status is saved before loadData runs, so the reload reads the updated list from
        // preferences.
        acceptUtils?.setLoadCallback(object : AcceptUtils.OnLoadListener {
            override fun load(data: AcceptData) {
                updateAcceptData(data)
                loadData()
            }
        })


        acceptUtils?.setDisableDelete(true)
        acceptUtils?.baseEvent()

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listAccepts.layoutManager = linearLayoutManager
        binding.listAccepts.adapter = acceptAdapter


        binding.btnClose.setOnClickListener{
            dismiss()
        }


        // The bind completes asynchronously, so isBound can still be false when show() first loads
        // data.
        startSyncService()
    }

    override fun show() {
        super.show()

        // On the first show, Dialog.show runs onCreate beforehand, so binding and the adapter
        // exist here.
        loadData()
    }

    fun getItems(): ArrayList<AcceptData> {
        return acceptItems
    }

    /**
     * Keeps only the first entry whose status is "Waiting". With statuses [Agree, Waiting,
     * Waiting], only the second entry is shown. An empty list, or one with nothing waiting, closes
     * the dialog.
     */
    fun loadData() {
        acceptItems.clear()


        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val savesType: Type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type

        val acceptList: ArrayList<AcceptData> = SharedUtils.getList(prefs, "accepts", savesType)

        // Only the first waiting request is shown
        for (data in acceptList) {
            if(data.status != "Waiting") continue
            acceptItems.add(data)

            break
        }

        if(acceptItems.size == 0) {
            dismiss()
            return
        }

        val data = acceptItems.first()
        if(data != null) {
            // Both help codes share one title, and any unlisted code falls back to the last title.
            val title = when (data.code) {
                "child.add" -> "피보호자 요청"
                "parent.add" -> "보호자 요청"
                "help.me" -> "구조요청"
                "help.volunteer" -> "구조요청"
                "home.start" -> "안심귀가 요청"
                else -> "확인 요청"
            }
            binding.textTitle.setText(title)
        }


        acceptAdapter.notifyDataSetChanged()

    }


    /**
     * Matches the stored entry by uid, copies only its status and saves the whole list back. If no
     * uid matches, the list is saved unchanged.
     */
    fun updateAcceptData(data: AcceptData) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val savesType: Type = TypeToken.getParameterized(List::class.java, AcceptData::class.java).type
        val acceptList: ArrayList<AcceptData> = SharedUtils.getList(prefs, "accepts", savesType)


        for (item in acceptList) {
            if(item.uid == data.uid) {
                item.status = data.status
                break
            }
        }


        SharedUtils.put(prefs, "accepts", acceptList)

        // An Agree on parent.add or child.add needs a family sync. When bound, the stored service
        // syncs directly, and a null service rebinds through startSyncService, which syncs on
        // connect.
        if (isBound) {
            if(data.code == "parent.add" && data.status == "Agree") {
                syncServcie?.syncFamilys() ?: startSyncService()
            }
            else if(data.code == "child.add" && data.status == "Agree") {
                syncServcie?.syncFamilys() ?: startSyncService()
            }
        } else {
            // This dialog's own connection is unbound in dismiss right after this, so a separate
            // application-context bind carries the sync.
            if(data.code == "parent.add" && data.status == "Agree") {
                syncFamilysOnConnect()
            }
            else if(data.code == "child.add" && data.status == "Agree") {
                syncFamilysOnConnect()
            }
        }

        dismiss()
    }


    override fun dismiss() {
        // Audio is stopped and AcceptUtils released before unbinding. Alerts are synced only while
        // a connection is up.
        acceptUtils?.stopHelpAssetAudio(null)

        acceptUtils?.destory()

        if (isBound) {
            syncServcie?.syncAlerts()
        }


        try {
            // unbindService throws IllegalArgumentException when this connection is not
            // registered, for example on a second dismiss. The error is caught and logged.
            context.unbindService(syncConnection)
        } catch (e: IllegalArgumentException) {
            LogApp.d("AcceptActivity", "Error Unbinding Service.")
        }

        prefs = null
        // This also empties the adapter's data, because the list is shared.
        acceptItems.clear()

        syncServcie = null

        super.dismiss()
    }

    private fun startSyncService() {
        val SyncIntent = Intent(context, SyncService::class.java)
        // The service is started only if it is not running, so it can keep running after this
        // dialog unbinds.
        if (!ServiceUtils.isServiceRunning(context, SyncService::class.java)) {
            context.startService(SyncIntent)
        }

        context.bindService(SyncIntent, syncConnection, Context.BIND_AUTO_CREATE)
    }

    // Binds on the application context so the dismiss unbind does not cancel it, syncs once, then unbinds.
    private fun syncFamilysOnConnect() {
        val appContext = context.applicationContext
        val syncIntent = Intent(appContext, SyncService::class.java)
        appContext.bindService(syncIntent, object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                (service as SyncService.SyncBinder).getService().syncFamilys()
                // Unbinds itself right after its single sync call.
                appContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }, Context.BIND_AUTO_CREATE)
    }

}
