/*
 * Shows the shades as a dashboard card. The card holds a list of shade rows and a "see all" link,
 * and a CardShadesPresenterImpl decides what the card displays. init wires the row adapter to the
 * presenter, so the presenter also receives every seek-bar and button event from the rows. The
 * card forwards refreshes to the presenter. The presenter answers through updateAdapter,
 * updateDevicePresentable, showSeeAll or showNoDevices, and showNoDevices hides the whole card.
 * getFragmentToLaunch and launchShadesFragment both lead to the full ShadesFragment.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter.ShadesRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.ShadesDashboardCard;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardShadesFragment extends AlarmMvpCardFragment<ShadesClient, CardShadesView, CardShadesPresenter> implements CardShadesView {
    /**
     * Stays null until init runs. updateAdapter and updateDevicePresentable both dereference it,
     * so they must not be called before init.
     */
    private ShadesRecyclerViewAdapter mShadesRecyclerViewAdapter;

    private RecyclerView mShadesRecyclerView;

    private AlarmTextView mSeeAllButton;

    @Override
    protected void init(final View content) {
        // The presenter is cast to the row listener, so one presenter object handles both card
        // events and row drags and taps. A presenter that does not implement that interface throws
        // ClassCastException here.
        mShadesRecyclerViewAdapter = new ShadesRecyclerViewAdapter((SeekBarDeviceStateAdapter.SeekBarChangeListener) getPresenter());
        mShadesRecyclerView = content.findViewById(R.id.shades_recycler_view);
        mSeeAllButton = content.findViewById(R.id.card_shades_see_all);
        mShadesRecyclerView.setLayoutManager(new NestedLinearLayoutManager(getContext()));
        mShadesRecyclerView.setAdapter(mShadesRecyclerViewAdapter);
        mShadesRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // The click handler only reports the click. Navigation is left to the presenter, which can
        // answer through launchShadesFragment.
        mSeeAllButton.setOnClickListener(v -> getPresenter().seeAllButtonClicked());
    }

    @Override
    protected void doRefreshCard() {
        // The base refresh runs first, and only then does the presenter reload the shades.
        super.doRefreshCard();
        getPresenter().doRefreshCalled();
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ShadesDashboardCard();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new ShadesFragment();
    }

    @Override
    public CardShadesPresenter createPresenter() {
        return new CardShadesPresenterImpl(getAlarmApplication());
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_shades_fragment;
    }

    @Override
    public void updateAdapter(final ArrayList<ShadePresentable> shadePresentables) {
        mShadesRecyclerViewAdapter.setShadesList(shadePresentables);
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Always opts this card into refreshing, whatever its content.
        return true;
    }

    @Override
    public void showNoDevices() {
        // There aren't any shades, so hide the card.
        toggleCard(false);
    }

    @Override
    public void speakCommand(final int newState) {
        // Speech is sent only when accessibility is on. newState goes to speakOpenClose together
        // with both the open and the close phrase, and that method chooses between them.
        if(isAccessibilityEnabled()) {
            speakOpenClose(newState, getString(R.string.shades_open_command_sent), getString(R.string.shades_close_command_sent));
        }
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public void showProgressIndicator() {
        showProgressIndicator(false);
    }

    @Override
    public void launchShadesFragment() {
        // Unlike getFragmentToLaunch, which only builds the fragment, this method starts a new
        // ShadesFragment right away.
        startNewFragment(new ShadesFragment(), true);
    }

    @Override
    public void showSeeAll(final boolean shouldShow) {
        // Uses GONE rather than INVISIBLE, so a hidden link takes no space in the card.
        mSeeAllButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDevicePresentable(final ShadePresentable presentable) {
        // Redraws only the row whose item equals presentable and leaves the rest of the list
        // alone.
        mShadesRecyclerViewAdapter.refresh(presentable);
    }
}
