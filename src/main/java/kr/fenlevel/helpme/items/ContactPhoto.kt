package kr.fenlevel.helpme.items

/**
 * Finds a contact's photo for ContactsGlideLoader; its value is Glide's cache key.
 */
data class ContactPhoto(val personKey: Long, val photoKey: Long)
