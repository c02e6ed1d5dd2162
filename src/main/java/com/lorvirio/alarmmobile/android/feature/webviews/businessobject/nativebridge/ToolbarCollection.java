/*
 * Bundles the toolbar setup for a web view screen: a list of context buttons and optional back,
 * cancel and add handlers. Each has* flag is computed once in the constructor from the arguments,
 * so it reflects the state at construction. The no-argument constructor yields a collection in
 * which every getter returns null and every flag is false.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

import android.view.View;

import com.lorvirio.alarmmobile.android.util.CollectionUtils;

import java.util.ArrayList;

public class ToolbarCollection {

    private Runnable mBackButtonCall = null;
    private View.OnClickListener mCancelButtonOnClickListener = null;
    private View.OnClickListener mAddItemOnClickListener = null;
    /**
     * Stored by reference: adding to or clearing the list later changes what getContextButtons and
     * toString see, but not hasContextButtons.
     */
    private ArrayList<ToolbarButton> mContextButtons;

    private boolean hasBackButtonCall = false;
    private boolean hasCancelButtonOnClickListener = false;
    private boolean hasAddItemOnClickListener = false;
    private boolean hasContextButtons = false;

    public ToolbarCollection(
            ArrayList<ToolbarButton> contextButtons,
            Runnable backButtonCall,
            View.OnClickListener cancelButtonOnClickListener,
            View.OnClickListener addItemOnClickListener) {
        mContextButtons = contextButtons;
        mBackButtonCall = backButtonCall;
        mCancelButtonOnClickListener = cancelButtonOnClickListener;
        mAddItemOnClickListener = addItemOnClickListener;
        hasBackButtonCall = backButtonCall != null;
        hasCancelButtonOnClickListener = cancelButtonOnClickListener != null;
        hasAddItemOnClickListener = addItemOnClickListener != null;
        // Both a null list and an empty list count as having no context buttons.
        hasContextButtons = contextButtons != null && !contextButtons.isEmpty();
    }

    public ToolbarCollection() {
        // Default Constructor
        this(null, null, null, null);
    }

    public Runnable getBackButtonCall() {
        return mBackButtonCall;
    }

    public View.OnClickListener getCancelButtonOnClickListener() {
        return mCancelButtonOnClickListener;
    }

    public View.OnClickListener getAddItemOnClickListener() {
        return mAddItemOnClickListener;
    }

    public ArrayList<ToolbarButton> getContextButtons() {
        return mContextButtons;
    }

    public boolean hasBackButtonCall() {
        return hasBackButtonCall;
    }

    public boolean hasCancelButtonOnClickListener() {
        return hasCancelButtonOnClickListener;
    }

    public boolean hasAddItemOnClickListener() {
        return hasAddItemOnClickListener;
    }

    public boolean hasContextButtons() {
        return hasContextButtons;
    }

    @Override
    public String toString() {
        // Only the context buttons are rendered; the back, cancel and add handlers never appear.
        // Two buttons give "ToolbarButton {...};ToolbarButton {...};" with a trailing semicolon.
        if(CollectionUtils.isNullOrEmpty(mContextButtons)) {
            return "ToolbarCollection empty";
        } else {
            StringBuilder sb = new StringBuilder();
            for(ToolbarButton button : mContextButtons) {
                sb.append(button.toString());
                sb.append(";");
            }
            return sb.toString();
        }
    }
}
