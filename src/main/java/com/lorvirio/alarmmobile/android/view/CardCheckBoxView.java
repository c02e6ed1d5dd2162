/*
 * A full-size horizontal row holding one inflated check box, whose text, listener and checked
 * state are set together through update.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sectoralarm.sectoradc.R;

public class CardCheckBoxView extends LinearLayout
{
   private CheckBox mCheckBox;

   public CardCheckBoxView(Context context)
   {
      super(context);
      init(context);
   }

   private void init(Context context)
   {
      View view = inflate(context, R.layout.card_overlay_check_box, this);
      mCheckBox = (CheckBox)view.findViewById(R.id.overlay_checkbox);
      setLayoutParameters();
   }

   public void update(String checkBoxText, boolean isChecked, CompoundButton.OnCheckedChangeListener listener)
   {
      mCheckBox.setText(checkBoxText);
      // The listener is attached before setChecked, so when isChecked differs from the current
      // state it is the new listener, not the previous one, that gets called. Attaching it
      // afterwards would skip that call.
      mCheckBox.setOnCheckedChangeListener(listener);
      mCheckBox.setChecked(isChecked);
   }

   private void setLayoutParameters()
   {
      this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                               ViewGroup.LayoutParams.MATCH_PARENT));

      this.setOrientation(LinearLayout.HORIZONTAL);
   }

}
