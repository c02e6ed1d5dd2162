/*
 * Binds one care receiver to a list card and builds the dialog shown when that receiver's data
 * sharing is off. updateSingleUserCard sets the nickname, then picks by invite status what the
 * private helpers put in the status ring, flag icon and description. Last, it fills the photo view
 * with either an initial-letter drawable or a Glide load that uses that drawable as its
 * placeholder. An optional map owned by the caller, keyed by care receiver id, keeps downloaded
 * photos between binds. A card bound again therefore shows its last loaded photo, instead of the
 * initial, while the photo reloads.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverViewCollection
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.InitialDrawable
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sectoralarm.sectoradc.R

import java.util.Locale

object AmbientCareGiverViewHelper {
    fun updateSingleUserCard(
        viewHolder: AmbientCareReceiverViewCollection,
        careReceiverItem: AmbientCareReceiverItem,
        drawableCache: MutableMap<Int, Drawable>? = null
    ) {
        val context = viewHolder.view.context

        viewHolder.nickName.text = careReceiverItem.nickName

        // Passing 0 resets the ring to gray and hides the flag. Pending and unmatched statuses
        // both do this; pending shows the setup-not-completed text, while any other status blanks
        // the description.
        when (careReceiverItem.inviteStatus) {
            AmbientCareRecipientsPresenterImpl.INVITE_STATUS_PENDING -> {
                // show pending
                updateIssuesStatus(viewHolder.wellnessStatusIndicator, 0)
                updateWellnessFlagIndicator(viewHolder.wellnessFlagIndicator, viewHolder.wellnessFlagNumberText, 0)
                viewHolder.wellnessStatusDescription.text = context.getString(R.string.ambient_care_receiver_setup_not_completed)

            }
            AmbientCareRecipientsPresenterImpl.INVITE_STATUS_ACTIVE -> {
                // show details
                updateIssuesStatus(viewHolder.wellnessStatusIndicator, careReceiverItem.issuesStatus)
                updateWellnessFlagIndicator(viewHolder.wellnessFlagIndicator, viewHolder.wellnessFlagNumberText, careReceiverItem.flagIndicator)
                // The description depends only on the data-sharing permission, not on
                // issuesStatus.
                updateWellnessStatusDescription(context, viewHolder.wellnessStatusDescription, careReceiverItem)
            }
            else -> {
                // clear
                updateIssuesStatus(viewHolder.wellnessStatusIndicator, 0)
                updateWellnessFlagIndicator(viewHolder.wellnessFlagIndicator, viewHolder.wellnessFlagNumberText, 0)
                viewHolder.wellnessStatusDescription.text = ""
            }
        }

        var imageDrawable: Drawable? = null
        // A cached photo for this id takes priority over the initial, so the view does not flash
        // the letter while a known photo reloads.
        drawableCache?.let {
            imageDrawable = drawableCache[careReceiverItem.careReceiverId]
        }

        if (imageDrawable == null) {
            imageDrawable = textDrawable(viewHolder.view.context, careReceiverItem)
        }

        // With no URL, clearing Glide on the view first cancels any load still pending for the
        // recycled view, which could otherwise overwrite the initial drawable when it finished.
        if (careReceiverItem.profilePhotoUrl.isEmpty()) {
            Glide.with(context)
                .clear(viewHolder.profilePhoto)
            viewHolder.profilePhoto.setImageDrawable(imageDrawable)
        } else {
            Glide.with(context)
                .load(careReceiverItem.profilePhotoUrl)
                .placeholder(imageDrawable)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        drawableCache?.let {
                            // The cache is written only on a successful load, keyed by
                            // careReceiverId, and the next bind of the same id reads it as its
                            // placeholder.
                            drawableCache[careReceiverItem.careReceiverId] = resource
                        }

                        // false lets Glide put the resource into the view itself.
                        return false
                    }
                })
                .into(viewHolder.profilePhoto)
        }
    }

    private fun textDrawable(context: Context, item: AmbientCareReceiverItem): InitialDrawable {
        val initial = if (!BaseStringUtils.isNullOrEmpty(item.nickName)) {
            // substring(0..0) takes the first character, uppercased in the default locale, so
            // "anna" gives "A". When BaseStringUtils reports the nickname null or empty, the
            // initial is an empty string.
            item.nickName.substring(0..0).uppercase(Locale.getDefault())
        } else {
            ""
        }
        return InitialDrawable(context, initial)
    }

    /**
     * A null view makes this a no-op. Otherwise the circle drawable is loaded and tinted by
     * status: 1 green, 2 yellow, 3 red, and anything else, including null and 0, gray.
     */
    private fun updateIssuesStatus(wellnessStatusView: View?, issuesStatus: Int?) {
        wellnessStatusView?.let {
            val circleDrawable = ContextCompat.getDrawable(wellnessStatusView.context, R.drawable.circle_border_bold)
            circleDrawable?.let {
                circleDrawable.setTint(
                    when {
                        issuesStatus == 1 -> ContextCompat.getColor(wellnessStatusView.context, R.color.ambient_circle_green_color)
                        issuesStatus == 2 -> ContextCompat.getColor(wellnessStatusView.context, R.color.ambient_circle_yellow_color)
                        issuesStatus == 3 -> ContextCompat.getColor(wellnessStatusView.context, R.color.ambient_circle_red_color)
                        else -> ContextCompat.getColor(wellnessStatusView.context, R.color.ambient_circle_gray_color)
                    }
                )
            }
            // If the drawable lookup returned null, the background is set to null.
            wellnessStatusView.background = circleDrawable
        }
    }

    /**
     * Codes 1 to 4 each pick a flag icon on a red circle. Any other value, including null and the
     * 0 used for non-active invites, hides both the icon and the number text. This method only
     * ever hides the number text and never makes it visible.
     */
    private fun updateWellnessFlagIndicator(wellnessFlagIndicator: ImageView?, wellnessFlagNumberText: AlarmTextView?, flagIndicator: Int?) {
        val iconResId = when {
            flagIndicator == 1 -> R.drawable.icn_w_lightning
            flagIndicator == 2 -> R.drawable.icn_battery_10_percent
            flagIndicator == 3 -> R.drawable.icn_wellness_activity
            flagIndicator == 4 -> R.drawable.icn_location
            else -> -1
        }

        // -1 marks "no matching flag code", since a drawable id is not expected to be -1.
        if (iconResId != -1) {
            wellnessFlagIndicator?.let {
                wellnessFlagIndicator.visibility = View.VISIBLE
                wellnessFlagIndicator.setBackgroundResource(R.drawable.red_circle_background)
                wellnessFlagIndicator.setImageDrawable(ContextCompat.getDrawable(wellnessFlagIndicator.context, iconResId))
            }
        } else {
            wellnessFlagNumberText?.let {
                wellnessFlagNumberText.visibility = View.GONE
            }

            wellnessFlagIndicator?.let {
                wellnessFlagIndicator.visibility = View.GONE
            }
        }
    }

    private fun updateWellnessStatusDescription(context: Context, descriptionView: AlarmTextView, item: AmbientCareReceiverItem) {
        if (item.ambientCareReceiverPermissions.dataShareAccept) {
            descriptionView.text = item.lastActivityDescription
        } else {
            descriptionView.text = context.getString(R.string.ambient_data_sharing_turned_off)
        }
    }

    /**
     * Builds a dialog with only a close button, the data-sharing-off title, and a message with the
     * receiver's nickname filled in. The build() result is cast to AlarmDialogFragmentNew.
     */
    fun getDataSharingTurnedOffDialog(context: Context, listener: DialogListener, careReceiverNickname: String): AlarmDialogFragmentNew {
        return AlarmDialogFragmentNew.Builder(listener, 0)
            .positiveButton(R.string.close)
            .title(R.string.ambient_data_sharing_turned_off)
            .message(context.getString(R.string.ambient_care_receiver_data_sharing_turned_off, careReceiverNickname))
            .build() as AlarmDialogFragmentNew
    }
}
