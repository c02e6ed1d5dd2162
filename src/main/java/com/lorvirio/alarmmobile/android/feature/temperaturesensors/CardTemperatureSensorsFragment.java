/*
 * Dashboard card fragment that lists remote temperature sensors in a RecyclerView. init wires the
 * list and its adapter, then builds the presenter directly with this card's dashboard card and
 * attaches itself as the view. The card's refresh hooks hand off to the presenter, which in turn
 * either pushes a sensor list through setTemperatureSensorsAdapter or hides the card through
 * showHideCard. The presenter is detached when the view is destroyed.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.TemperatureSensorViewHolder;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.presenter.ViewProperties;
import com.lorvirio.alarmmobile.android.view.ListDividerNoLineAtLastItemDecorator;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Set;

public class CardTemperatureSensorsFragment extends AlarmCardFragment implements CardTemperatureSensorsView {

    private RecyclerView mRecyclerView;
    private CardTemperatureSensorsPresenter mPresenter;
    private TemperatureSensorItemAdapter mTemperatureSensorItemAdapter;

    @Override
    protected void init(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.temperature_sensor_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        mRecyclerView.addItemDecoration(new ListDividerNoLineAtLastItemDecorator(getMainActivity()));

        mTemperatureSensorItemAdapter = new TemperatureSensorItemAdapter();
        mRecyclerView.setAdapter(mTemperatureSensorItemAdapter);

        // The cast needs mDashboardCard to be a TemperatureSensorsDashboardCard, which
        // generateDashboardCard provides. The presenter is built here, while createPresenter and
        // getPresenterKey return null.
        mPresenter = new CardTemperatureSensorsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), (TemperatureSensorsDashboardCard)mDashboardCard);
        // The adapter is set before attaching, so any callback to setTemperatureSensorsAdapter
        // during attach finds it.
        mPresenter.attachView(this, new ViewProperties(getAlarmActivity()));
    }

    @Override
    public void showHideCard(boolean isUpdateCard) {
        // The presenter calls this with false when the dashboard response has no data for this
        // card.
        super.toggleCard(isUpdateCard);
    }

    @Override
    public void setTemperatureSensorsAdapter(ArrayList<RemoteTemperatureSensorItem> temperatureSensorsList) {
        // The adapter stores the given list itself, not a copy, and notifyDataSetChanged rebinds
        // every row.
        mTemperatureSensorItemAdapter.setTemperatureSensorItems(temperatureSensorsList);
        mTemperatureSensorItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldShowHeaderArrow() {
        return false;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.temperature_sensors_layout;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new TemperatureSensorsDashboardCard();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // The card has no destination fragment, in line with the hidden header arrow.
        return null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // The presenter's check also records the current cached response, so each call consumes a
        // change; a second call with nothing new returns false.
        return mPresenter.shouldRefreshCard();
    }

    @Override
    protected void doRefreshCard() {
        mPresenter.doRefreshCalled();
    }

    @Override
    public Set<Integer> getPollingIds() {
        // Sensor IDs to poll come from the application's shared polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingTemperatureSensorIds();
    }

    @Override
    public String getViewMetricLocation() {
        return "Dashboard";
    }




    @Override
    public String getPresenterKey() {
        return null;
    }

    @Override
    public CardTemperatureSensorsPresenter createPresenter() {
        return null;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling back into a view whose widgets are gone.
        if(mPresenter != null) {
            mPresenter.detachView();
        }
    }

    private class TemperatureSensorItemAdapter extends RecyclerView.Adapter<TemperatureSensorViewHolder> {

        private ArrayList<RemoteTemperatureSensorItem> mTemperatureSensorItems;

        public TemperatureSensorItemAdapter(){

        }

        public void setTemperatureSensorItems(ArrayList<RemoteTemperatureSensorItem> temperatureSensorItemArrayListResult) {
            mTemperatureSensorItems = temperatureSensorItemArrayListResult;
        }

        @Override
        public TemperatureSensorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.remote_temperature_sensor_view_holder, viewGroup, false);
            return new TemperatureSensorViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(TemperatureSensorViewHolder temperatureSensorViewHolder, int i) {
            // Reads the list set through setTemperatureSensorItems; getItemCount only reports rows
            // once such a list exists.
            temperatureSensorViewHolder.update(mTemperatureSensorItems.get(i), false);
        }

        @Override
        public int getItemCount() {
            // Before any list is set the adapter reports zero rows instead of failing.
            return (mTemperatureSensorItems != null) ? mTemperatureSensorItems.size() : 0;
        }
    }
}
