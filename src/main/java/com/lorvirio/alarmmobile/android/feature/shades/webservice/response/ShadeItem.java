/*
 * Holds one shade's polled state: its level, its state, its name and whether it supports multiple
 * levels. The name, id and state are exposed through the MultiStateItem accessors. Equality and
 * hashing cover the same five values, so items compare consistently in collections.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.Objects;

public class ShadeItem extends UberPollItem implements MultiStateItem{
    private int mShadeLevel;
    /**
     * This field has no direct getter; the state is read through getItemStatus.
     */
    private int mShadeState;
    private String mShadeName;
    private boolean mSupportsMultilevel;

    public ShadeItem() {

    }

    public int getShadeLevel() { return mShadeLevel; }

    public void setShadeLevel(int level) { mShadeLevel = level; }

    public void setShadeState(int state) { mShadeState = state; }

    public String getShadeName() { return mShadeName; }

    public void setShadeName(String name) { mShadeName = name; }

    public boolean getSupportsMultilevel() { return mSupportsMultilevel; }

    public void setSupportsMultilevel(boolean supportsMultilevel) { mSupportsMultilevel = supportsMultilevel; }

    @Override
    public String getItemName() { return getShadeName(); }

    @Override
    public int getItemId() { return getId(); }

    @Override
    public int getItemStatus() { return mShadeState; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // This requires an exact class match, so an instance of a subclass never equals a
        // ShadeItem.
        if (obj == null || ShadeItem.class != obj.getClass()) {
            return false;
        }
        ShadeItem shade = (ShadeItem) obj;
        return this.getItemId() == shade.getItemId()
                && this.mShadeLevel == shade.mShadeLevel
                && this.mShadeState == shade.mShadeState
                && this.mSupportsMultilevel == shade.mSupportsMultilevel
                && Objects.equals(this.mShadeName, shade.mShadeName);
    }

    @Override
    public int hashCode() {
        // This hashes the same fields that equals compares, so equal items produce equal hashes.
        return Objects.hash(
                getItemId(),
                mShadeLevel,
                mShadeState,
                mShadeName,
                mSupportsMultilevel
        );
    }

    @Override
    public String getName() {
        // This returns the same value as getItemName.
        return getShadeName();
    }
}
