/*
 * Describes one row of the room-service sub-category table. It holds the table and column names,
 * the SQL that creates the table, and a FIELDS array of the same eleven columns. On the object
 * side it keeps a code, a name and a map of products keyed by Integer, each set and read through
 * plain accessors. Nothing here loads these values from the database.
 */
package drarano.ostriaresortspa.database;

import java.util.Map;

public class RoomServiceSubCategory extends RoomServiceCategory {
    public static final String TABLE = "table_room_serice_sub_category";
    public static final String CODE = "_id";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String ABOUT = "about";
    public static final String HOTELCODE = "hotelCode";
    public static final String CATEGORYCODE = "categoryCode";
    public static final String CATEGORYTYPE = "categorytype";
    public static final String GENERALLINK = "geenralLink";
    public static final String PHOTOS = "photos";
    public static final String PHOTOSDESC = "photoDesc";
    public static final String SEIRA = "seira";
    /**
     * Every column is text, including the _id primary key. Each non-key column is not null with a
     * default of '', so an insert that leaves a column out stores an empty string and is not
     * rejected.
     */
    public static final String CREATE_TABLE = "create table " + TABLE + " (" +
            CODE + " text primary key, " +
            HOTELCODE + " text not null default '', " +
            CATEGORYCODE + " text not null default '', " +
            CATEGORYTYPE + " text not null default '', " +
            TITLE + " text not null default '', " +
            ICON + " text not null default '', " +
            ABOUT + " text not null default '', " +
            GENERALLINK + " text not null default '', " +
            PHOTOS + " text not null default '', " +
            PHOTOSDESC + " text not null default '', " +
            SEIRA + " text not null default '')";
    /**
     * The order here differs from CREATE_TABLE. If this array is used as a query projection,
     * cursor indexes follow it: TITLE is at 1 here but is the fifth column declared.
     */
    public static final String[] FIELDS = {CODE, TITLE, ICON, ABOUT, GENERALLINK, HOTELCODE, CATEGORYCODE,CATEGORYTYPE, PHOTOS,PHOTOSDESC, SEIRA};
    private Integer SubCategoryCode;
    private String SubCategoryName;
    /**
     * The setter keeps the caller's map reference, so later changes the caller makes to that map
     * are seen through the getter.
     */
    private Map<Integer, RoomServiceProduct> ProductList;

    public void setSubCategoryCode(Integer code) {
        SubCategoryCode = code;
    }

    public Integer getSubCategoryCode() {
        return SubCategoryCode;
    }

    public void setSubCategoryName(String name) {
        SubCategoryName = name;
    }

    public String getSubCategoryName() {
        return SubCategoryName;
    }
    public void setRoomServProductList(Map<Integer, RoomServiceProduct> catlist) {
        ProductList = catlist;
    }

    public Map<Integer, RoomServiceProduct> getRoomServProductList() {
        return ProductList;
    }
}
