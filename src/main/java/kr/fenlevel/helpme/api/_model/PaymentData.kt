/*
 * Bundles five required, reassignable strings, such as orderId and purchaseToken, into one
 * Serializable value.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

data class PaymentData (
    var osType : String,
    var orderId : String,
    var packageName : String,
    var purchaseToken : String,
    var productId : String

): Serializable
