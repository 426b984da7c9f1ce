// Stand-in for the phone's contacts provider (ContactsContract): raw contacts and their data rows, in memory.
package hrmdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Serves raw_contacts and data (with its contact_id); a raw contact is its own contact. */
public class PhoneContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type, account_name)");
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2, data3, data4, data15)");
        db.execSQL("CREATE VIEW data_v AS SELECT data.*, raw_contact_id AS contact_id FROM data");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = uri.getLastPathSegment();
        return db.query(table.equals("data") ? "data_v" : table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getLastPathSegment(), null, values);
        db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE contact_id IS NULL");
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete(uri.getLastPathSegment(), selection, args);
        db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes no row and reports 0, whereas the contacts provider updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, unlike the contacts provider.
        return null;
    }
}
