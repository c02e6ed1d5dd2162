package com.lorvirio.alarmmobile.android.feature.switches.webservices.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse

/**
 * Reply to an on/off command: the ids of the switches the server accepted the command for. Null
 * when the reply named none.
 */
class OnOffSwitchesResponse : BaseCommandResponse() {

    var validatedSwitchIds: List<Int>? = null
}
