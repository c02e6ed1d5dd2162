package com.lorvirio.alarmmobile.core.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

/**
 * Applies the dealer's branding colours to views and windows.
 */
public class BaseBrandingUtils
{
    /**
     * Draws the image of imageView in color (the image's own colours are replaced, its alpha
     * kept). A null view is left alone.
     */
    public static void setImageViewTint(ImageView imageView, int color)
    {
        if (imageView == null)
        {
            return;
        }

        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the background of view in color.
     */
    public static void setBackgroundTint(View view, int color)
    {
        if (view == null)
        {
            return;
        }

        Drawable background = view.getBackground();

        if (background == null)
        {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
            return;
        }

        Drawable wrapped = DrawableCompat.wrap(background.mutate());
        DrawableCompat.setTint(wrapped, color);
        view.setBackground(wrapped);
    }

    public static void setStatusBarColor(Window window, int color)
    {
        if (window == null)
        {
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setToolbarColor(ActionBar actionBar, int color)
    {
        if (actionBar == null)
        {
            return;
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }
}
