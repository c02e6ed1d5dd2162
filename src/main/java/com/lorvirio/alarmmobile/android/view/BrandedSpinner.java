/*
 * Tints an AppCompatSpinner's background with the action bar icon color and moves its drop-down 10
 * dp down. Both constructors run the same init after the parent has built the view.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.sectoralarm.sectoradc.R;

public class BrandedSpinner extends AppCompatSpinner
{
   /**
    * Converted to pixels once, when the class loads, so the screen density at that moment is the
    * one used.
    */
   private static final int DROPDOWN_VERTICAL_OFFSET = (int)ScreenUtils.dpToPixels(10);

   public BrandedSpinner(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(context);
   }

   public BrandedSpinner(Context context, AttributeSet attrs, int styleRes)
   {
      super(context, attrs, styleRes);
      init(context);
   }

   private void init(Context context)
   {
      getBackground()
         .setColorFilter(ContextCompat.getColor(context, R.color.action_bar_icon_color), PorterDuff.Mode.SRC_ATOP);
      setDropDownVerticalOffset(DROPDOWN_VERTICAL_OFFSET);
   }
}
