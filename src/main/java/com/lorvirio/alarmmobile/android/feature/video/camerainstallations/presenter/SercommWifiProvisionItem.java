/*
 * Keeps a Sercomm Wi-Fi provisioning item consistent: adding label 2 or label 11 resolves the
 * encryption type from label 11's string against the encryption properties list, then rewrites
 * labels 2, 13, 14, 15 and 16 for type 1 (WEP) or for any other type.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationUtils;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class SercommWifiProvisionItem extends WifiProvisionItem {

    private List<WirelessEncryptionProperties> mEncryptionPropertiesList;

    public SercommWifiProvisionItem(List<WirelessEncryptionProperties> encryptionPropertiesList) {
        mEncryptionPropertiesList = encryptionPropertiesList;
    }

    @Override
    public void addItem(Integer labelId, String labelValue) {

        // The raw value is stored first, so the lookups below see it.
        super.addItem(labelId, labelValue);

        switch (labelId) {
            case 2:
                // A password that arrives before any encryption type is only stored; the mapping
                // runs when label 11 comes in.
                String encryptionKey = getItem(11);
                if (encryptionKey != null) {
                    doUpdateMap(CameraInstallationUtils.getEncryptionTypeFromString(mEncryptionPropertiesList, encryptionKey), labelValue);
                }
                break;
            case 11:
                // Adding the type after a password reuses whichever password is already held.
                doUpdateMap(CameraInstallationUtils.getEncryptionTypeFromString(mEncryptionPropertiesList, labelValue), getCurrentHoldingPassword());
                break;
        }
    }

    /**
     * Prefers a non-empty label 2; label 14 is the fallback, and an empty string is returned when
     * neither is set.
     */
    private String getCurrentHoldingPassword() {
        if (getItem(2) != null && !getItem(2).isEmpty()) {
            return getItem(2);
        } else if (getItem(14) != null) {
            return getItem(14);
        } else {
            return "";
        }
    }

    /**
     * Writes through super.addItem so these updates do not re-enter the switch in addItem and
     * trigger another mapping.
     */
    private void doUpdateMap(int encryptionTypeEnumVal, String passwd) {

        switch (encryptionTypeEnumVal) {
            case 1:
                // WEP: the password goes into the key value, together with its WEP mode and key format
                super.addItem(16, "1");
                super.addItem(14, passwd);
                // A null password leaves labels 13 and 15 unchanged.
                if (passwd != null) {
                    super.addItem(13,
                            getWepModeAndWirelessKeyFormat(passwd).getLeft());
                    super.addItem(15,
                            getWepModeAndWirelessKeyFormat(passwd).getRight());
                }
                // Label 2 is emptied for WEP, while the default branch does the reverse: label 2
                // keeps the password, label 14 is emptied and label 15 is reset to ASCII.
                super.addItem(2, "");
                break;
            default:
                super.addItem(2, passwd);
                super.addItem(14, "");
                super.addItem(13, "");
                super.addItem(16, "");
                super.addItem(15, "ASCII");
                break;
        }
    }

    // Maps the WEP key length to the WEP mode and the key format
    private Pair<String, String> getWepModeAndWirelessKeyFormat(String passwd) {
        // Example: a 26-character key gives mode 2 and HEX; any length other than 5, 10, 13 or 26
        // logs a warning and yields two empty strings.
        switch (passwd.length()) {
            case 10:
                return Pair.of("1", "HEX");
            case 26:
                return Pair.of("2", "HEX");
            case 5:
                return Pair.of("3", "ASCII");
            case 13:
                return Pair.of("4", "ASCII");

            default:
                BaseLogger.w("unexpected password length(" + passwd.length() + ")");
                return Pair.of("", "");
        }
    }
}
