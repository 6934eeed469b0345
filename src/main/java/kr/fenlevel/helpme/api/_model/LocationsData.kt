/*
 * Groups one location record's battery, activity, extras and coordinates with its timestamp,
 * event, is_moving, uuid and odometer strings.
 */
package kr.fenlevel.helpme.api._model

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class LocationsData(var battery: LocationsBatteryData? = null,
                         var activity: LocationsActivityData? = null,
                         var extras: LocationsExtrasData? = null,
                         var coords: LocationsCoordsData? = null,
                         var timestamp: String? = null,
                         var event: String? = null,
                         var is_moving: String? = null,
                         var uuid: String? = null,
                         var odometer: String? = null
)
