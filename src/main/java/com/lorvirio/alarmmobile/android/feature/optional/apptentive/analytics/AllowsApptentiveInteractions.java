package com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics;

/**
 * Marks an activity in which engagement prompts may be shown.
 */
public interface AllowsApptentiveInteractions {
}
