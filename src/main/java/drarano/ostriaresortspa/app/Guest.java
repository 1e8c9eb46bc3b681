package drarano.ostriaresortspa.app;

public class Guest {
	
	private String CheckOutDate;
	private float ReservationPrice;
	private Integer GuestCode;
	private String GuestName;
	private String GuestSurName;
	private String GuestEmail;
	private String GuestPassword;
	private String GuestTitle;
	
	public enum Title {
		Mr, Mrs
	}
	
	
	public void setCheckOutDate(String checkOutDate){
		this.CheckOutDate = checkOutDate;
	}
	
	public String getCheckOutDate(){
		return this.CheckOutDate;
	}
	
	public void setReservationPrice(float price){
		this.ReservationPrice = price;
	}
	
	public float getReservationPrice(){
		return this.ReservationPrice;
	}
	
	public void setGuestCode(Integer code){
		this.GuestCode = code;
	}
	
	public Integer getGuestCode(){
		return this.GuestCode;
	}
	
	public void setGuestName (String name){
		GuestName = name;
	}
	
	public String getGuestName (){
		return GuestName;
	}

	public void setGuestSurName (String name){
		GuestSurName = name;
	}
	
	public String getGuestSurName (){
		return GuestSurName;
	}

	public void setGuestEmail (String email){
		GuestEmail = email;
	}
	
	public String getGuestEmail (){
		return GuestEmail;
	}
	
	public void setGuestPassword (String pass){
		this.GuestPassword = pass;
	}
	
	public String getGuestPassword (){
		return this.GuestPassword;
	}

	public void setGuestTitle (String title){
		this.GuestTitle = title;
	}
	
	public String getGuestTitle(){
		return GuestTitle;
	}
}
