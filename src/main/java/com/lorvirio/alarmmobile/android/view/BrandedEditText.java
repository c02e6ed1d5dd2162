/*
 * Adds nothing to AppCompatEditText: its one constructor passes the context and XML attributes
 * straight to the parent.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BrandedEditText extends AppCompatEditText
{
   public BrandedEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }
}
