/*
 * Presents a ShadeItem as a two-button multi-state card with an optional seek bar for multilevel
 * shades. A locally set status or seek-bar value overrides the inherited status or the computed
 * level, and the open level comes from the manager's desired level while polling, else from the
 * item. Button colors and backgrounds come from the resource tuples for codes 3 and 2,
 * highlighting whichever button matches the current status. Three strings are resolved from the
 * Context at construction and reused for the status line and the button content descriptions.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.sectoralarm.sectoradc.R;

import java.util.Objects;
import java.util.Set;

public class ShadePresentable extends MultiStateItemPresentable<ShadeItem, BaseResourcesCollection> {

    private String mShadeLevelPercentage;
    private Integer mDeviceStatus;
    private Integer mSeekBarValue;
    private String mPositiveButtonContentDescription;
    private String mNegativeButtonContentDescription;

    public ShadePresentable(int id, UberPollingManager uberPollingManager, ShadeItem item, Context context,
                            PresentableParams presentableParams) {
        super(id, presentableParams.hasWritePermission(), presentableParams.getOnClickBehavior(),
                presentableParams.getOnLongClickBehavior(), presentableParams.getOnDialogFinishedBehavior(),
                uberPollingManager, item, presentableParams.getResources(),
                presentableParams.isEditable());

        // Used as a format pattern in getDeviceStatusDescription, where it receives the integer
        // display level as its single argument.
        mShadeLevelPercentage = context.getString(R.string.seekbar_label);
        mPositiveButtonContentDescription = context.getString(R.string.open);
        mNegativeButtonContentDescription = context.getString(R.string.close);
    }

    @Override
    protected Integer getDesiredState() {
        return mUberPollingManager.getDesiredShadeState(getId());
    }

    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingShadesIds();
    }

    public int getBackgroundResId() {
        return getStatusResTuple().getBackground();
    }

    @Override
    public String getDeviceStatusDescription() {
        // The level line is appended only for multilevel shades whose status is 3; e.g. level 40
        // yields the inherited text, a newline, then the label formatted with 40.
        if (mItem.getSupportsMultilevel() &&
                (getDeviceStatus() == 3)) {
            return super.getDeviceStatusDescription() +
                    "\n" +
                    String.format(mShadeLevelPercentage, getDisplayShadeLevel());
        } else {
            return super.getDeviceStatusDescription();
        }
    }

    @Override
    public Integer getDeviceStatus() {
        // A value set through setDeviceStatus stays in force for the life of this object, since
        // nothing here resets it to null.
        return mDeviceStatus != null ? mDeviceStatus : super.getDeviceStatus();
    }

    public void setDeviceStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    public boolean hasSeekBar() {
        return mItem.getSupportsMultilevel();
    }

    public int getLastOpenLevel() {
        // While polling, reports the level that was requested rather than the item's reported one,
        // keyed by the item id instead of getId().
        return isDevicePolling() ?
                mUberPollingManager.getDesiredShadeLevel(mItem.getItemId()) :
                mItem.getShadeLevel();
    }

    public int getDisplayShadeLevel() {
        // Status 2 forces 0; any other status shows the last open level, e.g. status 3 with level
        // 60 shows 60.
        return (getDeviceStatus() == 2) ? 0 : getLastOpenLevel();
    }

    public int getSeekBarValue() {
        // Until setSeekBarValue is called the bar follows the displayed level, so it reads 0 for
        // status 2.
        return mSeekBarValue != null ? mSeekBarValue : getDisplayShadeLevel();
    }

    public void setSeekBarValue(int seekBarValue) {
        mSeekBarValue = seekBarValue;
    }

    public int getPositiveButtonGlyphColor() {
        // At status 3 the positive button takes the current status's secondary color; otherwise it
        // uses the color of tuple 3, so the two buttons swap styling as status moves between 3 and
        // 2.
        return getDeviceStatus() == 3 ? getDeviceStatusSecondaryColor() :
                mResources.getResTuple(3).getColor();
    }

    public int getPositiveButtonBackgroundResource() {
        return getDeviceStatus() == 3 ? getBackgroundResId() :
                mResources.getResTuple(3).getSecondaryBackground();
    }

    public String getPositiveButtonContentDescription() {
        // Positional format yields the open label, a space, then the device description.
        return String.format("%1$s %2$s", mPositiveButtonContentDescription, getDeviceDescription());
    }

    public int getNegativeButtonGlyphColor() {
        return getDeviceStatus() == 2 ? getDeviceStatusSecondaryColor() :
                mResources.getResTuple(2).getColor();
    }

    public int getNegativeButtonBackgroundResource() {
        return getDeviceStatus() == 2 ? getBackgroundResId() :
                mResources.getResTuple(2).getSecondaryBackground();
    }

    public String getNegativeButtonContentDescription() {
        return String.format("%1$s %2$s", mNegativeButtonContentDescription, getDeviceDescription());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals a
        // ShadePresentable.
        if (o == null || ShadePresentable.class != o.getClass()) return false;
        ShadePresentable that = (ShadePresentable) o;
        // Compares the item and the local overrides only; id, permissions and the button
        // description strings are left out, and hashCode uses the same four fields so the two stay
        // consistent.
        return Objects.equals(mItem, that.mItem) &&
                Objects.equals(mShadeLevelPercentage, that.mShadeLevelPercentage) &&
                Objects.equals(mDeviceStatus, that.mDeviceStatus) &&
                Objects.equals(mSeekBarValue, that.mSeekBarValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItem, mShadeLevelPercentage, mDeviceStatus, mSeekBarValue);
    }

    @Override
    public int getPresentableType() {
        return 1;
    }
}
