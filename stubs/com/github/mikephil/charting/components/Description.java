/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase
{
    private String mText = "";

    public String getText()
    {
        return mText;
    }

    public void setText(String text)
    {
        mText = text == null ? "" : text;
    }
}
