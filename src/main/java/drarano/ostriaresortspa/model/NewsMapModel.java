/*
 * Pairs a news source's display name with the address of its feed.
 */
package drarano.ostriaresortspa.model;

public class NewsMapModel {
	
	public String Source;
	public String Link;
	
	public NewsMapModel(String Source, String Link) {
		this.Source = Source;
		this.Link = Link;
	}
}
