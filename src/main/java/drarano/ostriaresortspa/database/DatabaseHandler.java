/*
 * Owns the on-device SQLite database "ihotel" through Android's SQLiteOpenHelper. The framework
 * calls onCreate the first time the database is opened with no file yet, building every table in
 * one pass. It calls onUpgrade when an existing file carries a lower version than
 * DATABASE_VERSION. Schemas come partly from the sibling classes' CREATE_TABLE constants and
 * partly from SQL literals written here, and queries elsewhere depend on the column names in both.
 */
package drarano.ostriaresortspa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final	String	DATABASE_NAME		= "ihotel";
	/**
	 * Raising this number makes the next open of an existing install run onUpgrade, with the
	 * stored version as oldVersion.
	 */
	private static final	int		DATABASE_VERSION	= 14;
	private static			DatabaseHandler 		singleton;

	public	DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HotelData.CREATE_TABLE);
		db.execSQL(HotelInfoCategory.CREATE_TABLE);
		db.execSQL(GuestService.CREATE_TABLE);
		db.execSQL(RoomServiceCategory.CREATE_TABLE);
		// Tables without a schema class are created from inline statements; their column names,
		// spelled exactly as here, are what queries must use.
		db.execSQL("create table table_shopping_category (_id text primary key, hotelCode text not null default '', categoryCode text not null default '', title text not null default '', icon text not null default '', about text not null default '', generalLink text not null default '', photos text not null default '', photosDesc text not null default '', seira text not null default '')");
		db.execSQL(HotelInfoSubCategory.CREATE_TABLE);
		db.execSQL("create table table_sub_getservice (_id text primary key, query_title text not null default '', title text not null default '', categorytype text not null default '', hoteCode text not null default '', generallink text not null default '', seira text not null default '')");
		db.execSQL(RoomServiceProduct.CREATE_TABLE);
		db.execSQL("create table table_room_serice_sub_category (_id text primary key, hotelCode text not null default '', categoryCode text not null default '', categorytype text not null default '', title text not null default '', icon text not null default '', about text not null default '', geenralLink text not null default '', photos text not null default '', photoDesc text not null default '', seira text not null default '')");
		db.execSQL("create table table_shopping_sub_categories (_id text primary key, hotelcode text not null default '', categoryCode text not null default '', title text not null default '', icon text not null default '', about text not null default '', generallink text not null default '', photos text not null default '', photoDesc text not null default '', seira text not null default '')");
		db.execSQL("create table table_shopping_product (_id text primary key, shoppingCode text not null default '', icon text not null default '', title text not null default '', about text not null default '', price text not null default '', general_link text not null default '')");
		db.execSQL(HotelTabCategory.CREATE_TABLE);
        db.execSQL(InfoTabCategories.CREATE_TABLE);
	}

	// Upgrading
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS '" + HotelInfoCategory.TABLE + "'");
        // Create tables again
        db.execSQL(HotelInfoCategory.CREATE_TABLE);

        // This and the surrounding drop-and-create pairs run on every upgrade regardless of
        // version. Rows in the category, subcategory and both tab tables are therefore discarded
        // and must be filled again afterwards.
        db.execSQL("DROP TABLE IF EXISTS '" + HotelInfoSubCategory.TABLE + "'");
        // Create tables again
        db.execSQL(HotelInfoSubCategory.CREATE_TABLE);

        db.execSQL("DROP TABLE IF EXISTS '" + HotelTabCategory.TABLE + "'");
        // Create tables again
        db.execSQL(HotelTabCategory.CREATE_TABLE);

        db.execSQL("DROP TABLE IF EXISTS '" + InfoTabCategories.TABLE + "'");
        // Create tables again
        db.execSQL(InfoTabCategories.CREATE_TABLE);

        // SQLiteOpenHelper calls onUpgrade only when oldVersion is below newVersion, and
        // newVersion is DATABASE_VERSION (14). So this block and the next one both run on every
        // upgrade, including one from 13 to 14.
        if(oldVersion < newVersion && newVersion >= 13) {
            // The create statement that follows must stay identical to the one in onCreate, or
            // fresh and upgraded installs end up with different columns.
            db.execSQL("DROP TABLE IF EXISTS 'table_shopping_product'");
            // Create table again
            db.execSQL("create table table_shopping_product (_id text primary key, shoppingCode text not null default '', icon text not null default '', title text not null default '', about text not null default '', price text not null default '', general_link text not null default '')");

            db.execSQL("DROP TABLE IF EXISTS '" + RoomServiceProduct.TABLE + "'");
            // Create table again
            db.execSQL(RoomServiceProduct.CREATE_TABLE);
        }

        if(oldVersion < newVersion && newVersion >= 14) {
            // Tables not dropped anywhere in this method, such as table_hotel and the shopping
            // category tables, keep the columns they were first created with. A change to their
            // CREATE_TABLE reaches only fresh installs.
            db.execSQL("DROP TABLE IF EXISTS '" + GuestService.TABLE + "'");
            // Create table again
            db.execSQL(GuestService.CREATE_TABLE);
        }
	}
}
