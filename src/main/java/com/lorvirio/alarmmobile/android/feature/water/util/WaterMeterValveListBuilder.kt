/*
 * Maps each water meter valve item to a presentable, keeping the input order. Every presentable
 * shares the same list position, polling manager and water status presentable. Each one gets its
 * own PresentableParams built from the same detail flag and resources collection. An empty input
 * list yields an empty result.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

object WaterMeterValveListBuilder {

    /**
     * Lets Java callers use WaterMeterValveListBuilder.getPresentables directly, without going
     * through the object's INSTANCE.
     */
    @JvmStatic
    fun getPresentables(
            waterMeterValves: List<WaterMeterValveItem>,
            waterStatusPresentable: WaterStatusPresentable,
            position: Int,
            uberPollingManager: UberPollingManager,
            isDetailed: Boolean,
            resourcesCollection: BaseResourcesCollection<*>)
            :List<WaterMeterValvePresentable> {

        // One presentable is made per valve, so the output size always equals the input size.
        return waterMeterValves.map { valve ->
            WaterMeterValvePresentable(
                    position,
                    uberPollingManager,
                    valve,
                    waterStatusPresentable,
                    PresentableParams(isDetailed, resourcesCollection))
        }
    }
}
