/*
 * Shows the privacy and terms screen on the TV app by inflating its layout onto the shared TV
 * activity base; it holds no other logic.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import android.os.Bundle;

import com.sectoralarm.sectoradc.R;

public class PrivacyAndTermsActivity extends BaseTvActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_privacy_and_terms);
    }
}
