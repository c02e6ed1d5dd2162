package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SendArmingCommandForPartitionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds the post data for one arming command that covers several partitions at once. The reply is
 * read by SendArmingCommandForPartitionsResponseParser.
 */
public class SendArmingCommandForPartitionsRequest extends BaseTokenRequest<SendArmingCommandForPartitionsResponse>
{
    /** Constructor for the Send Arming Command For Partitions Request
     * @param customerId      The id of the customer
     * @param partitionIds    The ids of the partitions we wish to send the arming state request for
     * @param desiredState    A desired arming state
     */
    public SendArmingCommandForPartitionsRequest(final int customerId, final ArrayList<Integer> partitionIds, final ArmingStateEnum desiredState) {
        // Sends an empty option set and empty strings for both sensor lists, so all six post
        // fields are still included.
        this(customerId, partitionIds, desiredState, new HashSet<ArmingOptionEnum>(), "", "");
    }

    /** Constructor with ArmingOptions for the Send Arming Command For Partitions Request
     * @param customerId      The id of the customer
     * @param partitionIds    The ids of the partitions we wish to send the arming state request for
     * @param desiredState    A desired arming state
     * @param armingOptions   A set of arming options
     */
    public SendArmingCommandForPartitionsRequest(final int customerId, final ArrayList<Integer> partitionIds, final ArmingStateEnum desiredState, final Set<ArmingOptionEnum> armingOptions) {
        this(customerId, partitionIds, desiredState, armingOptions, "", "");
    }

    /**
     * Constructor with ArmingOptions, bypass and unbypass sensors for the Send Arming Command For Partitions Request
     *
     * @param customerId         The id of the customer
     * @param partitionIds       The ids of the partitions we wish to send the arming state request for
     * @param desiredState       A desired arming state
     * @param armingOptions      A set of arming options
     * @param sensorIdsToBypass   The sensors to bypass
     * @param sensorIdsToUnbypass The sensors to unbypass
     */
    public SendArmingCommandForPartitionsRequest(final int customerId, final ArrayList<Integer> partitionIds, final ArmingStateEnum desiredState,
                                                 final Set<ArmingOptionEnum> armingOptions, final String sensorIdsToBypass, final String sensorIdsToUnbypass) {
        super(customerId);

        setPostData("Partitions", BaseStringUtils.buildIntegerList(partitionIds));
        // The state is posted as its numeric value from getValue, not as its name.
        setPostData("ArmingState", Integer.toString(desiredState.getValue()));
        // Always true: every command built here asks to be added to pending commands.
        setPostData("AddToPendingCommands", Boolean.toString(true));
        setPostData("ArmingOptions", ArmingUtils.serializeArmingOptionsToString(armingOptions));
        // The sensor id strings are posted exactly as given, with no parsing or checking here.
        setPostData("SensorsToBypassList", sensorIdsToBypass);
        setPostData("SensorsToUnbypassList", sensorIdsToUnbypass);
    }

    @Override
    protected SendArmingCommandForPartitionsResponse doParseXml(final XmlPullParser responseParser) throws XmlPullParserException, IOException {
        // A new parser is created for each response.
        return new SendArmingCommandForPartitionsResponseParser().parse(responseParser);
    }

    @Override
    protected String getAction() {
        return "SendArmingCommandForPartitions";
    }

}
