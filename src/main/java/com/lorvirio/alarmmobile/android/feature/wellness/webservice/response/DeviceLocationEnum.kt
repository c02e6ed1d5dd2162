/*
 * Turns location strings from responses into enum constants and sorts location strings by the
 * order in which the constants are declared.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response

enum class DeviceLocationEnum(private val description: String) {
    Bedroom("Bedroom"),
    Bathroom("Bathroom"),
    LivingRoom("LivingRoom"),
    ExteriorDoor("ExteriorDoor"),
    Kitchen("Kitchen"),
    Other("Other");

    companion object {
        /**
         * The keys are the descriptions, which match the constant names exactly, so a lookup is
         * case-sensitive.
         */
        private val deviceLocationMap: Map<String, DeviceLocationEnum> = mapOf(
                Bedroom.description to Bedroom,
                Bathroom.description to Bathroom,
                LivingRoom.description to LivingRoom,
                ExteriorDoor.description to ExteriorDoor,
                Kitchen.description to Kitchen,
                Other.description to Other
        )

        @JvmStatic
        fun findByDescription(description: String): DeviceLocationEnum {
            // Any unknown text, such as "Garage" or "kitchen", falls back to Other.
            return deviceLocationMap[description] ?: Other
        }

        @JvmStatic
        val locationComparator = Comparator<String> { locationDescription1, locationDescription2 ->
            compareValues(findByDescription(locationDescription1).ordinal, findByDescription(locationDescription2).ordinal)
        }
    }
}
