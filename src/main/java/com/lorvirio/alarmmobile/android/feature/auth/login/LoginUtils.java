package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.biometric.BiometricManager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class LoginUtils
{
    /**
     * Determines whether or not the dashboard should be included in the login request
     * depending on the incoming intent.
     *
     * @param intent Intent received with activity opened
     * @return Whether the dashboard should be included
     */
    static boolean shouldIncludeDashboardInLoginRequest(Intent intent)
    {
        // A null intent counts as a normal launch, so the dashboard is included.
        if (intent == null)
        {
            return true;
        }
        // A missing extra reads as -1, which falls through to the default of including the
        // dashboard.
        final int activityToLaunch = intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1);
        //there's only a few specific push notification events we won't want dashboards for
        if (activityToLaunch != -1)
        {
            switch (activityToLaunch)
            {
                // Only these launch values include the dashboard explicitly. Any value listed in
                // neither group is logged and also includes it.
                case 1:
                case 8:
                case 15:
                case 20:
                case 21:
                    return true;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                case 19:
                case 22:
                case 23:
                case 25:
                case 26:
                case 41:
                case 44:
                case 45:
                    return false;

                default:
                    BaseLogger.w("Unknown or unexpected push notification LAUNCH flag: " + activityToLaunch);
                    return true;
            }
        }
        return true;
    }

	/**
	 * Whether this loginAsToken has already been handled or should be ignored
	 *
	 * @param loginAsToken a potential LoginAsToken, coming from an intent launch or something similar
	 * @param currentLoginAsTokenForCustomer the current LoginAsToken for a customer
	 * @return Whether or not the passed in loginAsToken is valid
	 */
	static boolean newLoginAsLoginTokenIsValid(final String loginAsToken, final String currentLoginAsTokenForCustomer)
	{
		// This is true only for a non-empty token that differs from the current one. A null
		// current token never equals a real token, so the new one counts as valid.
		return !BaseStringUtils.isNullOrEmpty(loginAsToken) && !loginAsToken.equals(currentLoginAsTokenForCustomer);
	}

	public static boolean canAuthenticateBiometrics(Context context) {
		// Any result other than BIOMETRIC_SUCCESS gives false, such as no hardware or nothing
		// enrolled.
		return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
	}
}
