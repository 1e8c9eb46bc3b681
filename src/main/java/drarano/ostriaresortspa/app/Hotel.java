package drarano.ostriaresortspa.app;

import drarano.ostriaresortspa.database.GuestService;
import drarano.ostriaresortspa.database.HotelInfoCategory;
import drarano.ostriaresortspa.database.HotelTabCategory;
import drarano.ostriaresortspa.database.RoomServiceCategory;
import drarano.ostriaresortspa.database.ShoppingCategory;

import java.util.ArrayList;
import java.util.Map;

public class Hotel {
	
	private Integer HotelCode;
	private String 	HotelName;
	private String 	AboutUs;
	private String 	WelcomeMess;
	private String 	Icon;
	private String 	Color;
	private String 	Email;
	private String 	Phone;
	private String 	WebSite;
	private Map<String,  Object> Photos;
	private String[] 		   Coords;
	private Map<String,  Object> MainPhotos;
	private ArrayList<HotelTabCategory> CategoryList;
	private Map<Integer, HotelInfoCategory> CategoryInfoList;
	private Map<Integer, GuestService> GuestServiceList;
	private Map<Integer, ShoppingCategory> ShoppingList;
	private Map<Integer, RoomServiceCategory> RoomServList;
	private ArrayList<String>  AvailableLanguages; 
	
	
	public void setHotelCode(Integer code){
		this.HotelCode = code;
	}
	
	public Integer getHotelCode(){
		return this.HotelCode;
	}
	
	public void setHotelName(String name){
		this.HotelName = name;
	}
	
	public String getHotelName(){
		return this.HotelName;
	}
	
	public void setAboutUs(String about){
		this.AboutUs = about;
	}
	
	public String getAboutUs(){
		return this.AboutUs;
	}
	
	public void setWelcomeMess(String mess){
		this.WelcomeMess = mess;
	}
	
	public String getWelcomeMess(){
		return this.WelcomeMess;
	}
	
	public void setIcon(String icon){
		this.Icon = icon;
	}
	
	public String getIcon(){
		return this.Icon;
	}
	
	public void setColor(String color){
		this.Color = color;
	}
	
	public String getColor(){
		return this.Color;
	}
	
	public void setEmail(String email){
		this.Email = email;
	}
	
	public String getEmail(){
		return this.Email;
	}
	
	public void setPhotos(Map<String, Object> photos){
		this.Photos = photos;
	}
	
	public Map<String, Object> getPhotos(){
		return this.Photos;
	}
	
	public void setPhone(String phone){
		this.Phone = phone;
	}
	
	public String getPhone(){
		return this.Phone;
	}
	
	public void setWebSite(String site){
		this.WebSite = site;
	}
	
	public String getWebSite(){
		return this.WebSite;
	}
	
	public void setCoords(String[] coords){
		this.Coords = coords;
	}
	
	public String[] getCoords(){
		return this.Coords;
	}
	
	public void setMainPhotos(Map<String, Object> photos){
		this.MainPhotos = photos;
	}
	
	public Map<String, Object> getMainPhotos(){
		return this.MainPhotos;
	}
	
	public void setHotelTabCategoryList(ArrayList<HotelTabCategory> categories){
		this.CategoryList = categories;
	}
	public ArrayList<HotelTabCategory> getHotelCategoryList(){
		return this.CategoryList;
	}
	public void setHotelInfoCategoryList(Map<Integer, HotelInfoCategory> categories){
		this.CategoryInfoList = categories;
	}
	public Map<Integer, HotelInfoCategory> getHotelInfoCategoryList(){
		return this.CategoryInfoList;
	}
	
	public void setGuestServiceCategoryList(Map<Integer, GuestService> categories){
		this.GuestServiceList = categories;
	}
	public Map<Integer, GuestService> getGuestServiceCategoryList(){
		return this.GuestServiceList;
	}
	
	public void setShopCategoryList(Map<Integer, ShoppingCategory> categories){
		this.ShoppingList = categories;
	}
	public Map<Integer, ShoppingCategory> getShopCategoryList(){
		return this.ShoppingList;
	}
	
	public void setRoomServCategoryList(Map<Integer, RoomServiceCategory> categories){
		this.RoomServList = categories;
	}
	public Map<Integer, RoomServiceCategory> getRoomServCategoryList(){
		return this.RoomServList;
	}
	
	public void setAvailableLanguages(ArrayList<String>  languages){
		this.AvailableLanguages = languages;
	}
	public ArrayList<String> getAvailableLanguages(){
		return this.AvailableLanguages;
	}
}
