/*
 * Wraps a TroubleItem as a read-only list row, passing its description, device id and trouble type
 * straight through. The row's arrow is shown when the trouble is actionable or is an AC-failure
 * condition, so an AC failure shows the arrow even when it is not actionable.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;

public class TroubleItemPresentable implements RecyclableListItemPresentable {

    private TroubleItem mTroubleItem;

    public TroubleItemPresentable(TroubleItem troubleItem) {
        mTroubleItem = troubleItem;
    }

    public String getPrimaryText() {
        return mTroubleItem.getTroubleDescription();
    }

    public boolean shouldArrowBeVisible() {
        return isActionable() || isACFailure();
    }

    public int getDeviceId() {
        return mTroubleItem.getDeviceId();
    }

    public int getTroubleType() {
        return mTroubleItem.getTroubleConditionType();
    }

    public boolean isActionable() {
        return mTroubleItem.isActionable();
    }

    public boolean isACFailure() {
        return mTroubleItem.isACFailureTroubleCondition();
    }

}
