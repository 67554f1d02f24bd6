/*
 * Serves read-only file descriptors for files inside the app's private files directory, and
 * supports no other operation: query, insert, update, delete and getType return null or zero.
 * openFile returns null instead of a descriptor in five cases: there is no context or files
 * directory, the decoded URI contains ../, the canonical path does not fall under the canonical
 * files directory, the file does not exist, or opening it throws.
 */
package com.oracle.expenses;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.attrs.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public class ExpensesContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    /**
     * Opens a file from the app's private files directory, read-only.
     * Uris containing "../" are rejected.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)  throws  FileNotFoundException {

        File fileLocation = null;
        ParcelFileDescriptor pfd = null;

        Context context = getContext();
        if (context == null || context.getFilesDir() == null) {
            return pfd;
        }

        Logger.logMessage("ExpensesContentProvider", "openFile", "Files Directory: " + getContext().getFilesDir().getPath());

        //-- Check URI for attacks
        String unDecodedUriPath = uri.toString();
        // The whole URI string is decoded first, so percent-encoded dot segments are caught by the
        // ../ check as well.
        String decodedUriPath = Uri.decode(unDecodedUriPath);

        if (decodedUriPath.contains("../")) {
            Logger.logMessage("ExpensesContentProvider", "openFile", "Unexpected Uri");
            return pfd;
        }

        try {

            // Open the file layered on the application's app specific files directory
            File baseDirectory = getContext().getFilesDir().getCanonicalFile();
            // The URI path is joined under the files directory and canonicalised, which resolves
            // any remaining dot segments and symbolic links. For example, a URI path of
            // /receipts/a.jpg becomes filesDir/receipts/a.jpg.
            fileLocation = new File(baseDirectory, uri.getPath()).getCanonicalFile();

            // The trailing separator requires a path strictly deeper than the base. This rejects
            // the files directory itself and any sibling whose name merely starts with the same
            // text, such as files2.
            if (!fileLocation.getPath().startsWith(baseDirectory.getPath() + File.separator)) {
                Logger.logMessage("ExpensesContentProvider", "openFile", "Unexpected Uri");
                return pfd;
            }

            if (fileLocation.exists()) {
                // Always opened read-only, whatever mode the caller asked for.
                pfd = ParcelFileDescriptor.open(fileLocation, ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                Logger.logMessage("ExpensesContentProvider", "openFile", "Private file does not exists");
            }


        } catch (Exception e) {

            // Any exception is logged and the method returns null rather than throwing
            // FileNotFoundException.
            Logger.logException("ExpensesContentProvider", "openFile", e);

        }

        return pfd;

    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


}
