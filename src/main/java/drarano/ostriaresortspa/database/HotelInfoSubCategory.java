/*
 * Describes table_sub_categories, whose rows point to a table_categories row through categoryCode,
 * and extends HotelInfoCategory for in-memory use. Its static constants hide, not override, the
 * parent's: HotelInfoSubCategory.TABLE and HotelInfoCategory.TABLE name different tables, while
 * names such as CODE are shared. DBOps reads this table twice, first by categoryCode to gather
 * query titles, then by query_title to read the JSON in photos.
 */
package drarano.ostriaresortspa.database;

import java.util.Map;

public class HotelInfoSubCategory extends HotelInfoCategory {

	public static final String TABLE      = "table_sub_categories";

	public static final String CODE			= "_id";
	public static final String TITLE        = "title";
	public static final String ICON         = "icon";
	public static final String ABOUT     	= "about";
	public static final String HOTELCODE    = "hotelCode";
	/**
	 * Holds the _id of the parent row in table_categories; DBOps filters on it using that parent
	 * id.
	 */
	public static final String CATEGORYCODE = "categoryCode";
	public static final String GUESTSERVICECODE     = "guestServiceCode";
	public static final String QUERY_TITLE  = "query_title";
	public static final String GENERALLINK  = "generalLink";
	/**
	 * Read by DBOps as a JSON object with keys photo1, photo2 and so on, scanned in order until
	 * the first missing key.
	 */
	public static final String PHOTOS       = "photos";
	public static final String PHOTOSDESC   = "photodesc";
	/**
	 * Integer and nullable, matching the seira column of the parent table.
	 */
	public static final String SEIRA		= "seira";

	public static final String[] FIELDS = new String[]{
			CODE,
			TITLE,
			ICON,
			ABOUT,
			HOTELCODE,
			CATEGORYCODE,
			GUESTSERVICECODE,
			QUERY_TITLE,
			GENERALLINK,
			PHOTOS,
			PHOTOSDESC,
			SEIRA
	};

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
							"%s integer)",
					TABLE,
					CODE,
					TITLE,
					ICON,
					ABOUT,
					HOTELCODE,
					CATEGORYCODE,
					GUESTSERVICECODE,
					QUERY_TITLE,
					GENERALLINK,
					PHOTOS,
					PHOTOSDESC,
				SEIRA);

	/**
	 * Boxed Integer; null until setSubCategoryCode is called.
	 */
	private Integer SubCategoryCode;
	private String SubCategoryUrl;
	/**
	 * These fields shadow the parent's private fields of the same names. The overriding accessors
	 * below read and write only these, so the parent's copies stay unset for instances of this
	 * class.
	 */
	private String OtherName;
	private String Language;
	private String Icon;
	private Map<String, Object> Photos;

	// SubCategoryCode Getter & Setter
	public void setSubCategoryCode(Integer code) { this.SubCategoryCode = code; }

	public Integer getSubCategoryCode() { return SubCategoryCode; }

	public void setSubCategoryUrl(String url) { SubCategoryUrl = url; }

	public String getSubCategoryUrl() { return SubCategoryUrl; }

	@Override
	public void setOtherName(String oName) { OtherName = oName; }

	@Override
	public String getOtherName() { return OtherName; }

	@Override
	public void setLanguage(String Language) { this.Language = Language;}

	@Override
	public String getLanguage() { return Language; }

	@Override
	public void setIcon(String Icon) { this.Icon = Icon; }

	@Override
	public String getIcon() { return Icon; }

	@Override
	public void setPhotos(Map<String, Object> Photos) { this.Photos = Photos; }

	@Override
	public Map<String, Object> getPhotos() { return Photos; }
}
