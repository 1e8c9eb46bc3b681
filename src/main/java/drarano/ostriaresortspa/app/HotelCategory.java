package drarano.ostriaresortspa.app;

public class HotelCategory {
	
	private String CategoryName;
	private Integer CategoryCode;
	private String Icon;
	
	public void setCategoryName(String name){
		this.CategoryName = name;
	}
	
	public String getCategoryName(){
		return this.CategoryName;
	}

	public void setCategoryCode(Integer code){
		this.CategoryCode = code;
	}
	
	public Integer getCategoryCode(){
		return this.CategoryCode;
	}

	public void setIcon(String icon){
		this.Icon = icon;
	}
	
	public String getIcon(){
		return this.Icon;
	}
	
}
