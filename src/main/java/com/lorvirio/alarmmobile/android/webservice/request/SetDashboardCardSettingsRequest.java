/*
 * Saves the dashboard card settings by building one small XML document from the card list and
 * posting it as a single field. Each card becomes an empty element with three attributes.
 * SetDashboardCardSettingsResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetDashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetDashboardCardSettingsRequest extends BaseTokenRequest<SetDashboardCardSettingsResponse> {

    private static final String PARAM_NAME_FOR_DASHBOARD_CARD_PREFERENCES_XML = "DashboardCardPreferencesXml";

    /**
     * The int named token is passed to BaseTokenRequest's constructor, as the customer ID is in
     * the sibling requests. cardSettings must be non-null; an empty list still posts the wrapper
     * "<dcp><ndcpl></ndcpl></dcp>".
     */
    public SetDashboardCardSettingsRequest(int token, ArrayList<DashboardCardListItem> cardSettings) {
        super(token);

        StringBuilder xmlStr = new StringBuilder();
        xmlStr.append("<dcp><ndcpl>");

        for (DashboardCardListItem card : cardSettings) {

            // List order is kept in the XML. For example, a selected, non-editable card of type 4
            // becomes <ndcp s="true" iue="false" dct="4" />, because StringBuilder writes the
            // booleans as true or false.
            xmlStr.append("<ndcp s=\"")
                    .append(card.isSelected())
                    .append("\" ")
                    .append("iue=\"")
                    .append(card.isUserEditable())
                    .append("\" ")
                    .append("dct=\"")
                    .append(card.getCardType())
                    .append("\" />");
        }

        xmlStr.append("</ndcpl></dcp>");
        setPostData(PARAM_NAME_FOR_DASHBOARD_CARD_PREFERENCES_XML, xmlStr.toString());
    }

    @Override
    protected SetDashboardCardSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SetDashboardCardSettingsResponseParser responseParser = new SetDashboardCardSettingsResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetDashboardCardSettings";
    }
}
