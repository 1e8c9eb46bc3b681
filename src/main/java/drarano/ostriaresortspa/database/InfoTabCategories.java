/*
 * Holds only the schema of table_tab_info_categories: six text columns, each non-null with an
 * empty-string default, plus FIELDS listing them in creation order. DatabaseHandler creates the
 * table on install and drops and recreates it on every upgrade, so its rows do not survive an
 * upgrade.
 */
package drarano.ostriaresortspa.database;

public class InfoTabCategories {
    public static final String TABLE = "table_tab_info_categories";

    public static final String CATEGORYNAME = "categoryname";
    public static final String OTHERNAME = "othername";
    public static final String UICODE = "uicode";
    public static final String LANGUAGE = "language";
    public static final String ID = "id";
    public static final String URL = "url";

    public static final String[] FIELDS = new String[]{
            CATEGORYNAME,
            OTHERNAME,
            UICODE,
            LANGUAGE,
            ID,
            URL
    };

    /**
     * No primary key or unique constraint, so identical rows can be inserted more than once.
     */
    public static final String CREATE_TABLE =
            String.format(
                    "create table %s (" +
                            "%s text not null default '', " +
                            "%s text not null default '', " +
                            "%s text not null default '', " +
                            "%s text not null default '',"+
                            "%s text not null default '', " +
                            "%s text not null default '');",
                    TABLE,
                    CATEGORYNAME,
                    OTHERNAME,
                    UICODE,
                    LANGUAGE,
                    ID,
                    URL
            );
}
