/*
 * Picks between talkback and plain live stream command names, so the generate, stop and extend
 * calls for one camera use the same command family.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

/**
 * True when the camera supports two-way audio or full duplex; this one flag picks the variant for
 * every command below.
 */
val CameraMemberModel.supportsTalkback: Boolean
    get() = supportsTwoWayAudio() || supportsFullDuplex()

val CameraMemberModel.generateWebRTCStreamCommand: String
    get() = if (supportsTalkback) "sdm.devices.commands.CameraLiveStreamWithTalkBack.GenerateWebRtcStream" else "sdm.devices.commands.CameraLiveStream.GenerateWebRtcStream"
val CameraMemberModel.stopWebRTCStreamCommand: String
    get() = if (supportsTalkback) "sdm.devices.commands.CameraLiveStreamWithTalkBack.StopWebRtcStream" else "sdm.devices.commands.CameraLiveStream.StopWebRtcStream"

val CameraMemberModel.extendWebRTCStreamCommand: String
    get() = if (supportsTalkback) "sdm.devices.commands.CameraLiveStreamWithTalkBack.ExtendWebRtcStream" else "sdm.devices.commands.CameraLiveStream.ExtendWebRtcStream"
