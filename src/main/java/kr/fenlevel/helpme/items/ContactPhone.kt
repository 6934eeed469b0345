package kr.fenlevel.helpme.items

/**
 * One number of a contact with the name of its type ("휴대전화", "집", …).
 */
data class ContactPhone(val type: String, val number: String?)
