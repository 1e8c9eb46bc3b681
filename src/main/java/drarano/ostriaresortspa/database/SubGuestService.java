/*
 * Describes the guest sub-service table: seven text columns, the creation SQL, and a FIELDS array
 * whose order matches CREATE_TABLE. It extends GuestService and adds a private sub-category code
 * and name with plain accessors.
 */
package drarano.ostriaresortspa.database;

public class SubGuestService extends GuestService {
    public static final String TABLE = "table_sub_getservice";
    public static final String CODE = "_id";
    public static final String QUERY_TITLE = "query_title";
    public static final String TITLE = "title";
    /**
     * The column string is "hoteCode" as written. Queries must use this constant rather than
     * retyping the name.
     */
    public static final String HOTELCODE = "hoteCode";
    public static final String GENERALLINK = "generallink";
    public static final String CATEGORYTYPE = "categorytype";
    public static final String SEIRA = "seira";
    /**
     * Unlike the shopping tables, this table stores a query_title column. Every non-key column
     * defaults to ''.
     */
    public static final String CREATE_TABLE = "create table " + TABLE + " (" +
            CODE + " text primary key, " +
            QUERY_TITLE + " text not null default '', " +
            TITLE + " text not null default '', " +
            CATEGORYTYPE + " text not null default '', " +
            HOTELCODE + " text not null default '', " +
            GENERALLINK + " text not null default '', " +
            SEIRA + " text not null default '')";
    public static final String[] FIELDS = {CODE, QUERY_TITLE, TITLE, CATEGORYTYPE, HOTELCODE, GENERALLINK, SEIRA};
    private Integer SubCategoryCode;
    private String SubCategoryName;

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
}
