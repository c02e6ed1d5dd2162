/*
 * Stand-in for com.softvision.graphicblender.image.ImageBlenderConfig (graphic blender library),
 * which no registry serves: the settings of an ImageBlenderFragment.
 */
package com.softvision.graphicblender.image;

import com.softvision.graphicblender.image.model.OverlayData;

import java.io.Serializable;

public class ImageBlenderConfig implements Serializable
{
    String shareDialogTitle;
    String shareDialogMessage;
    int watermarkDrawableResId;
    String downloadFolderPath;
    String cacheFolderPath;
    String hintText;
    OverlayData overlayData;
    int shareIconResId;
    int downloadIconResId;
    int menuIconTintColor;
    int minImageSize;
    int maxImageSize;

    private ImageBlenderConfig()
    {
    }

    public static class Builder
    {
        private final ImageBlenderConfig mConfig = new ImageBlenderConfig();

        public Builder shareDialogTitle(String title)
        {
            mConfig.shareDialogTitle = title;
            return this;
        }

        public Builder shareDialogMessage(String message)
        {
            mConfig.shareDialogMessage = message;
            return this;
        }

        public Builder watermarkDrawableResId(int resId)
        {
            mConfig.watermarkDrawableResId = resId;
            return this;
        }

        public Builder downloadFolderPath(String path)
        {
            mConfig.downloadFolderPath = path;
            return this;
        }

        public Builder cacheFolderPath(String path)
        {
            mConfig.cacheFolderPath = path;
            return this;
        }

        public Builder hintText(String hintText)
        {
            mConfig.hintText = hintText;
            return this;
        }

        public Builder overlayData(OverlayData overlayData)
        {
            mConfig.overlayData = overlayData;
            return this;
        }

        public Builder shareIconResId(int resId)
        {
            mConfig.shareIconResId = resId;
            return this;
        }

        public Builder downloadIconResId(int resId)
        {
            mConfig.downloadIconResId = resId;
            return this;
        }

        /**
         * The menu icon tint, as a colour value.
         */
        public Builder menuIconTintColorResId(int color)
        {
            mConfig.menuIconTintColor = color;
            return this;
        }

        /**
         * Smallest and largest overlay size in pixels.
         */
        public Builder imageScaleConstraints(int minSize, int maxSize)
        {
            mConfig.minImageSize = minSize;
            mConfig.maxImageSize = maxSize;
            return this;
        }

        public ImageBlenderConfig build()
        {
            return mConfig;
        }
    }
}
