/*
 * Changeable place holder whose fields are all nullable, including the Double values x, y and
 * distance.
 */
package kr.fenlevel.helpme.items

class _PlacesItem(var name: String?, var road_address: String?, var jibun_address:String?, var phone_number: String?, var x: Double?, var y: Double?, var distance: Double?, var sessionId: String?)
