/*
 * Each query rereads the contacts JSON and builds a fresh cursor with the caller's columns. The
 * provider is read-only: insert returns null, and delete and update report zero rows.
 */
package apptest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer;

/** The phone's address book (authority com.android.contacts): the contacts of stubs/data/phone/contacts.json. */
public class ContactsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /** Phone rows (_id, display_name, number); a selection argument is a display name to match. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        try {
            JSONArray people = new JSONArray(StubServer.readData("phone/contacts.json"));
            for (int p = 0; p < people.length(); p++) {
                JSONObject person = people.getJSONObject(p);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _id is the 1-based position in the file, display_name takes the person's
                    // name, and every other requested column takes the number, so the columns
                    // [_id, display_name, data1] give 1, name, number.
                    row[i] = projection[i].equals("_id") ? p + 1
                            : person.getString(projection[i].equals("display_name") ? "name" : "number");
                }
                // Only the first selection argument is compared, exactly, with the name; the
                // selection string itself is ignored, and no arguments mean every person.
                if (args == null || args[0].equals(person.getString("name"))) {
                    c.addRow(row);
                }
            }
        } catch (IOException | JSONException e) {
            // Unreadable or malformed data, including a missing key, fails the whole query.
            throw new IllegalStateException(e);
        }
        return c;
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
