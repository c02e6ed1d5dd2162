package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.sectoralarm.sectoradc.R;

/**
 * custom check box to add custom attributes and branding
 * {@link #mRoundedCheckBox} will determine if the "round" button drawable should be used
 */
public class BrandedCheckBox extends AlarmCheckBox
{
   private boolean mRoundedCheckBox;

   public BrandedCheckBox(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      setupCustomAttributes(context, attrs, 0, 0);
      init();
   }

   /**
    * reads the custom XML attributes into the private variables
    * this will let us add new XML attributes in values=>attrs=> and read them easily here
    *
    * @param context  context for this object
    * @param attrs    attrs as passed into the constructors
    * @param defStyle defStyle as passed into the constructors
    */
   private void setupCustomAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
   {
      TypedArray typedArray =
         context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrandedCheckBox, defStyle, defStyleRes);

      try
      {
         // Index 0 is the first attribute of the BrandedCheckBox styleable. When it is absent the
         // value is false and the default button drawable is kept.
         mRoundedCheckBox = typedArray.getBoolean(0, false);
      }
      finally
      {
         // Recycled in finally so the TypedArray is returned even if reading throws.
         typedArray.recycle();
      }
   }

   /**
    * sets up the color tint list for this {@link BrandedCheckBox} and set the drawable button if needed
    */
   private void init()
   {
      // Skipped in the layout preview because the branding manager needs the running application.
      // The rounded drawable below still applies there.
      if (!isInEditMode())
      {
         int checkedColor =
            AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
         int uncheckedColor = ContextCompat.getColor(getContext(), R.color.gray_60);
         // The negative attribute matches "not checked". Each state picks the color at the same
         // index: gray when unchecked, accent when checked.
         ColorStateList color =
            new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked},
               new int[]{android.R.attr.state_checked}}, new int[]{uncheckedColor, checkedColor});
         setButtonTintList(color);
      }

      if (mRoundedCheckBox)
      {
         setButtonDrawable(R.drawable.adt_round_checkbox);
      }
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      // Reads isEnabled() after super so the alpha matches the state actually applied: fully
      // opaque, or half when disabled.
      this.setAlpha(this.isEnabled() ? 1f : 0.5f);
   }
}
