/*
 * Base dialog fragment that stamps branding colors onto dialog arguments. setArguments adds the
 * action and accent colors to any non-null bundle before passing it to BaseAlarmDialogFragment.
 * The nested Builder passes the same two colors to the base builder, so dialogs made either way
 * carry them.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

public class AlarmDialogFragmentNew extends BaseAlarmDialogFragment
{
    /**
     * Final, so subclasses cannot skip the color step; a null bundle is passed to the base class
     * unchanged.
     */
    @Override
    public final void setArguments(Bundle args)
    {
        if (args != null)
        {
            args.putInt("action_color", AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor());
            args.putInt("accent_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }

        super.setArguments(args);
    }

    protected AlarmApplication getAlarmApplication()
    {
        // Casts the host activity, so this fails unless the fragment is attached to a
        // BaseActivity.
        return ((BaseActivity)getActivity()).getAlarmApplication();
    }

    public static class Builder extends BaseAlarmDialogFragment.Builder<AlarmDialogFragmentNew.Builder, AlarmDialogFragmentNew>
    {
        public Builder(DialogListener dialogListener, int requestCode)
        {
            super(dialogListener, requestCode, AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor(), AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }

        public Builder(String tag, int requestCode)
        {
            super(tag, requestCode, AlarmMobile.getApplicationInstance().getBrandingManager().getActionColor(), AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }

        @Override
        protected AlarmDialogFragmentNew createDialogFragment()
        {
            // Gives the generic base builder a plain instance to configure.
            return new AlarmDialogFragmentNew();
        }
    }
}
