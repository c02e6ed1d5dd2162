package com.lorvirio.alarmmobile.android.feature.dashboard.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;

public class DashboardViewUtils {

    /**
     * Adds the given card to the layout. Handles determination of user permissions.
     *
     * @param alarmCardFragment Card to add
     * @param inflater LayoutInflator
     * @param layoutContainer ViewGroup associated with fragmentManager's fragments
     * @param fragmentManager FragmentManager to add the card to
     * @return true if the card was added to the layout
     */
    public static boolean addCardToLayoutIfShould(AlarmCardFragment alarmCardFragment,
                                                        LayoutInflater inflater,
                                                        ViewGroup layoutContainer,
                                                        FragmentManager fragmentManager) {
        boolean fragmentAdded;

        // Should add if not null and if the user has sufficient permissions for the card
        boolean shouldAddToLayout =
                        (alarmCardFragment != null
                        && new MultiSystemAccessManager().hasSufficientPermissions(alarmCardFragment.getPermissionsChecker()));

        // A null card or insufficient permissions adds nothing and returns false. No view or
        // fragment is touched in that case.
        if (shouldAddToLayout) {
            fragmentAdded = true;

            // The inflated view is added before the transaction, which replaces into
            // getContainerId().
            layoutContainer.addView(alarmCardFragment.inflate(inflater, layoutContainer));

            // commit() is asynchronous, so the fragment attaches after this method returns. The
            // listener tag lets the fragment be found by tag later.
            fragmentManager.beginTransaction().replace(alarmCardFragment.getContainerId(), alarmCardFragment, alarmCardFragment.getListenerTag()).commit();
        } else {
            fragmentAdded = false;
        }

        return fragmentAdded;
    }
}
