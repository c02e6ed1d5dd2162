package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * A dashboard fetched only to list the shortcuts a system offers. It may belong to a system other
 * than the selected one, so it is neither cached nor spread into the per-feature responses the
 * way a dashboard is.
 */
public class GetDashboardForShortcutsResponse extends GetDashboardResponse
{
    @Override
    public void process(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager)
    {
        // Deliberately nothing: see the class comment.
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
