/*
 * Plain mutable address holder, not a data class, so it gets no generated equals, copy or
 * Serializable support.
 */
package kr.fenlevel.helpme.api._model

class TotalAddressItem(var address:String? =null,
                       var building:String? =null,
                       var last_addr:String? = null)
