/*
 * Saves a downloaded saved-clip video into app-private storage and then copies it into the
 * device's Movies collection, through MediaStore or through the public external Movies directory.
 * Both the private write and the gallery copy name the file with generateFileName, so the gallery
 * copy finds the private file only if writeResponseBytesToDisk ran first and the caller passes the
 * directory that openFileOutput writes to. Results come back as StorageWriteCode values, or as a
 * pair of an integer result code and the new Uri. showDownloadSuccessSnackBar then sends that Uri
 * to the media scanner and offers to open it.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsHistoryItem
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object DownloadSavedClipHelper {

    /**
     * Returns the first SavedClipsHistoryItem whose eventId matches, skipping other BaseSavedClip
     * subtypes; a null list, an empty list or no match all give null.
     */
    @JvmStatic
    fun getCurrentSelectedSavedClip(savedClips: List<BaseSavedClip>?, eventID: Long): SavedClipsHistoryItem? {
        savedClips?.let { list ->
            for (item in list) {
                if (item is SavedClipsHistoryItem && item.eventId == eventID) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Writes the response's raw bytes to a private app file named by generateFileName;
     * MODE_PRIVATE replaces any earlier file of that name rather than appending. A null clip and a
     * response with clipExists false both return FILE_DOES_NOT_EXIST.
     */
    @JvmStatic
    fun writeResponseBytesToDisk(resultData: DownloadSavedClipResponse, clipItem: SavedClip?, context: Context): StorageWriteCode {
        clipItem?.let {
            if (resultData.clipExists) {
                try {
                    val outputStream: FileOutputStream = context.openFileOutput(generateFileName(it), Context.MODE_PRIVATE)
                    // use closes the stream even when write throws, and the exception then reaches
                    // the catches below.
                    outputStream.use { stream -> stream.write(resultData.rawBytes) }

                    return StorageWriteCode.SUCCESS
                } catch (e: FileNotFoundException) {
                    BaseLogger.e("FileNotFoundException when loading clip")
                    return StorageWriteCode.IO_FNF_EXCEPTION
                } catch (e: IOException) {
                    // FileNotFoundException is a subclass of IOException, so it has to stay caught
                    // first; both map to IO_FNF_EXCEPTION and differ only in the logged text.
                    BaseLogger.e("IOException when loading clip")
                    return StorageWriteCode.IO_FNF_EXCEPTION
                } catch (e: NullPointerException) {
                    return StorageWriteCode.NPE
                }
            } else {
                return StorageWriteCode.FILE_DOES_NOT_EXIST
            }
        }
        return StorageWriteCode.FILE_DOES_NOT_EXIST
    }

    /**
     * The name depends only on the camera name and the parsed clip time, so the same clip always
     * maps to the same file. For example, if separator replacement turns "Front/Door" into
     * "Front_Door" and the time value is 1000, the name is "Front_Door_1000.mp4".
     */
    @JvmStatic
    fun generateFileName(savedClipItem: SavedClip): String {
        var cameraName = BaseStringUtils.replacePathSeparator(savedClipItem.cameraName, '_')
        // Don't trust cameraName to not contain any path separators (like with cancelled live view)
        return String.format("%s_%d.mp4", cameraName, savedClipItem.getClipDateParsed().time)
    }

    /**
     * Rebuilds the private file's location from the given directory plus the generated name, then
     * defers to the File overload.
     */
    @JvmStatic
    fun saveClipToGallery(
            context: Context?,
            savedClipHistoryItem: SavedClip,
            internalStoragePath: String,
            useMediaStore: Boolean,
            useExternalStorage: Boolean
    ): Pair<Int, Uri?> {
        val fileName = generateFileName(savedClipHistoryItem)
        val internalStorageFile = File(internalStoragePath, fileName)

        return saveClipToGallery(context, internalStorageFile, useMediaStore, useExternalStorage)
    }

    /**
     * The MediaStore branch relies on RELATIVE_PATH, IS_PENDING and VOLUME_EXTERNAL_PRIMARY, which
     * exist only from API 29, so callers should pass useMediaStore as true only on such devices.
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun saveClipToGallery(
            context: Context?,
            sourceFile: File,
            useMediaStore: Boolean,
            useExternalStorage: Boolean
    ): Pair<Int, Uri?> {
        // The missing-source check comes first. MediaStore is preferred when it is requested and a
        // context is present, external storage is the fallback, and with neither the result is
        // GALLERY_WRITE_FAILED.
        return if (!sourceFile.exists()) {
            Pair(StorageWriteCode.GALLERY_FILE_DOES_NOT_EXIST.resultCode, null)
        } else if (useMediaStore && context != null) {
            saveClipWithMediaStore(context, sourceFile)
        } else if (useExternalStorage) {
            saveClipWithExternalStorage(sourceFile, useExternalStorage)
        }
        else {
            Pair(StorageWriteCode.GALLERY_WRITE_FAILED.resultCode, null)
        }
    }

    /**
     * Copies into the public Movies directory under the same file name. The result code is
     * whatever FileUtils.copyFile returns, paired with the destination's file Uri whatever that
     * code is.
     */
    private fun saveClipWithExternalStorage(sourceFile: File, useExternalStorage: Boolean): Pair<Int, Uri?> {
        return if (useExternalStorage) {
            val moviesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            // The return of mkdirs is not checked, so a directory that cannot be created shows up
            // only through copyFile's result.
            moviesDirectory.mkdirs()
            val destinationFile = File(moviesDirectory, sourceFile.name)
            val resultCode = FileUtils.copyFile(sourceFile, destinationFile)
            val uri = Uri.fromFile(destinationFile)

            Pair(resultCode, uri)
        } else {
            Pair(3, null)
        }
    }

    /**
     * Inserts a pending video row, streams the file into it, then clears IS_PENDING. The method
     * reports success, as 0 with the new Uri, only when that final update changes at least one
     * row; any other path ends in GALLERY_WRITE_FAILED.
     */
    private fun saveClipWithMediaStore(context: Context, sourceFile: File): Pair<Int, Uri?> {
        val resolver = context.contentResolver

        val videoDetails = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, sourceFile.nameWithoutExtension)
            put(MediaStore.Video.Media.MIME_TYPE, "video/${sourceFile.extension}")
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            // While IS_PENDING is set, other apps cannot see the half-written entry; it is cleared
            // after the copy.
            put(MediaStore.Video.Media.IS_PENDING, true)
        }

        val videoContentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        // Try to save the video to the video media store
        val uri = resolver.insert(videoContentUri, videoDetails)
        uri?.let {
            try {
                // The source is read through the resolver using a file Uri, and use closes both
                // streams once the copy ends.
                resolver.openInputStream(Uri.fromFile(sourceFile))?.use { inputStream ->
                    resolver.openOutputStream(uri)?.use { outputStream ->
                        FileUtils.saveFileToStream(inputStream, outputStream)
                    }
                }

                // The same ContentValues are reused, so the update also sends the name, type and
                // path again along with IS_PENDING false.
                videoDetails.put(MediaStore.Video.Media.IS_PENDING, false)

                val updated = resolver.update(uri, videoDetails, null, null)
                if (updated > 0) {
                    return Pair(0, uri)
                }
            } catch (e: IOException) {
                BaseLogger.e(e, "Saving clip with media store throws IOException")
                e.printStackTrace()
            }
        }

        return Pair(StorageWriteCode.GALLERY_WRITE_FAILED.resultCode, null)
    }

    /**
     * Asks the media scanner to index the saved Uri, then shows a snackbar whose action opens the
     * clip.
     */
    @JvmStatic
    fun showDownloadSuccessSnackBar(activity: BaseAlarmFragmentActivity, uri: Uri) {
        activity.sendBroadcast(FileUtils.getMediaScanIntent(uri))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.showSnackbar(R.string.saved_video_clip_download_complete,
                R.string.view, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        activity.startActivity(FileUtils.getViewFileIntent(uri))
                    }
                }
            )
        } else {
            // Below API 29 the Uri is turned back into a File via its path; if the path is null,
            // no snackbar is shown.
            uri.path?.let { path ->
                activity.showSnackbar(
                    R.string.saved_video_clip_download_complete,
                    R.string.view,
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            activity.startActivity(FileUtils.getViewFileIntent(activity, File(path)))
                        }
                    }
                )
            }
        }
    }
}
