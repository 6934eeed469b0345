/*
 * Estimates the device position from nearby cell towers and Wi-Fi access points by posting them to
 * a geolocation web API. A scan-results listener (a ScanResultsCallback on Android R and later, a
 * broadcast receiver before that) calls requestLocation. That method throttles itself, gathers
 * cell and Wi-Fi data through loadCellInfo and filters it. It then sends the data with
 * requestLocationFromCellData and turns the reply into a Location for the callback stored by
 * setOnLocation. lastOnUpdate and lastWifiPoint carry state between runs, so call setOnLocation
 * before registerReceiver, or results computed in between are dropped; nothing in this class
 * starts a scan itself.
 */
package kr.fenlevel.helpme.libs.geolocation

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiManager.ScanResultsCallback
import android.os.Build
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import java.util.Date

import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.libs.geolocation.api.GeoLocationsApi
import kr.fenlevel.helpme.libs.geolocation.api.GoogleApi
import kr.fenlevel.helpme.libs.geolocation.model.CellData
import kr.fenlevel.helpme.libs.geolocation.model.GeoCellTowerData
import kr.fenlevel.helpme.libs.geolocation.model.GeoLocationData
import kr.fenlevel.helpme.libs.geolocation.model.GeoResultData
import kr.fenlevel.helpme.libs.geolocation.model.GeoWifiAccessData
import kr.fenlevel.helpme.service.utils.LogDb

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Silences warnings for the deprecated telephony, Wi-Fi and receiver APIs used throughout the
 * class.
 */
@Suppress("DEPRECATION")
class ScanGeoLocation(val context: Context) {
    private val TAG = "ScanGeoLocation"

    private var telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private var wiFiManager: WifiManager? = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private var wifiScanReceiver: BroadcastReceiver? = null
    private var scanCallback: ScanResultsCallback? = null
    /**
     * Receives every location this class produces; while it is null, replies are still requested
     * and parsed but then discarded.
     */
    private var updateLocationCallbck: ((location : Location)->Unit) ?= null

    /**
     * Minimum gap in milliseconds between two runs of requestLocation that pass the throttle; a
     * call made within this window of lastOnUpdate returns at once.
     */
    var maxTime : Long = 10000L
    /**
     * Wall-clock milliseconds of the last run that passed the throttle; starting at 0 lets the
     * first call through.
     */
    var lastOnUpdate : Long = 0
    /**
     * First access point of the last list that was actually sent to the API; a new scan whose
     * first entry has the same MAC address is not sent again.
     */
    var lastWifiPoint : GeoWifiAccessData ?= null

    fun setOnLocation(callbck : (location : Location)->Unit) {
        this.updateLocationCallbck = callbck
    }

    /**
     * Calls unregisterReceiver first so that repeated registration does not leave two listeners
     * firing requestLocation for the same scan.
     */
    fun registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            unregisterReceiver()
            scanCallback = object : ScanResultsCallback() {
                override fun onScanResultsAvailable() {
                    requestLocation()
                }
            }
            // The callback runs on the main executor, so requestLocation and its cell and Wi-Fi
            // reads happen on the main thread.
            wiFiManager?.registerScanResultsCallback(context.mainExecutor, scanCallback!!)
        } else {
            unregisterReceiver()
            wifiScanReceiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    requestLocation()
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            // Registered without a handler, so onReceive also runs on the main thread for each
            // SCAN_RESULTS_AVAILABLE_ACTION broadcast.
            context.registerReceiver(wifiScanReceiver, intentFilter)
        }
    }

    /**
     * Tears down only the mechanism that registerReceiver uses for the running SDK level; the
     * fields keep their references afterwards.
     */
    fun unregisterReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (scanCallback != null)
                wiFiManager?.unregisterScanResultsCallback(scanCallback!!)
        } else {
            if (wifiScanReceiver != null)
                try {
                    context.unregisterReceiver(wifiScanReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
    }

    /**
     * Throttle example: with lastOnUpdate at 0 the first call passes and stores the current time;
     * a call 4000 ms later sees 4000 <= 10000 and returns. The timestamp is stored before the
     * checks below, so a run that stops early still blocks the next 10 seconds.
     */
    fun requestLocation() {
        if ((System.currentTimeMillis() - lastOnUpdate) <= maxTime) return
        lastOnUpdate = System.currentTimeMillis()

        // loadCellInfo returns null only when location permission is missing.
        val cellData = loadCellInfo() ?: return
        // At least six access points are required; with five or fewer no request is made.
        if (cellData.wifiAccessPoints.size <= 5) return

        val wifiPoint = cellData.wifiAccessPoints[0]
        // lastWifiPoint is updated only when a request is about to go out, so skipped scans never
        // change it.
        if (lastWifiPoint != null && lastWifiPoint!!.macAddress == wifiPoint.macAddress) return

        lastWifiPoint = wifiPoint

        // Runs asynchronously when the API answers; a null body ends here, otherwise the location,
        // lat, lng and accuracy of the body are required to be present.
        requestLocationFromCellData(cellData) {
            it ?: return@requestLocationFromCellData
            val newLocation = Location("geo").apply {
                latitude = it.location!!.lat!!
                longitude = it.location!!.lng!!
                accuracy = it.accuracy!!
                // The fix time is the local clock at the moment the reply arrives, not the scan
                // time.
                time = Date().time
            }
            updateLocationCallbck?.invoke(newLocation)
        }
     }

    /**
     * Builds the request body from the current cell list and the last Wi-Fi scan results. It
     * returns null only without coarse location permission; otherwise both lists may be empty.
     */
    fun loadCellInfo() : GeoLocationData? {

        // Without location permission no cell or Wi-Fi data can be read
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }

        // allCellInfo may itself return null, in which case no towers or home network fields are
        // set.
        val cellInfoList: List<CellInfo>? = if (telephonyManager != null) {
            telephonyManager?.allCellInfo
        } else null

        val geoLocationData = GeoLocationData()

        val cellSize = cellInfoList?.size ?: 0

        if (cellInfoList != null) {
            // Flag that makes only the first entry of the list fill the home network fields below.
            var i = 1
            cellInfoList.forEachIndexed { index: Int, cellInfo: CellInfo ->

                val infoData = getCellData(cellInfo)
                // The home fields are taken before the cid filter, so a first cell that is later
                // skipped, or one that getCellData could not map, still sets them, possibly to
                // null.
                if (i == 1) {
                    geoLocationData.homeMobileCountryCode = infoData?.mcc ?: null
                    geoLocationData.homeMobileNetworkCode = infoData?.mnc ?: null
                    geoLocationData.radioType = infoData?.type ?: null
                    geoLocationData.carrier = infoData?.operatorText ?: null
                    i = 0
                }

                // Only an identity whose cid is 0 or unavailable (Int.MAX_VALUE) is skipped. A null
                // infoData has a null cid, so it still adds a tower with all-null fields.
                if (infoData?.cid == 0 || infoData?.cid == Int.MAX_VALUE) return@forEachIndexed

                // age comes from CellData.time, which getCellData always sets to 0 for the three
                // types it maps.
                val cellData = GeoCellTowerData(
                    infoData?.cid ?: null,
                    0,
                    locationAreaCode = infoData?.lac ?: null,
                    mobileCountryCode = infoData?.mcc ?: null,
                    mobileNetworkCode = infoData?.mnc ?: null,
                    age = infoData?.time ?: null,
                    signalStrength = infoData?.dbm ?: null,
                    timingAdvance = infoData?.timingAdvance ?: null,
                )

                geoLocationData.cellTowers.add(cellData)
            }
        }

        // Each scan result becomes one access point in the order WifiManager returns them; age and
        // signalToNoiseRatio are sent as 0 and the channel is derived from the frequency.
        wiFiManager?.scanResults?.forEachIndexed { index: Int, scanResult: ScanResult ->

            val wifiData = GeoWifiAccessData(
                macAddress = scanResult.BSSID ?: null,
                signalStrength = scanResult.level ?: null,
                age = 0,
                channel = frequencyToChannel(scanResult.frequency) ?: null,
                signalToNoiseRatio = 0,
            )

            geoLocationData.wifiAccessPoints.add(wifiData)
        }

        return geoLocationData
    }

    /**
     * Creates a Retrofit service per call and sends the data asynchronously. On any HTTP response
     * the body (null when Retrofit has no body, as for an error status) is logged and passed to
     * the callback. On a network or conversion failure only a log entry is written and the
     * callback is never called.
     */
    fun requestLocationFromCellData(
        geoLocationData: GeoLocationData,
        callback : (GeoResultData?)->Unit
    ) {
        val geoLocationsApi = GoogleApi(context).create(GeoLocationsApi::class.java) as GeoLocationsApi
        val call: Call<GeoResultData> = geoLocationsApi.locations(GoogleApi.API_KEY, geoLocationData)

        call.enqueue(object : Callback<GeoResultData> {
            override fun onResponse(call: Call<GeoResultData>, response: Response<GeoResultData>) {
                val geoResultData = response.body()
                LogDb.add(context, "GeoLocation", "lat : ${geoResultData?.location?.lat}, lng : ${geoResultData?.location?.lng}, accuracy : ${geoResultData?.accuracy}")
                callback(geoResultData)
            }
            override fun onFailure(call: Call<GeoResultData>, t: Throwable) {
                LogApp.d(TAG, "onFailure : ${t.message}")
                LogDb.add(context, "GeoLocation", t.message.toString())
            }
        })

    }

    /**
     * Builds a multi-line text dump of a connected network's WifiInfo; the Passpoint and
     * link-speed lines are included only on Android Q and later.
     */
    private fun wifiInfoToString(data: WifiInfo): String {
        return "WifiData {" +
                "\n\t BSSID : ${data.bssid}" +
                "\n\t SSID : ${data.ssid}" +
                "\n\t hiddenSSID : ${data.hiddenSSID}" +
                "\n\t ipAddress : ${data.ipAddress}" +
                "\n\t linkSpeed : ${data.linkSpeed}" +
                "\n\t networkId : ${data.networkId}" +
                "\n\t frequency : ${data.frequency}" +
                "\n\t rssi : ${data.rssi}" +
                "\n\t macAddress : ${data.macAddress}" +
                "\n\t supplicantState : ${data.supplicantState}" +
                (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            "\n\t passpointFqdn : ${data.passpointFqdn}" +
                                    "\n\t passpointProviderFriendlyName : ${data.passpointProviderFriendlyName}" +
                                    "\n\t rxLinkSpeedMbps : ${data.rxLinkSpeedMbps}" +
                                    "\n\t txLinkSpeedMbps : ${data.txLinkSpeedMbps}"
                        } else Unit
                        ) +
                "\n}"
    }

    /**
     * Builds a multi-line text dump of one Wi-Fi scan result, one field per line.
     */
    private fun wifiScanToString(data: ScanResult): String {
        var msg = "WifiData {" +
                "\n\t BSSID : ${data.BSSID}" +
                "\n\t SSID : ${data.SSID}" +
                "\n\t capabilities : ${data.capabilities}" +
                "\n\t centerFreq0 : ${data.centerFreq0}" +
                "\n\t centerFreq1 : ${data.centerFreq1}" +
                "\n\t channelWidth : ${data.channelWidth}" +
                "\n\t frequency : ${data.frequency}" +
                "\n\t is80211mcResponder : ${data.is80211mcResponder()}" +
                "\n\t isPasspointNetwork : ${data.isPasspointNetwork}" +
                "\n\t level : ${data.level}" +
                "\n\t operatorFriendlyName : ${data.operatorFriendlyName}" +
                "\n\t timestamp : ${data.timestamp}" +
                "\n\t venueName : ${data.venueName}"

        msg += "\n}"

        return msg
    }

    /**
     * Maps WCDMA, LTE and GSM cell info into one CellData shape; any other CellInfo subclass is
     * only logged and yields null. Fields read behind SDK checks keep CellData's defaults on older
     * versions.
     */
    private fun getCellData(cellInfo: CellInfo): CellData? {
        var cellData: CellData? = null
        if (cellInfo is CellInfoWcdma) {
            val cellIdentityWcdma: CellIdentityWcdma = cellInfo.cellIdentity
            cellData = CellData().apply {
                type = "wcdma"
                cid = cellIdentityWcdma.cid
                lac = cellIdentityWcdma.lac
                mcc = cellIdentityWcdma.mcc
                mnc = cellIdentityWcdma.mnc
                bsic_psc_pci = cellIdentityWcdma.psc
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uarfcn = cellIdentityWcdma.uarfcn
                }
                time = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mccString = cellIdentityWcdma.mccString
                    mncString = cellIdentityWcdma.mncString
                    operator = cellIdentityWcdma.mobileNetworkOperator
                    operatorText = cellIdentityWcdma.operatorAlphaLong.toString()
                }
                // Signal fields are copied only when a strength object is present; otherwise
                // asuLevel, signalLevel and dbm stay at their defaults.
                if (cellInfo.cellSignalStrength != null) {
                    asuLevel = cellInfo.cellSignalStrength.asuLevel
                    signalLevel = cellInfo.cellSignalStrength.level
                    dbm = cellInfo.cellSignalStrength.dbm
                }
            }
        } else if (cellInfo is CellInfoLte) {
            val cellIdentityLte: CellIdentityLte = cellInfo.cellIdentity
            cellData = CellData().apply {
                type = "lte"
                // LTE stores its ci as cid and its tac as lac, so loadCellInfo treats all three
                // radio types the same way.
                cid = cellIdentityLte.ci
                mnc = cellIdentityLte.mnc
                mcc = cellIdentityLte.mcc
                lac = cellIdentityLte.tac
                bsic_psc_pci = cellIdentityLte.pci
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    earfcn = cellIdentityLte.earfcn
                }
                time = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bandwidth = cellIdentityLte.bandwidth
                    mccString = cellIdentityLte.mccString
                    mncString = cellIdentityLte.mncString
                    operator = cellIdentityLte.mobileNetworkOperator
                    operatorText = cellIdentityLte.operatorAlphaLong.toString()
                }
                if (cellInfo.cellSignalStrength != null) {
                    asuLevel = cellInfo.cellSignalStrength.asuLevel
                    signalLevel = cellInfo.cellSignalStrength.level
                    dbm = cellInfo.cellSignalStrength.dbm
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        rsrp = cellInfo.cellSignalStrength.rsrp
                        rsrq = cellInfo.cellSignalStrength.rsrq
                        rssnr = cellInfo.cellSignalStrength.rssnr
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        rssi = cellInfo.cellSignalStrength.rssi
                    }
                    timingAdvance = cellInfo.cellSignalStrength.timingAdvance
                }
            }
        } else if (cellInfo is CellInfoGsm) {
            val cellIdentityGsm: CellIdentityGsm = cellInfo.cellIdentity
            cellData = CellData().apply {
                type = "gsm"
                cid = cellIdentityGsm.cid
                lac = cellIdentityGsm.lac
                mcc = cellIdentityGsm.mcc
                mnc = cellIdentityGsm.mnc
                bsic_psc_pci = cellIdentityGsm.psc
                time = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mccString = cellIdentityGsm.mccString
                    mncString = cellIdentityGsm.mncString
                    operator = cellIdentityGsm.mobileNetworkOperator
                    operatorText = cellIdentityGsm.operatorAlphaLong.toString()
                }
                if (cellInfo.cellSignalStrength != null) {
                    asuLevel = cellInfo.cellSignalStrength.asuLevel
                    signalLevel = cellInfo.cellSignalStrength.level
                    dbm = cellInfo.cellSignalStrength.dbm
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        timingAdvance = cellInfo.cellSignalStrength.timingAdvance
                    }
                }
            }
        } else {
            LogApp.d(TAG, "CDMA 2G or 3G")
        }

        return cellData
    }

    /**
     * Converts a Wi-Fi centre frequency in MHz to a channel number. 2.4 GHz example: 2437 gives
     * (2437 - 2407) / 5 = 6. 2484 is the lone channel 14. Higher frequencies use freq / 5 - 1000,
     * so 5180 gives 1036 - 1000 = 36. Negative input returns 0.
     */
    fun frequencyToChannel(freq: Int): Int {
        if (freq < 0) return 0
        if (freq == 2484) {
            return 14
        }
        return if (freq < 2484) {
            (freq - 2407) / 5
        } else freq / 5 - 1000
    }
}
