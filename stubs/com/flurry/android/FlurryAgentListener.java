// Stand-in for Flurry's session listener (see FlurryAgent).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
