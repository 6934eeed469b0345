/*
 * Builds static map image URLs for the map provider chosen in preferences. It resolves coordinates
 * to addresses, either through the platform Geocoder or through the server's AreaApi, and formats
 * a pipe-separated status line from a Location. Geocoder lookups go through getAddressList, which
 * getAddressFirst and getAddressOld reduce to a single line, while getAddress delegates to the
 * callback form of getTotalAddress. Lookups report through callbacks or a suspend return, and the
 * only direct string returns are the URL and text builders. No state is kept between calls.
 */
package kr.fenlevel.helpme.service.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.os.BatteryManager
import android.os.Build

import androidx.preference.PreferenceManager

import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kr.fenlevel.helpme.api.ApiResult
import kr.fenlevel.helpme.api.ServerApi
import kr.fenlevel.helpme.api._model.TotalAddressItem
import kr.fenlevel.helpme.api.area.AreaApi
import kr.fenlevel.helpme.libs.LogApp
import kr.fenlevel.helpme.utils.GpsUtil
import kr.fenlevel.helpme.utils.WifiUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeocodeUtil {
  companion object {
    /**
     * Any map type other than "Google" takes the Naver branch, so an unknown value yields a Naver
     * URL.
     */
    fun getMapImage(context: Context, lat: Double, lng: Double, zoom: Int, width: Int, height: Int): String {
      val m = GpsUtil.getMapType(PreferenceManager.getDefaultSharedPreferences(context.applicationContext))

      return if (m == "Google") {
        getGoogleMapImage(lat, lng, zoom, width, height)
      } else {
        getNaverMapImage(lat, lng, zoom, width, height)
      }
    }
    fun getGoogleMapImage(lat: Double, lng: Double, zoom: Int, width: Int, height: Int): String {
      val key = "YOUR_GOOGLE_MAPS_API_KEY"
      // Google takes center as latitude,longitude and size as widthxheight. With %f each
      // coordinate gets six decimals, so 37.5 becomes 37.500000. The key is masked before the URL
      // is logged.
      val url = String.format("https://maps.googleapis.com/maps/api/staticmap?size=%dx%d&center=%f,%f&zoom=%d&scale=2&key=${key}",
              width, height, lat, lng, zoom, lng, lat)
      LogApp.d("GeocodeUtil", url.replace(key, "****"))
      return url
    }

    fun getNaverMapImage(lat: Double, lng: Double, zoom: Int, width: Int, height: Int): String {
      val id = "YOUR_NCP_CLIENT_ID"
      val key = "YOUR_NCP_CLIENT_SECRET"
      // Naver takes center in the opposite order, longitude then latitude, and uses level for
      // zoom. Both credentials travel in the query string rather than in headers.
      val url = String.format("https://maps.apigw.ntruss.com/map-static/v2/raster?w=%d&h=%d&center=%f,%f&level=%d&scale=2&X-NCP-APIGW-API-KEY-ID=${id}&X-NCP-APIGW-API-KEY=${key}",
              width, height, lng, lat, zoom, lng, lat)
      LogApp.d("GeocodeUtil", url.replace(key, "****"))
      return url
    }

    /**
     * Reduces Geocoder results to the first line, or an empty string if there is none, and wraps
     * it in a TotalAddressItem, so this callback never receives null.
     */
    fun getAddressOld(context: Context, latitude: Double, longitude: Double, callback: (TotalAddressItem?) -> Unit) {
      getAddressFirst(context, latitude, longitude) { item ->
        callback(TotalAddressItem(item))
      }
    }

    /**
     * Server-based lookup. The callback gets null on a transport failure or when the response has
     * no body.
     */
    fun getAddress(context: Context, latitude: Double, longitude: Double, callback: (TotalAddressItem?) -> Unit) {
      getTotalAddress(context, latitude, longitude, callback)
    }

    /**
     * Returns up to 10 address lines in Korean from the platform Geocoder. From API 33 the result
     * comes through an async listener; older versions block the caller. If the Geocoder throws,
     * the error is printed and callback gets the lines collected so far.
     */
    fun getAddressList(context: Context, latitude: Double, longitude: Double, callback: (ArrayList<String>) -> Unit) {
      // Declared outside the try so the catch can still hand back whatever was added before the
      // throw.
      val address = ArrayList<String>()
      try {
        val geocoder = Geocoder(context, Locale.KOREA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          // The listener form runs asynchronously, so the callback fires from the listener,
          // possibly after this method has returned.
          geocoder.getFromLocation(latitude, longitude, 10) {
            for( a in it) {
              address.add(a.getAddressLine(0))
            }
            callback(address)
          }
        } else {
          // Before API 33 the call blocks the current thread and may return null, which is treated
          // as no results.
          @Suppress("DEPRECATION") val add = geocoder.getFromLocation(latitude, longitude, 10)
          if (add != null) {
            for( a in add) {
              address.add(a.getAddressLine(0))
            }
          }
          callback(address)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        callback(address)
      }
    }

    fun getAddressFirst(context: Context, latitude: Double, longitude: Double, callback: (String) -> Unit) {
      getAddressList(context, latitude, longitude) {
        // An empty string stands for no address, so callers can't tell a failed lookup from an
        // empty result.
        callback(it.firstOrNull() ?: "")
      }
    }

    /**
     * Only the first address's countryCode is passed on. When the Geocoder returns nothing or
     * throws, the callback is never invoked.
     */
    fun getCountry(context: Context, latitude: Double, longitude: Double, callback: (String) -> Unit) {
      try {
        val geocoder = Geocoder(context, Locale.KOREA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          geocoder.getFromLocation(latitude, longitude, 10) {
            for (add in it) {
              callback(add.countryCode)
              break
            }
          }
        } else {
          @Suppress("DEPRECATION") val addresses = geocoder.getFromLocation(latitude, longitude, 10)
          if (addresses != null) {
            for (add in addresses) {
              callback(add.countryCode)
              break
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    /**
     * Produces one line of 16 pipe-separated fields. These are version, mode, kind and provider;
     * then lat, lng, altitude, accuracy, bearing and speed as %f; then battery and Wi-Fi as
     * integers; then three empty fields and the address. For example:
     * "1.5|M|K|gps|37.500000|127.000000|...|85|1||||Seoul". A null item or null address leaves the
     * last field empty.
     */
    fun getDataText(context: Context, mode: String, kind: String, location: Location, addressItem: TotalAddressItem?): String {
      var address = ""
      if (addressItem != null)
        address = addressItem.address ?: ""

      val batteryManager = context.getSystemService(Context.BATTERY_SERVICE ) as BatteryManager
      // The capacity property is the remaining charge as a percent, from 0 to 100.
      val mBatteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

      // Wi-Fi state is written as 1 or 0 rather than true or false.
      val isWifi = if (WifiUtil.isConnected(context)) 1 else 0
      val version = "1.5"

      val s = String.format("%s|%s|%s|%s" +   /*  01.버전 | 02.Mode | 03.kind | 04.Provider */
              "|%f|%f|%f|%f" +                /*  05.Lat | 06.Lng | 07.Height | 08.GPS Accuracy */
              "|%f|%f|%d|%d" +                /*  09.Bearing | 10.Speed | 11.Battery Level | 12.Wifi Conn. */
              "|%s|%s|%s|%s",                 /*  13~15.(empty) | 16.Address */
              version, mode, kind, location.provider,
              location.latitude, location.longitude, location.altitude, location.accuracy,
              location.bearing, location.speed, mBatteryLevel, isWifi,
              "", "", "", address)
      LogApp.d("GeocodeUtil", s)
      return s
    }

    /**
     * The lock covers only building and enqueuing the call, and the listener runs later when
     * Retrofit delivers the result. A non-2xx response has a null body and so also yields null,
     * the same as onFailure.
     */
    @Synchronized
    fun getTotalAddress(context: Context, latitude: Double, longitude: Double, listener: (TotalAddressItem?) -> Unit) {
      val mapType = PreferenceManager.getDefaultSharedPreferences(context).getString("map.type", "Naver") ?: "Naver"
      val api = ServerApi.getInstance(context).create(AreaApi::class.java)
      api.locations(mapType, latitude, longitude).enqueue(object: Callback<ApiResult<TotalAddressItem>> {
        override fun onResponse(call: Call<ApiResult<TotalAddressItem>>, response: Response<ApiResult<TotalAddressItem>>) {
          listener(response.body()?.data)
        }
        override fun onFailure(call: Call<ApiResult<TotalAddressItem>>, t: Throwable) {
          LogApp.d("ServiceApi", "onFailure : ${t.message}")
          listener(null)
        }
      })
    }

    /**
     * Unlike the callback form, a response without data resumes with an empty TotalAddressItem, so
     * null here means only a transport failure.
     */
    suspend fun getTotalAddress(context: Context, latitude: Double, longitude: Double): TotalAddressItem? = suspendCoroutine { continuation ->
      val mapType = PreferenceManager.getDefaultSharedPreferences(context).getString("map.type", "Naver") ?: "Naver"

      val api = ServerApi.getInstance(context).create(AreaApi::class.java)
      api.locations(mapType, latitude, longitude).enqueue(object: Callback<ApiResult<TotalAddressItem>> {
        override fun onResponse(call: Call<ApiResult<TotalAddressItem>>, response: Response<ApiResult<TotalAddressItem>>) {
          val items: TotalAddressItem = response.body()?.data ?: TotalAddressItem()
          continuation.resume(items)
        }
        override fun onFailure(call: Call<ApiResult<TotalAddressItem>>, t: Throwable) {
          continuation.resume(null)
        }
      })
    }
  }
}
