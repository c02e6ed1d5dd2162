/*
 * Bundles the inputs a presentable item needs: a write-permission flag, up to three Behavior
 * callbacks, a resources collection, a checked flag, a greeting and an editable flag. The fields
 * are set only in the constructors and there are no setters.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public class PresentableParams {
    private boolean mHasWritePermission;
    private Behavior mOnClickBehavior;
    private Behavior mOnLongClickBehavior;
    private Behavior mOnDialogFinishedBehavior;
    private BaseResourcesCollection mResources;
    private boolean mIsChecked;
    private String mGreeting;
    private boolean mIsEditable;

    /**
     * Short form for items with no click, long-click or dialog behavior. Those three and the
     * greeting are null, and checked and editable are false, so code using the getters must handle
     * null.
     */
    public PresentableParams(boolean hasWritePermission, BaseResourcesCollection resources) {
        this(hasWritePermission, null, null, null, resources, false, null, false);
    }

    /**
     * Stores each argument as given, with no null checks.
     */
    public PresentableParams(boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, BaseResourcesCollection resources, boolean isChecked, String greeting, boolean isEditable) {
        this.mHasWritePermission = hasWritePermission;
        this.mOnClickBehavior = onClickBehavior;
        this.mOnLongClickBehavior = onLongClickBehavior;
        this.mOnDialogFinishedBehavior = onDialogFinishedBehavior;
        this.mResources = resources;
        this.mIsChecked = isChecked;
        this.mGreeting = greeting;
        this.mIsEditable = isEditable;
    }

    public boolean hasWritePermission() {
        return mHasWritePermission;
    }

    public Behavior getOnClickBehavior() {
        return mOnClickBehavior;
    }

    public Behavior getOnLongClickBehavior() {
        return mOnLongClickBehavior;
    }

    public Behavior getOnDialogFinishedBehavior() {
        return mOnDialogFinishedBehavior;
    }

    public BaseResourcesCollection getResources() {
        return mResources;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }

    public String getGreeting() {
        return mGreeting;
    }

    public boolean isEditable() {
        return mIsEditable;
    }
}
