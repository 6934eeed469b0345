/*
 * Pairs an optional home with an optional parent; both default to null.
 */
package kr.fenlevel.helpme.api._model

data class HomeMeData(
        val home: HomeData? = null,
        val parent: UserFamilyData? = null
)
