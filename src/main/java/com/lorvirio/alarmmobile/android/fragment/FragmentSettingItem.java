/*
 * Settings row that, when clicked, asks its host fragment to start the fragment it was built with.
 * It passes true to startNewFragment and reuses the same fragment instance on every click.
 */
package com.lorvirio.alarmmobile.android.fragment;

/**
 * Setting row that opens a fragment on top of the screen that lists it.
 */
public class FragmentSettingItem extends SettingItem
{
    private final AlarmFragment mmHost;

    private final AlarmFragment mmFragment;

    public FragmentSettingItem(AlarmFragment host, int title, AlarmFragment fragment)
    {
        super(title);
        mmHost = host;
        mmFragment = fragment;
    }

    public FragmentSettingItem(AlarmFragment host, int title, int subtitle, AlarmFragment fragment)
    {
        super(title, subtitle);
        mmHost = host;
        mmFragment = fragment;
    }

    @Override
    public void performClick()
    {
        // A non-clickable row ignores the click entirely.
        if (isClickable())
        {
            mmHost.startNewFragment(mmFragment, true);
        }
    }
}
