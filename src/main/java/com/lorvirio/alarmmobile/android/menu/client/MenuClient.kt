package com.lorvirio.alarmmobile.android.menu.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * The menu's client. The menu makes no requests of its own.
 */
interface MenuClient : AlarmClient
