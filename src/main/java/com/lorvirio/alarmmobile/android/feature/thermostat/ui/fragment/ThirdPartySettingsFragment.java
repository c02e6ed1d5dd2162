/*
 * Shows one tappable row that opens a third-party settings page in an external app. newInstance
 * packs the title, link description and URL into the arguments, and onCreateView reads them back
 * into fields. onStart then fills the row's description and wires its click to
 * launchThirdPartySettingsInBrowser.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

public class ThirdPartySettingsFragment extends AlarmFragment
{
	private View mLayout;
	private String mTitle;
	private String mThirdPartySettingsUrlDesc;
	private String mThirdPartySettingsUrl;
	
	/**
	 * Use this factory rather than the constructor, since the fields are filled only from these
	 * argument keys.
	 */
	public static ThirdPartySettingsFragment newInstance(String title, String thirdPartySettingsUrlDesc, String thirdPartySettingsUrl)
	{
		ThirdPartySettingsFragment fragment = new ThirdPartySettingsFragment();
		Bundle args = new Bundle();
		args.putString("TITLE", title);
		args.putString("THIRD_PARTY_SETTINGS_URL_DESC", thirdPartySettingsUrlDesc);
		args.putString("THIRD_PARTY_SETTINGS_URL", thirdPartySettingsUrl);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mLayout = inflater.inflate(R.layout.third_party_settings_layout, container, false);
		
		Bundle args = this.getArguments();
		// Without arguments all three fields stay null.
		if (args != null)
		{
			mTitle = args.getString("TITLE");
			mThirdPartySettingsUrlDesc = args.getString("THIRD_PARTY_SETTINGS_URL_DESC");
			mThirdPartySettingsUrl = args.getString("THIRD_PARTY_SETTINGS_URL");
		}

		return mLayout;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		ConstraintLayout selectLayout = (ConstraintLayout) mLayout.findViewById(R.id.third_party_settings_row);
		
		TextView description = (TextView ) selectLayout.findViewById(R.id.settings_desc);
		description.setText(mThirdPartySettingsUrlDesc);
		
		// The listener is set again on each onStart, replacing the previous one.
		selectLayout.setOnClickListener(v -> launchThirdPartySettingsInBrowser());
	}
	
	public void launchThirdPartySettingsInBrowser()
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens whichever app handles this URL; if no app can, a toast naming the description
			// is shown instead.
			i.setData(Uri.parse(mThirdPartySettingsUrl));
			getActivity().startActivity(i);
		}
		catch (ActivityNotFoundException ex)
		{
			showToastFromBackground(getString(R.string.could_not_launch, mThirdPartySettingsUrlDesc));
		}
	}
	
	@Override
	public String getTitleString()
	{
		return mTitle;
	}
	
	@Override
	public boolean hasTitle()
	{
		return true;
	}
	
	@Override
	public boolean showBackArrow()
	{
		return true;
	}
}
