/*
 * Paints a TabLayout with the branding toolbar colors: the toolbar color as background, and the
 * toolbar text color for the tab labels and the selection indicator.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.google.android.material.tabs.TabLayout;

/**
 * class that brands the {@link TabLayout} with the app colors
 */
public class BrandedTabLayout extends TabLayout
{
   public BrandedTabLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   private void init()
   {
      // In the layout editor nothing is changed, so the colors from XML or the theme show.
      if (!isInEditMode())
      {
         setBackgroundColor(
            AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarColor());
         // The same color is used for normal and selected text, so only the indicator marks the
         // chosen tab.
         setTabTextColors(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarTextColor(),
            AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarTextColor());
         setSelectedTabIndicatorColor(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarTextColor());
      }
   }
}
