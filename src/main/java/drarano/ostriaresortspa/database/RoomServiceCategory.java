/*
 * Holds the schema constants for table_room_service_category plus a category object carrying a map
 * of RoomServiceSubCategory entries. DatabaseHandler creates this table in onCreate and never
 * drops or rebuilds it in onUpgrade.
 */
package drarano.ostriaresortspa.database;

import drarano.ostriaresortspa.app.HotelCategory;

import java.util.Map;

public class RoomServiceCategory extends HotelCategory {
	//Database table name
	public static final	String TABLE			= "table_room_service_category";
	
	public static final String CODE				= "_id";
	public static final String TITLE			= "title";
	public static final String ICON				= "icon";
	public static final String ABOUT			= "about";
	public static final String GENERALLINK		= "generalLink";
	public static final String HOTELCODE		= "hotelCode";
	public static final String CATEGORYTYPE		= "categoryType";
	public static final String PHOTOS           = "photos";
	public static final String PHOTOSDESC       = "photoDesc";
	/**
	 * Here seira is text with an empty-string default, unlike the nullable integer seira of
	 * table_categories.
	 */
	public static final String SEIRA			= "seira";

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
					"%s text not null default '', " +
					"%s text not null default '', " +
					"%s text not null default '', " +
					"%s text not null default '')",
					TABLE,
					CODE, 
					HOTELCODE,
					CATEGORYTYPE,
					TITLE,
					ICON,
					ABOUT,
					GENERALLINK,
					PHOTOS,
					PHOTOSDESC,
					SEIRA);

	/**
	 * Lists the same ten columns as CREATE_TABLE but in a different order, so a cursor built with
	 * this projection must be read by column name, not by position.
	 */
	public static final String[] FIELDS = {
			CODE,
			TITLE,
			ICON,
			ABOUT,
			GENERALLINK,
			HOTELCODE,
			CATEGORYTYPE,
			PHOTOS,
			PHOTOSDESC,
			SEIRA
	};

	/**
	 * Keyed by Integer; the setter keeps the caller's map rather than a copy.
	 */
	private Map<Integer, RoomServiceSubCategory> SubCategoryList;

	// SubCategoryList Getter & Setter
	public void setRoomServSubCategoryList(Map<Integer, RoomServiceSubCategory> catlist) {
		SubCategoryList = catlist;
	};
	
	public Map<Integer, RoomServiceSubCategory> getRoomServSubCategoryList() {
		return SubCategoryList;
	};
}
