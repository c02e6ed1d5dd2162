/*
 * Implements ApptentiveClient as one shared object that only stores two flags through its setters;
 * register, addCustomPersonData, clearCustomPersonData and engage have empty bodies, so calls to
 * them do nothing.
 */
package optional

import android.app.Application
import android.content.Context

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData

object ApptentiveClientImpl : ApptentiveClient {

    /**
     * Both flags start false and change only through their setters, with one copy for the whole
     * process.
     */
    private var isEnabled: Boolean = false
    private var currentActivityAllowsApptentiveInteractions: Boolean = false

    override fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    override fun register(application: Application, apptentiveKey: String, apptentiveSignature: String) {}

    override fun addCustomPersonData(customData: CustomData) {}

    @Synchronized
    override fun clearCustomPersonData() {}

    override fun engage(context: Context?, event: String) {}

    fun setCurrentActivityAllowsApptentiveInteractions(currentActivityAllowsApptentiveInteractions: Boolean) {
        this.currentActivityAllowsApptentiveInteractions = currentActivityAllowsApptentiveInteractions
    }
}
