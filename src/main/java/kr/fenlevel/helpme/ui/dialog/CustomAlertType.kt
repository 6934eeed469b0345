/*
 * Names two custom alert kinds, ALERT and CONFIRM, as an enum.
 */
package kr.fenlevel.helpme.ui.dialog

enum class CustomAlertType{
    ALERT,
    CONFIRM
}
