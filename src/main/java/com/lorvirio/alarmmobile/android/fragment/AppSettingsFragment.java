/*
 * Fragment that lists app settings in a RecyclerView. On every onStart it shows the list, builds
 * the setting items and attaches a new adapter holding them. The items are home screen editing
 * (disabled without write permission), passcode (titled for biometrics when the device supports
 * them) and shortcuts on API 25 and later. A dialog result with request id 0 and result 1 stores
 * the chosen time zone setting and refreshes the history fragment. It then updates the subtitle of
 * the time zone row.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginUtils;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment.ShortcutsFragment;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class AppSettingsFragment extends AlarmFragment {
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private AppSettingsItemsAdapter mAdapter;
    private SettingItem mTimeZoneItem;
    private int mTimeZoneItemPosition;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View rootView = inflater.inflate(R.layout.app_settings_layout_fragment, container, false);
        
        mRecyclerView = rootView.findViewById(R.id.settings_placeholder_id);
        mProgressBar =  rootView.findViewById(R.id.progress_bar);
        
        return rootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The progress bar is hidden and the list shown before the items are built.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        setAdapterItems();
    }
    
    @Override
    public void onDialogFinished(int requestID, int resultCode, Intent extras) {

        if (requestID == 0 && resultCode == 1) {
        	
            // A missing extra defaults to 1. The value is stored in the session info, and
            // getTimeZoneSubtitle maps 0 to the phone option and any other value to the system
            // option.
            int timeZone = extras.getIntExtra("selected_single_choice_item", 1);
            AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setTimeZoneSetting(timeZone);
            
            // Refresh History Items
            getAlarmActivity().getFragmentById(R.id.fragment_history).doRefresh();
            
            mTimeZoneItem.setSubtitle(getTimeZoneSubtitle());
            // Only this row is rebound to show the new subtitle.
            mAdapter.notifyItemChanged(mTimeZoneItemPosition);
        }
    }
    
    private void initializeRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // onStart calls this on every start with the same RecyclerView, so the divider is added
        // only once and does not stack.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
        }
        // A fresh adapter is created each time, and setAdapterItems fills it right after.
        mAdapter = new AppSettingsItemsAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setAdapterItems() {
        ArrayList<SettingItem> list = new ArrayList<>();

        SettingItem editDashboardSelect = new FragmentSettingItem(
                this,
                R.string.settings_edit_home_screen,
                new EditDashboardFragment()
        );

        // Without write permission on MOBILE_WEB_SERVICES, the row is still listed but the adapter
        // renders it disabled.
        if(!new MultiSystemAccessManager().hasWritePermissions(PermissionEnum.MOBILE_WEB_SERVICES)) {
            editDashboardSelect.setIsClickable(false);
        }

        list.add(editDashboardSelect);

        list.add(new FragmentSettingItem(
                this,
                LoginUtils.canAuthenticateBiometrics(getContext()) ? R.string.menu_passcode_and_biometrics : R.string.menu_passcode,
                new PasscodeSettingsFragment()
        ));

        // N_MR1 is API 25, and below it the shortcuts row is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            list.add(new FragmentSettingItem(
                    this,
                    R.string.settings_shortcuts,
                    new ShortcutsFragment()
            ));
        }

        initializeRecyclerView();
        mAdapter.setSettingsList(list);
    }

    private int getTimeZoneSubtitle() {
        return AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting() == 0
            ? R.string.settings_timezones_option_phone
            : R.string.settings_timezones_option_system;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }
    
    @Override
    public int getTitleResource() {
        return R.string.settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
