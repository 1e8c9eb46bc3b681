/*
 * Describes the table_guest_service table and also serves as an in-memory guest service entry. The
 * static strings name the columns, and CREATE_TABLE assembles the DDL from them with
 * String.format, making _id the text primary key and every other column non-null text defaulting
 * to an empty string. FIELDS lists the same columns in the same order for use as a query
 * projection. The instance part adds a nullable show-on-hotel-info flag and a map of subcategories
 * supplied by callers.
 */
package drarano.ostriaresortspa.database;

import drarano.ostriaresortspa.app.HotelCategory;

import java.util.Map;

public class GuestService extends HotelCategory {
	// Database table name
	public static final String TABLE			= "table_guest_service";

	public static final String CODE				= "_id";
	public static final String QUERY_TITLE		= "query_title";
	public static final String TITLE			= "title";
	public static final String ICON				= "icon";
	public static final String PREREQUEST		= "defaultSubject";
	public static final String POSTREQUEST		= "defaultBody";
	public static final String GENERALLINK		= "generalLink";
	public static final String XRISTISCODE		= "xristisCode";
	public static final String HOTELCODE		= "hotelCode";
	public static final String SEIRA			= "seira";
	public static final String FORM          	= "form";
	public static final String SHOWONHOTELINFO 	= "showOnHotelInfo";

	// Database creation sql statement
	public static final String CREATE_TABLE =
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
							"%s text not null default '', " +
							"%s text not null default '', " +
							"%s text not null default '')",
			TABLE,
			CODE,
			QUERY_TITLE,
			TITLE,
			ICON,
			PREREQUEST,
			POSTREQUEST,
			GENERALLINK,
            XRISTISCODE,
			HOTELCODE,
			SEIRA,
			SHOWONHOTELINFO,
            FORM);

	/**
	 * Boxed, so it stays null until setShowOnHotelInfo is called; unboxing it before then throws
	 * NullPointerException.
	 */
	private Boolean ShowOnHotelInfo;

	/**
	 * Same columns in the same order as CREATE_TABLE, so a cursor from a query using this
	 * projection returns them in that order.
	 */
	public static final String[] FIELDS = {
			CODE,
			QUERY_TITLE,
			TITLE,
			ICON,
			PREREQUEST,
			POSTREQUEST,
			GENERALLINK,
            XRISTISCODE,
			HOTELCODE,
			SEIRA,
			SHOWONHOTELINFO,
            FORM
	};

    /**
     * Plain string constants exposed for callers; nothing in this class reads them.
     */
    public final static String FORM_BOOK_FORM = "BookingForm";
    public final static String FORM_REQ_MESSAGE = "RequestMessage";
    public final static String FORM_BOOK_LINK = "BookingLink";
    public final static String FORM_NONE = "n/a";

	/**
	 * Keyed by Integer. The setter stores the caller's map itself, so later changes to that map
	 * show through the getter.
	 */
	private Map<Integer, SubGuestService> SubCategoryList;

	// SubCategoryList Getter & Setter
	public void setGuestServiceSubCategoryList(Map<Integer, SubGuestService> catlist) {
		this.SubCategoryList = catlist;
	}

	public Map<Integer, SubGuestService> getGuestServiceSubCategoryList() {
		return SubCategoryList;
	}

	public void setShowOnHotelInfo(Boolean show) {
		ShowOnHotelInfo = show;
	} 

	public Boolean getShowOnHotelInfo() {
		return ShowOnHotelInfo;
	} 

}
