/*
 * Stand-in for com.softvision.graphicblender.image.ImageBlenderError (graphic blender library),
 * which no registry serves.
 */
package com.softvision.graphicblender.image;

public class ImageBlenderError
{
    private final String mMessage;

    public ImageBlenderError(String message)
    {
        mMessage = message;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
