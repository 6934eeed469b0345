/*
 * Nests the user and device details of an error report, both defaulting to null.
 */
package kr.fenlevel.helpme.api._model

data class AppErrorDataData (
    var user: AppErrorUserData? = null,
    var device: DeviceData? = null
)
