/*
 * Stores launcher shortcut descriptions as JSON in a private SharedPreferences file, with one
 * entry per customer ID, and rebuilds the app's dynamic launcher shortcuts from them. The
 * constructor configures Gson once with a polymorphic type adapter, so each stored shortcut is
 * read back as its concrete subclass, chosen by a numeric "Type" field. Saving writes the same
 * JSON list under every given customer ID, while reading returns the first non-empty list among
 * the given IDs. restoreShortcuts re-enables matching pinned shortcuts and then publishes the
 * stored list as dynamic shortcuts. removeShortcut rewrites the stored list and disables the
 * shortcut in the system.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.lorvirio.alarmmobile.android.feature.common.database.RuntimeTypeAdapterFactory;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.BaseShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.DoorbellShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GateShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShadeShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.common.ShortcutUtils;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutPreferencesAdapter
{
    private BasePreferencesAdapter mBasePreferencesAdapter;
    /**
     * Stays null below N_MR1 because ShortcutManager only exists from that level; restoreShortcuts
     * returns early and removeShortcut skips the system call when it is null.
     */
    private ShortcutManager mShortcutManager;

    private Gson mGson;

    /**
     * @param context The Context.
     */
    public ShortcutPreferencesAdapter(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHORTCUT_PREFERENCE_KEY", Context.MODE_PRIVATE);
        mBasePreferencesAdapter = new BasePreferencesAdapter(sharedPreferences);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            mShortcutManager = context.getSystemService(ShortcutManager.class);
        }

        init();
    }

    /*
       init Gson.
     */
    private void init()
    {
        // The "Type" labels 1 to 9 are written into the saved JSON, so changing or removing a
        // mapping changes how lists that are already saved are read back.
        RuntimeTypeAdapterFactory adapterFactory = RuntimeTypeAdapterFactory.of(BaseShortcutDetails.class, "Type")
                .registerSubtype(SecurityShortcutDetails.class, Integer.toString(1))
                .registerSubtype(VideoShortcutDetails.class, Integer.toString(2))
                .registerSubtype(LockShortcutDetails.class, Integer.toString(3))
                .registerSubtype(GarageDoorShortcutDetails.class, Integer.toString(4))
                .registerSubtype(LightShortcutDetails.class, Integer.toString(5))
                .registerSubtype(ThermostatShortcutDetails.class, Integer.toString(6))
                .registerSubtype(ShadeShortcutDetails.class, Integer.toString(7))
                .registerSubtype(DoorbellShortcutDetails.class, Integer.toString(8))
                .registerSubtype(GateShortcutDetails.class, Integer.toString(9));

        mGson = new GsonBuilder().registerTypeAdapterFactory(adapterFactory)
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Get the shortcuts of the first customerID that has any.
     *
     * @param customerIds Set of customerIDs.
     * @return ArrayList of shortcuts.
     */
    public ArrayList<ShortcutDetails> getShortcuts(Set<Integer> customerIds)
    {
        // With an empty set the loop never runs and an empty list is returned; otherwise the set's
        // iteration order decides the winner, e.g. for {7, 9} where only 9 has data, 7 yields an
        // empty list and 9's list is returned.
        ArrayList<ShortcutDetails> shortcutList = new ArrayList<>();

        for (Integer customerId : customerIds)
        {
            shortcutList = getShortcuts(customerId);

            if (!shortcutList.isEmpty())
            {
                break;
            }
        }

        return shortcutList;
    }

    /*
        Get the shortcuts stored for a customerID.
        @return List of shortcuts.
     */
    private ArrayList<ShortcutDetails> getShortcuts(int customerId)
    {
        // Customer 42 reads key "SHORTCUT_LIST_42"; a missing key gives the empty default and
        // therefore an empty list.
        final String jsonList = mBasePreferencesAdapter.getString("SHORTCUT_LIST_" + customerId, "");

        if (jsonList.isEmpty())
        {
            return new ArrayList<>();
        }

        // Reading as BaseShortcutDetails[] lets the type adapter pick each element's subclass;
        // copying into a new ArrayList makes the result resizable, which removeShortcut needs for
        // remove(i).
        ShortcutDetails[] shortcutDetails = mGson.fromJson(jsonList, BaseShortcutDetails[].class);
        return new ArrayList<>(Arrays.asList(shortcutDetails));
    }

    /**
     * Save a list of shortcuts for a set of customer IDs.
     *
     * @param customerIds  Set of customerIDs.
     * @param shortcutList List of shortcuts.
     */
    public void saveShortcuts(Set<Integer> customerIds, ArrayList<ShortcutDetails> shortcutList)
    {
        // Serialized once and stored under each ID, so every customer in the set ends up with an
        // identical list; an empty set writes nothing.
        final String jsonList = mGson.toJson(shortcutList);
        BaseLogger.e(jsonList);

        for (Integer customerId : customerIds)
        {
            mBasePreferencesAdapter.putString("SHORTCUT_LIST_" + customerId, jsonList);
        }
    }

    /**
     * Restore a list of shortcuts for a set of CustomerIDs.
     *
     * @param context     The Context.
     * @param customerIds A Set of customerIDs that the user has access to.
     */
    public void restoreShortcuts(Context context, Set<Integer> customerIds)
    {
        // A restore only runs when the app currently has no dynamic shortcuts, so an existing
        // dynamic set is never overwritten here.
        if (mShortcutManager == null || mShortcutManager.getDynamicShortcuts().size() != 0)
        {
            return;
        }

        Intent shortcutIntent;
        List<ShortcutInfo> mShortcutInfoList = mShortcutManager.getPinnedShortcuts();
        List<String> shortcutIds = new ArrayList<>();
        // A pinned shortcut is tied to a customer through the "CUSTOMER_ID" int extra of its first
        // intent; only those belonging to a given customer are re-enabled.
        for (ShortcutInfo info : mShortcutInfoList)
        {
            shortcutIntent = info.getIntents()[0];
            int customerId = shortcutIntent.getExtras().getInt("CUSTOMER_ID");

            if (customerIds.contains(customerId))
            {
                shortcutIds.add(info.getId());
            }
        }

        mShortcutManager.enableShortcuts(shortcutIds);
        ArrayList<ShortcutDetails> shortcutList = getShortcuts(customerIds);
        ArrayList<ShortcutInfo> shortcutInfoList = new ArrayList<>();

        // Each stored entry of a given customer is turned into a ShortcutInfo with its list
        // position i; other entries are dropped from storage and disabled through removeShortcut.
        // The loop keeps walking the list loaded before those removals, so its indices do not
        // shift.
        for (int i = 0; i < shortcutList.size(); i++)
        {
            ShortcutDetails shortcutDetails = shortcutList.get(i);

            if (customerIds.contains(shortcutDetails.getCustomerId()))
            {
                ShortcutInfo shortcutInfo = ShortcutUtils.buildShortcutInfo(shortcutDetails, context, i);
                shortcutInfoList.add(shortcutInfo);
            }
            else
            {
                removeShortcut(customerIds, shortcutDetails.getId());
            }
        }

        // Replaces the whole dynamic set with the rebuilt list, which may be empty.
        mShortcutManager.setDynamicShortcuts(shortcutInfoList);
    }

    /**
     * Remove a specific shortcut from a set of CustomerIDs (by the shortcut id).
     *
     * @param customerIds Set of customerIDS.
     * @param shortcutId  ID of the shortcut.
     */
    public void removeShortcut(Set<Integer> customerIds, String shortcutId)
    {
        // Only the first entry with a matching ID is dropped; the result is saved back under every
        // given customer ID, unchanged if nothing matched.
        ArrayList<ShortcutDetails> shortcutList = getShortcuts(customerIds);
        for (int i = 0; i < shortcutList.size(); i++)
        {
            if (shortcutList.get(i).getId().equals(shortcutId))
            {
                shortcutList.remove(i);
                break;
            }
        }

        saveShortcuts(customerIds, shortcutList);

        if (mShortcutManager != null)
        {
            ArrayList<String> shortcutIdsToRemove = new ArrayList<>();
            shortcutIdsToRemove.add(shortcutId);

            // disableShortcuts also removes a dynamic shortcut with this ID and makes pinned
            // copies of it unusable from the launcher.
            mShortcutManager.disableShortcuts(shortcutIdsToRemove);
        }
    }
}
