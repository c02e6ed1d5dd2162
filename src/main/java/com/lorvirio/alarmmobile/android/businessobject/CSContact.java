/*
 * Models a contact with names, order, role, passcode, an enhanced-call-verification flag, phone
 * numbers and emails. It moves the contact between an Android Parcel, an XML-like string without
 * emails, and field-by-field equality. initializeEmptyContact builds the placeholder a new contact
 * starts from, and isEmptyContact and isAddContact test against that placeholder's values. Before
 * saving, cleanUpCustomerBeforeSaving drops blank phone numbers and then strips the rest, and
 * Parcel writing and reading must keep the same field order.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactEmail;
import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

public class CSContact implements Parcelable
{
    private String mContactId;
    private String mFirstName;
    private String mLastName;
    private int mOrder;
    private boolean mPasscodeHasBeenSet;
    private int mContactRoleValue;
    private boolean mIsForEnhancedCallVerification;
    private ArrayList<CSContactPhoneNumber> mPhoneNumbers;
    private String mPasscode;
    private ArrayList<ContactEmail> mContactEmails;

    public CSContact()
    {
    }

    /**
     * Builds the placeholder: id "0", empty names and passcode, order 1, role 0, passcode not set,
     * and one empty phone number and one empty email.
     */
    public static CSContact initializeEmptyContact()
    {
        CSContact customer = new CSContact();

        customer.setContactId("0");
        customer.setFirstName("");
        customer.setLastName("");
        customer.setOrder(1);
        customer.setPasscodeHasBeenSet(false);
        customer.setPasscode("");
        customer.setContactRoleValue(0);

        ArrayList<CSContactPhoneNumber> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(CSContactPhoneNumber.initializeEmptyContactPhoneNumber());
        customer.setPhoneNumbers(phoneNumberList);

        ArrayList<ContactEmail> emailList = new ArrayList<>();
        emailList.add(ContactEmail.initializeEmptyEmails());
        customer.setContactEmails(emailList);

        return customer;
    }

    public boolean isEmptyContact()
    {
        // A new placeholder is built on each call and compared with equals, so a contact counts as
        // empty only while every field, including the single placeholder phone and email entries,
        // still matches.
        return this.equals(initializeEmptyContact());
    }

    public boolean isAddContact()
    {
        // True when there is no id or the id is the placeholder "0".
        return BaseStringUtils.isNullOrEmpty(getContactId()) ||  getContactId().equals("0");
    }

    public void removeEmptyPhoneNumbers()
    {
        // A new list replaces the old one, so a list reference obtained earlier from
        // getPhoneNumbers keeps the blank entries.
        ArrayList<CSContactPhoneNumber> phoneNumbers = new ArrayList<>();

        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers())
        {
            if (!BaseStringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber()))
            {
                phoneNumbers.add(phoneNumber);
            }
        }
        setPhoneNumbers(phoneNumbers);
    }

    public void cleanUpCustomerBeforeSaving()
    {
        // Removal runs before stripping, so a number that only becomes empty after stripping stays
        // in the list.
        removeEmptyPhoneNumbers();
        cleanUpPhoneNumbers();
    }

    private void cleanUpPhoneNumbers()
    {
        ArrayList<CSContactPhoneNumber> phoneNumbers = new ArrayList<>();

        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers())
        {
            // Each number object is changed in place, so the stripped text is also visible through
            // references to the old list.
            phoneNumber.setPhoneNumber(CSPhoneNumberUtils.stripPhoneNumber(phoneNumber.getPhoneNumber()));
            phoneNumbers.add(phoneNumber);
        }

        setPhoneNumbers(phoneNumbers);
    }

    public int getNonEmptyPhoneNumbersCount()
    {
        int count = 0;

        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers())
        {
            if (!BaseStringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber()))
            {
                count++;
            }
        }
        return count;
    }

    public String serialize()
    {
        //Doesn't include emails

        StringBuilder phoneNumberStringBuilder = new StringBuilder();

        // Locale.US keeps the %d order in ASCII digits under any device locale. Names and passcode
        // are escaped with XML 1.1 rules, the id is inserted as is, and the two flags print as
        // true or false, e.g. a first name of A&B is written fn="A&amp;B".
        phoneNumberStringBuilder.append(String.format(Locale.US, "<CSContact id=\"%1$s\" fn=\"%2$s\" ln=\"%3$s\" o=\"%4$d\" ccrv=\"%5$s\" ifecv=\"%6$s\" ps=\"%7$s\" pc=\"%8$s\"> ",
            getContactId(),
            StringEscapeUtils.escapeXml11(getFirstName()),
            StringEscapeUtils.escapeXml11(getLastName()),
            getOrder(),
            getContactRoleValue(),
            isForEnhancedCallVerification(),
            isPasscodeSet(),
            StringEscapeUtils.escapeXml11(getPasscode())));

        phoneNumberStringBuilder.append("<pns>");
        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers())
        {
            // Each phone number supplies its own markup inside the pns element.
            phoneNumberStringBuilder.append(phoneNumber.serialize());
        }
        phoneNumberStringBuilder.append("</pns>");

        phoneNumberStringBuilder.append("</CSContact>");

        return phoneNumberStringBuilder.toString();
    }

    public String getFullName()
    {
        // An empty last name leaves a trailing space, e.g. "Ann" and "" give "Ann ".
        return getFirstName() + " " + getLastName();
    }

    public String getContactId()
    {
        return mContactId;
    }

    public void setContactId(String customerId)
    {
        mContactId = customerId;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public void setFirstName(String firstName)
    {
        mFirstName = firstName;
    }

    public String getLastName()
    {
        return mLastName;
    }

    public void setLastName(String lastName)
    {
        mLastName = lastName;
    }

    public int getOrder()
    {
        return mOrder;
    }

    public void setOrder(int order)
    {
        mOrder = order;
    }

    public boolean isPasscodeSet()
    {
        return mPasscodeHasBeenSet;
    }

    public void setPasscodeHasBeenSet(boolean passcodeHasBeenSet)
    {
        mPasscodeHasBeenSet = passcodeHasBeenSet;
    }

    public int getContactRoleValue()
    {
        return mContactRoleValue;
    }

    public void setContactRoleValue(int currentContactRoleValue)
    {
        mContactRoleValue = currentContactRoleValue;
    }

    public boolean isForEnhancedCallVerification()
    {
        return mIsForEnhancedCallVerification;
    }

    public void setIsForEnhancedCallVerification(boolean isForEnhancedCallVerification)
    {
        mIsForEnhancedCallVerification = isForEnhancedCallVerification;
    }

    public ArrayList<CSContactPhoneNumber> getPhoneNumbers()
    {
        return mPhoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<CSContactPhoneNumber> phoneNumbers)
    {
        mPhoneNumbers = phoneNumbers;
    }

    public String getPasscode()
    {
        return mPasscode;
    }

    public void setPasscode(String passcode)
    {
        mPasscode = passcode;
    }

    public ArrayList<ContactEmail> getContactEmails()
    {
        // A null email list is returned as a fresh empty list, so adding to it stores nothing on
        // the contact.
        return mContactEmails == null ? new ArrayList<ContactEmail>() : mContactEmails;
    }

    public void setContactEmails(ArrayList<ContactEmail> contactEmails)
    {
        mContactEmails = contactEmails;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CSContact customer = (CSContact) o;

        if (mOrder != customer.mOrder)
        {
            return false;
        }
        if (mPasscodeHasBeenSet != customer.mPasscodeHasBeenSet)
        {
            return false;
        }
        if (mContactRoleValue != customer.mContactRoleValue)
        {
            return false;
        }
        if (mContactId != null ? !mContactId.equals(customer.mContactId) : customer.mContactId != null)
        {
            return false;
        }
        if (mFirstName != null ? !mFirstName.equals(customer.mFirstName) : customer.mFirstName != null)
        {
            return false;
        }
        if (mLastName != null ? !mLastName.equals(customer.mLastName) : customer.mLastName != null)
        {
            return false;
        }
        if (mPasscode != null ? !mPasscode.equals(customer.mPasscode) : customer.mPasscode != null)
        {
            return false;
        }
        if (mIsForEnhancedCallVerification != customer.mIsForEnhancedCallVerification)
        {
            return false;
        }

        if (!Objects.equals(mPhoneNumbers, customer.mPhoneNumbers))
        {
            return false;
        }

        return Objects.equals(mContactEmails, customer.mContactEmails);
    }

    @Override
    public int hashCode()
    {
        // Built from the same fields as equals with the 31 multiplier, and it changes whenever a
        // setter changes a field, so a contact should not be mutated while used as a hash key.
        int result = mContactId != null ? mContactId.hashCode() : 0;
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + mOrder;
        result = 31 * result + (mPasscodeHasBeenSet ? 1 : 0);
        result = 31 * result + (mPasscode != null ? mPasscode.hashCode() : 0);
        result = 31 * result + mContactRoleValue;
        result = 31 * result + (mIsForEnhancedCallVerification ? 1 : 0);
        result = 31 * result + (mPhoneNumbers != null ? mPhoneNumbers.hashCode() : 0);
        result = 31 * result + (mContactEmails != null ? mContactEmails.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here must match the Parcel constructor exactly, and the two booleans travel
        // as one byte each, 1 or 0.
        dest.writeString(this.getContactId());
        dest.writeString(this.getFirstName());
        dest.writeString(this.getLastName());
        dest.writeInt(this.getOrder());
        dest.writeByte((byte) (isPasscodeSet() ? 1 : 0));
        dest.writeInt(this.getContactRoleValue());
        dest.writeByte((byte) (isForEnhancedCallVerification() ? 1 : 0));
        dest.writeArray(this.getPhoneNumbers().toArray());
        dest.writeString(this.getPasscode());
        // Emails go through the getter, so a null email list is written as an empty array and
        // reads back as an empty list, which no longer equals the original under equals.
        dest.writeArray(this.getContactEmails().toArray());
    }

    public CSContact(Parcel in)
    {
        mContactId = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mOrder = in.readInt();
        mPasscodeHasBeenSet = in.readByte() != 0;
        mContactRoleValue = in.readInt();
        mIsForEnhancedCallVerification = in.readByte() != 0;
        // The element class loaders let the parcel recreate the phone number and email objects.
        mPhoneNumbers = in.readArrayList(CSContactPhoneNumber.class.getClassLoader());
        mPasscode = in.readString();
        mContactEmails = in.readArrayList(ContactEmail.class.getClassLoader());
    }

    public static final Creator<CSContact> CREATOR = new Creator<CSContact>()
    {
        @Override
        public CSContact createFromParcel(Parcel parcel)
        {
            return new CSContact(parcel);
        }

        @Override
        public CSContact[] newArray(int size)
        {
            // A negative size is clamped to an empty array.
            return new CSContact[Math.max(size, 0)];
        }
    };
}
