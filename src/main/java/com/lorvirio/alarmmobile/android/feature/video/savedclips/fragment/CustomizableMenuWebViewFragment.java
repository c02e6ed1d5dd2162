/*
 * Shows a web page with one optional toolbar action that closes the screen and reports a result.
 * The action is described by a ParcelableMenuItem that newInstance stores in the argument Bundle
 * and onCreate reads back. onCreateOptionsMenu builds it as either a glyph button or a text item
 * and leaves it hidden. onWebViewFinishedLoading shows it only when loading reported no error. A
 * tap sends back a result Bundle holding a flag and the event id, then finishes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;

public class CustomizableMenuWebViewFragment extends WebViewBasicFragment
{
    private MenuItem mMenuItem;
    private ParcelableMenuItem mParcelableMenuItem;
    private long mEventId;
    private boolean mShowHistory;

    /**
     * Passes -1 as the event id, so a tap on the action reports -1 when the caller supplied no
     * event.
     */
    public static CustomizableMenuWebViewFragment newInstance(int titleId, String title, ParcelableMenuItem parcelableMenuItem, WebViewItemEnum webViewItemEnum, boolean showHistory)
    {
        return newInstance(titleId, title, parcelableMenuItem, -1, webViewItemEnum, showHistory);
    }

    /**
     * The MENU_ITEM, EVENT_ID and SHOW_HISTORY keys must match the ones read in onCreate. The URL
     * enum and both title keys are not read in this class.
     */
    public static CustomizableMenuWebViewFragment newInstance(int titleId, String title, ParcelableMenuItem parcelableMenuItem, long eventId, WebViewItemEnum webViewItemEnum, boolean showHistory)
    {
        CustomizableMenuWebViewFragment result = new CustomizableMenuWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("WEB_VIEW_URL_ENUM", webViewItemEnum.getValue());
        bundle.putInt("TITLE_RES_ID", titleId);
        bundle.putParcelable("MENU_ITEM", parcelableMenuItem);
        bundle.putLong("EVENT_ID", eventId);
        bundle.putBoolean("SHOW_HISTORY", showHistory);
        bundle.putString("TITLE_STRING", title);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments the fields keep Java defaults: no menu item, event id 0 and
        // mShowHistory false. The true default applies only when arguments exist but lack the
        // SHOW_HISTORY key.
        if (args != null)
        {
            mParcelableMenuItem = args.getParcelable("MENU_ITEM");
            mEventId = args.getLong("EVENT_ID");
            mShowHistory = args.getBoolean("SHOW_HISTORY", true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Without a menu item, mMenuItem stays null, and onWebViewFinishedLoading checks for that
        // null.
        if (mParcelableMenuItem != null)
        {
            if (mParcelableMenuItem.useImage())
            {
                mMenuItem = initializeMenuGlyphButton(menu,
                        mParcelableMenuItem.getId(),
                        mParcelableMenuItem.getName(),
                        mParcelableMenuItem.getContentDescription(),
                        mParcelableMenuItem.getGlyph(),
                        mParcelableMenuItem.getShowAsAction(),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                menuItemClicked();
                            }
                        });
            }
            else
            {
                // For a text item the click listener is attached to the item's action view, so the
                // tap goes straight to menuItemClicked.
                mMenuItem = addStringMenuItem(menu, mParcelableMenuItem.getId(), mParcelableMenuItem.getName());

                mMenuItem.getActionView().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        menuItemClicked();
                    }
                });
            }
            // Stays hidden until the web view has loaded without error
            mMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean showHistory()
    {
        return mShowHistory;
    }

    /**
     * The result reuses the key "MENU_ITEM", but here it holds a boolean flag instead of the
     * Parcelable stored in the arguments. The result is set before the fragment finishes.
     */
    private void menuItemClicked()
    {
        Bundle args = new Bundle();
        args.putBoolean("MENU_ITEM", true);
        args.putLong("EVENT_ID", mEventId);
        setFragmentResults(args);
        finishFragment();
    }

    @Override
    public void onWebViewFinishedLoading()
    {
        super.onWebViewFinishedLoading();

        // mMenuItem is null when no item was supplied or the menu has not been built yet.
        // Otherwise the item becomes visible only when mErrorOccurred is false.
        if (mMenuItem != null)
        {
            mMenuItem.setVisible(!mErrorOccurred);
        }
    }
}
