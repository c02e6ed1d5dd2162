/*
 * Dashboard card offering to add cards, built on CardNoCardsFragment with its own title text,
 * layout and EditDashboardFragment as the screen to launch. Each refresh shows it only when
 * editable cards exist and no cards are shown.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.sectoralarm.sectoradc.R;

public class CardAddCardsFragment extends CardNoCardsFragment {

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AddCardsDashboardCard();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new EditDashboardFragment();
    }

    @Override
    protected int getCardDescriptionTextId() {
        return  R.string.add_cards_title;
    }

    @Override
    public void doRefresh() {
        super.doRefresh();

        // Runs after the base refresh, so this visibility decision is the last one applied.
        toggleCard(doEditableCardsExist() && noCardsShown());
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_no_cards_fragment;
    }
}
