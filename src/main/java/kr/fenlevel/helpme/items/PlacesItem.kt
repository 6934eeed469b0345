/*
 * Pairs a mutable, nullable title and description for one place.
 */
package kr.fenlevel.helpme.items

class PlacesItem(var title: String?, var description: String?)
