package com.lenovo.browser.pickimage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's media store for the picker tests: the photos the test puts in, one folder (bucket) each. */
public class PhotoStore extends ContentProvider {
    private static final List<File> PHOTOS = new ArrayList<>();

    public static Uri add(File photo) {
        PHOTOS.add(photo);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTOS.size());
    }

    public static void clear() {
        PHOTOS.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (!uri.getPathSegments().contains("images") || !uri.getPathSegments().contains("external")
                || projection == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        String bucket = selection != null && selection.contains("bucket_id") ? args[args.length - 1] : null;
        for (int i = 0; i < PHOTOS.size(); i++) {
            File photo = PHOTOS.get(i);
            String bucketId = ImageManager.bucketIdOf(photo.getParent());
            if ((bucket != null && !bucket.equals(bucketId))
                    || (uri.getPathSegments().size() > 3 && ContentUris.parseId(uri) != i + 1)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case "_id": row[c] = i + 1; break;
                    case "_data": row[c] = photo.getPath(); break;
                    case "datetaken": row[c] = photo.lastModified(); break;
                    case "mime_type": row[c] = "image/png"; break;
                    case "orientation": row[c] = 0; break;
                    case "bucket_id": row[c] = bucketId; break;
                    case "bucket_display_name": row[c] = photo.getParentFile().getName(); break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(PHOTOS.get((int) ContentUris.parseId(uri) - 1),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
