/*
 * Dashboard card for the caregiver that shows either a get-started panel with an invite button or
 * a pager with one page per care receiver. The presenter chooses between them by calling
 * showGetStartedView or updateView. The card's refresh forwards to the presenter through
 * doRefreshCalled. Each call to updateView builds a new pager adapter, but every page shares the
 * fragment's drawableCache. Pages report clicks straight to the presenter, which in turn calls the
 * navigation and dialog methods here.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCardPresentable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverCardPage
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.sectoralarm.sectoradc.R

class CardAmbientCareGiverFragment : AlarmMvpCardFragment<AlarmNoClient, CardAmbientCareGiverView, CardAmbientCareGiverPresenter>(), CardAmbientCareGiverView {

    override fun getContentLayoutResource(): Int {
        return R.layout.card_ambient_layout
    }

    override fun createPresenter(): CardAmbientCareGiverPresenterImpl {
        return CardAmbientCareGiverPresenterImpl(alarmApplication)
    }

    override fun generateDashboardCard(): AmbientCareGiverDashboardCard {
        return AmbientCareGiverDashboardCard()
    }

    override fun shouldRefreshCard() = true

    override fun usesCardOverlay() = false

    override fun getFragmentToLaunch(): AmbientCareRecipientsFragment {
        return AmbientCareRecipientsFragment()
    }

    /**
     * Shared by every page of every adapter this fragment creates and never cleared here, so
     * drawables stay cached for the fragment's lifetime.
     */
    val drawableCache: MutableMap<Int, Drawable> = LinkedHashMap()
    private lateinit var pagingLayout: View
    private lateinit var getStartedLayout: View

    /**
     * Assigns the base class's pager and icon-row fields along with the two layouts; they must be
     * set before updateView or showGetStartedView switches visibility on them.
     */
    override fun init(content: View) {
        mViewPagerPage = content.findViewById(R.id.view_pager)
        mPageIconLayout = content.findViewById(R.id.pager_icons_layout)
        pagingLayout = content.findViewById(R.id.paging_layout)
        getStartedLayout = content.findViewById(R.id.get_started_layout)

        val inviteButton = getStartedLayout.findViewById<AlarmButton>(R.id.invite_care_recipient_button)
        // The safe call means no listener is attached if the button is missing from the layout.
        inviteButton?.setOnClickListener { presenter.onInviteCareRecipientButtonClicked() }
    }

    override fun doRefreshCard() {
        // The base refresh runs before the presenter is told, keeping the base class's behaviour
        // ahead of reloading the card data.
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun showGetStartedView() {
        getStartedLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the pager's space in the card layout while the
        // get-started panel is shown.
        pagingLayout.visibility = View.INVISIBLE
    }

    override fun goToLoginInfoFragment() {
        startNewFragment(AmbientCareGiverAddLoginInfoFragment(), true)
    }

    override fun goToCareReceiverDetailsInfoFragment(careReceiverId: Int) {
        startNewFragment(AmbientCareGiverDetailInfoFragment.newInstance(careReceiverId), true)
    }

    override fun updateView(receiverItems: List<AmbientCardPresentable>) {
        // If the fragment has no context, for example after it is detached, the update is skipped
        // and the current panel stays as it is.
        this@CardAmbientCareGiverFragment.context?.let { context ->
            pagingLayout.visibility = View.VISIBLE
            getStartedLayout.visibility = View.INVISIBLE
            // A new adapter is built for every update instead of changing the old one's items.
            initViewPager(AmbientCardPagerAdapter(context, receiverItems))
        }
    }

    inner class AmbientCardPagerAdapter(context: Context, items: List<AmbientCardPresentable>) : BaseCardPagerAdapter<AmbientCareGiverCardPage, AmbientCardPresentable>(context, items) {
        override fun getPageForItem(context: Context, item: AmbientCardPresentable): AmbientCareGiverCardPage {
            // The last argument is true only when the adapter's count is zero at the moment this
            // page is created.
            val page = AmbientCareGiverCardPage(context, item, drawableCache, count == 0)
            // The presenter is the click listener for every page, so a tap on a care receiver goes
            // straight to it.
            page.setCareReceiverViewClickListener(presenter)
            return page
        }
    }

    override fun showResendInviteDialog(careReceiverItem: AmbientCareReceiverItem) {
        showFragmentDialog(ResendInviteDialogFragment.newInstance(careReceiverItem.nickName, careReceiverItem.careReceiverId))
    }

    override fun showDataSharingTurnedOffDialog(careReceiverNickname: String) {
        showFragmentDialog(AmbientCareGiverViewHelper.getDataSharingTurnedOffDialog(viewContext, this, careReceiverNickname))
    }
}
