package com.lorvirio.alarmmobile.android.feature.water.webservice.response

/**
 * A water (leak) sensor; its status is dry (2), wet (3), unknown (0) or offline (13).
 */
class WaterSensorItem : WaterItem()
