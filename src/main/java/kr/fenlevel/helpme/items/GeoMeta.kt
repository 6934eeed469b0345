/*
 * Holds paging counts for a result: a total, the page and an optional count.
 */
package kr.fenlevel.helpme.items

class GeoMeta(
     var totalCount: Int,
     var page: Int,
     var count: Int?
)
