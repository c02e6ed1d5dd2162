/*
 * Identifies a camera by device id and unit id, with equality and hashing over both ids, so
 * matching pairs compare equal.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

class CameraId(var deviceId: Int = -1, var unitId: Int = -1) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is CameraId) {
            return false
        }

        if (this.deviceId != other.deviceId) {
            return false
        }

        if (this.unitId != other.unitId) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Device 2 with unit 5 hashes to 31*2+5 = 67.
        var result = this.deviceId
        result = 31 * result + this.unitId
        return result
    }

    override fun toString(): String {
        return "CameraId(deviceId=$deviceId, unitId=$unitId)"
    }

}
