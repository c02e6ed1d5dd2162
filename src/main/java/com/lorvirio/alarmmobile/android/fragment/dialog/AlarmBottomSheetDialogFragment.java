package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.core.dialog.AlarmDialogFragmentResultHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sectoralarm.sectoradc.R;

/**
 * Base for bottom sheets: subclasses supply the content view, and the sheet opens fully expanded
 * unless setBottomSheet is overridden.
 */
public abstract class AlarmBottomSheetDialogFragment extends BottomSheetDialogFragment
{

    @Override
    public void setupDialog(final Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        dialog.setContentView(getCustomView());
        // The sheet container and its behavior are looked up when the dialog is shown, then handed
        // to setBottomSheet.
        dialog.setOnShowListener((DialogInterface dialogInterface) -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

            final FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            setBottomSheet(bottomSheet, d, BottomSheetBehavior.from(bottomSheet));
        });
    }

    /**
     * Override and configure the {@link BottomSheetBehavior from} arguments as you wish.
     *
     * @param bottomSheet         The bottom sheet wrapper view found in the bottom sheet.
     * @param bottomSheetDialog   The bottom sheet dialog.
     * @param bottomSheetBehavior The current bottom sheet behavior.
     */
    protected void setBottomSheet(FrameLayout bottomSheet, BottomSheetDialog bottomSheetDialog, BottomSheetBehavior<View> bottomSheetBehavior)
    {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Custom Dialog content.
     *
     * @return the content view of the dialog
     */
    protected abstract View getCustomView();

    protected abstract String getTargetFragmentTag();

    protected abstract int getRequestCode();

    /**
     * The result intent goes, with getRequestCode, to the fragment found by getTargetFragmentTag.
     * By default it carries the whole arguments bundle under EXTRA_ARGS; override prepareIntent to
     * change the extras.
     */
    protected void sendResult(int resultCode)
    {
        Intent i = new Intent();
        prepareIntent(i);
        new AlarmDialogFragmentResultHandler(this, getRequestCode(), getTargetFragmentTag()).sendResult(i, resultCode);
    }

    protected void prepareIntent(Intent i)
    {
        i.putExtra("EXTRA_ARGS", getArguments());
    }

}
