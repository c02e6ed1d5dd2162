/*
 * Shows a multi-choice list of image sensor cameras by description, with peek-in-now and
 * peek-in-next-motion buttons. newInstance stores the names, the initial checks and the camera
 * list in the arguments. onCreateDialog restores the cameras, lets the base class build the dialog
 * and sets the button state, which is recomputed after every selection change. A button is
 * disabled as soon as any checked camera lacks that mode.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ImageSensorPeekInDialog extends AlarmDialogFragmentNew
{
    private ArrayList<ImageSensorCameraItem> cameraItems;

    public static ImageSensorPeekInDialog newInstance(DialogListener dialogListener, int requestCode, ArrayList<ImageSensorCameraItem> list, SpannableString dialogTitle)
    {
        ImageSensorPeekInDialog dialog = new ImageSensorPeekInDialog();

        Bundle bundle = new Bundle();

        ArrayList<String> imageSensorNames = new ArrayList<>();
        // Names keep the list order, so position i in the checked flags matches camera i in
        // cameraItems.
        for (int i = 0; i < list.size(); i++)
        {
            imageSensorNames.add(list.get(i).getDeviceDescription());
        }

        CharSequence[] items = imageSensorNames.toArray(new CharSequence[imageSensorNames.size()]);

        bundle.putCharSequence("title_string", dialogTitle);
        bundle.putCharSequenceArray("multi_choice_items", items);

        // If there's only one entry, check it automatically.
        boolean[] checkedItems = items.length == 1 ? new boolean[]{true} : new boolean[items.length];
        bundle.putBooleanArray("selected_multi_choice_items", checkedItems);

        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.peek_in_now);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.peek_in_next_motion);
        bundle.putString("tag", dialogListener.getListenerTag());

        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("cancelable", true);
        bundle.putParcelableArrayList("CAMERA_ITEMS", list);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // Must be set before enableDisableButtons, which iterates the cameras.
            cameraItems = arguments.getParcelableArrayList("CAMERA_ITEMS");
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        enableDisableButtons(dialog);
        return dialog;
    }

    /**
     * Walks the cameras alongside mSelectedMultiChoiceItems by index. With nothing checked, both
     * flags stay false and both buttons are enabled. With two checked cameras where one lacks
     * peek-in-now, only the positive button is disabled.
     */
    private void enableDisableButtons(Dialog dialog)
    {
        if(dialog != null)
        {
            // The cast requires the base class to have produced a MaterialDialog.
            MaterialDialog materialDialog = (MaterialDialog)dialog;
            boolean disablePeekInNow = false;
            boolean disablePeekInMotions = false;
            int i = 0;
            for (ImageSensorCameraItem item : cameraItems)
            {
                if (mSelectedMultiChoiceItems[i])
                {
                    if (!item.supportsPeekInNow())
                    {
                        disablePeekInNow = true;
                    }
                    if (!item.supportsPeekInMotion())
                    {
                        disablePeekInMotions = true;
                    }
                }

                i++;
            }
            materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(!disablePeekInNow);
            materialDialog.getActionButton(DialogAction.NEGATIVE).setEnabled(!disablePeekInMotions);
        }
    }

    @Override
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] indices, CharSequence[] items)
    {
        super.onMultiChoiceItemSelection(dialog, indices, items);
        // Button state is derived again from the selection flags after the base handling, so each
        // tick or untick updates both buttons.
        enableDisableButtons(dialog);
    }
}
