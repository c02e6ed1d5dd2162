/*
 * Shows a list of notification subscriptions in a RecyclerView with a single view type, where an
 * injected ViewHolderCreator builds every row and hands it the listener for row actions. Row ids
 * come from each subscription's notification id, so with stable ids RecyclerView can match rows
 * across changes. Two kinds of rows are told apart: regular subscriptions are found by id, while
 * insight or suggested ones are found by notification type or, for removal, by being the first of
 * their kind. updateNotificationInAdapter and removeNotificationFromAdapter edit the held list in
 * place and then notify the exact position, so the list given to setNotificationSubscriptionList
 * must be mutable.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    @NonNull
    private final NotificationSubscriptionAdapterListener mNotificationSubscriptionAdapterListener;

    @NonNull
    private final ViewHolderCreator mViewHolderCreator;

    @NonNull
    private List<NotificationSubscriptionAdapterItem> mNotificationAdapterItems = new ArrayList<>();

    public NotificationSubscriptionAdapter(@NonNull final NotificationSubscriptionAdapterListener adapterInterface,
                                           @NonNull final ViewHolderCreator viewHolderCreator)
    {
        mNotificationSubscriptionAdapterListener = adapterInterface;
        mViewHolderCreator = viewHolderCreator;
        // Stable ids only hold if no two rows share a notification id, since getItemId returns
        // that id unchanged.
        setHasStableIds(true);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
    {
        // viewType is ignored; the creator must return a NotificationSubscriptionItemViewHolder,
        // or the cast in onBindViewHolder throws ClassCastException.
        return mViewHolderCreator.createViewHolder(parent, mNotificationSubscriptionAdapterListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final NotificationSubscriptionAdapterItem notificationAdapterItem = mNotificationAdapterItems.get(position);
        bindNotificationViewHolder((NotificationSubscriptionItemViewHolder) holder, notificationAdapterItem);
    }

    @Override
    public long getItemId(final int position) { return mNotificationAdapterItems.get(position).getNotification().getNotificationId();   }

    @Override
    public int getItemCount() { return mNotificationAdapterItems.size(); }

    private void bindNotificationViewHolder(final NotificationSubscriptionItemViewHolder viewHolder, final NotificationSubscriptionAdapterItem notificationAdapterItem)
    {
        // Resetting first keeps a recycled holder from carrying state left by the row it showed
        // before, and then update applies the new item.
        viewHolder.setToInitialState();
        viewHolder.update(notificationAdapterItem);
    }

    public void setNotificationSubscriptionList(@NonNull final List<NotificationSubscriptionAdapterItem> notificationAdapterItems)
    {
        // Only the reference changes; nothing here notifies RecyclerView, so rows already shown
        // stay as they were until a notify call runs.
        mNotificationAdapterItems = notificationAdapterItems;
    }

    private int findUpdatedNotificationPosition(@NonNull final NotificationSubscription notificationSubscription)
    {
        // Regular rows are matched by id first, and that search skips insight or suggested rows.
        // Example: an update with id 42 and type 5, where no regular row has id 42 and index 3
        // holds an insight row of type 5, falls through to the loop and returns 3.
        int position = findNotificationPositionById(notificationSubscription.getNotificationId());
        if (position != RecyclerView.NO_POSITION)
        {
            return position;
        }

        for (int i = 0; i < mNotificationAdapterItems.size(); i++)
        {
            NotificationSubscription notification = mNotificationAdapterItems.get(i).getNotification();

            final int notificationType = notification.getNotificationType();
            // A type of 0 never matches, so updates cannot reach an insight or suggested row of
            // type 0.
            if (notification.isInsightsOrSuggested() && notificationType != 0 && notificationType == notificationSubscription.getNotificationType())
            {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private int findNotificationPositionById(long notificationId)
    {
        return findFirstMatchingNotificationPosition(
                notification -> !notification.isInsightsOrSuggested() && notification.getNotificationId() == notificationId);
    }

    private int findFirstInsightOrSuggestedNotification()
    {
        return findFirstMatchingNotificationPosition(NotificationSubscription::isInsightsOrSuggested);
    }

    private int findFirstMatchingNotificationPosition(@NonNull NotificationMatcherCondition notificationMatcherCondition)
    {
        for (int index = 0; index < mNotificationAdapterItems.size(); index++)
        {
            NotificationSubscription notification = mNotificationAdapterItems.get(index).getNotification();

            if (notificationMatcherCondition.matchesCondition(notification))
            {
                return index;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void updateNotificationInAdapter(@NonNull final NotificationSubscription notificationSubscriptionToUpdate)
    {
        int positionToUpdate = findUpdatedNotificationPosition(notificationSubscriptionToUpdate);
        if (positionToUpdate != RecyclerView.NO_POSITION)
        {
            final NotificationSubscriptionAdapterItem updatedAdapterItem = new NotificationSubscriptionAdapterItem(notificationSubscriptionToUpdate);
            // The checked state of the new item mirrors the subscription's isSubscribed value;
            // when no row matches, the update is dropped without notice.
            updatedAdapterItem.setChecked(notificationSubscriptionToUpdate.isSubscribed());
            mNotificationAdapterItems.set(positionToUpdate, updatedAdapterItem);
            notifyItemChanged(positionToUpdate);
        }
    }

    public void removeNotificationFromAdapter(@NonNull Long notificationId)
    {
        int positionToRemove;

        // An id of 0 or below removes the first insight or suggested row, whatever its id; a
        // positive id removes only a regular row with that id. Example: removing -1 from [regular
        // 7, insight, insight] removes index 1.
        if (notificationId <= 0)
        {
            positionToRemove = findFirstInsightOrSuggestedNotification();
        }
        else
        {
           positionToRemove = findNotificationPositionById(notificationId);
        }

        if (positionToRemove != RecyclerView.NO_POSITION)
        {
            mNotificationAdapterItems.remove(positionToRemove);
            // Notified after the removal so RecyclerView shifts the later rows up by one.
            notifyItemRemoved(positionToRemove);
        }
    }

    /**
     * Test applied to each row's subscription by findFirstMatchingNotificationPosition, which
     * returns the first index that passes, or NO_POSITION if none does.
     */
    @FunctionalInterface
    private interface NotificationMatcherCondition
    {
        boolean matchesCondition(@NonNull NotificationSubscription notification);
    }

    @FunctionalInterface
    public interface ViewHolderCreator
    {
        RecyclerView.ViewHolder createViewHolder(@NonNull final ViewGroup parent, @NonNull final NotificationSubscriptionAdapterListener notificationSubscriptionAdapterListener);
    }

    public interface NotificationSubscriptionAdapterListener
    {
        boolean subscribeToNotification(final boolean isSubscribed, @NonNull final NotificationSubscription notificationSubscription);
        void showEditNotificationsPage(@NonNull final String url);
        void showPauseNotificationDialog(@NonNull final NotificationSubscription notificationSubscription);
    }

}
