/*
 * Describes the shopping-product table: seven text columns, the creation SQL and a FIELDS
 * projection in the same column set. It extends ShoppingSubCategory and overrides its code and
 * name accessors with private fields of its own.
 */
package drarano.ostriaresortspa.database;

public class ShoppingProduct extends ShoppingSubCategory {
    public static final String TABLE = "table_shopping_product";
    public static final String CODE = "_id";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String ABOUT = "about";
    public static final String SHOPPINGCODE = "shoppingCode";
    public static final String PRICE = "price";
    public static final String GENERALLINK = "general_link";
    /**
     * PRICE is text like every other column, so any arithmetic on it needs a conversion after
     * reading.
     */
    public static final String CREATE_TABLE = "create table " + TABLE + " (" +
            CODE + " text primary key, " +
            SHOPPINGCODE + " text not null default '', " +
            ICON + " text not null default '', " +
            TITLE + " text not null default '', " +
            ABOUT + " text not null default '', " +
            PRICE + " text not null default '', " +
            GENERALLINK + " text not null default '')";
    public static final String[] FIELDS = {CODE, TITLE, ICON, ABOUT, SHOPPINGCODE, PRICE, GENERALLINK};
    /**
     * These private fields shadow the superclass fields of the same name. Through a
     * ShoppingProduct, the getters and setters touch only these fields, and the inherited ones
     * stay unset.
     */
    private Integer SubCategoryCode;
    private String SubCategoryName;

    @Override
    public void setSubCategoryCode(Integer code) {
        SubCategoryCode = code;
    }

    @Override
    public Integer getSubCategoryCode() {
        return SubCategoryCode;
    }

    @Override
    public void setSubCategoryName(String name) {
        SubCategoryName = name;
    }

    @Override
    public String getSubCategoryName() {
        return SubCategoryName;
    }

}
