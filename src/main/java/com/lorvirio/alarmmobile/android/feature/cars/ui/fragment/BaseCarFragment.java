/*
 * Base for the car-feature page fragments, holding the selected car and a progress-bar flag that
 * subclasses share. The selected car is written to saved state under "selectedCar" and read back
 * in onCreate, so it survives fragment recreation. Calls to showProgressBar are remembered even
 * before the view exists, and onViewCreated applies the stored value once the progress bar view
 * has been found. isInProgress reports that stored flag, and getSelectedCarTitle gives the car's
 * name or a generic cars title.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

public abstract class BaseCarFragment extends AlarmFragment
{
    protected ProgressBar mProgressBar;

    // whether to show the progress bar or not in onViewCreated etc.
    private boolean mShowProgressBar;

    protected CarItem mSelectedCarItem;

    protected CarBaseListenerInterface mListener;

    /**
     * The value set here is saved and restored with the instance state.
     */
    public void setSelectedCar(CarItem carItem)
    {
        mSelectedCarItem = carItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putSerializable("selectedCar",mSelectedCarItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment restores the car; a fresh one keeps whatever setSelectedCar
        // stored.
        if (savedInstanceState != null) {
            mSelectedCarItem = (CarItem)savedInstanceState.getSerializable("selectedCar");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Applies a request made before the view existed, such as a showProgressBar call from a
        // subclass before layout.
        showProgressBar(mShowProgressBar);
    }

    protected void showProgressBar(boolean showProgressBar) {

        // Stored first, so the request is remembered even while mProgressBar is still null.
        mShowProgressBar = showProgressBar;

        if (mProgressBar != null) {

            mProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isInProgress() {

        // Returns the last requested state, not the view's actual visibility.
        return mShowProgressBar;
    }

    /**
     *  The title is only shown when no action bar spinner takes its place.
     */
    @Override
    public boolean hasTitle() {
        return !hasFragmentActionBarSpinner();
    }

    protected String getSelectedCarTitle()
    {
        // Without a selected car, falls back to the generic cars title string.
        return mSelectedCarItem != null ? mSelectedCarItem.getName() : getResources().getString(R.string.cars_title);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasActionBarShadow()
    {
        return false;
    }

    @Override
    public boolean isPageFragment() {

        return true;
    }

    @Override
    public boolean showHistory() {

        return false;
    }
}
