package com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject;

/**
 * An event message shown on the message card: the base message with its image.
 */
public class EventMessageItem extends BaseMessageItem {
}
