/*
 * Colors a Switch's thumb and track with the branding accent when checked and a grey when
 * unchecked, recoloring on every setChecked, and draws them at half opacity when disabled. It also
 * records whether a change comes from the user. The touch and click overrides raise a flag only
 * while the parent handles the event, so a checked-change listener fired inside that call reads
 * isUserTriggered as true. A plain programmatic setChecked reads false.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.sectoralarm.sectoradc.R;

/**
 * Custom Switch View Component that allows the background and thumb colors to be easily changed with theme colors.
 */
public class BrandedSwitch extends Switch
{
   /**
    * Null until the constructor assigns it after super returns, so a brandSelf reached before then
    * uses Color.GRAY for the unchecked grey.
    */
   private Context mContext;
   private boolean mIsUserTriggered;

   /**
    * Standard constructor needed for custom component.
    * @param context Context for the component.
    * @param attrs Attribute set.
    */
   public BrandedSwitch(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      mContext = context;
      init();
   }

   private void init()
   {
      brandSelf(this.isChecked());
   }

   private void brandSelf(boolean checked)
   {
      if (getThumbDrawable() != null)
      {
         getThumbDrawable().setColorFilter(getThumbColor(checked), PorterDuff.Mode.SRC_IN);
      }
      if (getTrackDrawable() != null)
      {
         getTrackDrawable().setColorFilter(getTrackColor(checked), PorterDuff.Mode.SRC_IN);
      }

      setDrawableAlphas();
   }

   private int getThumbColor(boolean checked)
   {
      // Thumb and track follow the same rule: the accent color when checked, otherwise the grey
      // from getThumbGrey.
      return checked ?
         AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor() :
         getThumbGrey();
   }

   private int getTrackColor(boolean checked)
   {
      return checked ?
         AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor() :
         getThumbGrey();
   }
   
   private int getThumbGrey()
   {
      return mContext != null ? mContext.getResources().getColor(R.color.list_view_row_separator) : Color.GRAY;
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      mIsUserTriggered = true;
      boolean result = super.onTouchEvent(event);
      mIsUserTriggered = false;
      
      return result;
   }

   @Override
   public boolean performClick()
   {
      mIsUserTriggered = true;
      boolean result = super.performClick();
      mIsUserTriggered = false;

      return result;
   }

   @Override
   public void setChecked(boolean checked)
   {
      super.setChecked(checked);

      brandSelf(checked);
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      setDrawableAlphas();
   }
   
   private void setDrawableAlphas()
   {
      if (getThumbDrawable() != null)
      {
         getThumbDrawable().setAlpha(getAlphaForControlState());
      }
      if (getTrackDrawable() != null)
      {
         getTrackDrawable().setAlpha(getAlphaForControlState());
      }
   }
   
   private int getAlphaForControlState()
   {
      // Full opacity (255) when enabled and about half (128) when disabled, applied to the two
      // drawables rather than the whole view.
      return this.isEnabled() ? 255 : 128;
   }

   public boolean isUserTriggered()
   {
      return mIsUserTriggered;
   }
}
