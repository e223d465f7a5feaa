/*
 * In-memory contacts provider. The builder calls append row arrays. query picks the email or phone
 * rows by URI, maps the requested columns to row slots by name and, for PhoneLookup URIs, keeps
 * only rows whose number compares equal to the URI's last segment. Selection, its arguments and
 * sort order are not applied, so rows come back in insertion order.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's contacts provider, for tests: answers the Phone, Email and PhoneLookup queries the
 * app makes from the rows a test adds (PhoneLookup matched with PhoneNumberUtils.compare).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Phone rows hold contact id, photo URI, name, number, row id and lookup key, in the same
     * order as the phone columns in query. Email rows hold contact id and address.
     */
    private final List<Object[]> phones = new ArrayList<>();
    private final List<Object[]> emails = new ArrayList<>();

    /** Registers a new provider for ContactsContract's authority and returns it. */
    public static FakeContactsProvider register() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public FakeContactsProvider phone(int contactId, String name, String number) {
        // Row ids count from 1 in insertion order. Every row of one contact shares the lookup key
        // "key" plus its id.
        phones.add(new Object[]{contactId, null, name, number, phones.size() + 1, "key" + contactId});
        return this;
    }

    /** Gives the contact's phone rows a photo URI. */
    public FakeContactsProvider photo(int contactId, String uri) {
        // Only rows already added are changed, so call this after phone for that contact.
        for (Object[] row : phones) if (row[0].equals(contactId)) row[1] = uri;
        return this;
    }

    public FakeContactsProvider email(int contactId, String address) {
        emails.add(new Object[]{contactId, address});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        boolean email = uri.toString().startsWith(Email.CONTENT_URI.toString());
        // Every URI that is not an email URI, lookup URIs included, gets the phone columns.
        String[] all = email ? new String[]{Email.CONTACT_ID, Email.DATA1}
                : new String[]{Phone.CONTACT_ID, Phone.PHOTO_URI, Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID, Phone.LOOKUP_KEY};
        // A null projection returns every column.
        String[] columns = projection != null ? projection : all;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : email ? emails : phones) {
            if (lookup && !PhoneNumberUtils.compare(uri.getLastPathSegment(), (String) row[3])) continue;
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns are matched by name, and a requested column outside the schema stays
                // null; asking for {DISPLAY_NAME} returns row slot 2.
                for (int j = 0; j < all.length; j++) {
                    if (all[j].equals(columns[i])) values[i] = row[j];
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
