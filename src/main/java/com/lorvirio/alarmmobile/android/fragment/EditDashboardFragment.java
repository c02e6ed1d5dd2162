/*
 * Lets the user reorder the home-screen dashboard cards and switch each one on or off, then sends
 * the result to the server. onStart or an incoming update calls initRows, which reads the cached
 * card settings response and builds a draggable list of slim copies of the editable cards. After a
 * recreation, it uses the list saved in the instance state instead. Tapping a row toggles the
 * selected flag on that row's item. The save button then rebuilds a full list and queues a set
 * request only if the result differs from the cached response; the set response closes the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Fragment to edit the dashboard items and their order.
 */
public class EditDashboardFragment extends AlarmFragment
{
	private AlarmRecyclerView  mRecyclerView;
	private DashboardCardItemAdapter   mAdapter;
	/**
	 * Holds the list restored from the instance state until the next initRows uses it, so the
	 * user's order and selections survive recreation.
	 */
	private ArrayList<DashboardCardListItem> mSavedList;
	private MenuItem           mSaveButton;
	/**
	 * Size of the whole server card list, including cards the user cannot edit; on save it is the
	 * upper bound of the card types filled in.
	 */
	private int                mNumberOfCards       = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(R.layout.edit_dashboard_fragment, container, false);

		mRecyclerView = rootView.findViewById(R.id.recycler_view_id);
		mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

		// Read here but applied later by initRows, which runs after the view exists and the cached
		// response is available.
		if (savedInstanceState != null)
		{
			// restore the list of cards
			mSavedList = (ArrayList<DashboardCardListItem>) savedInstanceState.get("CARDS_LIST");
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// save the list of cards
		if (mAdapter != null)
		{
			// Stores the adapter's current items, so unsaved order and checkbox state are kept;
			// the key must match the one read in onCreateView.
			outState.putSerializable("CARDS_LIST", mAdapter.getAdapterItems());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Rows are only built here when shouldRefreshCachedResponse returns true; other rebuilds
		// arrive through doHandleUpdate.
		if (shouldRefreshCachedResponse(GetDashboardCardSettingsResponse.class))
		{
			initRows();
		}
	}

	/**
	 * Initialize the dashboard rows after getting the list of dashboard items
	 * from the server. If the fragment is being reloaded on rotation then
	 * set items from saved instance of the list.
	 */
	public void initRows()
	{
		final GetDashboardCardSettingsResponse dashboardCardSettingsResponse =
			getCachedResponse(GetDashboardCardSettingsResponse.class, new DashboardRequest(getSelectedCustomerId()));

		if (dashboardCardSettingsResponse != null)
		{
			// iterate over response to populate a list of row items
			final ArrayList<DashboardCardListItem> dashboardCardItems = dashboardCardSettingsResponse.getDashboardCardSettingsList();
			// Counts every card in the response, not only the editable ones added to the dataset
			// below.
			mNumberOfCards = dashboardCardItems.size();

			final ArrayList<DashboardCardListItem> dataset;
			// A restored list takes priority over server data so that in-progress edits are not
			// overwritten.
			if (mSavedList == null)
			{
				dataset = new ArrayList<>();

				// Populate the necessary information
				DashboardFragmentUtils.forEachEditableDashboardCard(
						dashboardCardItems,
						getAlarmApplication(),
						false,
						card -> {
					// Don't include the whole card as it has updated/unnecessary information
					final DashboardCardListItem item = new DashboardCardListItem();
					item.setCardType(card.getCardType());
					item.setSelected(card.isSelected());
					item.setIsUserEditable(card.isUserEditable());
					dataset.add(item);
					return Unit.INSTANCE;
				});
			}
			else
			{
				// just set the items
				dataset = mSavedList;
				// Cleared after one use, so later refreshes rebuild from the server response.
				mSavedList = null;
			}

			// Initialize the Adapter
			if (mAdapter == null)
			{
				mAdapter = new DashboardCardItemAdapter(dataset);
				mAdapter.setShowHideDragHandle(true);
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setDraggable(true);
				mRecyclerView.setItemAnimator(new RefactoredDefaultItemAnimator());
			}
			else
			{
				// already exists, just update the items and refresh the view
				mAdapter.setAdapterItems(dataset);
				mAdapter.notifyDataSetChanged();
				mRecyclerView.refreshData();
			}

			// Ensure save button is visible if needed
			if ((mSaveButton != null) && (!dataset.isEmpty()))
			{
				mSaveButton.setVisible(true);
			}
		}
		else if (mAdapter == null && (mSaveButton != null))
		{
			mSaveButton.setVisible(false);
		}
	}

	@Override
	public void onPause()
	{
		if (mRecyclerView != null)
		{
			mRecyclerView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
	    if (mRecyclerView != null)
		{
			mRecyclerView.onDestroyView();
			// Releasing both references makes the next initRows create a new adapter for the new
			// view.
			mRecyclerView = null;
		}

		if (mAdapter != null)
		{
			mAdapter = null;
		}

		super.onDestroyView();
	}

	/**
	 * Creates a DashboardCardViewHolder to hold a card.
	 */
	private class DashboardCardViewHolder extends AlarmBaseDraggableItemViewHolder
	{
		public CheckBox checkBox;
		public TextView textView;
		public LinearLayout layout;

		public DashboardCardViewHolder(View v)
		{
			// Passes the base class a spoken label for the features list.
			super(v, getString(R.string.accessibility_home_screen_features));
			checkBox = v.findViewById(R.id.checkbox);
			textView = v.findViewById(R.id.text);
			layout = v.findViewById(R.id.edit_dashboard_linear_layout);
		}

		/**
		 * Builds a spoken description from the item name and whether its checkbox is checked, so
		 * it must be called after the checkbox state is set.
		 */
		private String getDescriptionStatus(CharSequence itemName)
		{
			return EditDashboardFragment.this.getString(
				checkBox.isChecked() ? R.string.accessibility_included_in_home_screen : R.string.accessibility_not_included_in_home_screen,
				itemName
			);
		}

		/**
		 * Describes the action a tap will perform, which is the opposite of the current checked
		 * state.
		 */
		private String getActionDescription()
		{
			return EditDashboardFragment.this.getString(checkBox.isChecked() ? R.string.accessibility_remove_from_home_screen : R.string.accessibility_add_to_home_screen);
		}

		@Override
		protected int getContainerResourceId()
		{
			return R.id.container;
		}

		@Override
		protected int getDragHandleResourceId()
		{
			return R.id.drag_handle;
		}
	}

	/**
	 * Creates an adapter to populate a recyclerview with dashboard items.
	 *
	 */
	private class DashboardCardItemAdapter extends AlarmDraggableItemAdapter<DashboardCardViewHolder, DashboardCardListItem>
	{
		public DashboardCardItemAdapter(List<DashboardCardListItem> dataItemList)
		{
			super(dataItemList);
		}

		@Override
		public DashboardCardViewHolder createViewHolder(final ViewGroup parent, final int viewType, final LayoutInflater inflater)
		{
			final View v = inflater.inflate(R.layout.edit_dashboard_row, parent, false);
			return new DashboardCardViewHolder(v);
		}

		@Override
		public void onBindViewHolder(DashboardCardViewHolder holder, int position)
		{
			super.onBindViewHolder(holder, position);

			// mProvider comes from the base adapter and gives the item shown at this position.
			final DashboardCardListItem dataItem = mProvider.getDataItem(position);

			// Get card title
			final int cardType = dataItem.getCardType();
			// The row title comes from the dashboard card fragment registered for this card type.
			holder.textView.setText(getAlarmApplication().getDashboardCardFragment(cardType).getCardTitleResource());

			holder.checkBox.setChecked(dataItem.isSelected());

			// The checkbox ignores taps so that only the row listener changes the item, and the
			// box and data cannot get out of step.
			holder.checkBox.setClickable(false);
			final CheckBox box = holder.checkBox;

			holder.layout.setContentDescription(holder.getDescriptionStatus(holder.textView.getText()));
			AccessibilityExtensionsKt.setTalkBackActionDescription(holder.layout, holder.getActionDescription());

			// The toggle is written to the bound item, which is what the save handler later reads
			// through getAdapterItems.
			holder.layout.setOnClickListener(view -> {
				// Toggle selected state of card
				dataItem.setSelected(!dataItem.isSelected());
				box.setChecked(dataItem.isSelected());

				// Update accessibility
				holder.layout.setContentDescription(holder.getDescriptionStatus(holder.textView.getText()));
				AccessibilityExtensionsKt.setTalkBackActionDescription(holder.layout, holder.getActionDescription());
			});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Add save button
		super.onCreateOptionsMenu(menu, inflater);
		mSaveButton = initializeMenuGlyphButton(menu, Menu.FIRST, R.string.save, R.string.save, R.drawable.icn_check, MenuItem.SHOW_AS_ACTION_ALWAYS, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ADCAnalyticsUtilsActions.feature("Home", "Edit Dashboard String", "Done");

				final ArrayList<DashboardCardListItem> userEditedCards = mAdapter.getAdapterItems();
				int cardType; // variables to hold iteration's card type

				// Figure out which cards the user does not have configured
				final SparseIntArray existingCards = new SparseIntArray();
				for (DashboardCardListItem card : userEditedCards)
				{
					// The SparseIntArray works as a set of the card types present; the value
					// repeats the key.
					existingCards.put(card.getCardType(), card.getCardType());
				}

				// populate indexes where the same uniqueID row does not exist in the existingCards SparseIntArray
				for (cardType = 0; cardType < mNumberOfCards; ++cardType)
				{
					// A result of -1 means the type is absent. For example, with mNumberOfCards =
					// 5 and user types {0, 2, 3}, types 1 and 4 are appended as selected items.
					if (existingCards.get(cardType, -1) == -1)
					{
						// this card is not yet configured on the dashboard, so turn on the settings to make it appear
						final DashboardCardListItem item = new DashboardCardListItem();
						item.setCardType(cardType);
						item.setSelected(true);

						userEditedCards.add(item);
					}
				}

				// Re-insert non-user-editable cards at their original positions
				final GetDashboardCardSettingsResponse dashboardCardSettingsResponse =
						getCachedResponse(GetDashboardCardSettingsResponse.class);
				if (dashboardCardSettingsResponse != null)
				{
					// The index advances for every server card, so each non-editable card goes
					// back at its server position. Server list [A, B fixed, C, D fixed] with the
					// user list [C, A] becomes [C, B, A] and then [C, B, A, D].
					int index = 0;
					for (final DashboardCardListItem card : dashboardCardSettingsResponse.getDashboardCardSettingsList())
					{
						if (!card.isUserEditable())
						{
							final DashboardCardListItem item = new DashboardCardListItem();
							item.setCardType(card.getCardType());
							item.setSelected(card.isSelected());
							item.setIsUserEditable(card.isUserEditable());

							userEditedCards.add(index, item);
						}
						index++;
					}
				}

				// Check if anything was actually edited
				final GetDashboardCardSettingsResponse newCards = new GetDashboardCardSettingsResponse();
				newCards.setDashboardCardSettingsList(userEditedCards);
				// An unchanged list sends nothing and leaves the fragment open. A null cached
				// response never equals the new one, so the request is sent in that case.
				if (!newCards.equals(dashboardCardSettingsResponse))
				{
					// Everything has been arranged, so send the user's choices to the server.
					final SetDashboardCardSettingsRequest request = new SetDashboardCardSettingsRequest(getSelectedCustomerId(), userEditedCards);
					request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
					getAlarmApplication().getRequestProcessor().queueRequest(request);
					// The menu buttons stay hidden until a response arrives; doHandleUpdate shows
					// them again.
					hideButtonsFromMenu();
				}
			}
		});
		// The button is shown only when rows exist; initRows shows it later if the rows arrive
		// after the menu is built.
		mSaveButton.setVisible(mAdapter != null && mAdapter.getItemCount() > 0);
	}

	@Override
	public boolean isUpdateRelevant(String requestTypeName)
	{
		// Only responses to these three request types reach doHandleUpdate for this fragment.
		return GetDashboardCardSettingsRequest.class.getCanonicalName().equals(requestTypeName) ||
				SetDashboardCardSettingsRequest.class.getCanonicalName().equals(requestTypeName) ||
				DashboardRequest.class.getCanonicalName().equals(requestTypeName);
	}

	@Override
	public <K extends BaseResponse> void doHandleUpdate(K baseResponse, Bundle extraData)
	{
		showButtonsFromMenu();
		// Either a card settings response or a full dashboard response rebuilds the rows from the
		// cache.
		if ((baseResponse instanceof GetDashboardCardSettingsResponse) || (baseResponse instanceof GetDashboardResponse))
		{
			initRows();
		}
		else if (baseResponse instanceof SetDashboardCardSettingsResponse)
		{
			// A set response means the save went through, so the editor closes.
			finishFragment();
		}
	}

	@Override
	public int getMenuTitleResource()
	{
		return R.string.menu_app_settings;
	}

	@Override
	public int getTitleResource()
	{
		return R.string.settings_edit_home_screen;
	}

	/**
	 * The screen always shows a title and a back arrow, but no history entry.
	 */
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

	@Override
	public boolean showHistory()
	{
		return false;
	}
}
