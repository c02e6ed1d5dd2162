package com.lorvirio.alarmmobile.android.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Window-less activity that runs Google sign-in for a fragment. It is started by
 * GoogleSignInManager.startGoogleSignInActivity with the "CLIENT_ID" extra, launches the Google
 * sign-in intent (request code 234) and hands the sign-in result data back unchanged to its
 * caller, which reads it with GoogleSignIn.getSignedInAccountFromIntent.
 */
public class GoogleSignInHolderActivity extends BaseActivity {

    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 234;

    private static final String EXTRA_SIGN_IN_STARTED = "EXTRA_SIGN_IN_STARTED";

    private boolean mSignInStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSignInStarted = savedInstanceState != null && savedInstanceState.getBoolean(EXTRA_SIGN_IN_STARTED, false);
        if (mSignInStarted) {
            // Recreated while the sign-in screen is showing: its result still comes to this activity.
            return;
        }

        String clientId = getIntent().getStringExtra("CLIENT_ID");
        if (clientId == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        mSignInStarted = true;
        getApplicationInstance().getGoogleSignInManager().startGoogleSignIn(this, clientId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_SIGN_IN_STARTED, mSignInStarted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            setResult(resultCode, data);
            finish();
        }
    }
}
