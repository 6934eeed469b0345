/*
 * Groups optional alert payloads; any of the six parts may be null.
 */
package kr.fenlevel.helpme.api._model

data class AlertData (
    val push:PushData?,
    val notice:ArticleData?,
    val accepts:ArrayList<AcceptData>?,
    val coupon:CouponAlertData?,
    val chat:ChatMessageData?,
    val help: HelpData?)
