/*
 * Carries one help request as ten nullable mutable strings, each defaulting to null, so it can be
 * built empty and filled later.
 */
package kr.fenlevel.helpme.api._model

import java.io.Serializable

/**
 * Being a data class, equals, hashCode and copy compare and copy all ten fields, and Serializable
 * lets instances pass through Java serialization.
 */
data class HelpAssetRequestData(
    var uid: String? = null,
    var accept_uid: String? = null,
    var police_office: String? = null,
    var police_name: String? = null,
    var police_phone: String? = null,
    var name: String? = null,
    var phone: String? = null,
    var content: String? = null,
    var agree: String? = null,
    var status: String? = null,
) : Serializable
