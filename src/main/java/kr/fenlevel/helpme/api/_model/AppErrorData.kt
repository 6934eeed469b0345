/*
 * Describes an app error report; every field is mutable and defaults to null.
 */
package kr.fenlevel.helpme.api._model

data class AppErrorData (
    var type: String? = null,
    var data: AppErrorDataData? = null,
    var content: String? = null,
    var agree: String? = null
)
