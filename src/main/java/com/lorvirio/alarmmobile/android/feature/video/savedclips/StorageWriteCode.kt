package com.lorvirio.alarmmobile.android.feature.video.savedclips

/**
 * Outcomes of writing a downloaded clip to the app's storage and of copying it to the gallery.
 * The gallery codes share an int space with the file copy results 0 to 3, so they start at 4.
 */
enum class StorageWriteCode(val resultCode: Int) {
    SUCCESS(0),
    IO_FNF_EXCEPTION(1),
    NPE(2),
    FILE_DOES_NOT_EXIST(3),
    GALLERY_WRITE_FAILED(4),
    GALLERY_FILE_DOES_NOT_EXIST(5)
}
