/*
 * Lets other components read files from the app's assets through content URIs. The URI path, minus
 * its leading slash, names the asset, which is opened as a read-only file descriptor, and its MIME
 * type is guessed from the file name. Queries return null, and insert, delete and update all
 * throw.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's bundled web code base (its assets) read-only, as
 * content://<authority>/<codeBase>/<file>.
 */
public class SGClientContentProvider extends ContentProvider {

    public static String getProviderAuthority(){
        return "com.telbero.android.app20010.provider";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", for example "w" or "rw", is refused before any asset is
        // opened.
        if(!"r".equals(mode)){
            throw new FileNotFoundException("read-only: " + uri);
        }
        try {
            // For …/www/index.html the path is /www/index.html, and the asset opened is
            // www/index.html. An IOException is rethrown as FileNotFoundException, the only
            // checked exception this method may throw.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null when the file name's extension is not recognised.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
