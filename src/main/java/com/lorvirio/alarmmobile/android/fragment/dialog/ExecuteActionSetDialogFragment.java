/*
 * Builds a confirmation dialog for an action set. newInstance packs the ActionSet, the button
 * labels and a nested extra_args bundle (scene id and type) into the fragment arguments.
 * onCreateDialog reads these back and shows the set's name as the title, a tinted 32dp icon and a
 * body view from ActionsUtils. The confirm button is added only when the set has base actions;
 * otherwise a single dismiss button is shown.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

public class ExecuteActionSetDialogFragment extends AlarmDialogFragmentNew {

    public static ExecuteActionSetDialogFragment newInstance(DialogListener dialogListener, int requestCode, ActionSet actionSet){
        Bundle extraArgs = new Bundle();
        extraArgs.putLong("SCENE_ID", actionSet.getActionSetId());
        extraArgs.putInt("ACTION_SET_TYPE", actionSet.getActionSetType());

        Bundle args = new Bundle();
        args.putParcelable("ACTION_SET", actionSet);
        args.putBundle("extra_args", extraArgs);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("request_code", requestCode);

        // Example: a set with 3 base actions gets a confirm and a cancel button, while one with 0
        // gets only a negative button labelled okay, so the dialog can only be closed.
        int baseActionsSize = actionSet.getBaseActions().size();
        if(baseActionsSize > 0) {
            args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.text_confirm);
        }
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, (baseActionsSize == 0) ? R.string.okay : R.string.cancel);

        ExecuteActionSetDialogFragment frag = new ExecuteActionSetDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            ActionSet actionSet = (ActionSet) args.get("ACTION_SET");
            // The glyph is resolved from the set's image name to a resource id and scaled to a
            // square. It is then tinted with SRC_IN, so the set's colour replaces the icon's
            // pixels while keeping its alpha shape.
            Drawable image = resize(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));

            image.setColorFilter(new PorterDuffColorFilter(Color.parseColor(actionSet.getActionSetImageColor(getResources())), PorterDuff.Mode.SRC_IN));

            View bodyText = ActionsUtils.getCustomActionSetDialogBodyView(actionSet, getActivity());

            builder
                    .customView(bodyText, true)
                    .icon(image)
                    .title(actionSet.getActionSetName());

            initButtons(args, builder);

            MaterialDialog dialog = builder.build();

            // Scene dialog properties (custom content view)
            if (dialog.getCustomView() != null){
                // For TalkBack, the title's default event text is removed and replaced with a
                // formatted description naming the scene. The custom body is made focusable so it
                // can be reached and read on its own.
                AccessibilityExtensionsKt.removeTalkBackEventText(dialog.getTitleView());
                dialog.getTitleView().setContentDescription(getString(R.string.scenes_accessibility_scene_title, actionSet.getActionSetName()));
                dialog.getCustomView().setFocusable(true);
            }

            return dialog;
        }
        return builder.build();
    }

    /**
     * Returns the resource as a drawable 32dp wide and high; the pixel size depends on screen
     * density.
     */
    private Drawable resize(int imageResId) {
        int width = (int) ScreenUtils.dpToPixels(32);

        try {

            Bitmap b = BitmapFactory.decodeResource(getResources(), imageResId);
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, width, true);
            return new BitmapDrawable(getResources(), bitmapResized);

        } catch (Exception e) {
            Drawable image = getResources().getDrawable(imageResId);
            image.setBounds(0, 0, width, width);
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(bitmap));

            return new BitmapDrawable(getResources(), bitmap);
        }
    }
}
