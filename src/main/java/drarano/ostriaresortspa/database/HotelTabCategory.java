/*
 * Combines the schema of table_tab_categories, which stores a tabcategories text value per hotel
 * and language, with an in-memory tab descriptor. The descriptor holds a UI code, display name,
 * id, URL, other name, language, position, a list of child HotelCategory entries and the Fragment
 * attached to the tab. Only the language field shares a name with a column; the others map to
 * none.
 */
package drarano.ostriaresortspa.database;

import android.support.v4.app.Fragment;

import drarano.ostriaresortspa.app.HotelCategory;

import java.util.ArrayList;

public class HotelTabCategory {
	// Database table name
	public static final String TABLE		= "table_tab_categories";

	public static final String HOTELCODE = "hotelCode";
	public static final String TABCATEGORIES = "tabcategories";
	public static final String LANGUAGE		= "language";
	
	public static final String[] FIELDS = new String[]{
		HOTELCODE,
		TABCATEGORIES, 
		LANGUAGE
	};

	/**
	 * The table has no primary key or unique constraint, so repeated inserts for the same
	 * hotelCode and language add duplicate rows rather than failing.
	 */
	public static final String CREATE_TABLE = 
			String.format(
					"create table %s (" +
						"%s text not null default '', " +
						"%s text not null default '', " +
						"%s text not null default '');",
						TABLE,
						HOTELCODE,
						TABCATEGORIES,
						LANGUAGE);

 
	private String	__UICode;
	private String	CategoryName;
	private String	CategoryUrl;
	private String	ID;
	private String  OtherName;
	private String  Language;
	/**
	 * Primitive int, so it reads 0 until setPosition is called.
	 */
	private int	Position;
	/**
	 * Holds the Fragment object itself, exactly as passed to the setter.
	 */
	private Fragment CorrespondingFragment;

	/**
	 * Stored by reference: the getter returns the same list the setter received, or null if it was
	 * never set.
	 */
	private ArrayList<HotelCategory> SubCategoryList;

	public void setUICode(String UICode) {
		__UICode = UICode;
	}

	public String getUICode() {
		return __UICode;
	}

	public void setCategoryName(String name) { CategoryName = name; }

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryID(String id) { ID = id; }

	public String getCategoryID() { return ID; }

	public void setCategoryUrl(String url) { CategoryUrl = url; }

	public String getCategoryUrl() {
		return CategoryUrl;
	}

	public void setOtherName(String oName) { OtherName = oName; }

	public String getOtherName() {
		return OtherName;
	}

	public void setLanguage(String Language) { this.Language = Language; }

	public String getLanguage() {
		return Language;
	}

	public void setCorrespondingFragment(Fragment f) {
		CorrespondingFragment = f;
	}

	public Fragment getCorrespondingFragment() {
		return CorrespondingFragment;
	}

	public void setPosition(int pos) {
		this.Position = pos;
	}

	public int getPosition() {
		return Position;
	}

	// SubCategoryList Getter & Setter
	public void setHotelSubCategoryList(ArrayList<HotelCategory> catlist) {
		SubCategoryList = catlist;
	}

	public ArrayList<HotelCategory> getHotelSubCategoryList() {
		return SubCategoryList;
	}
}
