/*
 * Shows a panel listing the installed navigation and map apps, then hands the destination from the
 * launching intent to the one the user taps. In onCreate, three async queries run in parallel on
 * the IO dispatcher and add AppItems to one shared list under a lock. A launched coroutine waits
 * for all three, then on the main thread attaches the adapter and slides the panel in. A tap
 * routes by package name to the Kakao navi SDK, to TMapTapi, or to a geo: intent aimed at the
 * chosen activity. Every route, and any tap on the background, ends in onBackPressed, which
 * animates the panel out and finishes after 500 ms.
 */
package kr.fenlevel.helpme

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import com.kakao.sdk.navi.NaviClient
import com.kakao.sdk.navi.model.CoordType
import com.kakao.sdk.navi.model.Location
import com.kakao.sdk.navi.model.NaviOption
import com.skt.Tmap.TMapTapi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.fenlevel.helpme.adapter.AppAdapter
import kr.fenlevel.helpme.databinding.ActivityChooserBinding
import kr.fenlevel.helpme.items.AppItem
import kr.fenlevel.helpme.libs.LogApp

class ChooserActivity : BaseActivity(), CoroutineScope {

    /**
     * Every async and launch block of this activity runs on the IO dispatcher, so code that
     * touches views has to switch to Main, as the final block of onCreate does.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO
    lateinit var binding : ActivityChooserBinding
    var appAdapter : AppAdapter? = null
    /**
     * Up to three background tasks fill this list at once, so each add is synchronized on the list
     * itself. The adapter receives this same instance, so items become visible once
     * notifyDataSetChanged runs.
     */
    private val intentShareList = ArrayList<AppItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        changeTransStatusBar()
        // The flag is ORed in so that any system UI flags already set stay in place.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        binding = ActivityChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A tap outside the list closes the panel through the same animated path as the back key.
        binding.chooser.layoutBackground.setOnClickListener {
            onBackPressed()
        }

        val name = intent.getStringExtra("name")
        // When an extra is missing, it defaults to 0.0, so the destination becomes 0,0.
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        val latitude = intent.getDoubleExtra("latitude", 0.0)

        val tapi = TMapTapi(applicationContext).apply {
            setSKTMapAuthentication("YOUR_TMAP_API_KEY")
        }

        // async starts at once in this scope, so the three queries overlap in time.
        val kakaoTask = async {
            if (hasAppInstalled("com.locnall.KimGiSa")) { //Kakao Navi
                // If there is no launch intent, let is skipped and nothing is added. Otherwise
                // each ResolveInfo that matches the launch intent becomes one item.
                packageManager.getLaunchIntentForPackage("com.locnall.KimGiSa")?.let { intent ->
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                }?.forEach { resInfo ->
                    synchronized(intentShareList) { intentShareList.add(createAppItem(resInfo)) }
                }
            }
        }
        val tmapTask = async {
            if (hasAppInstalled("com.skt.tmap.ku")) { //Tmap
                LogApp.d("ChooserActivity", "com.skt.tmap.ku")
                packageManager.getLaunchIntentForPackage("com.skt.tmap.ku")?.let { intent ->
                    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                }?.forEach { resInfo ->
                    synchronized(intentShareList) { intentShareList.add(createAppItem(resInfo)) }
                }
            }
        }
        val otherTask = async {
            // geo:0,0 is only a probe that finds every activity handling geo URIs. Only packages
            // whose names contain one of the listed strings are kept.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"))
            packageManager.queryIntentActivities(intent, 0).forEach { resInfo ->
                when {
                    // when takes the first branch that matches. A package that matches neither
                    // branch is dropped.
                    resInfo.activityInfo.packageName.contains("com.thinkware.inaviair") ||
                            resInfo.activityInfo.packageName.contains("net.daum.android.map") ||
                            resInfo.activityInfo.packageName.contains("kt.navi") -> synchronized(intentShareList) { intentShareList.add(
                        createAppItem(
                            resInfo
                        )
                    ) }

                    resInfo.activityInfo.packageName.contains("com.nhn.android.nmap") ||
                            resInfo.activityInfo.packageName.contains("net.daum.android.map") ||
                            resInfo.activityInfo.packageName.contains("com.google.android.apps.maps") -> synchronized(intentShareList) { intentShareList.add(
                        createAppItem(
                            resInfo
                        )
                    ) }
                }
            }
        }

        // The adapter is built while the tasks may still be filling the list. It is attached to
        // listChooser only after all three tasks finish.
        appAdapter = AppAdapter(this, intentShareList)
        with(appAdapter) {
            this?.setOnItemClickListener { adapter, id ->
                val position = id.toInt()
                val app = adapter!!.getItem(position)
                val packageName = app.packageName
                val appName = app.appName

                // Checks run in order: the Kakao package, then Tmap, then a geo URI with plain
                // coordinates, then a geo query.
                if (packageName?.contains("com.locnall.KimGiSa") == true) {
                    // If the SDK reports that the app is missing, nothing is started, but the
                    // panel still closes.
                    if (NaviClient.instance.isKakaoNaviInstalled(this@ChooserActivity)) {
                        // Location takes x as longitude and y as latitude, both as strings, and
                        // they are read as WGS84 by the option below.
                        val destination = Location(
                            name = name ?: "",
                            x = longitude.toString(),
                            y = latitude.toString()
                        )
                        startActivity(
                            NaviClient.instance.navigateIntent(
                                destination,
                                NaviOption(coordType = CoordType.WGS84)
                            )
                        )
                    }
                    onBackPressed()
                } else if (packageName?.contains("com.skt.tmap.ku") == true) {
                    // The coordinates are narrowed to Float, which keeps about seven significant
                    // digits. For example, 127.0276543 becomes roughly 127.02766.
                    tapi.invokeNavigate(
                        name, longitude.toFloat(), latitude.toFloat(), 0, true
                    )
                    onBackPressed()
                } else if (packageName?.contains("com.thinkware.inaviair") == true || packageName?.contains(
                        "net.daum.android.map"
                    ) == true || packageName?.contains("kt.navi") == true
                ) {
                    // Latitude comes first here, as in geo:37.5,127.0. Setting a component sends
                    // the intent straight to that activity, with appName used as the class name.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude")).apply {
                        component = if (appName != null) ComponentName(packageName, appName) else null
                    }
                    startActivity(intent)
                    onBackPressed()
                } else if (packageName?.contains("com.nhn.android.nmap") == true || packageName?.contains(
                        "net.daum.android.map"
                    ) == true || packageName?.contains("com.google.android.apps.maps") == true
                ) {
                    // The q= form passes the coordinates as a search query instead of as the map
                    // centre.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$latitude,$longitude")).apply {
                        component = if (appName != null) ComponentName(packageName, appName) else null
                    }
                    startActivity(intent)
                    onBackPressed()
                }
            }
        }

        // Waiting for all three tasks ensures the list is complete before the panel appears.
        launch {
            awaitAll(kakaoTask, tmapTask, otherTask)
            withContext(Dispatchers.Main) {
                binding.chooser.listChooser.adapter = appAdapter
                appAdapter?.notifyDataSetChanged()
                showChooser()
            }
        }
    }

    /**
     * Builds an item from the activity's package, class name, label and icon, with the label and
     * icon loaded through the package manager.
     */
    private fun createAppItem(resInfo: ResolveInfo): AppItem {
        return AppItem(
            resInfo.activityInfo.packageName,
            resInfo.activityInfo.name,
            resInfo.activityInfo.loadLabel(packageManager).toString(),
            resInfo.activityInfo.loadIcon(packageManager)
        )
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException for a package
     * that is not installed, and that exception becomes false.
     */
    private fun hasAppInstalled(uri: String): Boolean {
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    override fun onBackPressed() {
        showChooser(false)
        launch {
            // This 500 ms delay matches the length of the hide transition, so finish runs after
            // the panel has slid out.
            delay(500)
            finish()
        }
    }

    /**
     * Every startActivity call in this activity, including the navigation launches, uses these
     * custom animations.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.trans_in, R.anim.trans_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.trans_in, R.anim.trans_out)
    }

    /**
     * Drops the listener, the item icons and the list contents, so the adapter does not go on
     * holding this activity or its drawables.
     */
    override fun onDestroy() {
        super.onDestroy()
        appAdapter?.setOnItemClickListener(null)
        intentShareList.forEach { item -> item.icon = null }
        intentShareList.clear()
        appAdapter = null
    }

    /**
     * Both constraint sets are cloned from layout files on every call. beginDelayedTransition must
     * come before applyTo, or the change would jump instead of animating.
     */
    fun showChooser(show: Boolean = true) {
        val showCs = ConstraintSet()
        showCs.clone(this, R.layout.chooser_show)

        val hideCs = ConstraintSet()
        hideCs.clone(this, R.layout.chooser_hide)

        TransitionManager.beginDelayedTransition(binding.chooser.constraintChooser, defaultTransition)
        if (show) showCs.applyTo(binding.chooser.constraintChooser)
        else hideCs.applyTo(binding.chooser.constraintChooser)
    }

    /**
     * Each read builds a new set. ChangeBounds with an anticipate-overshoot interpolator (tension
     * 1.0) and Fade run together, since a TransitionSet plays its transitions together by default,
     * and each lasts 500 ms.
     */
    val defaultTransition: TransitionSet
        get() =
            TransitionSet().apply {
                addTransition(ChangeBounds().apply {
                    interpolator = AnticipateOvershootInterpolator(1.0f)
                    duration = 500
                })
                addTransition(Fade().apply { duration = 500 })
            }
}
