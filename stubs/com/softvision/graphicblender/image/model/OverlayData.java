/*
 * Stand-in for com.softvision.graphicblender.image.model.OverlayData (graphic blender library),
 * which no registry serves: the paths (files or web addresses) of the overlay images, in colour and in black and white.
 */
package com.softvision.graphicblender.image.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OverlayData implements Serializable
{
    private final ArrayList<String> mColorImagePaths;
    private final ArrayList<String> mBlackAndWhiteImagePaths;

    public OverlayData(List<String> colorImagePaths, List<String> blackAndWhiteImagePaths)
    {
        mColorImagePaths = colorImagePaths == null ? new ArrayList<>() : new ArrayList<>(colorImagePaths);
        mBlackAndWhiteImagePaths = blackAndWhiteImagePaths == null ? new ArrayList<>() : new ArrayList<>(blackAndWhiteImagePaths);
    }

    public List<String> getColorImagePaths()
    {
        return mColorImagePaths;
    }

    public List<String> getBlackAndWhiteImagePaths()
    {
        return mBlackAndWhiteImagePaths;
    }

    /**
     * Colour images first, then black and white ones.
     */
    public List<String> getAllImagePaths()
    {
        List<String> all = new ArrayList<>(mColorImagePaths);
        all.addAll(mBlackAndWhiteImagePaths);
        return all;
    }
}
