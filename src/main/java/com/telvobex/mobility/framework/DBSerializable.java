/*
 * Maps an object to ContentValues for writing, and refills it from a Cursor.
 */
package com.telvobex.mobility.framework;

import android.content.ContentValues;
import android.database.Cursor;

public interface DBSerializable {
    ContentValues toContentValues();
    void fromCursor(Cursor cursor);
}
