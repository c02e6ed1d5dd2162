package com.lorvirio.alarmmobile.android

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * this class is to wrap the temporary use of the application instance
 * *
 */
class AppInstanceHolder() {

    fun init(appInstance: AlarmApplication) {
        AppInstanceHolder.appInstance = appInstance
    }

    fun getAppInstance(): AlarmApplication {
        return appInstance
    }

    @Deprecated("!!! just use at your own risk !!!")
    private companion object {
        private lateinit var appInstance: AlarmApplication
    }
}
