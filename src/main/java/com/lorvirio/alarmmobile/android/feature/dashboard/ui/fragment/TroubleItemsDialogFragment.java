/*
 * Shows a dialog listing trouble items in a recycler view, with this fragment as the adapter's
 * click listener. A row click goes to the presenter, which can call back
 * goToPowerOutageMapFragment or goToTroubleShootFragment. Both callbacks route through
 * dismiss(Executable, Bundle), which stores a fragment initializer and its argument bundle under
 * "extra_args" in this fragment's arguments, then sends result code 4 and dismisses. A header
 * press instead sends result code 3 and dismisses without storing anything.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.TroubleItemsDialogPresenter;
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.TroubleItemsDialogPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.TroubleItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.TroubleItemPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.TroubleItemsDialogView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.Executable;
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer;
import com.sectoralarm.sectoradc.R;

public class TroubleItemsDialogFragment
	extends BaseRecyclableItemsDialogFragment<AlarmNoClient, TroubleItemsDialogView, TroubleItemsDialogPresenter,
		TroubleItemsDialogFragment.TroubleItemsAdapter, TroubleItemPresentable>
	implements TroubleItemsDialogView, OnRecyclerViewClickListener<TroubleItemPresentable> {

	@Override
	public TroubleItemsDialogPresenter createPresenter() {
		// Each call builds a new presenter from the application and a new
		// MultiSystemAccessManager.
		return new TroubleItemsDialogPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
	}

	@Override
	protected TroubleItemsDialogFragment.TroubleItemsAdapter getRecyclerViewAdapter() {
		// Passing this fragment as the listener is what routes row clicks to onItemClicked and on
		// to the presenter.
		return new TroubleItemsAdapter(this);
	}

	@Override
	protected void handleHeaderPress() {
		sendResultAndDismiss(3);
	}

	@Override
	public void onItemClicked(TroubleItemPresentable troubleItemPresentable) {
		getPresenter().onTroubleRowClicked(troubleItemPresentable);
	}

	public void dismiss(Executable fragmentInitializer, Bundle preBundledArgs) {
		// This must run before sendResultAndDismiss so the initializer and bundle are already
		// stored in the arguments when result code 4 is sent.
		populateExtraArgs(fragmentInitializer, preBundledArgs);

		sendResultAndDismiss(4);
	}

	protected int getContentLayoutResource() {
		throw new AbstractMethodError();
	}

	protected int getTitleStringResId() {
		throw new AbstractMethodError();
	}

	//region - Trouble Item Adapter

	public class TroubleItemsAdapter extends BaseRecyclableItemsAdapter<TroubleItemPresentable, TroubleItemViewHolder,
			OnRecyclerViewClickListener<TroubleItemPresentable>> {

		public TroubleItemsAdapter(OnRecyclerViewClickListener<TroubleItemPresentable> listener) {
			super(listener);
		}

		@Override
		public TroubleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView attaches rows itself; passing parent
			// still lets the row's layout params be resolved against it.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.trouble_item_row, parent, false);
			return new TroubleItemViewHolder(row);
		}
	}
	//endregion

	//region - TroubleItemListener implementation

	@Override
	public void goToPowerOutageMapFragment() {
		//launch powerOutageFragment
		dismiss(new PowerOutageMapFragmenInitializer(), null);
	}

	@Override
	public void goToTroubleShootFragment(int deviceId, int troubleType) {
		// The keys DEVICE_ID and TROUBLE_TYPE must match those read in
		// TroubleshootWebViewFragmentInitializer.newFragment.
		Bundle preBundledArgs = new Bundle();
		preBundledArgs.putInt("DEVICE_ID", deviceId);
		preBundledArgs.putInt("TROUBLE_TYPE", troubleType);
		dismiss(new TroubleshootWebViewFragmentInitializer(), preBundledArgs);
	}

	//endregion

	//region - Initializers
	public static class PowerOutageMapFragmenInitializer extends LazyFragmentInitializer {
		/**
		 * Ignores its bundle, which goToPowerOutageMapFragment leaves null.
		 */
		@Override
		public Fragment newFragment(Bundle bundle) {
			return new PowerOutageMapFragment();
		}
	}

	/**
	 * Static, so the initializer stored as a serializable in the extra args holds no reference to
	 * this dialog fragment.
	 */
	public static class TroubleshootWebViewFragmentInitializer extends LazyFragmentInitializer {
		@Override
		public Fragment newFragment(Bundle bundle) {

			// Expects the bundle built in goToTroubleShootFragment; Bundle.getInt returns 0 for
			// either key if it is absent.
			return TroubleshootWebViewFragment.newInstance(
				bundle.getInt("DEVICE_ID"),
				bundle.getInt("TROUBLE_TYPE"));
		}
	}
	//endregion
}
