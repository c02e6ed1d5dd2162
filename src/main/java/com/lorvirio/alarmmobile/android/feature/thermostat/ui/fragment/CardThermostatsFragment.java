/*
 * Shows a dashboard card that pages through the account's thermostats, with a collapsible footer
 * listing remote temperature sensors. Thermostat list responses arrive either live through
 * doHandleUpdate or from the cache during doRefreshCard. Both paths go through
 * handleGetThermostatsListResponse, which builds presentables for updateThermostats (rebuild or
 * refresh the pager) and passes the raw lists to updateRemoteTempSensors (fill or hide the
 * footer). Each pager page is an inner MVP content object with its own presenter, keyed by device
 * id, and a state adapter driving its device view. The selected page lives in session info and the
 * open footer tab in the main activity, so both are restored when the view is recreated.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatsCardFooter;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class CardThermostatsFragment extends AlarmCardFragment
{
    /**
     * Footer container added to the card in init; the thermostat-specific footer content below is
     * set up inside its header layout.
     */
    private CardFooterLayout mCardFooterLayout;
    private ThermostatsCardFooter mThermostatsCardFooter;

    /**
     * Replaced only when the number of thermostats changes; otherwise its existing pages are
     * refreshed in place.
     */
    private ThermostatPagerAdapter mPagerAdapter;
    /**
     * The same list instance is cleared and refilled on every update and is also the one handed to
     * a new pager adapter.
     */
    private ArrayList<ThermostatPresentable> mThermostatItems;

    /**
     * Last cached thermostat list seen by shouldRefreshCard, which doRefreshCard then redraws
     * from.
     */
    private GetThermostatsListResponse mLastResponse;

    @Override
    protected void init(View v)
    {
        mCardFooterLayout = new CardFooterLayout(getContext(), false);

        // mViewPagerPage and mPageIconLayout are inherited fields that are bound to this card's
        // layout here.
        mViewPagerPage = v.findViewById(R.id.card_thermostats_pager);
        mPageIconLayout = v.findViewById(R.id.card_thermostats_page_indicator_layout);

        mThermostatsCardFooter = new ThermostatsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());

        // Footer action queues a fresh thermostats list request for the selected customer;
        // isUpdateRelevant accepts that request class, so its result can reach doHandleUpdate.
        mThermostatsCardFooter.setCardFooterListener(() -> {
            ThermostatsListRequest request = new ThermostatsListRequest(getSelectedCustomerId(), false, false);
            request.setListener(new BaseModelRequestListener<GetThermostatsListResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        });
        mThermostatsCardFooter.setFooterHeaderContentDescription(getString(R.string.card_thermostat_temp_sensor_footer_closed));

        // Restores whichever footer tab the main activity remembers for this card class.
        mCardFooterLayout.setUpWithFooter(mThermostatsCardFooter, getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.class));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener()
        {
            @Override
            public void onTabClick(int index)
            {
                // Tapping the already selected tab clears the stored selection, while any other
                // tab is stored as the new one; the accessibility description flips between closed
                // and opened to match.
                if (getSelectedTab() == index)
                {
                    getMainActivity().removeSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
                    mThermostatsCardFooter.setFooterHeaderContentDescription(getString(R.string.card_thermostat_temp_sensor_footer_closed));
                }
                else
                {
                    getMainActivity().setSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass(), index);
                    mThermostatsCardFooter.setFooterHeaderContentDescription(getString(R.string.card_thermostat_temp_sensor_footer_opened));
                }
            }

            @Override
            public int getSelectedTab()
            {
                return getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
            }
        });

        // The footer is appended after the pager content inside the card container.
        mCardContainer.addView(mCardFooterLayout);

        mThermostatItems = new ArrayList<>();
        // Clearing the cached response makes the first shouldRefreshCard after init return true
        // once a cached list exists.
        mLastResponse = null;
        measureHeightsForAnimations();
    }

    @Override
    protected void onViewPagerPageChanged(int position)
    {
        super.onViewPagerPageChanged(position);
        // Persisting the position lets updateThermostats restore the same page after the list is
        // rebuilt.
        getApplicationInstance().getSessionInfoAdapter().setSelectedThermostat(position);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void measureHeightsForAnimations()
    {
        // Registers the one-shot listener below so the stored footer tab is opened only after the
        // footer content has been laid out.
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            // The listener removes itself first, so each registration opens the footer at most
            // once.
            removeFooterContentGlobalLayoutListener();

            int selectedTab = getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.class);
            // A negative stored value, such as -1, means no tab was selected, so the footer stays
            // closed.
            if (selectedTab >= 0)
                mCardFooterLayout.openFooter(selectedTab);
        }
    };

    private void removeFooterContentGlobalLayoutListener()
    {
        // The null check covers calls made before init has created the footer layout.
        if (mCardFooterLayout != null)
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    @Override
    public void onDestroyView()
    {
        // Detaches the layout listener and tears down every page's presenter before the view
        // hierarchy goes away.
        removeFooterContentGlobalLayoutListener();
        if (mPagerAdapter != null)
            mPagerAdapter.tearDownAllPages();
        super.onDestroyView();
    }

    /**
     * The content holds the thermostat pager (card_thermostats_pager) and its page indicator
     * (card_thermostats_page_indicator_layout).
     */
    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_thermostats_fragment;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new ThermostatsDashboardCard();
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // No cached list means nothing to draw; the first cached list always triggers a refresh;
        // after that, a refresh happens only when equals reports a change, e.g. receiving the same
        // response twice makes the second call return false.
        GetThermostatsListResponse lastResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (lastResponse == null)
            return false;
        if (mLastResponse == null)
        {
            mLastResponse = lastResponse;
            return true;
        }
        boolean differentContent = !mLastResponse.equals(lastResponse);
        mLastResponse = lastResponse;
        return differentContent;
    }

    @Override
    protected void doRefreshCard()
    {
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);

        // If dashboard explicitly states we should show Remote Temperature Sensor Mobile App Card,
        // don't show Thermostats Card
        if (dashboardResponse.showRemoteTempSensorMobileAppCard())
        {
            toggleCard(false);
            return;
        }

        // Redraws from the response that shouldRefreshCard stored; nothing is drawn while none has
        // been cached.
        if (mLastResponse != null)
            handleGetThermostatsListResponse(mLastResponse);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new ThermostatsFragment();
    }

    private class ThermostatPagerAdapter extends BaseCardPagerAdapter<ThermostatPagerPage, ThermostatPresentable>
    {
        ThermostatPagerAdapter(List<ThermostatPresentable> items)
        {
            super(items);
        }

        @Override
        public ThermostatPagerPage getPageForItem(Context context, ThermostatPresentable item)
        {
            // Each thermostat item gets its own content page bound to the hosting activity and
            // application.
            return new ThermostatContentPagerPage(getAlarmApplication(), getAlarmActivity(), item);
        }

        public void tearDownAllPages()
        {
            // The cast holds because getPageForItem only ever creates ThermostatContentPagerPage
            // instances.
            for(ThermostatPagerPage page : mmPages) {
                ThermostatContentPagerPage thermostatContentPagerPage = (ThermostatContentPagerPage)page;
                thermostatContentPagerPage.tearDown();
            }
        }

        public ThermostatContentPagerPage getPage(int thermostatId) {

            // Linear search by device id; returns null when no page matches, which
            // onDialogFinished checks before use.
            for(ThermostatPagerPage page : mmPages) {
                ThermostatContentPagerPage thermostatContentPagerPage = (ThermostatContentPagerPage)page;
                if(thermostatContentPagerPage.getThermostatDeviceId() == thermostatId) {
                    return thermostatContentPagerPage;
                }
            }

            return null;
        }
    }

    interface ThermostatPagerPage extends CardPagerPage<ThermostatPresentable>
    {
    }

    /**
     * Each page acts as its own ThermostatView and as the state adapter's change listener,
     * forwarding user actions to its presenter and presenter results back to the adapter.
     */
    private class ThermostatContentPagerPage extends AlarmMVPCardContent<ThermostatClient, ThermostatView, ThermostatPresenter> implements ThermostatPagerPage, ThermostatView, ThermostatStateAdapter.ThermostatStateChangeListener
    {
        private int mDeviceId;
        private ThermostatStateAdapter mThermostatStateAdapter;

        public ThermostatContentPagerPage(AlarmApplication alarmApplication, BaseAlarmFragmentActivity parentActivity, final ThermostatPresentable thermostat)
        {
            super(alarmApplication, parentActivity);

            // The device id is stored before setup because createPresenter and getPresenterKey
            // both read it.
            mDeviceId = thermostat.getId();

            // The device view reports user actions back to this page, which is passed as its
            // listener.
            ThermostatDeviceView thermostatDeviceView = new ThermostatDeviceView(CardThermostatsFragment.this.getContext(), CardThermostatsFragment.this.getAlarmApplication().getBrandingManager(), this);
            mThermostatStateAdapter = new ThermostatStateAdapter(thermostatDeviceView, thermostat, CardThermostatsFragment.this.getAlarmApplication(), new MultiSystemAccessManager());

            setup(CardThermostatsFragment.this.getContext(), thermostatDeviceView);
            // The presenter is started as soon as the adapter creates the page, not when the page
            // becomes visible.
            getPresenter().onStart();
        }

        @Override
        public View getPage()
        {
            return mView;
        }


        @Override
        public ThermostatPresenter createPresenter()
        {
            // The presenter is bound to this page's device id, with "Dashboard" as its location
            // label.
            return new ThermostatPresenterImpl(CardThermostatsFragment.this.getAlarmApplication(), mDeviceId, "Dashboard");
        }

        @Override
        public String getPresenterKey()
        {
            // Appending the device id keeps presenters distinct per thermostat, so pages for ids 5
            // and 7 get keys ending in "5" and "7".
            return super.getPresenterKey() + mDeviceId;
        }

        @Override
        public String getViewMetricLocation()
        {
            return "Dashboard";
        }

        @Override
        public void showThermostatView()
        {
        }

        @Override
        public void onNoConnection(BaseTokenRequest request)
        {
        }

        @Override
        public void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> requestAndState)
        {
            // Hides the card's progress indicator before handing the request and state pair to the
            // presenter.
            CardThermostatsFragment.this.showProgressIndicator(false);
            getPresenter().onTempCommandFired(requestAndState);
        }

        @Override
        public void onTargetTempButtonClicked(String phrase)
        {
            CardThermostatsFragment.this.speak(phrase);
        }

        @Override
        public void glyphIconPressed()
        {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Tapped On Icons");
            // Tapping the icons opens the full thermostats screen, after recording an analytics
            // event.
            startNewFragment(new ThermostatsFragment(), true, true);
        }

        @Override
        public void setupButtonPressed()
        {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Launch Dreamstat Setup Wizard");
            WebViewSetupWizardFragment webViewSetupWizardFragment = new WebViewSetupWizardFragment();

            Bundle args = new Bundle();
            // The setup wizard receives this page's device id under "THERMOSTAT_ID".
            args.putInt("THERMOSTAT_ID", mDeviceId);
            webViewSetupWizardFragment.setArguments(args);

            startNewFragment(webViewSetupWizardFragment, true, true);
        }

        @Override
        public void refresh(ThermostatPresentable thermostatPresentable)
        {
        }

        @Override
        public void refresh()
        {
        }

        @Override
        public void updateThermostatView(ThermostatPresentable updatedThermostatDevice)
        {
            // Updated thermostat data from the presenter goes to the state adapter, which redraws
            // the device view.
            mThermostatStateAdapter.setThermostat(updatedThermostatDevice);
        }

        @Override
        public void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem thermostatEventTransparencyItem)
        {
            getPresenter().onEventTransparencyBannerClicked(thermostatEventTransparencyItem);
        }

        @Override
        public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand thermostatEventTransparencyCommand)
        {
            getPresenter().onEventTransparencyOptOutCommandClicked(thermostatEventTransparencyCommand);
        }

        /**
         * Called from onDialogFinished after the opt-out dialog for this page's thermostat closes.
         */
        public void onOptOutConfirmButtonPressed()
        {
            getPresenter().onOptOutConfirmButtonPressed();
        }

        public void onOptOutCancelButtonPressed()
        {
            getPresenter().onOptOutCancelButtonPressed();
        }

        @Override
        public void onOptOutCommandConfirmed(ThermostatEventTransparencyCommand thermostatEventTransparencyCommand)
        {
            // Once the presenter confirms the opt-out, the state adapter applies the command to
            // the displayed state.
            mThermostatStateAdapter.optOutCommandConfirmed(thermostatEventTransparencyCommand);
        }

        @Override
        public void dismiss()
        {
        }

        @Override
        public void launchEventTransparencyDetailsFragment(ThermostatEventTransparencyItem thermostatEventTransparencyItem)
        {
            startNewFragment(ThermostatEventTransparencyDetailsFragment.newInstance(thermostatEventTransparencyItem), true, true);
        }

        @Override
        public void showSetpointOptOutConfirmationView(ThermostatEventTransparencyCommand thermostatEventTransparencyCommand)
        {
            // The dialog is built with request code 0, the same code onDialogFinished checks when
            // routing the result.
            CardThermostatsFragment.this.showFragmentDialog(ThermostatUtils.buildThermostatOptOutEventTransparencySetpointDialog(CardThermostatsFragment.this, 0, thermostatEventTransparencyCommand));
        }

        public void tearDown()
        {
            // Detaching and destroying the presenter here is what onDestroyView and
            // updateThermostats rely on to release old pages.
            if (mPresenterManager != null)
            {
                mPresenterManager.detachFromView();
                mPresenterManager.destroy();
            }
        }

        private int getThermostatDeviceId()
        {
            return mDeviceId;
        }
    }

    public void updateThermostats(ArrayList<ThermostatPresentable> items)
    {
        // The size comparison must happen before the list is overwritten. For example, going from
        // 2 to 3 thermostats rebuilds the adapter, while 2 to 2 refreshes the existing pages.
        boolean numberOfThermostatsChanged = (items.size() != mThermostatItems.size());

        mThermostatItems.clear();
        mThermostatItems.addAll(items);

        if (mThermostatItems.size() > 0)
        {
            if (numberOfThermostatsChanged)
            {
                // Old pages are torn down before the adapter is replaced, so their presenters do
                // not outlive them.
                if (mPagerAdapter != null)
                    mPagerAdapter.tearDownAllPages();

                mPagerAdapter = new ThermostatPagerAdapter(mThermostatItems);
                initViewPager(mPagerAdapter);
            }
            else if (mViewPagerPage.getAdapter() != null)
            {
                ((ThermostatPagerAdapter)mViewPagerPage.getAdapter()).refreshPages(getContext(), mThermostatItems);
            }
        }
        else
        {
            // An empty list hides the whole card; the current-item restore below still runs.
            toggleCard(false);
        }

        // Restores the page that onViewPagerPageChanged last stored in session info.
        mViewPagerPage.setCurrentItem(getApplicationInstance().getSessionInfoAdapter().getSelectedThermostat());
    }

    public void updateRemoteTempSensors(ArrayList<ThermostatItem> thermostatItems, ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems)
    {
        // The footer is only touched while this fragment is active.
        if (isActiveFragment())
        {
            // Sensors are shown only when at least one exists and the user may read them; in every
            // other case the footer is hidden.
            if (remoteTemperatureSensorItems != null && remoteTemperatureSensorItems.size() != 0 && hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS))
            {
                mThermostatsCardFooter.updateUi(thermostatItems, remoteTemperatureSensorItems);
            }
            else
            {
                mCardFooterLayout.hideFooter();
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName)
    {
        // Only thermostat list and thermostat mode requests count as relevant updates for this
        // card.
        return requestClassName.equals(ThermostatsListRequest.class.getCanonicalName()) ||
                requestClassName.equals(SetThermostatModeRequest.class.getCanonicalName());
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Polling ids come from the application's polling manager instead of this card's own
        // items.
        return getApplicationInstance().getUberPollingManager().getPollingThermostatIds();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, Bundle handleUpdateExtras)
    {
        // Other response types are ignored here.
        if (response instanceof GetThermostatsListResponse)
            handleGetThermostatsListResponse((GetThermostatsListResponse) response);
    }

    private void handleGetThermostatsListResponse(GetThermostatsListResponse response)
    {
        // Write permission on thermostats is passed to the presentable creator, so the
        // presentables are built according to whether the user may change them.
        updateThermostats(PresentableFactoryUtils.getThermostatPresentableListCreator(getAlarmApplication(), hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
                .createPresentableList(response.getThermostatsList()));
        updateRemoteTempSensors(response.getThermostatsList(), response.getRemoteTemperatureSensorsList());
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 identifies the opt-out dialog built in
        // showSetpointOptOutConfirmationView.
        if (requestCode == 0)
        {
            Bundle args = data.getBundleExtra("extra_args");
            if (args != null)
            {
                ThermostatEventTransparencyCommand thermostatEventTransparencyCommand = args.getParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND");
                if (thermostatEventTransparencyCommand != null)
                {
                    // The thermostat id carried by the command selects the page; if that
                    // thermostat no longer has a page, the result is dropped.
                    ThermostatContentPagerPage selectedPage = mPagerAdapter.getPage(thermostatEventTransparencyCommand.getThermostatId());
                    if (selectedPage == null)
                        return;
                    // Result code 1 confirms the opt-out
                    if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
                    {
                        selectedPage.onOptOutConfirmButtonPressed();
                    }
                    else
                    {
                        selectedPage.onOptOutCancelButtonPressed();
                    }
                }
            }
        }
    }
}
