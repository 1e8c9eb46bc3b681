/*
 * Describes the shopping sub-category table: its name, column names, creation SQL and a ten-column
 * FIELDS projection. It extends ShoppingCategory. An object holds an Integer code, a name and a
 * map of ShoppingProduct objects keyed by Integer, all set and read through plain accessors.
 * ShoppingProduct extends this class and overrides the code and name accessors, so those four
 * methods act on different fields depending on the runtime type.
 */
package drarano.ostriaresortspa.database;

import java.util.Map;

public class ShoppingSubCategory extends ShoppingCategory {
    public static final String TABLE = "table_shopping_sub_categories";
    public static final String CODE = "_id";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String ABOUT = "about";
    public static final String HOTELCODE = "hotelcode";
    public static final String CATEGORYCODE = "categoryCode";
    public static final String GENERALLINK = "generallink";
    public static final String PHOTOS = "photos";
    public static final String PHOTOSDESC = "photoDesc";
    public static final String SEIRA = "seira";
    public static final String QUERY_TITLE = "query_title";
    /**
     * QUERY_TITLE is declared above but is neither a column of this table nor part of FIELDS.
     */
    public static final String CREATE_TABLE = "create table " + TABLE + " (" +
            CODE + " text primary key, " +
            HOTELCODE + " text not null default '', " +
            CATEGORYCODE + " text not null default '', " +
            TITLE + " text not null default '', " +
            ICON + " text not null default '', " +
            ABOUT + " text not null default '', " +
            GENERALLINK + " text not null default '', " +
            PHOTOS + " text not null default '', " +
            PHOTOSDESC + " text not null default '', " +
            SEIRA + " text not null default '')";
    /**
     * This order differs from CREATE_TABLE; for example, GENERALLINK is fifth here but seventh in
     * the table definition.
     */
    public static final String[] FIELDS = {CODE, TITLE, ICON, ABOUT, GENERALLINK, HOTELCODE, CATEGORYCODE,PHOTOS,PHOTOSDESC, SEIRA};
    private Integer SubCategoryCode;
    private String SubCategoryName;
    /**
     * The setter keeps the caller's map as is, with no copy, so the getter returns that same
     * instance.
     */
    private Map<Integer, ShoppingProduct> ProductList;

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
    public void setProductList(Map<Integer, ShoppingProduct> catlist) {
        ProductList = catlist;
    }

    public Map<Integer, ShoppingProduct> getProductList() {
        return ProductList;
    }
}
