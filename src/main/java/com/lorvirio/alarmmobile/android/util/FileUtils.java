/*
 * Static helpers for the app's file work: copying files, writing a Bitmap as JPEG, building share,
 * view and media-scan intents, choosing cache or public storage paths, and finding a saved clip in
 * MediaStore. copyFile and saveBitmap catch every exception and report 0 for success, 1 for no
 * space or a short copy, and 2 for any other failure. Share and view intents turn files into
 * content URIs through FileProvider with the authority from getAuthority. Cache paths go through
 * getCacheDir via getCacheFile, and null is passed back to the caller when no cache directory is
 * available.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.core.content.FileProvider;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.DownloadSavedClipHelper;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtils {

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this string matches the
     * authority the provider is declared under, so every content URI built below depends on it.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".FILE_PROVIDER";
    }

    // 0 success, 1 out of space or incomplete copy, 2 generic file exception
    public static int copyFile(File src, File dst) {
        // Both channels start null so the finally block closes only the ones that were opened.
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            // The source is opened first, so a missing or unreadable source fails before dst is
            // created or truncated.
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            // A single transferTo must move the whole source: if a 10 MB file moves only 6 MB, the
            // partial dst is deleted and 1 is returned.
            if (inChannel.transferTo(0, inChannel.size(), outChannel) != inChannel.size()) {
                dst.delete();
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // check for out of space issues
            if (e.getCause() instanceof ErrnoException &&
                    ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                // returning a more specific error here
                dst.delete();
                return 1;
            } else {
                // Any other failure returns 2 and, unlike the out-of-space case, leaves dst in
                // place.
                return 2;
            }
        } finally {
            // Close errors are swallowed and each channel is closed on its own, so the return
            // value chosen above is kept.
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 0 success, 1 out of space, 2 generic file exception
    public static int saveBitmap(File fileToSave, Bitmap imageToSave) {
        FileOutputStream out = null;
        try {
            // createNewFile returns false when the file already exists, which is not an error
            // here; only an exception, such as a missing parent directory, gives 2.
            fileToSave.createNewFile();
        } catch (Exception e) {
            return 2;
        }

        try {

            // sanity checks

            if (fileToSave.getUsableSpace() < 1000000) { // leave at least 1 MB
                return 1;
            }

            // Free space is compared with the uncompressed pixel size, not the JPEG size: a
            // 1920x1080 ARGB_8888 bitmap is 8,294,400 bytes. Both early returns leave the empty
            // file created above.
            if (fileToSave.getUsableSpace() < imageToSave.getByteCount()) {
                return 1;
            }

            out = new FileOutputStream(fileToSave);
            // Quality 100 is the highest JPEG setting; 0 is returned once compress comes back
            // without an exception.
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);

            return 0;

        } catch (Exception e) {
            // check for out of space issues
            if (e.getCause() instanceof ErrnoException &&
                    ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                // returning a more specific error here
                return 1;
            } else {
                // On any failure the partly written file is kept; only the stream is closed in
                // finally.
                return 2;
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //Gets a share intent for a saved image.
    public static Intent getShareFileIntent(Context context, File fileToShare) {

        // Gives a content URI rather than a file path, so the receiving app needs the read grant
        // added below.
        Uri uriForFile = FileProvider.getUriForFile(context, getAuthority(context), fileToShare);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setType(context.getContentResolver().getType(uriForFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    //Gets a share intent for a multiple saved image.
    public static Intent getShareMultipleFileIntent(Context context, ArrayList<File> filesToShare) {
        ArrayList<Uri> uriForFiles = new ArrayList<>();
        for (File file : filesToShare) {
            final Uri uriFile = FileProvider.getUriForFile(context, getAuthority(context), file);
            uriForFiles.add(uriFile);
        }

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM, uriForFiles);
        // The MIME type comes from the first file only and applies to the whole set; an empty list
        // throws IndexOutOfBoundsException here.
        intent.setType(context.getContentResolver().getType(uriForFiles.get(0)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    public static Intent getMediaScanIntent(File file) {
        Uri contentUri = Uri.fromFile(file);
        return getMediaScanIntent(contentUri);
    }

    public static Intent getMediaScanIntent(Uri contentUri) {

        // Only builds the intent; the caller must broadcast it for the scan to happen.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        return mediaScanIntent;

    }

    public static Intent getViewFileIntent(Context context, File fileToView) {
        //creates a uri from the given file
        Uri pictureUri = FileProvider.getUriForFile(context, getAuthority(context), fileToView);
        return getViewFileIntent(pictureUri);
    }

    public static Intent getViewFileIntent(Uri pictureUri) {
        // The read grant lets the viewing app open a content URI it has no other access to.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, pictureUri);
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return viewIntent;
    }

    public static File getFileForImageSensorSave(long eventId, int imageId) {
        File savePicturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        savePicturesDir.mkdirs();
        return new File(savePicturesDir, buildImageSensorExternalFilename(eventId, imageId));
    }

    public static File getFileForImageSensorShare(Context context, long eventId, int imageId) {
        // Uses the same filename as the public save, but inside the ImageSensorCache directory;
        // null when no cache directory is available.
        return getImageSensorCacheFile(context, buildImageSensorExternalFilename(eventId, imageId));
    }

    public static File getFileForSeasonalOverlay(Context context) {
        return getCacheFile(context,"SeasonalOverlayCache", "seasonalOverlayFrame");
    }

    private static File getImageSensorCacheFile(Context context, String name) {
        return getCacheFile(context,"ImageSensorCache", name);
    }

    public static File getCacheDir(Context context, String cacheChildDir) {
        File cacheDir;
        // External cache is used only when the state is exactly MEDIA_MOUNTED; a read-only mount
        // falls back to internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            BaseLogger.i("Image Sharing will use external storage");
            cacheDir = new File(context.getExternalCacheDir(), cacheChildDir);
        } else {
            BaseLogger.i("Image Sharing will use application cache directory");
            // The internal fallback returns the cache root itself without cacheChildDir, so image
            // sensor and seasonal overlay files share one directory there.
            cacheDir = context.getCacheDir();
        }

        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                BaseLogger.i("Creating cache directory " + cacheDir.getAbsolutePath());
                cacheDir.mkdirs();
            }
            return cacheDir;
        }

        return null;
    }

    private static File getCacheFile(Context context, String cacheChildDir, String name) {
        File cacheDir = getCacheDir(context, cacheChildDir);
        if (cacheDir != null) {
            return new File(cacheDir, name);

        } else {
            BaseLogger.e("Failed getting cache directories from the system.");
            return null;
        }
    }

    private static String buildImageSensorExternalFilename(long eventId, int imageId) {
        // The ids are joined with no separator: eventId 12 and imageId 3 give
        // imagesensor_123.jpeg.
        return "imagesensor_" + eventId + imageId + (".jpeg");
    }

    /**
     * Copies in 4096-byte chunks until read signals end of stream; neither stream is closed here,
     * so the caller owns both.
     */
    public static void saveFileToStream(InputStream inputStream, OutputStream outputStream) {
        int read;
        byte[] buffer = new byte[4096];

        try {

            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }

        } catch (IOException e) {
            // The IOException is logged and swallowed, so the caller gets no sign that the copy
            // stopped early.
            BaseLogger.e(e, "Exception while trying to write to output stream.");
        }
    }

    public static Uri getGalleryDestinationUri(Context context, SavedClip savedClipHistoryItem, boolean forVideo) {
        return getGalleryDestinationUri(context,
                DownloadSavedClipHelper.generateFileName(savedClipHistoryItem),
                forVideo);
    }

    public static Uri getGalleryDestinationUri(Context context, String fileName, boolean forVideo) {
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE
        };

        // Find a file using the saved clip name.
        String selection = MediaStore.Video.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[]{
                fileName
        };
        String sortOrder = null;

        // Matches display names exactly against fileName, passed as a bound selection argument.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        // Only the first matching row is used; on a fresh cursor moveToNext moves to it.
        if (cursor != null && cursor.moveToNext()) { // if there's a result from the query, it exists
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            // When forVideo is false, the id read from the video collection is appended to the
            // images collection URI.
            Uri fileUri = ContentUris.withAppendedId(
                    forVideo
                            ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            cursor.close();
            return fileUri;
        }

        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public static Uri getGalleryDestinationWithExternalStorage(SavedClip savedClipHistoryItem) {
        // Points at the clip's name in the public Movies directory; the file is neither checked
        // nor created.
        return Uri.fromFile(new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                DownloadSavedClipHelper.generateFileName(savedClipHistoryItem)
        ));
    }

    public static Uri getGalleryDestination(Context context, SavedClip savedClipHistoryItem) {
        // From API 29 (Q) the clip is looked up in MediaStore and the result is null until a row
        // with that name exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getGalleryDestinationUri(context, savedClipHistoryItem, true);

        } else {
            return getGalleryDestinationWithExternalStorage(savedClipHistoryItem);
        }
    }
}
