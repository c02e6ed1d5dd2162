/*
 * Shows a picker that lists the thermostats from a cached thermostat-list response and sends a tap
 * on each row to the screen that fits that thermostat. Both onCreate and onStart drop any cached
 * thermostat-settings response, so a settings screen opened from here does not reuse old settings
 * data. onStart then loads the cached list into mResponse, and only when a list is present does
 * initList rebuild the rows inside the layout held in mLayout.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.sectoralarm.sectoradc.R;

public class ThermostatSelectThermostatFragment extends AlarmFragment
{
	private View mLayout;
	/**
	 * Cached thermostat-list response read in onStart; initList relies on it being non-null.
	 */
	private GetThermostatsListResponse mResponse;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Clear out the thermostat cache
		clearCachedResponse(GetThermostatSettingsResponse.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		mLayout = inflater.inflate(R.layout.select_device_layout, container, false);

		return mLayout;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Clear out the thermostat cache
		clearCachedResponse(GetThermostatSettingsResponse.class);

		// When nothing is cached, the list is left as it was: no rows are added and no request is
		// made here.
		mResponse = getCachedResponse(GetThermostatsListResponse.class);
		if (mResponse != null)
		{
			initList();
		}
	}

	private void initList()
	{
		LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout list = (LinearLayout) mLayout.findViewById(R.id.select_a_thermostat_list);
		// Rows are rebuilt from scratch each time onStart runs, so removing the old ones first
		// keeps a thermostat from appearing twice after the user returns to this screen.
		list.removeAllViews();
		for (final ThermostatItem thermostat : mResponse.getThermostatsList())
		{
			// The id and units are copied when the row is built and handed to the settings screen
			// in its arguments.
			final int deviceId = thermostat.getId();
			final int tempUnits = thermostat.getTempUnits();
			final LinearLayout selectLayout = (LinearLayout) inflater.inflate(R.layout.device_selection_item, list, false);

			setButtonDim(selectLayout);

			final TextView title = (TextView) selectLayout.findViewById(R.id.settings_title);
			final ImageView settingsImageView = (ImageView) selectLayout.findViewById(R.id.settings_glyph);
			title.setText(thermostat.getThermostatName());

			// Thermostats with advanced configuration get active rows only when the user also has
			// read permission for basic HVAC configuration; otherwise they fall through to the
			// third-party or unsupported branches below.
			if (thermostat.supportsAdvancedConfiguration() && hasReadPermission(PermissionEnum.BASIC_HVAC_CONFIGURATION))
			{
				// A thermostat that still needs setup opens the setup wizard with its id instead
				// of the settings screen.
				if (thermostat.getNeedsSetup())
				{
					selectLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							WebViewSetupWizardFragment setupFrag = new WebViewSetupWizardFragment();
							Bundle args = new Bundle();
							args.putInt("THERMOSTAT_ID", thermostat.getId());
							setupFrag.setArguments(args);
							startNewFragment(setupFrag, true);
						}
					});
				}
				else
				{
					selectLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ThermostatSettingsFragment settingsFrag = new ThermostatSettingsFragment();
							Bundle args = new Bundle();
							args.putInt("SELECTED_THERMOSTAT_ID", deviceId);
                            args.putInt("TEMPERATURE_UNITS", tempUnits);
							settingsFrag.setArguments(args);
							startNewFragment(settingsFrag, true);
						}
					});
				}
			}
			else
			{
				// Thermostats with third-party settings open a screen titled with the thermostat
				// name that links out to the given URL.
				if (thermostat.supportsThirdPartySettings())
				{
					selectLayout.setOnClickListener(v ->
							startNewFragment(ThirdPartySettingsFragment.newInstance(
									thermostat.getThermostatName(),
									thermostat.getThirdPartySettingsUrlDesc(),
									thermostat.getThirdPartySettingsUrl()), true));
				}
				else
				{
					// Any other thermostat is shown greyed out with its settings glyph hidden, and
					// a tap only shows a message that its settings are unsupported.
					title.setTextColor(getResources().getColor(R.color.button_gray));
					settingsImageView.setVisibility(View.GONE);
					selectLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showGenericFragmentDialog(R.string.thermostat_unsupported_settings);
						}
					});
				}
			}
			list.addView(selectLayout);
		}
	}

	@Override
	public boolean showBackArrow()
	{
		return super.showBackArrow();
	}

	@Override
	public int getMenuTitleResource()
	{
		return R.string.menu_thermostats;
	}

	@Override
	public int getTitleResource()
	{
		return R.string.select_a_thermostat;
	}

	@Override
	public boolean hasTitle()
	{
		return true;
	}

}
