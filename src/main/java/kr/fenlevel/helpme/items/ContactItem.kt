package kr.fenlevel.helpme.items

/**
 * One phone number of the address book. personKey and photoKey find the contact's photo
 * (ContactPhoto); contactServer is the server's record for the number, set once the server answers.
 */
class ContactItem(
    var personKey: Long,
    var photoKey: Long,
    var displayName: String?,
    var phoneNumber: String?,
    var phoneType: String?,
    var checked: Boolean = false,
    var contactServer: ContactServerItem? = null
)
