/*
 * Plain holder pairing a feed item's title with its URL, both public and mutable.
 */
package drarano.ostriaresortspa.model;

public class RSSModel {
    public String title;
    public String url;

    public RSSModel(String _title, String _url) {
        this.title = _title;
        this.url = _url;
    }
}
