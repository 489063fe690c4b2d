package utils

import com.velrolio.participants.models.SaferZone

/**
 * The zones that the app last stored.
 */
object ZoneProvider {
    private var zones: List<SaferZone> = emptyList()

    fun getZones() = zones

    fun setZones(zones: List<SaferZone>) {
        this.zones = zones
    }
}
