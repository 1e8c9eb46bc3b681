/*
 * Collects fixed news feed addresses as public string constants, grouped by provider and topic,
 * with no behavior of its own. They suit Services.GET_RssFeed, which takes a feed address,
 * downloads the XML and reads the title and link of each item.
 */
package drarano.ostriaresortspa.network;

public class RSSURLs {
    /**
     * Unlike the templates in URLs, which Services fills by replacing placeholders, these
     * constants hold no placeholders and can be passed as they are.
     */
    public static final String CNN_Business = "http://rss.cnn.com/rss/money_news_international.rss";
    public static final String CNN_Politics = "http://rss.cnn.com/rss/edition_europe.rss";
    public static final String CNN_Technology = "http://rss.cnn.com/rss/edition_technology.rss";
    public static final String CNN_Sports = "http://rss.cnn.com/rss/edition_sport.rss";
    public static final String CNN_Entertainment = "http://rss.cnn.com/rss/edition_entertainment.rss";
    public static final String CNN_Travel = "http://rss.cnn.com/rss/edition_travel.rss";

    public static final String BBC_Business = "http://feeds.bbci.co.uk/news/business/rss.xml";
    public static final String BBC_Technology = "http://feeds.bbci.co.uk/news/technology/rss.xml";
    public static final String BBC_Entertainment = "http://feeds.bbci.co.uk/news/entertainment_and_arts/rss.xml";
    public static final String BBC_Politics= "http://feeds.bbci.co.uk/news/politics/rss.xml";

    /**
     * Not every provider has every topic, so a caller that offers topics per provider can only use
     * the constants declared for that provider.
     */
    public static final String SKY_NEWS_Business = "http://feeds.skynews.com/feeds/rss/business.xml";
    public static final String SKY_NEWS_Technology = "http://feeds.skynews.com/feeds/rss/technology.xml";
    public static final String SKY_NEWS_Entertainment = "http://feeds.skynews.com/feeds/rss/entertainment.xml";

    public static final String Reuters_Business = "http://feeds.reuters.com/reuters/businessNews";
    public static final String Reuters_Money = "http://feeds.reuters.com/news/wealth";
    public static final String Reuters_Politics = "http://feeds.reuters.com/Reuters/PoliticsNews";
    public static final String Reuters_Technology = "http://feeds.reuters.com/reuters/technologyNews";
    public static final String Reuters_Sports = "http://feeds.reuters.com/reuters/sportsNews";
    public static final String Reuters_Travel = "http://feeds.reuters.com/Reuters/worldNews";
    public static final String Reuters_Entertainment = "http://feeds.reuters.com/reuters/entertainment";

}
