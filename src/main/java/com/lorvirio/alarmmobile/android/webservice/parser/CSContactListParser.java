/*
 * Turns a list of "CSContact" elements into CSContact objects. The list base class gets the
 * element name from getListElementName and hands each matching element to doParseListElement.
 * ItemParser then reads the contact's attributes from its start tag and collects every "p" element
 * beneath it as a phone number.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the central station contacts, in the form CSContact.serialize writes them: a "CSContact"
 * element per contact, with its phone numbers ("p") in its "pns" child.
 */
public class CSContactListParser extends ArrayListParser<CSContact>
{
    @Override
    protected CSContact doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh ItemParser for each contact; it consumes the element up to its end tag.
        return new ItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "CSContact";
    }

    private static class ItemParser extends BaseParser<CSContact>
    {
        @Override
        protected CSContact doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            // Absent attributes read as empty strings, 0 or false.
            CSContact contact = new CSContact();
            contact.setContactId(getString(parser, "id", ""));
            contact.setFirstName(getString(parser, "fn", ""));
            contact.setLastName(getString(parser, "ln", ""));
            contact.setOrder(getInteger(parser, "o", 0));
            contact.setContactRoleValue(getInteger(parser, "ccrv", 0));
            contact.setIsForEnhancedCallVerification(getBoolean(parser, "ifecv", false));
            contact.setPasscodeHasBeenSet(getBoolean(parser, "ps", false));
            contact.setPasscode(getString(parser, "pc", ""));

            // Phone numbers are kept in document order; a contact without any gets an empty list,
            // not null.
            ArrayList<CSContactPhoneNumber> phoneNumbers = new ArrayList<>();
            // The contact's own depth marks its end: the loop stops on the end tag at this depth,
            // so every nested event is consumed and the parser is left on the contact's end tag.
            final int depth = parser.getDepth();
            while (true)
            {
                int eventType = parser.next();
                // A "p" start tag counts at any depth inside the contact, so it is found inside
                // the "pns" child without that child being matched by name; any other element is
                // passed over.
                if (eventType == XmlPullParser.START_TAG && "p".equals(parser.getName()))
                {
                    CSContactPhoneNumber phoneNumber = new CSContactPhoneNumber();
                    phoneNumber.setOrder(getInteger(parser, "o", 0));
                    phoneNumber.setPhoneNumber(getString(parser, "pn", ""));
                    phoneNumber.setPhoneNumberType(getInteger(parser, "pnt", 0));
                    phoneNumber.setPhoneNumberTypeLabel(getString(parser, "pntl", ""));
                    phoneNumbers.add(phoneNumber);
                }
                else if ((eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                        || eventType == XmlPullParser.END_DOCUMENT)
                {
                    // The loop also stops on document end, so a truncated contact keeps the
                    // numbers read so far instead of reading past the end.
                    break;
                }
            }

            contact.setPhoneNumbers(phoneNumbers);
            return contact;
        }
    }
}
