/*
 * Parses one action shade element. It creates an ActionShade, lets the parent fill the attributes
 * shared by simple actions, and then reads the shade level.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.webservice.parser.SimpleActionParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionShadeItemParser extends SimpleActionParser {

    @Override
    protected ActionShade doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        
        ActionShade shade = new ActionShade(); 
        
        parseAttributes(shade, xmlPullParser);
        
        return shade;
    }
    
    protected void parseAttributes(ActionShade response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        super.parseAttributes(response, xmlPullParser);

        // A missing sl attribute gives a level of -1, which keeps an absent level distinct from a
        // real level such as 0.
        response.setShadeLevel(getInteger(xmlPullParser, "sl", -1));
    }
    
}
