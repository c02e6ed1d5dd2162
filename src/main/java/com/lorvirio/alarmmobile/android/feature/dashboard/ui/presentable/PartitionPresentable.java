/*
 * Wraps an ArmingStateItem for the dashboard as a multi-state item, reading the desired partition
 * state from the shared UberPollingManager and the arming-option lists straight from the item. The
 * constructor passes null for all three click behaviors and false for the last superclass flag,
 * and resolves the fallback description once from the Context. The item's own name is shown only
 * when more than one partition exists; otherwise the R.string.system label is used. A greeting
 * string is held until clearGreeting drops it, after which shouldShowGreeting reports false.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;
import java.util.Set;

public class PartitionPresentable extends MultiStateItemPresentable<ArmingStateItem, BaseResourcesCollection> {

    private int mNumberOfPartitions;
    private String mDefaultDescription;
    private String mGreeting;

    public PartitionPresentable(int id, boolean hasWritePermissions, UberPollingManager uberPollingManager, ArmingStateItem item,
                                String greeting, BaseResourcesCollection resources,
                                int numberOfPartitions, Context context) {
        super(id, hasWritePermissions, null, null, null, uberPollingManager, item, resources, false);
        mNumberOfPartitions = numberOfPartitions;
        // Resolved here, the only place the Context is used; a subclass can override
        // setDefaultDescription to supply a different label.
        mDefaultDescription = setDefaultDescription(context);
        mGreeting = greeting;
    }

    protected String setDefaultDescription(Context context) {
        return context.getString(R.string.system);
    }

    @Override
    protected Integer getDesiredState() {
        return mUberPollingManager.getDesiredPartitionState(getId()).getValue();
    }

    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingPartitionIds();
    }

    @Override
    public String getDeviceDescription() {
        // With numberOfPartitions of 2 or more the item name is shown; with 1, 0 or a negative
        // count the fixed label resolved in the constructor is used instead.
        return mNumberOfPartitions > 1 ? mItem.getItemName() : mDefaultDescription;
    }

    @Override
    public CharSequence getContentDescription() {
        // Joins the description and the status text with a newline, so the two read as separate
        // lines.
        return  getDeviceDescription()  + "\n" + getDeviceStatusDescription();
    }

    public String getGreeting() {
        return mGreeting;
    }

    public boolean shouldShowGreeting() {
        // A null greeting and an empty one both count as nothing to show, which is also the state
        // after clearGreeting.
        return !BaseStringUtils.isNullOrEmpty(mGreeting);
    }

    public void clearGreeting() {
        mGreeting = null;
    }

    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mItem.getArmingStatesWithValidOptions();
    }

    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mItem.getArmingStatesWithInvalidOptions();
    }

    @Override
    public int getPresentableType() {
        // Fixed type code 1, the same value ShadePresentable returns.
        return 1;
    }
}
