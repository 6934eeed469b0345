package kr.fenlevel.helpme.core.location

import android.location.Location
import android.util.Log

internal suspend fun LocationTracker.processLocationBatch(
    locations: List<Location>,
    lastLocation: Location
) {
        // 패킷 내 N개 위치 순서대로 DB에 일괄 삽입
        val items = locations.sortedBy { it.elapsedRealtimeNanos }.map { it.toItem() }
        // With no database the batch is dropped, but the geofence update and sync still run.
        database?.locationDao()?.insertAllSuspend(items)

        Log.d("LocationTracker", "onLocationChanged: batch size=${items.size}")

        // 지오펜스는 마지막 위치로 갱신
        updateGeofenceToLastLocation(lastLocation)

        // 전송은 패킷 완료 후 한 번만
        performSync()
}
