/*
 * Reads a string column by name, giving null for a null cursor or an unknown column, since
 * getColumnIndex returns -1 for unknown names.
 */
package drarano.ostriaresortspa.utilities;

import android.database.Cursor;

public class CursorUtils {

	public static String getString (Cursor cursor, String columnName) {
		if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
			return cursor.getString(cursor.getColumnIndex(columnName));
		} else {
			return null;
		}
	}
}
