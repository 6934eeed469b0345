/*
 * Holds one keyed, named property with an optional value, a changeable check flag and text color,
 * typed by one of four codes.
 */
package kr.fenlevel.helpme.items

data class PropertyItem(val type: Int?, val key: String?, val name:String?, val value: String? = null, var check: Boolean? = false, var textColor: Int? = null){
    /**
     * The type field is a nullable Int, so values outside these four codes are not rejected.
     */
    companion object {
        const val PROPERTY_TYPE_CATEGORY = 0
        const val PROPERTY_TYPE_EDIT = 1
        const val PROPERTY_TYPE_SWITCH = 2
        const val PROPERTY_TYPE_DATE = 3
    }
}
