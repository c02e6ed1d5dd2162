/*
 * Checks under Robolectric that running AlarmMobile.onCreate again keeps or rebuilds the login
 * session. The first test stores a login the way the app does, then asserts that the token,
 * installation UID, selected customer and logged-in state survive the second run. The second test
 * empties the session preferences file and asserts that onCreate refills it from values in the
 * default shared preferences.
 */
package com.lorvirio.alarmmobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AlarmMobile.onCreate (called again: the process starting anew) bringing back the session stored before. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMobileSessionRestoreTest {

    @Test
    public void restartKeepsTheSessionALoginStored() {
        // Robolectric has already run onCreate once for this application, so the explicit call
        // below is a second run.
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // As LoginActivity stores a login: the user's system, then the seamless login token.
        new MultiSystemAccessManager().persist(34, Collections.singletonList(customer(34)), null);
        app.setSeamlessLoginTokenAndRestoreShortcuts("slt-1");
        // Captured before the second run to show that onCreate does not make a new installation
        // UID.
        String installationUid = app.getSessionInfoAdapter().getInstallationUid();

        app.onCreate();

        assertTrue(app.isUserLoggedIn());
        assertEquals("slt-1", app.getSessionInfoAdapter().getSeamlessLoginToken());
        assertEquals(installationUid, app.getSessionInfoAdapter().getInstallationUid());
        assertEquals(34, app.getSelectedCustomerId());
    }

    @Test
    public void onCreateRestoresALostSessionFileFromTheDefaultPreferences() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the emptied file and the default values are in place
        // before onCreate reads them.
        app.getSharedPreferences("SESSION_INFO_PREFERENCE_KEY", Context.MODE_PRIVATE).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SEAMLESS_LOGIN_TOKEN", "slt-1")
                .putString("INSTALLATION_UID", "uid-1")
                .putInt("CUSTOMER_ID", 12)
                .commit();

        app.onCreate();

        SessionInfoAdapter session = app.getSessionInfoAdapter();
        assertEquals("slt-1", session.getSeamlessLoginToken());
        assertEquals("uid-1", session.getInstallationUid());
        assertEquals(12, session.getCustomerId());
    }

    /**
     * Builds a customer with the given id and a single LOCKS_IN_APP permission at READ; the id is
     * also used in the name and the "ct-" string.
     */
    private static CustomerPermissionItem customer(int id) {
        return new CustomerPermissionItem(id, "Unit " + id, "Europe/Stockholm",
                Collections.singletonList(new PermissionItem(PermissionEnum.LOCKS_IN_APP.getValue(), PermissionValueEnum.READ.getValue())),
                "ct-" + id, 1, true, Collections.emptyList());
    }
}
