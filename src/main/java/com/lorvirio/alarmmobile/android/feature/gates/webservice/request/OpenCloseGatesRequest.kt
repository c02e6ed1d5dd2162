/*
 * Builds the token-authenticated call that asks the server to move a set of gates to one desired
 * state. The gate ids, the target state id and the pending-commands flag are sent as post fields.
 * The XML reply is handed to OpenCloseGatesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.request

import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.OpenCloseGatesResponseParser
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import org.xmlpull.v1.XmlPullParser

class OpenCloseGatesRequest(customerId: Int,
                            gatesList: ArrayList<Int>,
                            gateStateId: Int,
                            addToPendingCommands: Boolean)
    : BaseTokenRequest<OpenCloseGatesResponse>(customerId) {

    override fun getAction(): String = "OpenCloseGates"

    /**
     * All three post fields are set once at construction, so each instance carries exactly one
     * fixed command.
     */
    init {
        setPostData("GatesList", BaseStringUtils.buildIntegerList(gatesList))
        setPostData("DesiredStatus", gateStateId.toString())
        setPostData("AddToPendingCommands", addToPendingCommands.toString())
    }

    override fun doParseXml(parser: XmlPullParser): OpenCloseGatesResponse {
        return OpenCloseGatesResponseParser().parse(parser)
    }
}
