package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

/**
 * Response to saving the dashboard card settings: the settings as the server now has them.
 */
public class SetDashboardCardSettingsResponse extends BaseResponse
{
    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList = new ArrayList<>();

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList()
    {
        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardSettingsList)
    {
        mDashboardCardSettingsList = dashboardCardSettingsList;
    }

    /**
     * The saved settings also replace the cached card settings.
     */
    @Override
    public void process(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager)
    {
        super.process(application, modelManager, multiSystemAccessManager);
        new GetDashboardCardSettingsResponse(this).process(application, modelManager, multiSystemAccessManager);
    }
}
