/*
 * Plain holder that pairs a tab's display name with its UI code; the empty constructor leaves both
 * null.
 */
package drarano.ostriaresortspa.model;

public class MainTabModel {
	public String TabUICode; //The tab's UI code
	public String TabName;

	public MainTabModel() {

	}

	public MainTabModel(String TabName, String TabUICode) {
		this.TabName = TabName;
		this.TabUICode = TabUICode;
		
	}
}
