/*
 * Describes the shopping-category table: its name, column names, creation SQL and a FIELDS
 * projection of ten columns. The class extends HotelCategory. Each object also carries a map of
 * ShoppingSubCategory objects keyed by Integer, which is stored and returned by reference.
 */
package drarano.ostriaresortspa.database;

import drarano.ostriaresortspa.app.HotelCategory;

import java.util.Map;

public class ShoppingCategory extends HotelCategory {
    public static final String TABLE = "table_shopping_category";
    public static final String CODE = "_id";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String ABOUT = "about";
    public static final String HOTELCODE = "hotelCode";
    /**
     * The Java name says type, but the column string is "categoryCode". SQL built from this
     * constant uses that string.
     */
    public static final String CATEGORYTYPE = "categoryCode";
    public static final String GENERALLINK = "generalLink";
    public static final String PHOTOS = "photos";
    public static final String PHOTOSDESC = "photosDesc";
    public static final String SEIRA = "seira";
    /**
     * Apart from the text primary key, every column is not null and defaults to '', so a missing
     * value is stored as an empty string.
     */
    public static final String CREATE_TABLE = "create table " + TABLE + " (" +
            CODE + " text primary key, " +
            HOTELCODE + " text not null default '', " +
            CATEGORYTYPE + " text not null default '', " +
            TITLE + " text not null default '', " +
            ICON + " text not null default '', " +
            ABOUT + " text not null default '', " +
            GENERALLINK + " text not null default '', " +
            PHOTOS + " text not null default '', " +
            PHOTOSDESC + " text not null default '', " +
            SEIRA + " text not null default '')";
    /**
     * FIELDS has the same ten columns as the table but in a different order, so positional cursor
     * reads depend on which of the two lists the query used.
     */
    public static final String[] FIELDS = {CODE, TITLE, ICON, ABOUT, GENERALLINK, HOTELCODE, CATEGORYTYPE, PHOTOS,PHOTOSDESC, SEIRA};
    private Map<Integer, ShoppingSubCategory> SubCategoryList;

    public void setShopSubCategoryList(Map<Integer, ShoppingSubCategory> catlist) {
        SubCategoryList = catlist;
    }

    public Map<Integer, ShoppingSubCategory> getShopSubCategoryList() {
        return SubCategoryList;
    }
}
