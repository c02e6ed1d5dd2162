package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Dialog showing one message with an icon whose side and vertical alignment come from a 4-bit
 * position code.
 */
public class InstructionDialog extends AlarmDialogFragmentNew {

    /**
     * @param iconPos Bits set (only the lowest 4 bits are used):<br/>
     *  0 0 0 0 (0x0) = default -> W (vertically centered, left)<br/>
     *                <b>Highest 2 bits:</b><br/>
     *  1 0 0 0 (0x8) = icon goes below message (south)<br/>
     *  0 0 0 0 (0x0) = no vertical alignment -> vertically centered<br/>
     *  0 1 0 0 (0x4) = icon goes above message (north)<br/>
     *  1 1 0 0 (0xC) = N & S -> vertically centered<br/>
     *                <b>Lowest 2 bits:</b><br/>
     *  0 0 1 0 (0x2) = icon goes right of message (east)<br/>
     *  0 0 0 0 (0x0) = no horizontal alignment -> left of message (west)<br/>
     *  0 0 0 1 (0x1) = icon goes left of message (west)<br/>
     *  0 0 1 1 (0x3) = E & W -> left of message (west)<br/>
     *  Examples:<br/>
     *    0 0 1 0 = E -> icon vert-center, hor-right<br/>
     *    0 1 1 1 = NW -> icon vert-top, hor-left<br/>
     *    1 1 1 1 = W -> icon vert-center, hor-left<br/>
     */
    public static InstructionDialog newInstance(String dialogTag, int requestCode, int msgResourceId, int iconPos) {
        InstructionDialog fragment = new InstructionDialog();
        Bundle args = new Bundle();
        args.putString("tag", dialogTag);
        args.putInt("request_code", requestCode);
        args.putInt("ARG_INSTRUCTION_MESSAGE", msgResourceId);
        // Bits above the lowest four are dropped here, so only the documented codes are ever
        // stored.
        args.putInt("ARG_ICON_POSITION", iconPos & 0xF);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        View view = getCustomView();
        builder.customView(view, false);

        return builder.build();
    }

    protected View getCustomView() {
        ConstraintLayout layout = (ConstraintLayout)LayoutInflater.from(getActivity()).inflate(R.layout.instruction_dialog, null);

        TextView tv = layout.findViewById(R.id.instruction_message);
        tv.setText(getInstructionMessage());

        View iv = layout.findViewById(R.id.instruction_icon);

        ConstraintSet set = new ConstraintSet();
        // Starts from the constraints declared in the layout; the connects below add to them, and
        // nothing changes on screen until applyTo.
        set.clone(layout);

        int iconPos = getIconPosition();
        // Normalisation gives every code at least one vertical and one horizontal bit. For
        // example, 0x0 becomes 0xC and then 0xD (centred, left), and 0x2 becomes 0xE (centred,
        // right).
        if(iconPos == 0xF) {
            // All four bits set -> vertically centered, left
            iconPos = 0xD;
        }

        // Vertical bits cleared -> set both -> vertically centered
        if((iconPos & 0xC) == 0) {
            iconPos = iconPos | 0xC;
        }

        // Horizontal bits cleared -> left
        if((iconPos & 0x3) == 0) {
            iconPos = iconPos | 0x1;
        }

        int margin = layout.getResources().getDimensionPixelSize(R.dimen.instruction_dialog_icon_margin);

        // West is tested before east, so a code with both bits (0x3) puts the icon on the left.
        if((iconPos & 0x1) == 0x1) {
            // Left
            set.connect(tv.getId(), ConstraintSet.START, iv.getId(), ConstraintSet.END, margin);
            set.connect(tv.getId(), ConstraintSet.END, layout.getId(), ConstraintSet.END);
            set.connect(iv.getId(), ConstraintSet.START, layout.getId(), ConstraintSet.START);
        } else if((iconPos & 0x2) == 0x2) {
            // Right
            set.connect(tv.getId(), ConstraintSet.END, iv.getId(), ConstraintSet.START, margin);
            set.connect(tv.getId(), ConstraintSet.START, layout.getId(), ConstraintSet.START);
            set.connect(iv.getId(), ConstraintSet.END, layout.getId(), ConstraintSet.END);
        }

        // Vertical positions
        if((iconPos & 0xC) == 0xC) {
            // Central
            set.connect(iv.getId(), ConstraintSet.TOP, layout.getId(), ConstraintSet.TOP);
            // Pinning both top and bottom to the parent centres the icon vertically.
            set.connect(iv.getId(), ConstraintSet.BOTTOM, layout.getId(), ConstraintSet.BOTTOM);
        } else if((iconPos & 0x4) == 0x4) {
            // Top
            set.connect(iv.getId(), ConstraintSet.TOP, layout.getId(), ConstraintSet.TOP);
        } else if((iconPos & 0x8) == 0x8){
            // Bottom
            set.connect(iv.getId(), ConstraintSet.BOTTOM, layout.getId(), ConstraintSet.BOTTOM);
        }

        set.applyTo(layout);

        return layout;
    }

    private int getInstructionMessage() {
        // -1 is returned when the message id is absent.
        return BundleUtils.getInt(getArguments(), "ARG_INSTRUCTION_MESSAGE", -1);
    }

    private int getIconPosition() {
        // The default 0 normalises to vertically centred, left.
        return BundleUtils.getInt(getArguments(), "ARG_ICON_POSITION", 0);
    }
}
