/*
 * Defines the schema of table_hotel, which holds hotel-wide data, with _id as the text primary
 * key. Every other column is non-null text defaulting to an empty string. The class carries only
 * static constants: the column names, the CREATE_TABLE statement that DatabaseHandler.onCreate
 * runs, and FIELDS for query projections. It has no instance state.
 */
package drarano.ostriaresortspa.database;

public class  HotelData  {
	// Database table name
	public static final String TABLE      = "table_hotel";

	// Fields
	public static final String CODE   		= "_id";
	public static final String TITLE  		= "title";
	public static final String ICON   		= "icon";
	public static final String ABOUT  		= "about";
	public static final String WELCOMEMESSAGE = "welcomemessage";
	public static final String PHONE        = "phone";
	public static final String WEATHER      = "weather";
	public static final String EMAIL        = "email";
	/**
	 * Latitude and longitude are stored as text like every other column here, not as a numeric
	 * type, so any numeric use needs a parse.
	 */
	public static final String LATITUDE     = "latitude";
	public static final String LONGITUDE    = "longitude";
	public static final String WEBSITE      = "website";
	public static final String SOCIAL       = "social";
	public static final String GENERALLINK  = "generalLink";
	public static final String VIDEO 		= "video";
	public static final String SERVICEPHOTO = "servicePhoto";
	public static final String PHOTOS       = "photos";
	public static final String PHOTOSDESC   = "photoDesc";
	public static final String PACKET       = "packet";
	public static final String PAYPAL       = "paypal";
	/**
	 * The stored column name is joins; a bare join would collide with the SQL keyword.
	 */
	public static final String JOIN         = "joins";
	public static final String COLOR        = "color";
	public static final String MULTIHOTELS  = "multihotels";
	public static final String SPLASHSCREEN = "splashsreen";	
	public static final String LANGUAGES	= "languages";
	public static final String DOMAIN		= "domain";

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
							"%s text not null default '', " +
							"%s text not null default '', " +
							"%s text not null default '', " +
							"%s text not null default '')",
			TABLE,
			CODE,
			TITLE,
			ICON,
			ABOUT, 
			WELCOMEMESSAGE,
			PHONE, 
			WEATHER,
			EMAIL, 
			LATITUDE,
			LONGITUDE, 
			WEBSITE,
			SOCIAL,
			GENERALLINK,
			VIDEO,
			SERVICEPHOTO,
			PHOTOS,
			PHOTOSDESC,
			PACKET, 
			PAYPAL,
			JOIN, 
			COLOR,
			MULTIHOTELS,
			SPLASHSCREEN,
			LANGUAGES,
			DOMAIN);

	/**
	 * Mirrors the argument list of CREATE_TABLE. A new column needs a constant, a placeholder
	 * segment and a matching argument there, plus an entry here. Too few format arguments make
	 * String.format throw when the class is initialised, while extra ones are silently ignored.
	 */
	public static final String[] FIELDS = new String[]{
			CODE,
			TITLE,
			ICON,
			ABOUT, 
			WELCOMEMESSAGE,
			PHONE, 
			WEATHER,
			EMAIL, 
			LATITUDE,
			LONGITUDE, 
			WEBSITE,
			SOCIAL,
			GENERALLINK,
			VIDEO,
			SERVICEPHOTO,
			PHOTOS,
			PHOTOSDESC,
			PACKET, 
			PAYPAL,
			JOIN, 
			COLOR,
			MULTIHOTELS,
			SPLASHSCREEN,
			LANGUAGES,
			DOMAIN
	};

}
