/*
 * Wraps one phone or email entry of a contact so it can be shown and clicked in the dialog's list.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.presentable

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem

class ImportContactItemPresentable(contactInfoItem: ContactInfoItem) : ClickableRecyclableListItemPresentable<ContactInfoItem>(contactInfoItem)
