/*
 * An MjpegStreamListener that only writes each state change to the debug log; MjpegStream swaps it
 * in on unbind, so later callbacks reach no real listener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class DummyMjpegStreamListener implements MjpegStreamListener{
	@Override
	public void onStateConnecting() {
		BaseLogger.d("onStateConnecting");
	}

	@Override
	public void onStateConnected(String connectionType) {
		BaseLogger.d("onStateConnected connectionType: " + connectionType);
	}

	@Override
	public void onStateCantConnect() {
		BaseLogger.d("onStateCantConnect");
	}

	@Override
	public void onStateStreamEnded() {
		BaseLogger.d("onStateStreamEnded");
	}

}
