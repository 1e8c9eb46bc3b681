/*
 * Builds the list of gallery photo addresses for one hotel from the local SQLite tables.
 * GetAllGallery first finds the hotel's category row whose query_title matches "Gallery". It then
 * collects the query_title of each subcategory filed under that category's _id. Finally it
 * re-queries the subcategory table by each of those titles and pulls photo1, photo2 and so on out
 * of the JSON in each row's photos column.
 */
package drarano.ostriaresortspa.database;

import android.database.Cursor;

import drarano.ostriaresortspa.app.MyApp;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DBOps {
    /**
     * LIKE with no % or _ in its arguments acts as an equality test that ignores ASCII case, so
     * "gallery" also matches. When the hotel has no Gallery category, the first list stays empty
     * and an empty list is returned.
     */
    public static ArrayList<String> GetAllGallery(String HotelCode) {
        ArrayList<String> mArrayList = new ArrayList<>();
        Cursor cursor = MyApp.myDB.getReadableDatabase()
                .query(HotelInfoCategory.TABLE, HotelInfoCategory.FIELDS,
                        HotelInfoCategory.QUERY_TITLE + " like ? AND " + HotelInfoCategory.HOTELCODE + " like ?",
                        new String[]{"Gallery", HotelCode}, null, null, null, null);
        if (cursor != null) {
            try {
                // Only the first matching category row is used; any further Gallery rows for the
                // same hotel are ignored.
                if (cursor.moveToFirst()) {
                    Cursor cursorSub = MyApp.myDB.getReadableDatabase()
                            .query(HotelInfoSubCategory.TABLE, HotelInfoSubCategory.FIELDS,
                                    HotelInfoSubCategory.CATEGORYCODE + " like ? AND " + HotelInfoSubCategory.HOTELCODE + " like ?",
                                    new String[]{cursor.getString(cursor.getColumnIndex(HotelInfoSubCategory.CODE)), HotelCode}, null, null, null, null);
                    if (cursorSub != null) {
                        while (cursorSub.moveToNext()) {
                            mArrayList.add(cursorSub.getString(cursorSub.getColumnIndex(HotelInfoSubCategory.QUERY_TITLE)));
                        }
                        cursorSub.close();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<String> mArrayListPhoto = new ArrayList<>();
        if (mArrayList != null && mArrayList.size() > 0) {
            for (String mQueryTitle : mArrayList) {
                // Each title is looked up across all of this hotel's subcategories, not just the
                // Gallery ones, so other rows sharing the title contribute too. A title collected
                // twice yields its photos twice.
                Cursor cursorSub = MyApp.myDB.getReadableDatabase()
                        .query(HotelInfoSubCategory.TABLE, HotelInfoSubCategory.FIELDS,
                                HotelInfoSubCategory.QUERY_TITLE + " like ? AND " + HotelInfoSubCategory.HOTELCODE + " like ?",
                                new String[]{mQueryTitle, HotelCode}, null, null, null, null);
                if (cursorSub != null) {
                    try {
                        if (cursorSub.moveToFirst()) {
                            do {
                                // The photos column must hold a JSON object; a value that fails to
                                // parse raises JSONException, which ends the row loop for this
                                // title.
                                final JSONObject ObjectPhoto = new JSONObject(cursorSub.getString(cursorSub.getColumnIndex(HotelInfoSubCategory.PHOTOS)));
                                // Reads keys photo1 through photo15 in order and stops at the
                                // first missing key. Example: {"photo1":"a.jpg","photo3":"c.jpg"}
                                // adds only a.jpg, because photo2 is absent. A value that
                                // CommonUtils.isEmptyOrNull rejects is skipped without stopping
                                // the scan.
                                for (int iPhoto = 1; iPhoto < 16; iPhoto++) {
                                    if (ObjectPhoto.has("photo" + iPhoto)) {
                                        if (!CommonUtils.isEmptyOrNull(ObjectPhoto.optString("photo" + iPhoto))) {
                                            mArrayListPhoto.add(ObjectPhoto.optString("photo" + iPhoto));
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } while (cursorSub.moveToNext());
                        }
                    } catch (JSONException e) {
                        // Photos already added from earlier rows stay in the result, and the
                        // finally block still closes the cursor.
                        DebugUtils.throwIllegalStateInCaseOfDebug(e);
                    } finally {
                        cursorSub.close();
                    }
                }
            }
        }

        return mArrayListPhoto;
    }
}
