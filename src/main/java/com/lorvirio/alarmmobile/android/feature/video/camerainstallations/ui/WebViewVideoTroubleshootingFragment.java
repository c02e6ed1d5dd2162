/*
 * Shows the installation troubleshooting web page for a camera model, with a single toolbar action
 * that closes it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.sectoralarm.sectoradc.R;

/**
 * The camera installation troubleshooting web view.
 */

public class WebViewVideoTroubleshootingFragment extends BaseWebViewInstallationFragment
{
    /**
     * The factory method for the fragment.
     *
     * @param modelName the model name used as the specific id.
     * @return the {@link WebViewVideoTroubleshootingFragment}.
     */
    public static WebViewVideoTroubleshootingFragment newInstance(String modelName)
    {
        Bundle intentExtras = new Bundle();
        // The model name goes under the specific-id argument key, not a model-specific key.
        intentExtras.putString("EXTRA_SPECIFIC_ID", modelName);

        WebViewVideoTroubleshootingFragment fragment = new WebViewVideoTroubleshootingFragment();
        fragment.setArguments(intentExtras);
        return fragment;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        addStringMenuItem(menu, 2, R.string.close)
                .getActionView()
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The close action only calls the base class's no-argument finish.
                        finish();
                    }
                });
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum()
    {
        // The web item is fixed and ignores the arguments, so unlike the post-installation step
        // fragment this never throws.
        return WebViewItemEnum.INSTALL_TROUBLESHOOTING_WIZARD;
    }
}
