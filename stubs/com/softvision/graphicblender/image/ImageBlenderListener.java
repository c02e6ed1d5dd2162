/*
 * Stand-in for com.softvision.graphicblender.image.ImageBlenderListener (graphic blender library),
 * which no registry serves. The host activity of an ImageBlenderFragment implements it.
 */
package com.softvision.graphicblender.image;

public interface ImageBlenderListener
{
    /**
     * An overlay image was picked; currentImagePath is its file.
     */
    void onImageSelect(String currentImagePath);

    void onDownloadTap();

    void onShareTap();

    /**
     * The blended image was saved to the download folder at path.
     */
    void onImageDownload(String path);

    /**
     * The blended image for sharing was written to the cache folder at path.
     */
    void onShareableImagePathReady(String path);

    void onStoragePermissionDenial();

    void onError(ImageBlenderError imageBlenderError);
}
