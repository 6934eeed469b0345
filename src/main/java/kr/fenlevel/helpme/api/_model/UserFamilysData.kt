/*
 * Groups family records into two nullable lists of UserFamilyData, parents and childs.
 */
package kr.fenlevel.helpme.api._model

data class UserFamilysData(
    val parents: ArrayList<UserFamilyData>?,
    val childs: ArrayList<UserFamilyData>?
)
