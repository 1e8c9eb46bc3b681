/*
 * Pairs the schema of table_categories with an in-memory category object. DatabaseHandler runs
 * CREATE_TABLE both on create and on every upgrade. DBOps queries this table by query_title and
 * hotelCode to find a hotel's Gallery category. The instance fields hold values callers set after
 * loading, such as a language, a URL, photos and a map of subcategories.
 */
package drarano.ostriaresortspa.database;

import drarano.ostriaresortspa.app.HotelCategory;

import java.util.Map;

public class HotelInfoCategory extends HotelCategory {
	// Database table name
	public static final String TABLE      = "table_categories";

	// Fields
	public static final String CODE 		= "_id";
	public static final String TITLE        = "title";
	/**
	 * DBOps matches this column against "Gallery" to locate the gallery category.
	 */
	public static final String QUERY_TITLE	= "query_title";
	public static final String ICON         = "icon";
	public static final String ABOUT 		= "about";
	public static final String HOTELCODE    = "hotelCode";
	public static final String GENERALLINK  = "generalLink";
	public static final String PHOTOS       = "photos";
	public static final String PHOTOSDESC   = "photoDesc";
	/**
	 * Declared as a nullable integer column, unlike the text columns before it, so a row inserted
	 * without it holds NULL rather than an empty string.
	 */
	public static final String SEIRA		= "seira";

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
							"%s integer);",
					TABLE,
					CODE,
					TITLE,
					QUERY_TITLE,
					ICON,
					ABOUT,
					HOTELCODE,
					GENERALLINK,
					PHOTOS,
					PHOTOSDESC,
					SEIRA);

	/**
	 * Projection used by DBOps; its order matches CREATE_TABLE.
	 */
	public static final String[] FIELDS = new String[]{
			CODE,
			TITLE,
			QUERY_TITLE,
			ICON,
			ABOUT,
			HOTELCODE,
			GENERALLINK,
			PHOTOS,
			PHOTOSDESC,
			SEIRA
	};

	private	String	AboutUs;
	/**
	 * Photos keyed by string with untyped values; the setter keeps the caller's map rather than a
	 * copy.
	 */
	private Map<String, Object> Photos;

	/**
	 * HotelInfoSubCategory keeps its own Language, OtherName and Photos fields and overrides these
	 * accessors. Values set on a subclass instance therefore never reach the fields declared here.
	 */
	private	String	Language;
	private String	CategoryUrl;
	private String	OtherName;

	private Map<Integer, HotelInfoSubCategory> SubCategoryList;

	public void setCategoryUrl(String url) { CategoryUrl = url; }

	public String getCategoryUrl() {
		return CategoryUrl;
	}

	public void setOtherName(String name) { OtherName = name; }

	public String getOtherName() { return OtherName; }

	public void setLanguage(String language) {
		Language = language;
	}

	public String getLanguage() {
		return Language;
	}

	// SubCategoryList Getter & Setter
	public void setHotelSubCategoryList(Map<Integer, HotelInfoSubCategory> catlist) {
		SubCategoryList = catlist;
	}

	public Map<Integer, HotelInfoSubCategory> getHotelSubCategoryList() {
		return SubCategoryList;
	}

	public void setPhotos(Map<String, Object> Photos) {
		this.Photos = Photos;
	}

	public Map<String, Object> getPhotos() {
		return Photos;
	}

	public void setAboutUs(String About) {
		this.AboutUs = About;
	}

	public String getAboutUs() {
		return AboutUs;
	}
}
