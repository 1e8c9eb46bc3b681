package drarano.ostriaresortspa.app;

public class Costants {
	
	
	public static String urlserver ="http://server.example/ihotelweb/vadmin/";
	

	public static String jsongroups = urlserver + "jsonjoinedhotels.asp?";
	public static String jsonguestServices =urlserver+ "JSONGuestServices.asp?";
	public static String jsonguestServicesByHotelCode = urlserver + "JSONGuestServicesByHotelCode.asp?";
	public static String jsonCategories = urlserver + "JSONCategories.asp?";
	public static String jsonShoppingCategories = urlserver + "JSONShoppingCategories.asp?";
	public static String jsonRoomServiceCategories =  urlserver + "JSONRoomServiceCategories.asp?";
	public static String jsonSubCategories = urlserver + "JSONSubCategories.asp?";
	public static String jsonShoppingProduct =  urlserver + "JSONShoppingProducts.asp?";
	public static String jsonShoppingSubCategory = urlserver + "JSONShoppingSubCategories.asp?";
	public static String jsonRoomServiceProducts = urlserver + "jsonroomserviceproducts.asp?";
	public static String jsonRoomServiceSubCategories = urlserver + "JSONRoomServiceSubCategories.asp?";
	

}
