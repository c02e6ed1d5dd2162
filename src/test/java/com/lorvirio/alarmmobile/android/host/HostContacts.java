package com.lorvirio.alarmmobile.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The contacts of the host's device: its Contacts app, whose user saves the contact that an app hands it to add or to
 * edit (the name and phone numbers the intent carries), and its contacts provider, which holds the contacts saved and
 * answers for a contact (by its address) and for the phone numbers.
 */
public final class HostContacts extends ContentProvider {

    /** The contacts saved: each one's name, then its numbers, by its id. */
    private static final Map<Long, List<String>> CONTACTS = new LinkedHashMap<>();

    /** Puts the contacts provider on the device, empty, under the authority the system's has. */
    public static void install() {
        CONTACTS.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(HostContacts.class).create(info);
    }

    /**
     * The Contacts app's answer to a request to add a contact, or to edit the one its data names, once its user saves it:
     * the saved contact's address; null for any other intent.
     */
    public static Intent save(Intent request) {
        boolean edit = Intent.ACTION_EDIT.equals(request.getAction());
        if (!(edit || Intent.ACTION_INSERT_OR_EDIT.equals(request.getAction())) || !Contacts.CONTENT_ITEM_TYPE.equals(request.getType())) {
            return null;
        }
        long id = edit ? ContentUris.parseId(request.getData()) : CONTACTS.size() + 1;
        List<String> contact = new ArrayList<>();
        contact.add(request.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> rows = request.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        for (ContentValues row : rows == null ? new ArrayList<ContentValues>() : rows) {
            if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                contact.add(row.getAsString(Phone.NUMBER));
            }
        }
        CONTACTS.put(id, contact);
        System.out.println("(contacts: saved " + contact.get(0) + ": " + String.join(", ", contact.subList(1, contact.size())) + ")");
        return new Intent().setData(Contacts.getLookupUri(id, String.valueOf(id)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The phone numbers (Phone.CONTENT_URI), or the contact at that address, as the contacts provider gives them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().startsWith(Phone.CONTENT_URI.getPath())) {
            MatrixCursor phones = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            CONTACTS.forEach((id, contact) -> contact.subList(1, contact.size()).forEach(number -> phones.addRow(new Object[] {id, contact.get(0), number})));
            return phones;
        }
        MatrixCursor found = new MatrixCursor(new String[] {Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME});
        String last = String.valueOf(uri.getLastPathSegment());
        long id = last.matches("\\d+") ? Long.parseLong(last) : -1;
        if (CONTACTS.containsKey(id)) {
            found.addRow(new Object[] {id, String.valueOf(id), CONTACTS.get(id).get(0)});
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        return Contacts.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the Contacts app adds the contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the Contacts app deletes the contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the Contacts app changes the contacts");
    }
}
