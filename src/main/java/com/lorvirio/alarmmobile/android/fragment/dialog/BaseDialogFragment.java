/*
 * Abstract base for dialogs made of a title header, a content layout supplied by the subclass and
 * an optional footer row. getCustomView inflates a shared frame, then either shows the title or
 * hides the header, wires the header's click and accessibility action, and inflates the content
 * into the container. onCreateDialog paints the window with the header color and, when a title
 * exists, clears the container and every ancestor to transparent so that color shows through.
 * Pressing the header or footer sends result codes 4 and 3, which are distinct so listeners can
 * tell them apart.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.sectoralarm.sectoradc.R;

import kotlin.Unit;

public abstract class BaseDialogFragment extends AlarmDialogFragmentNew {

    private TextView mDialogTitle;
    private View mHeaderView;
    private View mFooterView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Set overall background to header color
        dialog.getWindow().setBackgroundDrawableResource(R.color.device_dialog_header_background_color);

        // Make the content container and all its parents transparent
        if (getTitleStringResId() != 0) {
            View containerView = dialog.findViewById(R.id.dialog_fragment_container);
            containerView.setBackgroundResource(R.color.transparent);
            setColorOnParent(containerView, R.color.transparent);
        }

        return dialog;
    }

    /**
     * Walks up the ancestors recursively, coloring each ViewGroup parent. For container →
     * LinearLayout → FrameLayout, it colors both and stops at the first parent that is not a
     * ViewGroup, such as the window root.
     */
    protected void setColorOnParent(View child, int backgroundResource) {
        ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        ViewGroup parentViewGroup = (ViewGroup) parent;
        parentViewGroup.setBackgroundResource(backgroundResource);
        setColorOnParent(parentViewGroup, backgroundResource);
    }

    @Override
    public View getCustomView(Bundle arguments) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View customView = layoutInflater.inflate(R.layout.home_view_base_dialog_fragment, null);

        // Set title
        mDialogTitle = (TextView) customView.findViewById(R.id.device_dialog_title);
        // Must be assigned before getHeaderView below, because the default getHeaderView returns
        // this field.
        mHeaderView = customView.findViewById(R.id.device_dialog_header_layout);

        if (getTitleStringResId() != 0) {
            mDialogTitle.setText(getTitleStringResId());
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
        // Subclasses may override getHeaderView; the glyph and accessibility lookups use that
        // view, while the click listener stays on mHeaderView.
        View headerView = getHeaderView();

        int headerGlyphVisibility = isHeaderGlyphVisible() ? View.VISIBLE : View.GONE;

        headerView.findViewById(R.id.device_dialog_header_glyph).setVisibility(headerGlyphVisibility);
        if (shouldEnableHeaderClickListener()) {
            mHeaderView.setOnClickListener(v -> handleHeaderPress());
        }
        // Gives the glyph an accessibility label built from the title text, and an action that
        // behaves the same as a tap on the header.
        ViewExtensionsKt.updateAccessibilityDelegate(
                headerView.findViewById(R.id.device_dialog_header_glyph),
                getResources().getString(R.string.open_full_list_of_options_and_actions, mDialogTitle.getText()),
                (v, i, b) -> {
                    handleHeaderPress();
                    return Unit.INSTANCE;
                },
                null,
                null,
                false,
                false
        );

        // Set custom content view with LayoutInflater
        LinearLayout contentContainer = (LinearLayout) customView.findViewById(R.id.dialog_fragment_container);
        // attachToRoot is true, so the subclass content becomes a direct child of the container.
        layoutInflater.inflate(this.getContentLayoutResource(), contentContainer, true);

        // Create footer view
        if (hasFooterView()) {
            // Inflated detached and then added, so the footer comes after the content and gets the
            // container's layout params.
            mFooterView = layoutInflater.inflate(getFooterLayoutResource(), contentContainer, false);
            mFooterView.setOnClickListener((view) -> {handleFooterPress();});
            contentContainer.addView(mFooterView);
        }

        return customView;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    protected void handleHeaderPress() {
        sendResultAndDismiss(4);
    }

    protected void handleFooterPress() {
        sendResultAndDismiss(3);
    }

    protected abstract int getContentLayoutResource();

    protected abstract int getTitleStringResId();

    protected boolean hasFooterView() {
        return false;
    }

    private int getFooterLayoutResource() {
        return 0;
    }

    protected boolean isHeaderGlyphVisible() {
        Bundle arguments = getArguments();
        // Defaults to true when the key is absent.
        return arguments.getBoolean("header_glyph", true);
    }

    protected boolean shouldEnableHeaderClickListener() {return true; }

    public String getViewMetricLocation() {
        Bundle args = getArguments();
        if (args != null) {
            // Null when there are no arguments or no value is stored under the key.
            return args.getString("view_metric_location", null);
        } else return null;
    }
}
