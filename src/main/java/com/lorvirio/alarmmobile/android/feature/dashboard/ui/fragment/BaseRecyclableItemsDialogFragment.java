package com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.BaseRecyclableItemsDialogPresenter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogParams;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.view.BaseRecyclableItemsDialogView;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment;
import com.lorvirio.alarmmobile.android.util.Executable;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 *
 * This class is meant to be the base structure for inversion of control for any dialog fragment that has a recyclerview
 * at its core, it maps up a presenter and provides base functionality for a recyclerview that can be extended upon
 * fairly easily by extending and customizing an adapter, layout, and a list of items
 *
 */
public abstract class BaseRecyclableItemsDialogFragment<C extends AlarmClient,
			V extends BaseRecyclableItemsDialogView<P, I>,
			P extends BaseRecyclableItemsDialogPresenter<V, C>,
			A extends BaseRecyclableItemsAdapter, I>
	extends AlarmMVPDialogFragment<C, V, P>
	implements BaseRecyclableItemsDialogView<P, I> {

	protected View mFragmentView;
	protected RecyclerView mRecyclerView;
	protected A mAdapter;

	/**
	 * Runs after a layout pass, when measured heights are real (they are 0 before the first
	 * measure). It hands the display height, the dialog and list heights and both limits to the
	 * presenter in one params object.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mFragmentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			//Get display size
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// The full display height in pixels, not the dialog window's height, is passed as the
			// outer bound.
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int height = displayMetrics.heightPixels;

			//Heights of items we may want to scroll inside of
			int recyclerViewHeight = mRecyclerView.getMeasuredHeight();
			int dialogFragmentHeight = mFragmentView.getMeasuredHeight();

			getPresenter().onCustomViewCreate(new BaseRecyclableItemsDialogParams(height, dialogFragmentHeight,
				recyclerViewHeight, getArguments().getInt("limit_max_height"),
				getArguments().getInt("limit_min_height")));

			// The listener removes itself after the first call, so the presenter gets one
			// measurement. Later layouts, including the one triggered by adjustRecyclerViewHeight,
			// do not run it again.
			removeFragmentLayoutListener();
		}
	};

	private void removeFragmentLayoutListener() {
		// This must be the observer of the same view the listener was added to in getCustomView.
		mFragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(mFragmentLayoutListener);
	}

	//region - Argument Builders

	protected static Bundle buildBasicDialogArguments(String tag, int requestCode) {
		// This overload stores null under "view_metric_location".
		return buildBasicDialogArguments(tag, requestCode, null);
	}

	/**
	 * This method incapsulates a part of creating a dialog params list that is common with all BaseRecyclableItems dialog fragments
	 */
	protected static Bundle buildBasicDialogArguments(String tag, int requestCode, String viewMetricLocation) {
		Bundle args = new Bundle();
		args.putBoolean("cancelable", true);
		args.putBoolean("custom_view", true); //All Recyclable dialogs should be custom views

		args.putBoolean("wrap_in_scroll_view", false); //Scroll view can only have one child, recycler view should be a scroll view itself and have dialog views

		args.putInt("request_code", requestCode);
		args.putString("tag", tag);
		args.putBoolean("header_glyph", true);

		//A value of 0 means these limits will un-used
		args.putInt("limit_max_height", 0);
		// getCustomView adds the measuring listener only when either value is greater than 0.
		// Negative values act like 0.
		args.putInt("limit_min_height", 0);

		args.putString("view_metric_location", viewMetricLocation);
		return args;
	}
	//endregion

	@Override
	public View getCustomView(Bundle arguments) {
		View customView = super.getCustomView(arguments);
		// The root view, not customView, is measured as the dialog height. getRootView returns the
		// topmost view of the hierarchy, or customView itself if it is not attached yet.
		mFragmentView = customView.getRootView();
		// Subclasses may change the id through getRecyclerViewLayoutId. The view found under it
		// must be a RecyclerView for this cast to succeed.
		mRecyclerView = (RecyclerView) customView.findViewById(getRecyclerViewLayoutId());
		mRecyclerView.setLayoutManager(getLinearLayoutManager());
		// The adapter exists only from here on. setItemList dereferences mAdapter, so items must
		// not be set before getCustomView has run.
		mAdapter = getRecyclerViewAdapter();
		mRecyclerView.setAdapter(mAdapter);
		if(shouldAddItemDecoration()) {
			mRecyclerView.addItemDecoration(getItemDecoration());
		}

		//If we have any height limits in our params, we do the thing to measure custom view
		if (arguments.getInt("limit_max_height") > 0 || arguments.getInt("limit_min_height") > 0) {
			// Either limit alone is enough to register the listener. With both at 0 the presenter
			// never receives onCustomViewCreate.
			mFragmentView.getViewTreeObserver().addOnGlobalLayoutListener(mFragmentLayoutListener);
		}

		return customView;
	}

	/**
	 * Method to create a LinearLayoutManager to use with our recyclerview
	 */
	protected LinearLayoutManager getLinearLayoutManager() {
		return new LinearLayoutManager(getContext());
	}

	/**
	 * Method to get the item decoration we may want to use, extending classes can override this if they want to use something other than a dividerItemDecoration
	 */
	protected RecyclerView.ItemDecoration getItemDecoration() {
		return new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
	}

	/**
	 * Method to get the resource id for your dialog fragment's recyclerview
	 */
	protected int getRecyclerViewLayoutId() {
		return R.id.recycler_view;
	}

	/**
	 * Method to determine if the recyclerview should use the vertical itemdecoration
	 */
	protected boolean shouldAddItemDecoration() {
		return true;
	}

	/**
	 * Create the adapter for your recyclerview; it receives the clicks in your recyclerview, in most cases it should just
	 * pass info to the presenter
	 */
	protected abstract A getRecyclerViewAdapter();

	/**
	 * Give the view a list of items so we can populate our adapter with it
	 */
	@Override
	public void setItemList(ArrayList<I> itemList) {
		// mAdapter is assigned in getCustomView, so this must not be called before it.
		mAdapter.setItems(itemList);
	}

	//region - BaseRecyclableItemsDialogView implementation

	@Override
	public void adjustRecyclerViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		// The height is a fixed pixel value on the list's existing layout params. setLayoutParams
		// then asks for a new layout.
		layoutParams.height = height;
		mRecyclerView.setLayoutParams(layoutParams);
	}

	//region - Extra args

	/**
	 *
	 * This method will populate a extra args bundle to hand off to parent fragment on dismiss
	 *
	 */
	protected void populateExtraArgs(Executable fragmentInitializer, Bundle fragmentArgs) {
		// Any extra_args bundle already present is reused, so its other keys survive. The two
		// launch keys are overwritten on each call.
		Bundle extraArgs = (Bundle) getArguments().getParcelable("extra_args");
		if (extraArgs == null) {
			extraArgs = new Bundle();
		}

		extraArgs.putSerializable("ARG_FRAGMENT_TO_LAUNCH", fragmentInitializer);
		extraArgs.putBundle("ARG_FRAGMENT_BUNDLE", fragmentArgs);
		// The bundle is written back under the same key, so a repeated call updates the same
		// bundle.
		getArguments().putParcelable("extra_args", extraArgs);
	}
	//endregion

	/**
	 * Method for allowing any class to dismiss this dialog fragment
	 */
	public void dismissDialog() {
		dismiss();
	}
	//endregion
}
