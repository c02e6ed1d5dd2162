/*
 * Only the listener's tag is stored, not a reference to the listener, so the receiver is looked up
 * again each time a result is sent. sendResult calls findListener, which starts from the dialog's
 * current activity, searches its fragment managers depth first and then falls back to the activity
 * itself. If nothing matches, a warning is logged and the result is dropped.
 */
package com.lorvirio.alarmmobile.core.dialog;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Delivers a dialog's result to the DialogListener whose tag the dialog was given: a fragment with
 * that tag (searched through the activity's fragments and their children), else the activity when
 * it is a DialogListener with that tag.
 */
public class AlarmDialogFragmentResultHandler
{
    private final Fragment mDialogFragment;
    private final int mRequestCode;
    private final String mListenerTag;

    public AlarmDialogFragmentResultHandler(Fragment dialogFragment, int requestCode, String listenerTag)
    {
        mDialogFragment = dialogFragment;
        mRequestCode = requestCode;
        mListenerTag = listenerTag;
    }

    public void sendResult(Intent data, int resultCode)
    {
        DialogListener listener = findListener();

        // Null covers both a detached dialog and a tag that nothing answers to. The result is not
        // kept for later.
        if (listener == null)
        {
            BaseLogger.w("No dialog listener found with tag " + mListenerTag);
            return;
        }

        listener.onDialogFinished(mRequestCode, resultCode, data);
    }

    private DialogListener findListener()
    {
        FragmentActivity activity = mDialogFragment.getActivity();

        // A dialog that is no longer attached has no activity, so there is nothing to search.
        if (activity == null)
        {
            return null;
        }

        // With no tag, fragments are skipped and the activity answers whatever its own tag is.
        if (mListenerTag != null)
        {
            DialogListener fragmentListener = findFragmentListener(activity.getSupportFragmentManager());

            if (fragmentListener != null)
            {
                return fragmentListener;
            }
        }

        if (activity instanceof DialogListener)
        {
            DialogListener activityListener = (DialogListener) activity;

            if (mListenerTag == null || mListenerTag.equals(activityListener.getListenerTag()))
            {
                return activityListener;
            }
        }

        return null;
    }

    private DialogListener findFragmentListener(FragmentManager fragmentManager)
    {
        Fragment fragment = fragmentManager.findFragmentByTag(mListenerTag);

        // The dialog is excluded so that it cannot receive its own result when it was shown under
        // the same fragment tag as the listener.
        if (fragment instanceof DialogListener && fragment != mDialogFragment)
        {
            return (DialogListener) fragment;
        }

        for (Fragment child : fragmentManager.getFragments())
        {
            if (child == null || child == mDialogFragment)
            {
                continue;
            }

            // A fragment also matches through getListenerTag, even when its fragment-manager tag
            // differs.
            if (child instanceof DialogListener && mListenerTag.equals(((DialogListener) child).getListenerTag()))
            {
                return (DialogListener) child;
            }

            // The search descends only into added fragments and goes depth first, so the first
            // match in manager order wins.
            if (child.isAdded())
            {
                DialogListener found = findFragmentListener(child.getChildFragmentManager());

                if (found != null)
                {
                    return found;
                }
            }
        }

        return null;
    }
}
