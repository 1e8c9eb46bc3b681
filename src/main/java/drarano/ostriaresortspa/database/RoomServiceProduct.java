/*
 * Holds the schema constants for table_room_service_product plus a product object that extends
 * RoomServiceSubCategory. DatabaseHandler creates this table in onCreate. It drops and recreates
 * it on any upgrade whose new version is 13 or higher, so stored products are lost then.
 */
package drarano.ostriaresortspa.database;

public class RoomServiceProduct extends RoomServiceSubCategory {
	//Database table name 
	public static final String TABLE		= "table_room_service_product";

	public static final String CODE			= "_id";
	public static final String TITLE		= "title";
	public static final String ICON			= "icon";
	public static final String ABOUT		= "about";
	public static final String ROOMSERVICECODE	= "roomServiceCode";
	public static final String PRICE		= "price";
	/**
	 * This table names the link column general_link, while the category tables use generalLink, so
	 * queries on products must use this constant.
	 */
	public static final String GENERALLINK  = "general_link";

	// Database creation sql statement
	public static final String CREATE_TABLE	= 
			String.format(
				"create table %s (" +
					"%s text primary key, " +
					"%s text not null default '', " +
					"%s text not null default '', " +
					"%s text not null default '', " +
					"%s text not null default '', " +
					"%s text not null default '', " +
                	"%s text not null default '')",
					TABLE,
					CODE, 
					ROOMSERVICECODE,
					ICON,
					TITLE,
					ABOUT,
					PRICE,
					GENERALLINK);

	/**
	 * Same seven columns as CREATE_TABLE in a different order; read cursor values by column name.
	 */
	public static final String[] FIELDS = new String[]{
			CODE,
            TITLE,
            ICON,
            ABOUT,
            ROOMSERVICECODE,
            PRICE,
            GENERALLINK
	};
	
	/**
	 * The overriding accessors below store and return these fields, so a product's code and name
	 * never pass through RoomServiceSubCategory's own implementations.
	 */
	private Integer SubCategoryCode;
	private String SubCategoryName;

	// SubCategoryCode Getter & Setter
	@Override
	public void setSubCategoryCode(Integer code) {
		this.SubCategoryCode = code;
	};

	@Override
	public Integer getSubCategoryCode() {
		return SubCategoryCode;
	};

	// SubCategoryName Getter & Setter
	@Override
	public void setSubCategoryName(String name) { this.SubCategoryName = name; };

	@Override
	public String getSubCategoryName() { return SubCategoryName; };
}
