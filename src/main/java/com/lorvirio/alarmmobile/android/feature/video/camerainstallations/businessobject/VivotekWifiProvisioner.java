/*
 * Overrides WifiProvisionItem.addItem so that values for every slot except 2 and 3 go through
 * CameraInstallationUtils.replacePlusAndAmpersand before the parent stores them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

public class VivotekWifiProvisioner extends WifiProvisionItem {

    @Override
    public void addItem(Integer slotId, String value) {

        // slotId is unboxed here, so the check compares numbers, not Integer references.
        boolean isKeyOrVendorId = slotId == 3 || slotId == 2;
        // Computed for every slot but used only when the slot is neither 2 nor 3.
        String modifiedPsk = CameraInstallationUtils.replacePlusAndAmpersand(value);

        // Slots 2 and 3 are passed through without replacing + and &.

        if (isKeyOrVendorId) {
            super.addItem(slotId, value);
        } else {
            super.addItem(slotId, modifiedPsk);
        }
    }
}
