/*
 * query rescans external storage on every call and numbers the pictures by their sorted position.
 * openFile resolves a Uri through that same query, and call answers every method with the file Uri
 * of its argument.
 */
package apptest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's media provider (authority "media"): the scanner that a camera Intent with a file Uri
 * asks (targetSdk below 30), and the gallery of the pictures on the card, which opens a picked one.
 */
public class MediaProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();// scan_file: the file (arg) stays where the camera writes it
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The card's pictures in path order, _id from 1 and the file path (_data); a Uri ending in an id gives that one. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<File> pictures = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), pictures);
        // Files sort lexicographically by path, so a picture keeps its id only while no picture
        // before it is added or removed.
        Collections.sort(pictures);
        String id = uri.getLastPathSegment();
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
        for (int i = 0; i < pictures.size(); i++) {
            // A numeric last segment selects one row and anything else lists all: with /a.jpg and
            // /b.png, …/media/2 gives {2, /b.png} while …/media gives both. Projection, selection
            // and order are ignored.
            if (!id.matches("\\d+") || Integer.parseInt(id) == i + 1) {
                c.addRow(new Object[] {i + 1, pictures.get(i).getPath()});
            }
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, null, null, null, null);
        // No matching picture becomes FileNotFoundException; the file is opened read-only whatever
        // mode is asked for.
        if (!c.moveToFirst()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(c.getString(1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory, which is treated as empty.
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().matches("(?i).*\\.(jpe?g|png)")) {
                out.add(f);
            }
        }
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
