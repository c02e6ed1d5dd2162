/*
 * Holds the camera-installation setup data that a web-service response fills in through its
 * setters, and builds lookup views over two parallel catalogues: encryption properties and
 * encryption algorithm properties. Each catalogue follows the same pattern: the full list kept in
 * server order, a list filtered to entries allowed for manual selection, a names list in that
 * filtered order, and lookups by display name or numeric value that fall back to index 0 or the
 * first entry. The derived maps and lists are rebuilt on every call rather than cached, so they
 * always reflect the current field values. The list-based helpers expect their list to have been
 * set first, since each one iterates the field directly.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.AccessPointDetails;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionAlgorithmProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WirelessEncryptionProperties;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GetCameraInstallationInfoResponse extends BaseResponse {
    private String mInviteToken;
    private String mPingIp;
    private String mPingPort;
    private List<PotentialConnectionInfo> mPotentialConnectionInfo;
    private List<WirelessCameraInstallCommand> mWirelessCommands;
    /**
     * Keyed by the integer enum of each mapping entry; filled only by
     * setProvisionEnumToPayloadWildcardMap, which takes a list rather than a map.
     */
    private Map<Integer, String> mProvisionEnumToPayloadWildcardMap;
    private List<AccessPointDetails> mAccessPointDetailsList;
    private List<VideoFirmwareException> mFirmwareExceptionList;
    private List<StoredWifiCredentials> mStoredWifiCredentialsList;
    private List<WirelessEncryptionProperties> mEncryptionPropertiesList;
    private List<WirelessEncryptionAlgorithmProperties> mEncryptionAlgorithmPropertiesList;
    /**
     * Stays 0 when the setter is never called, because it is a primitive field.
     */
    private int mDefaultManualEncryptionType;
    /**
     * May be null; the getter below substitutes an empty set without storing it.
     */
    private HashSet<Character> mDisallowedSsidOrPasswordCharacters;
    /**
     * Defaults to false when the setter is never called.
     */
    private boolean mSupportsSpecialCharactersInWiFiWithDoubleEncoding;
    private String mDefaultWifiNameFormat;
    private VideoDeviceNetwork mVideoDeviceNetwork;
    private List<String> mUnsupportedSsidFormats;
    private String mLedPatternText;

    public String getInviteToken() {
        return mInviteToken;
    }

    public void setInviteToken(String inviteToken) {
        mInviteToken = inviteToken;
    }

    public void setPingIp(String pingIp) {
        mPingIp = pingIp;
    }

    public void setPingPort(String pingPort) {
        mPingPort = pingPort;
    }

    public List<PotentialConnectionInfo> getPotentialConnectionInfo() {
        return mPotentialConnectionInfo;
    }

    public void setPotentialConnectionInfo(List<PotentialConnectionInfo> potentialConnectionInfo) {
        mPotentialConnectionInfo = potentialConnectionInfo;
    }

    public List<WirelessCameraInstallCommand> getWirelessCommands() {
        return mWirelessCommands;
    }

    public void setWirelessCommands(List<WirelessCameraInstallCommand> wirelessCommands) {
        mWirelessCommands = wirelessCommands;
    }

    public Map<Integer, String> getProvisionEnumToPayloadWildcardMap() {
        return mProvisionEnumToPayloadWildcardMap;
    }

    public void setProvisionEnumToPayloadWildcardMap(List<WirelessInstallEnumToFlagMapping> enumToPayloadFlagMapping) {
        // Replaces any earlier map rather than merging into it. A null argument throws
        // NullPointerException at the loop, leaving this field as a new empty map.
        mProvisionEnumToPayloadWildcardMap = new HashMap<>();
        for (WirelessInstallEnumToFlagMapping mapping : enumToPayloadFlagMapping) {
            // HashMap.put means a later entry with the same enum overwrites an earlier one. For
            // example, mappings (3,"A") then (3,"B") leave 3 mapped to "B".
            mProvisionEnumToPayloadWildcardMap.put(mapping.getmEnum(), mapping.getmMapping());
        }
    }

    public void setAccessPointDetailsList(List<AccessPointDetails> accessPointDetailsList) {
        mAccessPointDetailsList = accessPointDetailsList;
    }

    public List<VideoFirmwareException> getFirmwareExceptionList() {
        return mFirmwareExceptionList;
    }

    public void setFirmwareExceptionList(List<VideoFirmwareException> firmwareExceptionList) {
        mFirmwareExceptionList = firmwareExceptionList;
    }

    public List<StoredWifiCredentials> getStoredWifiCredentialsList() {
        return mStoredWifiCredentialsList;
    }

    public void setStoredWifiCredentialsList(List<StoredWifiCredentials> storedWifiCredentialsList) {
        mStoredWifiCredentialsList = storedWifiCredentialsList;
    }

    public List<WirelessEncryptionProperties> getEncryptionPropertiesList() {
        return mEncryptionPropertiesList;
    }

    public void setEncryptionPropertiesList(List<WirelessEncryptionProperties> encryptionPropertiesList) {
        mEncryptionPropertiesList = encryptionPropertiesList;
    }

    public void setLedPatternText(String ledPatternText) {
        mLedPatternText = ledPatternText;
    }

    /**
     * Keys each entry by its lowercased site survey identifier, so callers must lowercase the key
     * they look up. Two identifiers differing only in case collapse into one key, and the later
     * entry in the list wins.
     */
    public Map<String, WirelessEncryptionProperties> getEncryptionPropertiesMap() {
        Map<String, WirelessEncryptionProperties> encryptionMap = new HashMap<>();
        for (WirelessEncryptionProperties encryptionProperties : getEncryptionPropertiesList()) {
            encryptionMap.put(encryptionProperties.getSiteSurveyIdentifier().toLowerCase(), encryptionProperties);
        }
        return encryptionMap;
    }

    /**
     * Builds the same lowercased-key map as getEncryptionPropertiesMap, but for the algorithm
     * list; the last entry wins on a key clash.
     */
    public Map<String, WirelessEncryptionAlgorithmProperties> getAlgorithmPropertiesMap() {
        Map<String, WirelessEncryptionAlgorithmProperties> algorithmMap = new HashMap<>();
        for (WirelessEncryptionAlgorithmProperties algorithmProperties : getEncryptionAlgorithmPropertiesList()) {
            algorithmMap.put(algorithmProperties.getSiteSurveyIdentifier().toLowerCase(), algorithmProperties);
        }
        return algorithmMap;
    }

    /**
     * Keeps the server order. Positions from getPositionOfEncryptionFromDisplayName index into
     * this filtered list when usePrimaryList is true. The capacity uses the full size as an upper bound.
     */
    public List<WirelessEncryptionProperties> getAllowedManualSelectionEncryptionPropertiesList() {
        List<WirelessEncryptionProperties> filteredList = new ArrayList<>(mEncryptionPropertiesList.size());
        for (WirelessEncryptionProperties encryptionProperties : mEncryptionPropertiesList) {
            if (encryptionProperties.isManualSelectionAllowed()) {
                filteredList.add(encryptionProperties);
            }
        }
        return filteredList;
    }

    /**
     * Names come out in the same order as the filtered list, so index i here matches position i
     * from getPositionOfEncryptionFromDisplayName when usePrimaryList is true.
     */
    public ArrayList<String> getEncryptionNamesAsList() {
        ArrayList<String> names = new ArrayList<>();
        for (WirelessEncryptionProperties withProperties : getAllowedManualSelectionEncryptionPropertiesList()) {
            if (withProperties.isManualSelectionAllowed()) {
                names.add(withProperties.getDisplayName());
            }
        }
        return names;
    }

    /**
     * Matches the display name case-insensitively and returns the first matching index. A null or
     * empty name and a name with no match both return 0, so 0 cannot tell "first entry" apart from
     * "not found". Example: with names ["WPA2", "Open"], the input "open" returns 1 and "xyz"
     * returns 0.
     */
    public int getPositionOfEncryptionFromDisplayName(String encryptionDisplayName, boolean usePrimaryList) {
        if (BaseStringUtils.isNullOrEmpty(encryptionDisplayName)) {
            return 0;
        }

        // True selects the filtered list, so the index lines up with getEncryptionNamesAsList.
        // False selects the full list, so the index lines up with getEncryptionPropertiesList
        // instead; the two indexes differ whenever any entry disallows manual selection.
        List<WirelessEncryptionProperties> encryptionList = usePrimaryList ? getAllowedManualSelectionEncryptionPropertiesList() : getEncryptionPropertiesList();

        for (int i = 0; i < encryptionList.size(); i++) {
            if (encryptionList.get(i).getDisplayName().toLowerCase().equals(encryptionDisplayName.toLowerCase())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Scans the full list for the first entry whose getEncryption() equals value. When nothing
     * matches it falls back to the first entry, and on an empty list get(0) throws
     * IndexOutOfBoundsException. Example: values [2, 5] and input 7 return the entry for 2.
     */
    public WirelessEncryptionProperties getEncryptionFromValue(int value) {
        List<WirelessEncryptionProperties> encryptionList = getEncryptionPropertiesList();
        for (int i = 0; i < encryptionList.size(); i++) {
            WirelessEncryptionProperties properties = encryptionList.get(i);
            if (value == properties.getEncryption()) {
                return properties;
            }
        }
        return encryptionList.get(0);
    }

    /**
     * Works like getEncryptionFromValue but on getAlgorithm(): the first match wins, an unmatched
     * value yields the first algorithm, and an empty list throws IndexOutOfBoundsException.
     */
    public WirelessEncryptionAlgorithmProperties getAlgorithmFromValue(int value) {
        List<WirelessEncryptionAlgorithmProperties> algorithmList =
                getEncryptionAlgorithmPropertiesList();
        for (int i = 0; i < algorithmList.size(); i++) {
            WirelessEncryptionAlgorithmProperties properties = algorithmList.get(i);
            if (value == properties.getAlgorithm()) {
                return properties;
            }
        }
        return algorithmList.get(0);
    }

    public List<WirelessEncryptionAlgorithmProperties> getEncryptionAlgorithmPropertiesList() {
        return mEncryptionAlgorithmPropertiesList;
    }

    public void setEncryptionAlgorithmPropertiesList(List<WirelessEncryptionAlgorithmProperties> encryptionAlgorithmPropertiesList) {
        mEncryptionAlgorithmPropertiesList = encryptionAlgorithmPropertiesList;
    }

    public List<String> getUnsupportedSsidFormats() {
        // The empty list returned for null is a new object that is not stored, so anything a
        // caller adds to it is lost.
        return mUnsupportedSsidFormats == null ? new ArrayList<String>() : mUnsupportedSsidFormats;
    }

    public void setUnsupportedSsidFormats(List<String> unsupportedSsidFormats) {
        this.mUnsupportedSsidFormats = unsupportedSsidFormats;
    }

    /**
     * Works like getPositionOfEncryptionFromDisplayName for algorithms. The lookup is
     * case-insensitive, returns the first match, and returns 0 for a null or empty name and for no
     * match. With usePrimaryList true the index refers to the filtered algorithm list and to
     * getAlgorithmNamesAsList.
     */
    public int getPositionOfAlgorithmFromDisplayName(String algorithmDisplayName, boolean usePrimaryList) {
        if (BaseStringUtils.isNullOrEmpty(algorithmDisplayName)) {
            return 0;
        }

        List<WirelessEncryptionAlgorithmProperties> algorithmList = usePrimaryList ? getAllowedManualSelectionAlgorithmPropertiesList() : getEncryptionAlgorithmPropertiesList();

        for (int i = 0; i < algorithmList.size(); i++) {
            if (algorithmList.get(i).getDisplayName().toLowerCase().equals(algorithmDisplayName.toLowerCase())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Keeps the server order of the algorithm list and drops entries that disallow manual
     * selection. The initial capacity is the full size, which is an upper bound on the result.
     */
    public List<WirelessEncryptionAlgorithmProperties> getAllowedManualSelectionAlgorithmPropertiesList() {
        List<WirelessEncryptionAlgorithmProperties> filteredList = new ArrayList<>(mEncryptionAlgorithmPropertiesList.size());
        for (WirelessEncryptionAlgorithmProperties algorithmProperties : mEncryptionAlgorithmPropertiesList) {
            if (algorithmProperties.isManualSelectionAllowed()) {
                filteredList.add(algorithmProperties);
            }
        }
        return filteredList;
    }

    /**
     * Returns the names in the filtered list's order, so index i matches the position from
     * getPositionOfAlgorithmFromDisplayName when usePrimaryList is true.
     */
    public ArrayList<String> getAlgorithmNamesAsList() {
        ArrayList<String> names = new ArrayList<>();
        for (WirelessEncryptionAlgorithmProperties algorithmProperties : getAllowedManualSelectionAlgorithmPropertiesList()) {
            if (algorithmProperties.isManualSelectionAllowed()) {
                names.add(algorithmProperties.getDisplayName());
            }
        }
        return names;
    }

    public int getDefaultManualEncryptionType() {
        return mDefaultManualEncryptionType;
    }

    public void setDefaultManualEncryptionType(int defaultManualEncryptionType) {
        this.mDefaultManualEncryptionType = defaultManualEncryptionType;
    }

    public void setDisallowedSsidOrPasswordCharacters(HashSet<Character> disallowedSsidOrPasswordCharacters) {
        this.mDisallowedSsidOrPasswordCharacters = disallowedSsidOrPasswordCharacters;
    }

    public HashSet<Character> getDisallowedSsidOrPasswordCharacters() {
        // Never returns null. When the field is unset, a new empty set is returned on each call
        // and is not stored.
        return mDisallowedSsidOrPasswordCharacters == null ? new HashSet<Character>() : mDisallowedSsidOrPasswordCharacters;
    }

    /**
     * Joins the characters with single spaces, and trim() removes the trailing space; an empty or
     * unset set gives "". HashSet iteration order is unspecified, so {'#', '&'} may come out as "#
     * &" or "& #".
     */
    public String getDisallowedSsidOrPasswordCharactersString() {
        StringBuilder builder = new StringBuilder();
        for (Character c : getDisallowedSsidOrPasswordCharacters()) {
            builder.append(c).append(" ");
        }
        return builder.toString().trim();
    }

    public boolean supportsSpecialCharactersInWiFiWithDoubleEncoding() {
        return mSupportsSpecialCharactersInWiFiWithDoubleEncoding;
    }

    public void setSupportsSpecialCharactersInWiFiWithDoubleEncoding(boolean supportsSpecialCharactersInWiFiWithDoubleEncoding) {
        this.mSupportsSpecialCharactersInWiFiWithDoubleEncoding = supportsSpecialCharactersInWiFiWithDoubleEncoding;
    }

    public void setVideoDeviceNetwork(VideoDeviceNetwork videoDeviceNetwork) {
        this.mVideoDeviceNetwork = videoDeviceNetwork;
    }

    public String getDefaultWifiNameFormat() {
        return mDefaultWifiNameFormat;
    }

    public void setDefaultWifiNameFormat(String defaultWifiNameFormat) {
        this.mDefaultWifiNameFormat = defaultWifiNameFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetCameraInstallationInfoResponse.class != o.getClass()) return false;
        GetCameraInstallationInfoResponse response = (GetCameraInstallationInfoResponse) o;
        boolean isDefaultEncryptionTypeEqual =
                mDefaultManualEncryptionType == response.mDefaultManualEncryptionType;
        boolean areSpecialCharsAllowedEqual =
                mSupportsSpecialCharactersInWiFiWithDoubleEncoding ==
                        response.mSupportsSpecialCharactersInWiFiWithDoubleEncoding;
        return isDefaultEncryptionTypeEqual &&
                areSpecialCharsAllowedEqual &&
                Objects.equals(mInviteToken, response.mInviteToken) &&
                Objects.equals(mPingIp, response.mPingIp) &&
                Objects.equals(mPingPort, response.mPingPort) &&
                Objects.equals(mPotentialConnectionInfo,
                        response.mPotentialConnectionInfo) &&
                Objects.equals(mWirelessCommands, response.mWirelessCommands) &&
                Objects.equals(mProvisionEnumToPayloadWildcardMap,
                        response.mProvisionEnumToPayloadWildcardMap) &&
                Objects.equals(mAccessPointDetailsList, response.mAccessPointDetailsList) &&
                Objects.equals(mFirmwareExceptionList, response.mFirmwareExceptionList) &&
                Objects.equals(mStoredWifiCredentialsList,
                        response.mStoredWifiCredentialsList) &&
                Objects.equals(mEncryptionPropertiesList, response.mEncryptionPropertiesList) &&
                Objects.equals(mEncryptionAlgorithmPropertiesList,
                        response.mEncryptionAlgorithmPropertiesList) &&
                Objects.equals(mUnsupportedSsidFormats, response.mUnsupportedSsidFormats) &&
                Objects.equals(mDisallowedSsidOrPasswordCharacters,
                        response.mDisallowedSsidOrPasswordCharacters) &&
                Objects.equals(mDefaultWifiNameFormat,
                        response.mDefaultWifiNameFormat) &&
                Objects.equals(mVideoDeviceNetwork, response.mVideoDeviceNetwork) &&
                Objects.equals(mLedPatternText, response.mLedPatternText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInviteToken, mPingIp, mPingPort, mPotentialConnectionInfo, mWirelessCommands,
                mProvisionEnumToPayloadWildcardMap, mAccessPointDetailsList, mFirmwareExceptionList,
                mStoredWifiCredentialsList, mEncryptionPropertiesList,
                mEncryptionAlgorithmPropertiesList, mUnsupportedSsidFormats, mDefaultManualEncryptionType,
                mDisallowedSsidOrPasswordCharacters, mSupportsSpecialCharactersInWiFiWithDoubleEncoding,
                mDefaultWifiNameFormat, mVideoDeviceNetwork, mLedPatternText);
    }
}
