/*
 * Scans the device's regular codec list on the first call to either getter and caches the chosen
 * width and height in two fields. For each H.264 decoder, the largest width is paired with the
 * largest height allowed at that width, and the pair with the largest area wins. A runtime failure
 * while reading is logged, and if nothing usable was found, the defaults are used.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Finds the largest H.264 video this device can decode, so the server can be asked for a stream
 * no bigger than that. Width and height are taken from the decoder that supports the largest
 * frame; when no decoder answers, 1920x1080 is assumed.
 */
public class ResolutionCapabilitiesHelper {
    private static final String MIME_TYPE_H264 = "video/avc";
    private static final int DEFAULT_MAX_WIDTH = 1920;
    private static final int DEFAULT_MAX_HEIGHT = 1080;

    private final Context mContext;
    /**
     * -1 means not computed yet. After findMaxResolution both fields are positive, so later calls
     * return at once.
     */
    private int mMaxWidth = -1;
    private int mMaxHeight = -1;

    public ResolutionCapabilitiesHelper(Context context) {
        mContext = context;
    }

    public int getMaxWidth() {
        findMaxResolution();
        return mMaxWidth;
    }

    public int getMaxHeight() {
        findMaxResolution();
        return mMaxHeight;
    }

    private void findMaxResolution() {
        if (mMaxWidth > 0 && mMaxHeight > 0) {
            return;
        }
        int bestWidth = 0;
        int bestHeight = 0;
        try {
            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfos) {
                // Encoders, and codecs that do not list video/avc, cannot decode the stream, so
                // they are skipped.
                if (codecInfo.isEncoder() || !supportsH264(codecInfo)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities videoCapabilities =
                        codecInfo.getCapabilitiesForType(MIME_TYPE_H264).getVideoCapabilities();
                if (videoCapabilities == null) {
                    continue;
                }
                Range<Integer> widths = videoCapabilities.getSupportedWidths();
                int width = widths.getUpper();
                // Allowed heights depend on the width, so the height bound is taken at the largest
                // width, clamped into the width range first.
                Range<Integer> heights = videoCapabilities.getSupportedHeightsFor(clampWidth(widths, width));
                int height = heights.getUpper();
                // The product is computed as a long so width times height cannot overflow an int.
                // For example, 3840x2160 (8294400) replaces 1920x1080 (2073600).
                if ((long) width * height > (long) bestWidth * bestHeight) {
                    bestWidth = width;
                    bestHeight = height;
                }
            }
        } catch (RuntimeException e) {
            BaseLogger.w("Unable to read the decoder capabilities: " + e.getMessage());
        }
        // If no decoder qualified, or the scan failed before one did, 1920x1080 is used.
        if (bestWidth <= 0 || bestHeight <= 0) {
            bestWidth = DEFAULT_MAX_WIDTH;
            bestHeight = DEFAULT_MAX_HEIGHT;
        }
        mMaxWidth = bestWidth;
        mMaxHeight = bestHeight;
    }

    private static int clampWidth(Range<Integer> widths, int width) {
        return widths.clamp(width);
    }

    private static boolean supportsH264(MediaCodecInfo codecInfo) {
        for (String type : codecInfo.getSupportedTypes()) {
            if (MIME_TYPE_H264.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
