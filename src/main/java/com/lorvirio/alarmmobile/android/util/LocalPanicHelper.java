/*
 * Builds one button view per panic item and wires press-and-hold touch handling onto each icon.
 * buildPanicButtonViews inflates and styles every button and, when touch is allowed, attaches a
 * listener that reports the press or release to the caller. The same listener then swaps the
 * pressed button's icon and background colors and fades every other button toward gray, or back
 * again on release. All listeners share the returned view list, the item list and two fade
 * animations, and they match views to items by list position.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class LocalPanicHelper {


    /**
     * onActionDown carries the pressed item, but onActionUp carries none, so an implementer must
     * remember which item went down.
     */
    public interface PanicTouchActionListener {
        void onActionDown(PanicItem panicItem);

        void onActionUp();
    }

    public ArrayList<View> buildPanicButtonViews(final Context context, final ArrayList<PanicItem> panicItems, final PanicTouchActionListener touchActionListener, boolean hasPanicWritePermissions) {
        final ArrayList<View> panicButtonItemViews = new ArrayList<>();

        final int gray = ContextCompat.getColor(context, R.color.gray);
        final int white = ContextCompat.getColor(context, R.color.white);

        // Both animations are loaded once and shared by every button's listener, so all the other
        // buttons run the same animation instance.
        final Animation partialFadeIn = AnimationUtils.loadAnimation(context, R.anim.partial_fade_in);
        final Animation partialFadeOut = AnimationUtils.loadAnimation(context, R.anim.partial_fade_out);

        for (int i = 0; i < panicItems.size(); i++) {

            final PanicItem panicItem = panicItems.get(i);
            // The loop index is copied into a final local so the listener can capture it; it is
            // the button's position in both panicItems and the returned list.
            final int index = i;

            // The layout is inflated with no parent, so the caller attaches the returned views.
            final LinearLayout panicItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.panic_icon_button, null);

            panicItemLayout.setContentDescription(
                    panicItem.getPanicDescription() + "\n" + context.getString(R.string.accessibility_panic_button_instruction));

            final FrameLayout iconContainer = (FrameLayout) panicItemLayout.findViewById(R.id.icon_container);
            final ImageView panicIcon = (ImageView) panicItemLayout.findViewById(R.id.panic_button_icon);
            final TextView labelText = (TextView) panicItemLayout.findViewById(R.id.panic_button_label_text);
            final Drawable iconBackground = iconContainer.getBackground();
            panicIcon.setImageResource(panicItem.getPanicTypeEnum().getIconResourceId());

            final int panicColor = ContextCompat.getColor(context, panicItem.getPanicTypeEnum().getColorResourceId());
            BaseBrandingUtils.setImageViewTint(panicIcon, panicColor);

            labelText.setText(panicItem.getPanicDescription());

            // With no write permission or no listener, no touch handler is attached and the button
            // only displays.
            if (hasPanicWritePermissions && touchActionListener != null) {
                iconContainer.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Masking drops the pointer-index bits. CANCEL is handled like UP so an
                        // interrupted gesture still restores the pressed button and the others.
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:

                                panicItemLayout.requestDisallowInterceptTouchEvent(false);

                                touchActionListener.onActionUp();
                                changePanicButtonToUnPressedState(panicIcon, iconBackground, panicColor, white);
                                activateDeactivateOtherPanicButtons(context, true, panicButtonItemViews, panicItems, index, gray, partialFadeIn);
                                break;

                            case MotionEvent.ACTION_DOWN:

                                // This stops the parent from intercepting the gesture while the
                                // button is held, so the release reaches this handler.
                                panicItemLayout.requestDisallowInterceptTouchEvent(true);

                                touchActionListener.onActionDown(panicItem);
                                changePanicButtonToPressedState(panicIcon, iconBackground, panicColor, white);
                                activateDeactivateOtherPanicButtons(context, false, panicButtonItemViews, panicItems, index, gray, partialFadeOut);
                                break;
                        }

                        // Every event is consumed, including moves, so this view keeps receiving
                        // the gesture until its UP or CANCEL.
                        return true;
                    }
                });
            }

            // The list is still being filled here, but listeners read it only when touched, after
            // the method has returned the complete list.
            panicButtonItemViews.add(panicItemLayout);
        }

        return panicButtonItemViews;
    }

    /**
     * Every button except currentIndex is recolored: activate fades its icon from gray to its own
     * panic color and deactivate does the reverse, over 250 ms. Colors are read with
     * panicItems.get(i), so both lists must have the same order and length.
     */
    private void activateDeactivateOtherPanicButtons(Context context, boolean activate, ArrayList<View> panicButtonItemViews, ArrayList<PanicItem> panicItems, int currentIndex, int gray, Animation partialFadeAnim) {

        for (int i = 0; i < panicButtonItemViews.size(); i++) {

            if (currentIndex != i) {

                ImageView panicIcon = (ImageView) panicButtonItemViews.get(i).findViewById(R.id.panic_button_icon);
                int panicColor = ContextCompat.getColor(context, panicItems.get(i).getPanicTypeEnum().getColorResourceId());

                if (activate) {

                    AlarmAnimationUtils.fadeImageColorChange(gray, panicColor, panicIcon, 250).start();
                } else {

                    AlarmAnimationUtils.fadeImageColorChange(panicColor, gray, panicIcon, 250).start();
                }

                panicButtonItemViews.get(i).startAnimation(partialFadeAnim);
            }
        }
    }

    /**
     * The icon fades from its panic color to white while the background fades from white to the
     * panic color, over 200 ms, so the two colors swap.
     */
    private void changePanicButtonToPressedState(ImageView panicIcon, Drawable background, int panicColor, int white) {

        AlarmAnimationUtils.fadeImageColorChange(panicColor, white, panicIcon, 200).start();
        AlarmAnimationUtils.fadeDrawableColorChange(white, panicColor, background, 200, PorterDuff.Mode.MULTIPLY).start();
    }

    /**
     * Runs the exact reverse of the pressed-state fades, restoring the panic-colored icon on a
     * white background.
     */
    private void changePanicButtonToUnPressedState(ImageView panicIcon, Drawable background, int panicColor, int white) {

        AlarmAnimationUtils.fadeImageColorChange(white, panicColor, panicIcon, 200).start();
        AlarmAnimationUtils.fadeDrawableColorChange(panicColor, white, background, 200, PorterDuff.Mode.MULTIPLY).start();
    }
}
