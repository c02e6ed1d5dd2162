/*
 * Provides a toolbar action view that inflates a layout holding one ImageView. It sets that image
 * from an XML attribute or from setImageResource, and tints it with the branding manager's toolbar
 * text colour. Both constructors end in init, and every image change goes through
 * setImageResource, so the tint is applied again on each change.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class ActionBarItem extends FrameLayout {

    private ImageView mImageView;

    public ActionBarItem(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBarItem(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes);
    }

    private void init(Context context, AttributeSet attributeSet) {
        inflate(getContext(), R.layout.toolbar_action_new, this);
        mImageView = findViewById(R.id.action_image);

        if (attributeSet != null) {
            final TypedArray ta = context.obtainStyledAttributes(attributeSet,
                    com.lorvirio.alarmmobile.android.R.styleable.ActionBarItem, 0, 0);

            try {
                // Reads the first attribute of the ActionBarItem styleable; when the XML leaves it
                // out, the fallback drawable is shown instead.
                int imageIdResource = ta.getResourceId(0, R.drawable.color_picker_pointer_gone);
                setImageResource(imageIdResource);
            } finally {
                ta.recycle();
            }
        }
    }

    public void setImageResource(@DrawableRes int imageIdResource) {
        mImageView.setImageResource(imageIdResource);

        // The layout editor preview does not run the AlarmMobile application, so the cast and
        // branding lookup are done only at runtime.
        if(!isInEditMode()) {
            BaseBrandingUtils.setImageViewTint(mImageView,
                    ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getToolbarTextColor());
        }
    }
}
