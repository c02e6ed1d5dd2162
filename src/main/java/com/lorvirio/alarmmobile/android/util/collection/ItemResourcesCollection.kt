/*
 * Abstract base that passes two resource IDs to a BaseResourcesCollection of ResTuple; the second
 * defaults to R.string.empty_string.
 */
package com.lorvirio.alarmmobile.android.util.collection

import com.sectoralarm.sectoradc.R

abstract class ItemResourcesCollection(
    firstResource: Int,
    secondResource: Int = R.string.empty_string
) : BaseResourcesCollection<ResTuple>(firstResource, secondResource)
