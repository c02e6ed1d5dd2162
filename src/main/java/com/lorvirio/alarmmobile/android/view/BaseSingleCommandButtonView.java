/*
 * Binds a CommandButton to a view with a text label and an optional image. init finds both child
 * views in the layout returned by the parent's init. update copies the button's text, image and
 * control-type drawable, and setEnabled switches between the button's enabled and disabled text
 * and accent colors. setEnabled reads the held mCommandControl and the text view, so both must
 * exist when it is called.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.view.wrapper.BaseSingleCommandControlView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public abstract class BaseSingleCommandButtonView
        extends BaseSingleCommandControlView<CommandButton>
{
    /**
     * Subclasses implement this; update calls it with the button's control type.
     */
    public abstract void setButtonDrawable(int control);

    protected TextView  mButtonText;
    protected ImageView mButtonImage;

    public BaseSingleCommandButtonView(Context context, CommandButton button)
    {
        super(context, button);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // mButtonText is used without a null check, unlike mButtonImage, so the layout must
        // contain the text view.
        mButtonText.setEnabled(enabled);

        CommandButton button = mCommandControl;
        setButtonTextColor(enabled ? button.getTextColor() : button.getTextDisabledColor());
        setButtonImageColor(enabled ? button.getAccentColor() : button.getDisabledColor());
    }

    @Override
    public void update(final CommandButton commandButton)
    {
        super.update(commandButton);

        setButtonText(commandButton.getText());
        setButtonImage(commandButton.getImageDrawableRes());

        // Subclasses choose the drawable from the control type.
        setButtonDrawable(commandButton.getControlType());
    }

    @Override
    public View init(Context context)
    {
        View layout = super.init(context);

        mButtonText = layout.findViewById(R.id.button_text);
        mButtonImage = layout.findViewById(R.id.button_image);

        return layout;
    }

    public void setButtonText(String text)
    {
        mButtonText.setText(text);
    }

    public void setButtonTextColor(int color)
    {
        mButtonText.setTextColor(color);
    }

    public void setButtonImage(int buttonImageRes)
    {
        // A resource id of 0 or below leaves the current image in place.
        if (mButtonImage != null && buttonImageRes > 0)
        {
            mButtonImage.setImageResource(buttonImageRes);
        }
    }

    public void setButtonImageColor(int color)
    {
        if (mButtonImage != null)
        {
            BaseBrandingUtils.setImageViewTint(mButtonImage, color);
        }
    }

    @Override
    public abstract void setTalkBackActionDescription(int talkBackActionDescription);

    @Override
    public abstract int getLayoutResId();
}
