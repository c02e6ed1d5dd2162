/*
 * Shows the digital locker as a scrollable list, with a progress bar, an empty-list message and a
 * floating add button. onCreateView inflates the layout and caches the widgets. The presenter
 * built in createPresenter then drives the screen through the view callbacks: it sets up the list
 * and button, toggles the visibility of the progress bar, message and button, and pushes items.
 * Button taps and row taps go back to the presenter, and each onResume is forwarded to it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerClient;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Only layout, widget state and click forwarding live here; loading and item logic stay in the
 * presenter.
 */
public class DigitalLockerFragment extends AlarmMvpFragment<DigitalLockerClient, DigitalLockerView, DigitalLockerPresenter> implements DigitalLockerView
{
    private TextView mNoItemsText;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until initializeRecyclerView runs, so setListItems relies on that call having
     * happened first.
     */
    private DigitalLockerSetupWizardAdapter mAdapter;
    private ProgressBar mProgressBar;
    private FloatingActionButton mFab;
    private LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digital_locker_layout, container, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.digital_locker_recycler_view);
        mNoItemsText = (TextView)view.findViewById(R.id.no_digital_locker_items);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        mFab = (FloatingActionButton)view.findViewById(R.id.fabButton);

        return view;
    }

    @Override
    public DigitalLockerPresenter createPresenter() {
        // Built with the application instance rather than the fragment, so the presenter does not
        // hold this fragment's context.
        return new DigitalLockerPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter reload or refresh on every return to the screen, not just on the
        // first creation.
        getPresenter().onResume();
    }

    @Override
    public String getTitleString() {
        return getString(R.string.digital_locker);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Matches on the full canonical name, so only updates from GetDigitalLockerRequest count;
        // a bare simple name such as "GetDigitalLockerRequest" gives false.
        return GetDigitalLockerRequest.class.getCanonicalName().equals(className);
    }

    public void initializeAdapter() {
        mAdapter = new DigitalLockerSetupWizardAdapter();
    }

    @Override
    public void initFab() {
        // Set brand color as fab tint color.
        mFab.setBackgroundTintList(ColorStateList.valueOf(AlarmMobile.getApplicationInstance()
                .getBrandingManager().getBrandingColor()));

        // Clicking the fab creates a new digital locker item
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().createNewDigitalLockerItem();
            }
        });
    }

    @Override
    public void showFab(boolean show) {
        if (show) {
            // The scale-in animation only runs when the button is not already visible, so repeated
            // show calls do not replay it; hiding uses GONE, so the button takes no layout space.
            if (!(mFab.getVisibility() == View.VISIBLE)) {
                scaleFab();
            }
        }
        else {
            mFab.setVisibility(View.GONE);
        }
    }

    private void scaleFab() {
        // The scale_in animation is loaded from the activity, and then the button is made visible
        // and animated so that it grows into view.
        mFab.setVisibility(View.INVISIBLE);
        Animation scale = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.scale_in);
        mFab.setVisibility(View.VISIBLE);
        mFab.startAnimation(scale);
    }

    @Override
    public void initializeRecyclerView() {
        mLayoutManager =  new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is created here, so the list gets a fresh, empty adapter each time this
        // method runs.
        initializeAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListItems(final List<DigitalLockerItem> digitalLockerItems) {

        // Runs the adapter update on the UI thread, because RecyclerView must only be changed
        // there and the caller may be on another thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mAdapter.setItems(digitalLockerItems);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getTitleResource() {
        return R.string.digital_locker;
    }

    @Override
    public void launchAddItemFragment() {

    }

    @Override
    public void launchEditItemFragment(DigitalLockerItem digitalLockerItem) {

    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void setNoItemsTextVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mNoItemsText.setVisibility(View.VISIBLE);
        }
        else
        {
            mNoItemsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgressBarVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each locker item to a row showing a fixed warning glyph, the item name, and the values
     * of field entries 1 and 2.
     */
    private class DigitalLockerSetupWizardAdapter extends RecyclerView.Adapter<DigitalLockerSetupWizardAdapter.ViewHolder> {

        private List<DigitalLockerItem> digitalLockerItems;

        /**
         * Looks up the row's child views once at creation, so binding only sets text and the click
         * listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout view;
            private ImageView glyph;
            private TextView itemName;
            private TextView manufacturer;
            private TextView model;

            public ViewHolder(LinearLayout v) {
                super(v);

                view = v;

                glyph = (ImageView)v.findViewById(R.id.item_glyph);
                itemName = (TextView)v.findViewById(R.id.item_name);
                manufacturer = (TextView)v.findViewById(R.id.item_manufacturer);
                model = (TextView)v.findViewById(R.id.item_model);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.digital_locker_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Reads from the list last passed to setItems; position is always below getItemCount,
            // so the list is non-null here.
            DigitalLockerItem item = digitalLockerItems.get(position);

            holder.glyph.setImageResource(R.drawable.icn_warning);
            holder.itemName.setText(item.getItemName());
            // Field 1 holds the manufacturer, field 2 the model
            holder.manufacturer.setText(item.getFieldsMap().get(1).getValue());
            // Each item is expected to carry field entries 1 and 2, because their values are read
            // without a check.
            holder.model.setText(item.getFieldsMap().get(2).getValue());

            // Normal click -- View
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position that was bound, so the presenter finds the item by index
                    // in its own list; notifyDataSetChanged rebinds every row, which keeps these
                    // indexes current.
                    getPresenter().itemClicked(position);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Until setItems is first called the list is null, and reporting 0 lets the empty
            // RecyclerView draw without error.
            if (digitalLockerItems == null) {
                return 0;
            }

            return digitalLockerItems.size();
        }


        public void setItems(List<DigitalLockerItem> items) {
            // Keeps the caller's list reference without copying it, so a redraw only happens after
            // notifyDataSetChanged, as setListItems does.
            digitalLockerItems = items;
        }
    }
}
