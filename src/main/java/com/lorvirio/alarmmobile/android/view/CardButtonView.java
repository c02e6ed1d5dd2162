/*
 * A vertical, centered card-overlay button built from an inflated label and glyph. Each update
 * sets text, content description, color and enabled state together. It also reapplies the layout
 * parameters, background and accessibility button role.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class CardButtonView extends LinearLayout
{
   private TextView mButtonText;
   private ImageView mButtonImage;

   public CardButtonView(Context context)
   {
      super(context);
      init(context);
   }

   private void init(Context context)
   {
      View view = inflate(context, R.layout.card_overlay_button, this);
      mButtonText = (TextView)view.findViewById(R.id.button_text);
      mButtonImage = (ImageView)view.findViewById(R.id.button_glyph);
   }

   public void update(CardOverlayAdapter.CardButton button)
   {
      // Unpacks the CardButton and hands its four fields to the other update.
      update(button.getButtonText(),
             button.getButtonGlyphRes(),
             button.getButtonColor(),
             button.getButtonEnabled());
   }

   public void update(String buttonText, int image, int textColor, boolean enabled)
   {
      setButtonText(buttonText);
      // The visible text also serves as the content description read by accessibility services.
      setContentDescription(buttonText);
      setButtonTextColor(textColor);
      setButtonImage(image);
      // The glyph is tinted with the same color as the text.
      setButtonImageColor(textColor);
      setEnabled(enabled);
      // A disabled button is drawn at half opacity as well as being disabled.
      setAlpha(enabled ? 1f : 0.5f);
      setLayoutParameters();
   }

   public void setButtonText(String text)
   {
      mButtonText.setText(text);
   }

   public void setButtonTextColor(int color)
   {
      mButtonText.setTextColor(color);
   }

   public void setButtonImage(int image)
   {
      mButtonImage.setImageResource(image);
   }

   public void setButtonImageColor(int color)
   {
      BaseBrandingUtils.setImageViewTint(mButtonImage, color);
   }

   private void setLayoutParameters()
   {
      // LinearLayout.LayoutParams with wrap-content size, a 4 dp bottom margin and 5 dp start and
      // end margins. They are rebuilt on every update, replacing any params the parent assigned.
      LayoutParams layoutParameters = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParameters.setMargins(0, 0, 0, ScreenUtils.dpToPixels(4f));
      layoutParameters.setMarginStart(ScreenUtils.dpToPixels(5f));
      layoutParameters.setMarginEnd(ScreenUtils.dpToPixels(5f));
      this.setLayoutParams(layoutParameters);

      this.setBackground(getResources().getDrawable(R.drawable.background_button_single_no_outline));
      this.setOrientation(LinearLayout.VERTICAL);
      this.setGravity(Gravity.CENTER_HORIZONTAL);

      // Sets the localized button role string through the accessibility extension.
      AccessibilityExtensionsKt.setTalkBackRole(this, getResources().getString(R.string.accessibility_role_button));
   }
}
