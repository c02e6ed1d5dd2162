/*
 * Base for a command control that stores display settings (text, enabled and disabled colors,
 * image, type, position, layout weight) and forwards view calls to an optional view of type V.
 * Until setView supplies a view, update, setEnabled, setVisibility, setLayoutWeight and listener
 * attachment do nothing, and isEnabled reports false, so setView must come first. update passes
 * this control to the view's own update.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;

public abstract class BaseCommandControl<V extends CommandControlView, L extends CommandControlActionListener>
    implements CommandControl<V, L>
{
    /**
     * Protected so subclasses can reach the view, and null until setView is called.
     */
    protected V mView;

    private String mText;
    private int mAccentColor;
    private int mDisabledAccentColor;
    private int mTextColor;
    private int mDisabledTextColor;
    private int mImageDrawableRes;
    private int mType;
    private int mPosition;
    private float mLayoutWeight;

    public BaseCommandControl(String text, int primaryAccentColor, int disabledAccentColor, int textColor, int textDisabledColor,
        int image, int type, int position, float layoutWeight)
    {
        mText = text;
        mAccentColor = primaryAccentColor;
        mDisabledAccentColor = disabledAccentColor;
        mTextColor = textColor;
        mDisabledTextColor = textDisabledColor;
        mImageDrawableRes = image;
        mType = type;
        mPosition = position;
        mLayoutWeight = layoutWeight;
    }

    public void update()
    {
        if (mView != null)
        {
            mView.update(this);
        }
    }

    public String getText()
    {
        return mText;
    }

    public void setEnabled(boolean isEnabled)
    {
        if (mView != null)
        {
            mView.setEnabled(isEnabled);
        }
    }

    public boolean isEnabled()
    {
        // The enabled state lives in the view, not in this object.
        return mView != null && mView.isEnabled();
    }

    public int getControlPosition()
    {
        return mPosition;
    }

    public int getControlType()
    {
        return mType;
    }

    public int getAccentColor()
    {
        return mAccentColor;
    }

    public int getDisabledColor()
    {
        return mDisabledAccentColor;
    }

    public int getTextColor()
    {
        return mTextColor;
    }

    public int getTextDisabledColor()
    {
        return mDisabledTextColor;
    }

    public int getImageDrawableRes()
    {
        return mImageDrawableRes;
    }

    public void setVisibility(int visibility)
    {
        if (mView != null)
        {
            mView.setVisibility(visibility);
        }
    }

    public void setLayoutWeight(float layoutWeight)
    {
        // Without a view the new weight is dropped rather than stored, and with one it is stored
        // and pushed through update.
        if(mView != null)
        {
            mLayoutWeight = layoutWeight;
            update();
        }
    }

    public float getLayoutWeight()
    {
        return mLayoutWeight;
    }

    public void setView(V view)
    {
        mView = view;
    }

    public void setCommandControlActionListener(L commandControlListener)
    {
        // The listener is not kept here, so a view set later does not receive a listener attached
        // earlier.
        if (mView != null)
        {
            mView.attachCommandControlActionListener(commandControlListener);
        }
    }
}
