package com.lorvirio.alarmmobile.android.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.LocksDashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The locks card's checker, asked as the dashboard asks it, over customer permissions stored as a login stores them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsCheckerTest {

    @Test
    public void locksCardShowsOnlyWithReadAccessToLocks() {
        PermissionsChecker checker = new LocksDashboardCard().getPermissionsChecker();
        MultiSystemAccessManager msa = new MultiSystemAccessManager();

        msa.persist(12, Collections.singletonList(customer(12, PermissionEnum.LOCKS_IN_APP)), null);
        assertTrue(msa.hasSufficientPermissions(checker));

        // The next login brings read access to lights only.
        msa.persist(12, Collections.singletonList(customer(12, PermissionEnum.LIGHTS_IN_APP)), null);
        assertFalse(msa.hasSufficientPermissions(checker));
    }

    /** A system whose user may read one feature. */
    private static CustomerPermissionItem customer(int id, PermissionEnum readable) {
        return new CustomerPermissionItem(id, "Unit " + id, "Europe/Stockholm",
                Collections.singletonList(new PermissionItem(readable.getValue(), PermissionValueEnum.READ.getValue())),
                "ct-" + id, 1, true, Collections.emptyList());
    }
}
