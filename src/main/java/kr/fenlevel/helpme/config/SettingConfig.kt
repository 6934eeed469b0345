package kr.fenlevel.helpme.config

/**
 * Defaults and bounds of the help-request triggers. volumes are the presses of the volume button
 * that may be chosen, in the order of R.array.volumeSensitivity; the shake value is the
 * acceleration threshold in m/s² (ShakeDetectorEx's SENSITIVITY_MEDIUM), also its least value.
 */
object SettingConfig {
    val volumes = arrayOf<CharSequence>("3", "4", "5", "6", "7")
    const val defaultVolumeValue = "5"
    const val minVolumeValue = 3
    const val defaultShakeValue = "24"
}
