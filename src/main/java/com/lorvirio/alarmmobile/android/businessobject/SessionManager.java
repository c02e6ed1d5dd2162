/*
 * Keeps the per-customer session records keyed by customer id, next to a default customer id and
 * one SystemGroupManager built at construction. addCustomerSession and containsCustomerId both use
 * the id each CustomerSessionInfo reports. setSystemGroups passes its five arguments to that
 * single manager.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo;
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupManager;

import java.util.HashMap;
import java.util.List;

public class SessionManager {
    /**
     * Stored as given and never checked against the session map, so it may name a customer with no
     * session.
     */
    private int mDefaultCustomerId;
    private SystemGroupManager mSystemGroupManager;
    /**
     * A second session with the same customer id replaces the first, because put overwrites the
     * existing key.
     */
    private HashMap<Integer, CustomerSessionInfo> mCustomerSessions;

    public SessionManager(int defaultCustomerId) {
        mDefaultCustomerId = defaultCustomerId;
        mCustomerSessions = new HashMap<>();
        mSystemGroupManager = new SystemGroupManager();
    }

    public void addCustomerSession(CustomerSessionInfo customerSessionInfo) {
        mCustomerSessions.put(customerSessionInfo.getCustomerId(), customerSessionInfo);
    }

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    /**
     * Returns the live map rather than a copy, so callers that change it change this manager's
     * sessions.
     */
    public HashMap<Integer, CustomerSessionInfo> getCustomerSessions() { return mCustomerSessions; }

    public boolean containsCustomerId(int customerId) { return mCustomerSessions.containsKey(customerId); }

    public SystemGroupManager getSystemGroupManager() { return mSystemGroupManager; }

    /**
     * Sets the enterprise-group flag first, then the groups, standalone units and menu items, and
     * the selected group last, after the rest is in place.
     */
    public void setSystemGroups (List<SystemGroupSessionInfo> systemGroups, List<SystemUnit> systemUnits,
                                 List<SystemGroupMenuItem> menuItems, int selectedSystemGroup, boolean supportsEnterpriseGroups) {
        mSystemGroupManager.setSupportsEnterpriseGroups(supportsEnterpriseGroups);
        mSystemGroupManager.setSystemGroups(systemGroups);
        mSystemGroupManager.setStandaloneSystemUnits(systemUnits);
        mSystemGroupManager.setSelectedSystemGroupMenuItems(menuItems);
        mSystemGroupManager.setSelectedSystemGroup(selectedSystemGroup);
    }
}
