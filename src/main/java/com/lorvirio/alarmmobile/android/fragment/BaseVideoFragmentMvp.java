/*
 * Base for video page fragments that keep a title and a user-visibility flag. setUserVisibleHint
 * and setFirstVisibleFragment set the flag, and setCameraItems only pushes the camera list to the
 * hosting activity's title or spinner while the flag is true. getTitleString falls back to the
 * parent fragment's title when this fragment is nested and has no title of its own.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Base video fragment.
 */
public abstract class BaseVideoFragmentMvp<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V,
		C>>
		extends AlarmMvpFragment<C, V, P> {

	protected MVPHandler mUiThreadHandler;

	protected String mTitle;
	protected boolean mIsVisibleToUser;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate, so the handler is already assigned while the superclass's
		// creation runs.
		mUiThreadHandler = getAlarmApplication();
		super.onCreate(savedInstanceState);
		mTitle = "";
	}

	@Override
	public boolean showHistory() {
		return false;
	}

	@Override
	public String getTitleString() {
		if (super.isDirectlyAttachedToActivity()) {
			return mTitle;
		} else {
			// The parent must be an AlarmFragment; for example, while mTitle is still "" the
			// parent's title is returned.
			return BaseStringUtils.isNullOrEmpty(mTitle) ?
					((AlarmFragment) getParentFragment()).getTitleString() :
					mTitle;

		}
	}

	@Override
	public int getMenuTitleResource() {
		return R.string.menu_video;
	}

	@Override
	public boolean hasActionBarShadow() {
		return false;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	protected boolean shouldUpdateForProperties() {
		return false;
	}

	@Override
	public boolean isPageFragment() {
		return true;
	}

	protected void setCameraItems(final List<String> cameraList, int lastPosSelected) {

		// Calls made while hidden are dropped, not queued. A single camera becomes the title; any
		// other count, including an empty list, goes to the activity spinner with lastPosSelected,
		// and mTitle is left unchanged.
		if (mIsVisibleToUser) {
			if (cameraList.size() == 1) {
				mTitle = cameraList.get(0);
				getAlarmActivity().updateForFragmentProperties(this);
			} else {
				getAlarmActivity().updateForFragmentProperties(this);
				getAlarmActivity().reInitAdapterAndUpdateSpinner(cameraList, lastPosSelected);
			}
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;

		// The flag is always stored, but the callback is skipped until getPresenter returns
		// non-null.
		if (getPresenter() != null) {
			onFragmentVisibilityChanged(isVisibleToUser);
		}
	}

	protected void onFragmentVisibilityChanged(final boolean isVisibleToUser) {
		// Override and use if needed.
	}

	/**
	 * Forces this fragment to be treated as visible to the user.
	 */
	public void setFirstVisibleFragment() {
		// Unlike setUserVisibleHint, this does not call onFragmentVisibilityChanged.
		mIsVisibleToUser = true;
	}
}
