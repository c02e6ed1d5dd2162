/*
 * Persists per-customer permission and profile data in a private SharedPreferences file and
 * rebuilds an in-memory SessionManager from it on first use. Each customer's values live under
 * keys built as "CUSTOMER_" + id + a suffix, indexed by a comma-separated id list and a stored
 * default customer id; the persist overloads write these keys and the load methods read them back
 * in the same format. getSessionManager builds the SessionManager lazily and clearPermissions
 * drops it, so the next access rebuilds it from storage. Selecting a customer pushes that
 * customer's custom data into the Apptentive client and enables the client only when there is
 * data. System group data is read and written through an EnterprisePreferencesDelegate that is
 * handed this adapter.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.SessionManager;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.EnterprisePreferencesDelegate;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupManager;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ConversionExtensionsKt;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.util.GsonWrapper;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public class CustomerPermissionsPreferencesAdapter extends BasePreferencesAdapter {
    private static final String PREF_NAME = "CUSTOMER_PERMISSIONS_PREFERENCE_KEY";
    private static final String CUSTOMER_ID_LIST_KEY = "CUSTOMER_ID_LIST";
    /**
     * Per-customer keys are this prefix, the customer id, then one of the suffixes below; for
     * customer 42 the unit description is stored under "CUSTOMER_42_UNIT_DESCRIPTION_", so the
     * load and put methods must build identical keys.
     */
    private static final String CUSTOMER_ID_LIST_KEY_PREFIX = "CUSTOMER_";
    private static final String CUSTOMER_PERMISSION_KEY_PREFIX = "_PERMISSION_";
    private static final String CUSTOMER_CUSTOMER_TOKEN_KEY_PREFIX = "_CUSTOMER_TOKEN_";
    private static final String CUSTOMER_CUSTOM_DATA_KEY_PREFIX = "_CUSTOM_DATA_KEY_PREFIX_";
    private static final String CUSTOMER_UNIT_DESCRIPTION_KEY_PREFIX = "_UNIT_DESCRIPTION_";
    private static final String CUSTOMER_PERMISSIONS_LOADED_KEY_PREFIX = "_PERMISSIONS_LOADED_KEY_PREFIX_";
    private static final String CUSTOMER_TIME_ZONE_KEY_PREFIX = "_ZONE_INFO_TIME_ZONE_";
    private static final String CUSTOMER_DISTANCE_KEY_PREFIX = "_DISTANCE_UNIT_TIME_ZONE_";
    private static final String SHARED_DEFAULT_CUSTOMER_ID_KEY = "DEFAULT_CUSTOMER_ID";
    /**
     * Reads and writes enterprise and system group values, receiving this adapter as the store on
     * each call.
     */
    private final EnterprisePreferencesDelegate mEnterprisePreferencesDelegate;

    /**
     * Lazily built cache of all stored customer sessions; null until the first getSessionManager
     * call and again after clearPermissions.
     */
    private SessionManager mSessionManager;

    /**
     * Zero means no customer has been selected yet and makes getSessionManager pick the default;
     * -1 means no usable customer, for which getSelectedCustomerSessionInfo returns the empty
     * placeholder session.
     */
    private int mSelectedCustomerId;

    private ApptentiveClient mApptentiveClient;


    public CustomerPermissionsPreferencesAdapter(Context context, ApptentiveClient apptentiveClient) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
        mApptentiveClient = apptentiveClient;
        mEnterprisePreferencesDelegate = new EnterprisePreferencesDelegate();
    }

    public void selectCustomer(int customerId) {
        // Records the selection for crash reports before the Apptentive data is refreshed for it.
        CrashReporter.setInt("Selected Customer ID", customerId);
        mSelectedCustomerId = customerId;
        // Must run after the field is updated, because clearAndSetCustomData reads the selected
        // customer's session.
        clearAndSetCustomData();
    }

    public CustomerSessionInfo[] getCustomerSessions() {
        // Building the session manager here may also select the default customer as a side effect.
        return getSessionManager().getCustomerSessions().values().toArray(new CustomerSessionInfo[0]);
    }

    public Set<Integer> getAllCustomerIdsForCurrentSession() { return getSessionManager().getCustomerSessions().keySet(); }

    /**
     * With no valid selection this returns the placeholder's empty PermissionsManager rather than
     * null.
     */
    public PermissionsManager getSelectedPermissionsManager() {
        return getSelectedCustomerSessionInfo().getPermissionManager();
    }

    public CustomerSessionInfo getSelectedCustomerSessionInfo() {
        // Builds the session manager if needed, which replaces an unset or stale selection with
        // the stored default id, possibly -1.
        if (mSelectedCustomerId == 0 || mSessionManager == null) {
            getSessionManager();
        }

        if (mSelectedCustomerId == -1) {
            return getEmptyCustomerSessionInfo();
        }

        return getCustomerSessionInfo(mSelectedCustomerId);
    }

    private CustomerSessionInfo getCustomerSessionInfo(int customerId) {
        CustomerSessionInfo customerInfo = getSessionManager().getCustomerSessions().get(customerId);
        if (customerInfo != null) {
            return customerInfo;
        }
        // The exception is thrown and caught at once only so the logger receives an exception
        // object; callers never see it and get the empty placeholder instead of null.
        try {
            throw new AlarmException("Customer session for customer id: " + customerId + " is not available");
        } catch (AlarmException e) {
            AlarmLogger.r(e, e.getMessage());
            return getEmptyCustomerSessionInfo();
        }
    }

    private CustomerSessionInfo getEmptyCustomerSessionInfo() {
        // Placeholder session: customer id -1, "No unit" description, no permissions, permissions
        // not loaded and null custom data.
        return new CustomerSessionInfo(-1, "", "No unit", "", 0, new PermissionsManager(), false, null);
    }

    public CustomerSessionInfo getCustomerSessionInfoForCustomerId(int customerId) {
        return getCustomerSessionInfo(customerId);
    }

    /**
     * True only when a stored session has this customer id and its permissions grant write access
     * for the given permission; an unknown customer gives false.
     */
    public boolean accountHasWritePermission(int customerId, PermissionEnum permissionEnum) {
        CustomerSessionInfo[] sessions = getCustomerSessions();

        boolean hasPermission = false;

        if (sessions != null) {
            for (CustomerSessionInfo session : sessions) {
                if (customerId == session.getCustomerId()) {
                    if (session.getPermissionManager().hasWritePermissions(permissionEnum)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        }

        return hasPermission;
    }

    /**
     * True when any stored session has this customer id, whatever its permissions.
     */
    public boolean hasAccessToCustomer(int customerId) {
        CustomerSessionInfo[] sessions = getCustomerSessions();

        boolean hasAccess = false;

        if (sessions != null) {
            for (CustomerSessionInfo session : sessions) {
                if (customerId == session.getCustomerId()) {
                    hasAccess = true;
                    break;
                }
            }
        }

        return hasAccess;
    }

    public int getCustomerIdFromToken(String customerToken) {
        CustomerSessionInfo[] sessions = getCustomerSessions();
        // Both the argument and each stored token are trimmed before comparing, so " abc " matches
        // a stored "abc"; the first matching customer id is returned, or -1 when none matches.
        customerToken = customerToken.trim();

        if (sessions != null) {
            for (CustomerSessionInfo session : sessions) {
                if (session.getCustomerToken().trim().equals(customerToken)) {
                    return session.getCustomerId();
                }
            }
        }

        return -1;
    }

    private List<SystemGroupSessionInfo> loadSystemGroups(List<Integer> systemGroups) {
        return mEnterprisePreferencesDelegate.loadSystemGroups(this, systemGroups);
    }

    private List<SystemUnit> loadStandaloneSystemUnits() {
        return mEnterprisePreferencesDelegate.loadStandaloneSystemUnits(this);
    }

    private boolean loadSupportsEnterpriseGroups() {
        return mEnterprisePreferencesDelegate.supportsEnterpriseGroups(this);
    }

    private List<SystemGroupMenuItem> loadSelectedSystemGroupMenuItems() {
        return mEnterprisePreferencesDelegate.loadSelectedSystemGroupMenuItems(this);
    }

    private int loadSelectedSystemGroupId() {
        return mEnterprisePreferencesDelegate.loadSelectedSystemGroupId(this);
    }

    private SystemGroupManager getSystemGroupManager() {
        return getSessionManager().getSystemGroupManager();
    }

    private List<SystemGroupSessionInfo> loadSystemGroups() {
        // Reads the stored system group id list first, then loads the group sessions for those
        // ids.
        List<Integer> systemGroupIds = loadSystemGroupList();

        return loadSystemGroups(systemGroupIds);
    }



    /**
     * Built once from storage in this order: default id, one session per stored customer id, the
     * selection check, then system group data.
     */
    private SessionManager getSessionManager() {
        if (mSessionManager == null) {

            // Assigned to the field before selectCustomer runs below, so the nested
            // getSelectedCustomerSessionInfo call reuses this manager instead of starting a second
            // build.
            mSessionManager = new SessionManager(loadDefaultCustomerId());

            List<Integer> customerIds = loadCustomerIdList();

            for (int customerId : customerIds) {
                CustomerSessionInfo customerInfo = loadCustomerSession(customerId);
                mSessionManager.addCustomerSession(customerInfo);
            }

            // A selection of 0, or an id no longer stored (for example after the full persist
            // replaced the customer list), falls back to the default customer.
            if (mSelectedCustomerId == 0 || !mSessionManager.containsCustomerId(mSelectedCustomerId)) {
                selectCustomer(mSessionManager.getDefaultCustomerId());
            }

            // System group data is loaded through the delegate using this adapter as the store.
            mSessionManager.setSystemGroups(loadSystemGroups(),
                    loadStandaloneSystemUnits(),
                    loadSelectedSystemGroupMenuItems(),
                    loadSelectedSystemGroupId(),
                    loadSupportsEnterpriseGroups());
        }
        return mSessionManager;
    }

    /**
     * Assembles one session from the per-customer keys; a missing key yields its default: empty
     * strings, distance unit 0, permissions not loaded and null custom data.
     */
    private CustomerSessionInfo loadCustomerSession(int customerId) {
        PermissionsManager permissionsManager = loadPermissionsManager(customerId);

        String customerToken = loadCustomerToken(customerId);
        String unitDescription = loadUnitDescription(customerId);
        String timeZone = loadTimeZone(customerId);
        int unit = loadDistanceUnit(customerId);
        boolean permissionsLoaded = loadPermissionsLoaded(customerId);
        List<CustomData> customDataList = loadCustomData(customerId);

        CustomerSessionInfo customerSessionInfo = new CustomerSessionInfo(customerId, customerToken, unitDescription, timeZone, unit,
                permissionsManager, permissionsLoaded, customDataList);

        return customerSessionInfo;
    }

    /**
     * Queries every PermissionEnum value except NOT_SET, so the result holds only permissions with
     * a stored value other than NONE.
     */
    private PermissionsManager loadPermissionsManager(int customerId) {
        PermissionsManager permissionsManager = new PermissionsManager();
        PermissionEnum[] permissions = PermissionEnum.values();

        for (PermissionEnum permissionType : permissions) {
            if (permissionType != PermissionEnum.NOT_SET) {
                loadPermission(permissionsManager, customerId, permissionType);
            }
        }

        return permissionsManager;
    }

    public int loadDefaultCustomerId() {
        // Gives -1 when no default has been stored; the id is also set as the crash reporter's
        // user identifier.
        int id = getInt(SHARED_DEFAULT_CUSTOMER_ID_KEY, -1);
        CrashReporter.setInt("Default Customer ID", id);
        CrashReporter.setUserIdentifier(String.valueOf(id));

        if (id == -1) {
            BaseLogger.e("Default customer ID was -1");
        }
        return id;
    }

    /**
     * Parses the stored comma-separated id list, skipping any piece that is not an integer.
     */
    private ArrayList<Integer> loadCustomerIdList() {
        String customerIds = getString(CUSTOMER_ID_LIST_KEY, "");

        if ("".equals(customerIds)) {
            BaseLogger.e("CUSTOMER_ID_LIST_KEY=empty");
        }

        if (customerIds == null) {
            customerIds = "";
            BaseLogger.e("CUSTOMER_ID_LIST_KEY=null");
        }

        // String.split drops trailing empty strings, so "12,34," written by the full persist
        // parses to [12, 34]; an empty stored string yields one empty piece, which fails to parse
        // and leaves the list empty.
        String[] customerIdArray = customerIds.split(",");

        ArrayList<Integer> customerIdList = new ArrayList<>();

        for (String id : customerIdArray) {
            try {
                customerIdList.add(Integer.parseInt(id));
            } catch (NumberFormatException ex) {
                // Not a number.  Ignore it
            }
        }

        return customerIdList;
    }

    private List<Integer> loadSystemGroupList() {
        return mEnterprisePreferencesDelegate.loadSystemGroupList(this);
    }

    private void loadPermission(PermissionsManager permissionsManager, int customerId, PermissionEnum permissionType) {
        // For customer 42 and a permission whose value is 7 this is "CUSTOMER_42_PERMISSION_7",
        // the same key putPermissions writes.
        String permissionAndCustomerIdKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_PERMISSION_KEY_PREFIX + permissionType.getValue();
        int permissionValueInt = this.getInt(permissionAndCustomerIdKey, PermissionValueEnum.NONE.getValue());

        PermissionValueEnum permissionValue = PermissionValueEnum.fromInt(permissionValueInt);

        // A missing key reads as NONE and NONE is never added, so absent and NONE permissions look
        // the same to the manager.
        if (permissionValue != PermissionValueEnum.NONE) {
            permissionsManager.addPermission(permissionType, permissionValue);
        }
    }

    private String loadCustomerToken(int customerId) {
        String customerKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_CUSTOMER_TOKEN_KEY_PREFIX;

        // A customer with no stored token gets an empty string.
        return this.getString(customerKey, "");
    }

    public String loadUnitDescription(int customerId) {
        String customerKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_UNIT_DESCRIPTION_KEY_PREFIX;

        return this.getString(customerKey, "");
    }

    private boolean loadPermissionsLoaded(int customerId) {
        String dateTimeKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_PERMISSIONS_LOADED_KEY_PREFIX;

        return this.getBoolean(dateTimeKey, false);
    }

    private String loadTimeZone(int customerId) {
        String customerKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_TIME_ZONE_KEY_PREFIX;

        return this.getString(customerKey, "");
    }

    private int loadDistanceUnit(int customerId) {
        String customerKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_DISTANCE_KEY_PREFIX;
        // The distance unit is stored as a decimal string by putCustomerPermissionItem and parsed
        // back here; a missing key gives 0.
        return Integer.valueOf(this.getString(customerKey, "0"));
    }

    private List<CustomData> loadCustomData(int customerId) {
        String customerKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_CUSTOM_DATA_KEY_PREFIX;
        // The null default lets a customer with no stored custom data get a null list rather than
        // an empty one.
        String customDataJsonList = this.getString(customerKey, null);
        if (customDataJsonList == null) {
            return null;
        }
        // The stored value is JSON objects joined by ";"; each piece is parsed into a CustomData
        // with the shared Gson instance.
        return ConversionExtensionsKt.toList(customDataJsonList, ";", (String json) ->
                GsonWrapper.INSTANCE.getGson().fromJson(json, CustomData.class));
    }

    //region System group manager data
    public List<SystemGroupSessionInfo> getSystemGroups() {
        return getSystemGroupManager().getSystemGroups();
    }

    public List<SystemUnit> getStandaloneSystemUnits() {
        return getSystemGroupManager().getStandaloneSystemUnits();
    }

    public boolean canShowSystemGroups() {
        return getSessionManager().getSystemGroupManager().canShowSystemGroups();
    }

    public boolean supportsEnterpriseGroups() {
        return getSessionManager().getSystemGroupManager().getSupportsEnterpriseGroups();
    }

    public List<SystemGroupMenuItem> getSelectedSystemGroupMenuItems() {
        return getSystemGroupManager().getSelectedSystemGroupMenuItems();
    }

    public int getGroupIdForUnit(int unitId) {
        return getSystemGroupManager().getGroupId(unitId);
    }

    public String getGroupName(int groupId) {
        return getSystemGroupManager().getGroupName(groupId);
    }

    public void cacheMenuItemsAndSelectSystemGroup(int systemGroupId, List<SystemGroupMenuItem> systemGroupMenuItems) {
        // Writes the selection through the delegate first, then reads the menu items back so the
        // in-memory manager holds the stored form.
        mEnterprisePreferencesDelegate.putSelectedSystemGroupMenuItems(this, systemGroupId, systemGroupMenuItems, true);
        List<SystemGroupMenuItem> menuItems = loadSelectedSystemGroupMenuItems();

        getSystemGroupManager().setSelectedSystemGroupMenuItems(menuItems);
    }

    public SystemGroupSessionInfo getSelectedSystemGroup() {
        return getSystemGroupManager().getSelectedSystemGroup();
    }

    public void setSelectedSystemGroup(SystemGroupSessionInfo systemGroupSessionInfo) {
        getSystemGroupManager().setSelectedSystemGroup(systemGroupSessionInfo);
    }

    public boolean isSystemGroupSelected() {
        return  getSystemGroupManager().isSystemGroupSelected();
    }

    public SystemGroupMenuItem getSystemGroupDashboardMenuItem() {
        return getSystemGroupManager().getSystemGroupDashboardMenuItem();
    }
    //endregion

    public void persist(CustomerPermissionItem customerPermissionItem) {
        // Adds or refreshes one customer without clearing the others: its data is written, the id
        // list is updated, then its session is reloaded from storage into the manager.
        int customerId = customerPermissionItem.getCustomerId();

        ArrayList<Integer> customerList = loadCustomerIdList();

        if (!customerList.contains(customerId)) {
            customerList.add(customerId);
        }

        // Joins with "," and no prefix, suffix or limit, so [12, 34] plus new customer 56 gives
        // "12,34,56"; an id already in the list is not added twice.
        String customerIds = CollectionsKt.joinToString(customerList, ",", "", "", -1, "", null);

        // The customer's values are written before the id list that refers to them; only the id
        // list write passes true for synchronous.
        putPermissions(customerId, customerPermissionItem.getPermissions());
        putCustomerPermissionItem(customerId, customerPermissionItem);
        putCustomerIdList(customerIds);

        // Reading back from storage gives the manager the same values that a later rebuild would
        // produce.
        CustomerSessionInfo customerInfo = loadCustomerSession(customerPermissionItem.getCustomerId());
        getSessionManager().addCustomerSession(customerInfo);
    }

    public void persist(int defaultCustomerId,
                        List<CustomerPermissionItem> customerPermissions,
                        EnterpriseProperties enterpriseProperties) {
        // A null list logs and returns before anything is cleared, so the stored data stays as it
        // was.
        if (customerPermissions == null) {
            BaseLogger.e("ArrayList<CustomerPermissionItem> is null");
            return;
        }

        // Clears stored values and drops the cached manager, so the next access rebuilds sessions
        // from what is written below; the selected customer id is kept and rechecked at that
        // rebuild.
        this.clearPermissions();

        putEnterpriseProperties(enterpriseProperties);
        this.putInt(SHARED_DEFAULT_CUSTOMER_ID_KEY, defaultCustomerId);

        StringBuilder customerIdList = new StringBuilder();

        for (CustomerPermissionItem customerPermissionItem : customerPermissions) {
            int customerId = customerPermissionItem.getCustomerId();
            putPermissions(customerId, customerPermissionItem.getPermissions());
            putCustomerPermissionItem(customerId, customerPermissionItem);

            // Each id is followed by a comma, so customers 12 and 34 give "12,34,", which
            // loadCustomerIdList parses back to [12, 34].
            customerIdList.append(customerId).append(",");
        }

        putCustomerIdList(customerIdList.toString());
    }

    private void putEnterpriseProperties(EnterpriseProperties enterpriseProperties) {
        mEnterprisePreferencesDelegate.putEnterpriseProperties(this, enterpriseProperties);
    }

    private void putPermissions(int customerId, List<PermissionItem> permissions) {
        for (PermissionItem permissionItem : permissions) {
            int permissionType = permissionItem.getPermission().getValue();
            int permissionValue = permissionItem.getPermissionValue().getValue();

            // Same key layout as loadPermission; each permission is stored as its own int.
            String key = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_PERMISSION_KEY_PREFIX + permissionType;

            this.putInt(key, permissionValue, false);
        }
    }

    private void putCustomerPermissionItem(int customerId, CustomerPermissionItem customerPermissionItem) {
        String token = customerPermissionItem.getCustomerToken();
        this.putString(CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_CUSTOMER_TOKEN_KEY_PREFIX, token, false);

        String description = customerPermissionItem.getUnitDescription();
        this.putString(CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_UNIT_DESCRIPTION_KEY_PREFIX, description, false);

        String zoneInfoTimeZone = customerPermissionItem.getZoneInfoTimeZone();
        this.putString(CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_TIME_ZONE_KEY_PREFIX, zoneInfoTimeZone, false);

        // Stored as a string and parsed back by loadDistanceUnit.
        this.putString(CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_DISTANCE_KEY_PREFIX, Integer.toString(customerPermissionItem.getDistanceUnit()), false);

        String permissionsLoadedKey = CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_PERMISSIONS_LOADED_KEY_PREFIX;
        this.putBoolean(permissionsLoadedKey, customerPermissionItem.permissionsLoaded(), false);

        List<CustomData> customDataList = customerPermissionItem.getCustomData();
        // Custom data is joined as ";"-delimited JSON, the format loadCustomData splits.
        String customDataJsonList = ConversionExtensionsKt.toDelimitedJsonList(customDataList, ";");

        this.putString(CUSTOMER_ID_LIST_KEY_PREFIX + customerId + CUSTOMER_CUSTOM_DATA_KEY_PREFIX, customDataJsonList);
    }

    private void putCustomerIdList(String customerIdList) {
        this.putString(CUSTOMER_ID_LIST_KEY, customerIdList, true);
    }

    @Override
    public void putString(String key, String value, boolean synchronous) {
        super.putString(key, value, synchronous);
    }

    @Override
    public void putBoolean(String key, boolean value, boolean synchronous) {
        super.putBoolean(key, value, synchronous);
    }

    @Override
    public void putInt(String key, int value, boolean synchronous) {
        super.putInt(key, value, synchronous);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return super.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return super.getInt(key, defValue);
    }

    public void clearPermissions() {
        // Nulling the cache makes getSessionManager rebuild from storage on the next access.
        mSessionManager = null;
        super.clear();
    }

    private void clearAndSetCustomData() {
        // Person data is always cleared first, so a previous customer's custom data never carries
        // over to the new selection.
        mApptentiveClient.clearCustomPersonData();

        List<CustomData> customDataList = null;
        // Only positive ids are looked up, so the placeholder id -1 and the unset 0 leave the list
        // null.
        if (mSelectedCustomerId > 0) {
            customDataList = getSelectedCustomerSessionInfo().getCustomData();

            if (customDataList != null) {
                for(CustomData customData : customDataList) {
                    mApptentiveClient.addCustomPersonData(customData);
                }
            }
        }

        // Enabled only when at least one custom data item was added; a null or empty list disables
        // the client.
        mApptentiveClient.setEnabled(customDataList != null && !customDataList.isEmpty());
    }

}
