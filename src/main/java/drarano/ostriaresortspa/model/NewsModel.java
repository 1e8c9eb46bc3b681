/*
 * Defines the news categories the app offers and the feeds behind each one. GetAppNewsCategories
 * builds the category list with a localized name, a drawable and a numeric type for each entry.
 * GetSourcesByCategory takes that numeric type and returns the pairs of source name and feed
 * address for it. The type constants are the only link between the two methods.
 */
package drarano.ostriaresortspa.model;

import android.content.Context;

import gr.drarano.ihotel.R;

import java.util.ArrayList;

public class NewsModel {
	
	public String NewsCategory;
	public int NewsImage;
	
	/**
	 * Category codes 1 to 7. A NewsModel's NewsType carries one of them, and GetSourcesByCategory
	 * matches on it.
	 */
	public static int BUSINESS = 1;
	public static int POLITICS = 2;
	public static int SPORTS = 3;
	public static int ENTERTAINMENT = 4;
	public static int TECHNOLOGY = 5;
	public static int TRAVEL = 6;
	public static int MONEY = 7;
	public int NewsType;
	public NewsModel(String NewsCategory, int NewsImage, int NewsType) {
		this.NewsCategory = NewsCategory;
		this.NewsImage = NewsImage;
		this.NewsType = NewsType;
	}
	
	
	/**
	 * Returns a new list of seven categories in a fixed order, business first and money last. The
	 * names come from string resources, so they follow the context's locale.
	 */
	public static ArrayList<NewsModel> GetAppNewsCategories(Context cxt)
	{
		ArrayList<NewsModel> data = new ArrayList<NewsModel>();
		data.add(new NewsModel(cxt.getString(R.string.news_cat_business), R.drawable.business, BUSINESS));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_politics), R.drawable.politics, POLITICS));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_sports), R.drawable.sports, SPORTS));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_entertainment), R.drawable.entertainment, ENTERTAINMENT));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_technology), R.drawable.technology, TECHNOLOGY));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_travel), R.drawable.travel, TRAVEL));
		data.add(new NewsModel(cxt.getString(R.string.news_cat_money), R.drawable.money, MONEY));
		return data;
	}
	
	
	/**
	 * Each call builds a new list. The number of sources depends on the category: four for
	 * business, entertainment and technology, three for politics, two for sports and travel, and
	 * one for money. Any code outside 1 to 7, such as 0, yields an empty list.
	 */
	public static ArrayList<NewsMapModel> GetSourcesByCategory(int category)
	{
		ArrayList<NewsMapModel> mapData = new ArrayList<NewsMapModel>();
		if(category == BUSINESS)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/money_news_international.rss"));
			mapData.add(new NewsMapModel("BBC","http://feeds.bbci.co.uk/news/business/rss.xml"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/reuters/businessNews"));
			mapData.add(new NewsMapModel("SKY NEWS EU","http://feeds.skynews.com/feeds/rss/business.xml"));
		}
		else if(category == POLITICS)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/edition_europe.rss"));
			mapData.add(new NewsMapModel("BBC","http://feeds.bbci.co.uk/news/politics/rss.xml"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/Reuters/PoliticsNews"));
		}
		else if(category == SPORTS)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/edition_sport.rss"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/reuters/sportsNews"));
		}
		else if(category == ENTERTAINMENT)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/edition_entertainment.rss"));
			mapData.add(new NewsMapModel("BBC","http://feeds.bbci.co.uk/news/entertainment_and_arts/rss.xml"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/reuters/entertainment"));
			mapData.add(new NewsMapModel("SKY NEWS EU","http://feeds.skynews.com/feeds/rss/entertainment.xml"));
		}
		else if(category == TECHNOLOGY)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/edition_technology.rss"));
			mapData.add(new NewsMapModel("BBC","http://feeds.bbci.co.uk/news/technology/rss.xml"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/reuters/technologyNews"));
			mapData.add(new NewsMapModel("SKY NEWS EU","http://feeds.skynews.com/feeds/rss/technology.xml"));
		}
		
		else if(category == TRAVEL)
		{
			mapData.add(new NewsMapModel("CNN","http://rss.cnn.com/rss/edition_travel.rss"));
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/Reuters/worldNews"));
		}
		
		else if(category == MONEY)
		{
			mapData.add(new NewsMapModel("Reuters","http://feeds.reuters.com/news/wealth"));
		}
		
		// The codes are distinct, so at most one block above adds entries.
		return mapData;
	}

}
