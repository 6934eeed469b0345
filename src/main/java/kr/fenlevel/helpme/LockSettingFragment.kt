/*
 * Shows a lock-settings preference screen whose XML and key prefix come from the host activity's
 * "type" extra, defaulting to "app". It keeps the stored password text, pattern text and derived
 * "<type>.lock.use" flag consistent with the switches. Switch clicks start LockPasswordActivity or
 * LockPatternActivity through four result launchers created in onCreate and unregistered in
 * onDestroy. Their results either recompute the use flag or blank a stored secret. While resumed,
 * a SharedPreferences listener routes key changes to updateConfig, which clears the rival secret
 * and resyncs the switches. A password counts as set only at exactly 4 characters, a pattern at 9
 * or more.
 */
package kr.fenlevel.helpme

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import kr.fenlevel.helpme.libs.PreferenceLock
import kr.fenlevel.helpme.utils.ActivityUtils
import kr.fenlevel.helpme.utils.DialogUtils
import kr.fenlevel.helpme.utils.SharedUtils

class LockSettingFragment : PreferenceFragmentCompat() {
    /**
     * Assigned in onResume and set back to null in onDestroyView; while null, every read falls
     * back to its default and SharedUtils.put receives null.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Kept in a field so onPause can unregister the same instance, and because SharedPreferences
     * holds its listeners weakly, so a lambda held nowhere else could be collected.
     */
    private var prefsListener : SharedPreferences.OnSharedPreferenceChangeListener? = null

    var openLockPasswordSettingLauncher: ActivityResultLauncher<Intent>? = null
    var openLockPatternSettingLauncher: ActivityResultLauncher<Intent>? = null
    var openLockCancelPasswordLauncher: ActivityResultLauncher<Intent>? = null
    var openLockCancelPatternLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Replaced in onCreatePreferences and prefixed to every key, so type "help" reads
     * "help.lock.password.text".
     */
    private var type = "app"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers are created before any click handler in onCreatePreferences can launch them.
        initResultLauncher()
    }

    /**
     * Both setup launchers funnel into updateLockUse(data); the cancel launchers pass 110 or 210
     * so updateCancelLock knows which text to blank. The result code is never checked, so a
     * cancelled screen is handled like a finished one.
     */
    fun initResultLauncher() {
        openLockPasswordSettingLauncher = ActivityUtils.addActivityResultLauncher(requireActivity()) { result ->
            updateLockUse(result.data)
        }

        openLockPatternSettingLauncher = ActivityUtils.addActivityResultLauncher(requireActivity()) { result ->
            updateLockUse(result.data)
        }

        openLockCancelPasswordLauncher = ActivityUtils.addActivityResultLauncher(requireActivity()) { result ->
            updateCancelLock(110, result.data)
        }

        openLockCancelPatternLauncher = ActivityUtils.addActivityResultLauncher(requireActivity()) { result ->
            updateCancelLock(210, result.data)
        }
    }

    /**
     * Writes the flag under the type returned in the result, then the no-argument updateLockUse()
     * recomputes it under this fragment's own type before the switches are resynced. For example,
     * password "1234" gives true, while an empty password with an 8-character pattern gives false.
     */
    fun updateLockUse(data: Intent?) {
        val type = data?.getStringExtra("type")
        val password = prefs?.getString("$type.lock.password.text", "")
        val pattern = prefs?.getString("$type.lock.pattern.text", "")

        // && binds tighter than ||, so this reads as (valid password) or (valid pattern).
        if(!password.isNullOrEmpty() && password.length == 4 || !pattern.isNullOrEmpty() && pattern.length >= 9) {
            SharedUtils.put(prefs, "$type.lock.use", true)
            updateLockUse()
            updateActiveStatus()
        } else {
            SharedUtils.put(prefs, "$type.lock.use", false)
            updateLockUse()
            updateActiveStatus()
        }
    }

    /**
     * Codes other than 110 and 210 change nothing; blanking a text fires the change listener, when
     * registered, and updateConfig then resyncs the switches and the use flag.
     */
    fun updateCancelLock(requestCode: Int, data: Intent?) {
        val type = data?.getStringExtra("type")
        when(requestCode) {
            110 -> {
                SharedUtils.put(prefs, "$type.lock.password.text", "")
            }
            210 -> {
                SharedUtils.put(prefs, "$type.lock.pattern.text", "")
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Any type other than "app" loads the help-setting XML.
        type = activity?.intent?.getStringExtra("type") ?: "app"

        if(type == "app") {
            addPreferencesFromResource(R.xml.lock_app_setting)
        } else {
            addPreferencesFromResource(R.xml.lock_help_setting)
        }

        // The switch has already toggled before this listener runs; returning false leaves the
        // click for the default preference handling.
        findPreference<SwitchPreferenceCompat>("$type.lock.type.finger")?.apply {
            setOnPreferenceClickListener {
                val password = prefs?.getBoolean("$type.lock.type.password", false) ?: false
                val pattern  = prefs?.getBoolean("$type.lock.type.pattern", false) ?: false

                if(!password && !pattern) {
                    // 설정 먼저
                    DialogUtils.message(requireContext(), "등록된 비밀번호 또는 패턴이 없습니다.")
                    // Undoes the toggle when neither the password nor the pattern switch is stored
                    // as on.
                    setChecked(false)
                }

                false
            }
        }

        findPreference<Preference>("btnChangePassword")?.apply {
            setOnPreferenceClickListener {
                openLockScreen()
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("$type.lock.type.password")?.apply {
            setOnPreferenceClickListener {
                // isChecked already holds the new state: turned on means run setup, turned off
                // means run cancellation.
                if(isChecked) {
                    val intent = Intent(this@LockSettingFragment.context, LockPasswordActivity::class.java)
                    // apply runs on the same Intent that putExtra returns, so all extras land on
                    // the launched intent.
                    intent.putExtra("title", "비밀번호 설정").apply {
                        putExtra("setting", true)
                        putExtra("type", this@LockSettingFragment.type)
                    }

                    try {
                        openLockPasswordSettingLauncher?.launch(intent)
                    } catch (e: Exception) {
                        // A failed launch is only logged, and the switch keeps its new state until
                        // updateActiveStatus resyncs it from the stored text.
                        e.printStackTrace()
                    }

                } else {
                    val intent = Intent(this@LockSettingFragment.context, LockPasswordActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).apply {
                        putExtra("title", "비밀번호 해제")
                        putExtra("type", this@LockSettingFragment.type)
                        putExtra("cancel", true)
                    }

                    try {
                        openLockCancelPasswordLauncher?.launch(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                true
            }
        }

        findPreference<SwitchPreferenceCompat>("$type.lock.type.pattern")?.apply {
            setOnPreferenceClickListener {

                // Mirrors the password switch: the new state picks setup or cancellation in
                // LockPatternActivity.
                if(isChecked) {
                    val intent = Intent(this@LockSettingFragment.context, LockPatternActivity::class.java).apply {
                        putExtra("title", "잠금 설정" )
                        putExtra("setting", true)
                        putExtra("type", this@LockSettingFragment.type)
                    }

                    try {
                        openLockPatternSettingLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }

                } else {
                    val intent = Intent(this@LockSettingFragment.context, LockPatternActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("title", "잠금 해제" )
                        putExtra("type", this@LockSettingFragment.type)
                        putExtra("cancel", true)
                    }

                    try {
                        openLockCancelPatternLauncher?.launch(intent)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }

                }

                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on each resume; a null key becomes "", which matches no branch in updateConfig.
        prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            updateConfig(key ?: "")
        }

        // Must be set before the two calls below, which do nothing useful while prefs is null.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext).apply {
            registerOnSharedPreferenceChangeListener(prefsListener)
        }

        // The flag is derived first, then the switches; setChecked persists the switch keys, which
        // can re-enter updateConfig through the listener.
        updateLockUse()
        updateActiveStatus()
    }

    override fun onPause() {
        super.onPause()
        // Only the listener is dropped; prefs stays set until onDestroyView.
        prefs?.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    override fun onDestroyView() {
        val patternCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.pattern")
        val passwordCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.password")

        // A missing switch counts as unchecked.
        val pattern = (patternCheckObj != null && patternCheckObj.isChecked)
        val password = (passwordCheckObj != null && passwordCheckObj.isChecked)

        // With both switches off at teardown, the lock is stored as unused whatever the saved
        // texts hold.
        if(!pattern && !password) {
            SharedUtils.put(prefs, "$type.lock.use", false)
        }

        // Clearing prefs here means later calls read only defaults until onResume assigns it
        // again.
        prefs = null
        prefsListener = null

        super.onDestroyView()
    }

    /**
     * Uses the stored switch states rather than the texts; when both are on, the password screen
     * wins. It starts the screen with startActivity and handles no result. With neither on, only
     * the dialog appears.
     */
    fun openLockScreen() {
        val password = prefs?.getBoolean("$type.lock.type.password", false) ?: false
        val pattern = prefs?.getBoolean("$type.lock.type.pattern", false) ?: false

        if(!password && !pattern) {
            DialogUtils.message(requireContext(), "등록된 비밀번호 또는 패턴이 없습니다.")
        }

        if(password) {
            val intent = Intent(context, LockPasswordActivity::class.java)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("title", "기존 비밀번호")
                        putExtra("type", this@LockSettingFragment.type)
                        putExtra("change", true)
                    }
            activity?.startActivity(intent)
        } else if (pattern) {
            val intent = Intent(context, LockPatternActivity::class.java)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("title", "기존 비밀번호")
                        putExtra("type", this@LockSettingFragment.type)
                        putExtra("change", true)
                    }
            activity?.startActivity(intent)
        }
    }

    fun updateConfig(key: String) {
        // A valid password blanks the pattern text, which fires this method again for the pattern
        // key. The pattern is now empty, so nothing further is cleared and the chain stops. For
        // example, saving "1234" leaves pattern "" and both switches resynced.
        if(key == "$type.lock.password.text") {
            // 기존의 패턴 설정 지우기
            val password = prefs?.getString(key, "") ?: ""
            if(password.isNotEmpty() && password.length == 4) {
                SharedUtils.put(prefs, "$type.lock.pattern.text", "")
            }

            updateLockUse()
            updateActiveStatus()

        } else if (key == "$type.lock.pattern.text"){
            // 기존 비밀번호 설정 지우기
            val pattern = prefs?.getString(key, "") ?: ""
            // Same rule in reverse: a pattern of 9 or more characters blanks the stored password.
            if(pattern.isNotEmpty() && pattern.length >= 9) {
                SharedUtils.put(prefs, "$type.lock.password.text", "")
            }

            updateLockUse()
            updateActiveStatus()

        } else if (key == "$type.lock.use") {
            // 적용 설정 확인
            val lockUse = prefs?.getBoolean(key, false) ?: false
            // Refreshes the custom PreferenceLock row with the new value before recomputing the
            // flag from the texts.
            val obj = findPreference<PreferenceLock>("$type.lock.use")
            obj?.update(lockUse)

            updateLockUse()
            updateActiveStatus()

        } else if (key == "$type.lock.type.password") {
            val password = prefs?.getBoolean("$type.lock.type.password", false) ?: false
            val pattern = prefs?.getBoolean("$type.lock.type.pattern", false) ?: false

            val fingerCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.finger")

            // With both type switches off, fingerprint is forced off both in storage and on
            // screen.
            if(!password && !pattern) {
                SharedUtils.put(prefs, "$type.lock.type.finger", false)
                fingerCheckObj?.setChecked(false)
            }
        } else if (key == "$type.lock.type.pattern") {
            val password = prefs?.getBoolean("$type.lock.type.password", false) ?: false
            val pattern = prefs?.getBoolean("$type.lock.type.pattern", false) ?: false

            val fingerCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.finger")

            if(!password && !pattern) {
                SharedUtils.put(prefs, "$type.lock.type.finger", false)
                fingerCheckObj?.setChecked(false)
            }
        }

    }

    /**
     * Each switch mirrors its stored text: "12345" turns the password switch off, and a
     * 9-character pattern turns the pattern switch on.
     */
    fun updateActiveStatus() {
        val password = prefs?.getString("$type.lock.password.text", "") ?: ""
        val passwordCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.password")
        if(password.isNotEmpty() && password.length == 4) {
            passwordCheckObj?.setChecked(true)
        } else {
            passwordCheckObj?.setChecked(false)
        }


        val pattern = prefs?.getString("$type.lock.pattern.text", "") ?: ""
        val patternCheckObj = findPreference<SwitchPreferenceCompat>("$type.lock.type.pattern")
        if(pattern.isNotEmpty() && pattern.length >= 9) {
            patternCheckObj?.setChecked(true)
        } else {
            patternCheckObj?.setChecked(false)
        }
    }

    fun updateLockUse() {
        val password = prefs?.getString("$type.lock.password.text", "")
        val pattern = prefs?.getString("$type.lock.pattern.text", "")

        // The flag is true when at least one secret is valid; it is written on every call, even
        // when unchanged.
        val use = (!password.isNullOrEmpty() && password.length == 4) ||
                (!pattern.isNullOrEmpty() && pattern.length >= 9)

        SharedUtils.put(prefs, "$type.lock.use", use)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the creation in onCreate, so the launchers are released only when the
        // fragment itself is destroyed, not its view.
        openLockCancelPasswordLauncher?.unregister()
        openLockCancelPatternLauncher?.unregister()
        openLockPasswordSettingLauncher?.unregister()
        openLockPatternSettingLauncher?.unregister()
    }
}
