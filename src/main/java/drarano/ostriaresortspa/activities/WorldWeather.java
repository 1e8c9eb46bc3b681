/*
 * Shows the current weather and a three-day forecast for the active hotel. onStart launches
 * AsyncWeather, which fetches a BaseWeatherJson off the UI thread. When that result has forecast
 * entries, it is handed to initLayout, which fills the text views and starts one AsyncWeatherUrl
 * per icon to download and set each image. A second initLayout overload fills the same views from
 * a raw JSONObject of a different shape, with data.current_condition and data.weather arrays.
 * onCreate styles the action bar from the hotel colour preference before setting the title.
 */
package drarano.ostriaresortspa.activities;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.splunk.mint.Mint;

import drarano.ostriaresortspa.app.MyActivity;
import drarano.ostriaresortspa.app.MyPreferences;
import drarano.ostriaresortspa.model.JsonModels.weather.BaseWeatherJson;
import drarano.ostriaresortspa.model.JsonModels.weather.TimeLineJson;
import drarano.ostriaresortspa.network.Services;
import drarano.ostriaresortspa.network.URLs;
import drarano.ostriaresortspa.other.AppSession;
import drarano.ostriaresortspa.utilities.CommonUtils;
import drarano.ostriaresortspa.utilities.DebugUtils;

import gr.drarano.ihotel.R;

import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldWeather extends MyActivity {

	private String stringWeather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		setContentView(R.layout.activity_world_weather);
		// getExtras() returns null when the launching intent carries no extras, so this activity
		// must be started with an extras bundle or onCreate throws here.
		stringWeather = getIntent().getExtras().getString("actionWeather");
		setupThisActioBar();
		setActionBarTitle(getString(R.string.title_activity_world_weather));
	}

	/**
	 * Uses the hotel colour preference when it is non-empty, parsed by Color.parseColor (for
	 * example a "#RRGGBB" string). Otherwise it uses the application_color resource, and an
	 * exception while loading that resource goes to DebugUtils rather than out of this method.
	 */
	private void setupThisActioBar() {
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			String applicationColor = MyPreferences.getHotelColor();
			if (!CommonUtils.isEmptyOrNull(applicationColor)) {
				actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(applicationColor)));
			} else {
				try {
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.application_color));
				} catch (Exception e) {
					DebugUtils.throwIllegalStateInCaseOfDebug(e);
				}
			}
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayUseLogoEnabled(false);
			// With the logo turned off and the icon and logo set to transparent, the bar shows
			// only the up arrow and the title.
			actionbar.setIcon(android.R.color.transparent);
			actionbar.setLogo(android.R.color.transparent);
			actionbar.setDisplayShowTitleEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

        // Runs on every onStart, so coming back to this screen fetches the weather again; the task
        // object is neither kept nor cancelled.
        new AsyncWeather(this).execute();
	}

	  /**
	   * The first list entry is treated as the current conditions. Callers must pass a non-empty
	   * list, as AsyncWeather.onPostExecute checks, or get(0) throws before any view is set.
	   */
	  protected void initLayout(BaseWeatherJson weatherJson) {
		  TimeLineJson curWeather = weatherJson.list.get(0);
		  
        // Each field sits in its own try, so a missing piece, such as a null main or an empty
        // weather list, leaves only that view unset while the rest still fill in.
        try {    //Current Temporature 
            String curTemperature = curWeather.main.temp + "<sup>o</sup>C";
            TextView textCurrentTemporature = (TextView) findViewById(R.id.textView_weather_temporature_current);
            textCurrentTemporature.setText(Html.fromHtml(curTemperature));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {	//Current Text
            TextView textCurrentText = (TextView) findViewById(R.id.textView_weather_text_current);
            textCurrentText.setText(curWeather.weather.get(0).description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            //Current Image
            ImageView imageCurrent = (ImageView) findViewById(R.id.imageView_weather_current);
            // The icon URL is the base images URL plus the entry's icon code plus ".png". The
            // download runs in the background and sets the image when it finishes.
            new AsyncWeatherUrl(this, imageCurrent, URLs.BaseWeatherImagesURL + curWeather.weather.get(0).icon +".png").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {	//Current Wind
            TextView textWind = (TextView) findViewById(R.id.textView_weather_wind);
            float windSpeed = curWeather.wind.speed;
            String windDir = curWeather.wind.GetDirection();
            // The stored speed is printed as it is, with an mph label, followed by the text
            // GetDirection returns.
            textWind.setText(windSpeed+"mph from the "+ windDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {    //Current Humidity
            TextView textHumidity = (TextView) findViewById(R.id.textView_weather_humidity);
            float humidity =  curWeather.main.humidity;
            textHumidity.setText(String.valueOf(humidity)+"%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {    //Current Pressure
            TextView textPressure = (TextView) findViewById(R.id.textView_weather_pressure);
            float pressure =  curWeather.main.pressure;
            textPressure.setText(String.valueOf(pressure)+"mb");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {    //Current Cloudcover
            TextView textCloudCover = (TextView) findViewById(R.id.textView_weather_cloud_cover);
            float cloudCover =  curWeather.clouds.all;
            textCloudCover.setText(String.valueOf(cloudCover)+"%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {    //Current Visibility
            TextView textVisibility = (TextView) findViewById(R.id.textView_weather_visibility);
            // Visibility is read from the top level of the response, not from the current entry.
            // The view is left blank when the value is null or empty; otherwise, for example,
            // 10000 is shown as "10000 m".
            textVisibility.setText( (weatherJson.visibility!=null && !weatherJson.visibility.equals(""))? (weatherJson.visibility+" m") : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Forecast days are counted from the device clock's current date in its default time zone.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime dNow = DateTime.now();
        String sNow = dNow.toString(dtf);
        DateTime d1 = dNow.plusDays(1);
        DateTime d2 = dNow.plusDays(2);
        DateTime d3 = dNow.plusDays(3);
        String sd1 = d1.toString(dtf);	//Json format
        String sd2 = d2.toString(dtf);
        String sd3 = d3.toString(dtf);
        
		// Entries are grouped by whether dt_txt contains the yyyy-MM-dd string for one, two or
		// three days ahead; entries three hours apart would give up to eight per full day. The
		// else-if chain puts each entry in at most one list. Entries for today or for later days
		// match none of the lists and are dropped, as are null entries and entries with no dt_txt.
		ArrayList<TimeLineJson> w1 = new ArrayList<TimeLineJson>();
		ArrayList<TimeLineJson> w2 = new ArrayList<TimeLineJson>();
		ArrayList<TimeLineJson> w3 = new ArrayList<TimeLineJson>();
		try {
	    	for(TimeLineJson tlj: weatherJson.list){
	    		if(tlj !=null && tlj.dt_txt !=null){
	    			if(tlj.dt_txt.contains(sd1)){
	    				w1.add(tlj);
	    			}else if(tlj.dt_txt.contains(sd2)){
	    				w2.add(tlj);
	    			}else if(tlj.dt_txt.contains(sd3)){
	    				w3.add(tlj);
	    			}
	    		}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        //temperature range for each of the next three days
        float minA = TimeLineJson.findMinTemp(w1);
        float minB = TimeLineJson.findMinTemp(w2);
        float minC = TimeLineJson.findMinTemp(w3);
        float maxA = TimeLineJson.findMaxTemp(w1);
        float maxB = TimeLineJson.findMaxTemp(w2);
        float maxC = TimeLineJson.findMaxTemp(w3);

        TextView textFirstTemporature = (TextView) findViewById(R.id.textView_weather_temporature_first);
        TextView textFirstDate = (TextView) findViewById(R.id.textView_weather_date_first);
        TextView textSecondTemporature = (TextView) findViewById(R.id.textView_weather_temporature_second);
        TextView textSecondDate = (TextView) findViewById(R.id.textView_weather_date_second);
        TextView textThirdTemporature = (TextView) findViewById(R.id.textView_weather_temporature_third);
        TextView textThirdDate = (TextView) findViewById(R.id.textView_weather_date_third);
        // A range is shown even when that day's list is empty, using whatever findMinTemp and
        // findMaxTemp return for an empty list.
        textFirstTemporature.setText(Html.fromHtml(minA + "<sup>o</sup>C - " + maxA + "<sup>o</sup>C"));
        textSecondTemporature.setText(Html.fromHtml(minB + "<sup>o</sup>C - " + maxB + "<sup>o</sup>C"));
        textThirdTemporature.setText(Html.fromHtml(minC + "<sup>o</sup>C - " + maxC + "<sup>o</sup>C"));
        
        // The displayed dates are day-first, unlike the year-first strings used for matching
        // above.
        DateTimeFormatter dtNormal = DateTimeFormat.forPattern("dd-MM-yyyy");
        textFirstDate.setText(d1.toString(dtNormal));
        textSecondDate.setText(d2.toString(dtNormal));
        textThirdDate.setText(d3.toString(dtNormal));
        
        ImageView imageFirst = (ImageView) findViewById(R.id.imageView_weather_first);
        ImageView imageSecond = (ImageView) findViewById(R.id.imageView_weather_second);
        ImageView imageThird = (ImageView) findViewById(R.id.imageView_weather_third);        
        // The fourth entry of each day supplies that day's icon. A day with fewer than four entries
        // (a short forecast) gets no icon.
        if (w1.size() > 3) {
            new AsyncWeatherUrl(this, imageFirst, URLs.BaseWeatherImagesURL + w1.get(3).weather.get(0).icon + ".png").execute();
        }
        if (w2.size() > 3) {
            new AsyncWeatherUrl(this, imageSecond, URLs.BaseWeatherImagesURL + w2.get(3).weather.get(0).icon + ".png").execute();
        }
        if (w3.size() > 3) {
            new AsyncWeatherUrl(this, imageThird, URLs.BaseWeatherImagesURL + w3.get(3).weather.get(0).icon + ".png").execute();
        }
	  }

	/**
	 * Fills the same views from a differently shaped JSON: data.current_condition[0] for the
	 * current block and data.weather[0..2] for the three forecast days, whose date strings are
	 * shown as received. All reads share one try, so the first missing key or short array throws
	 * JSONException. Views set before that point keep their new values, and every later step is
	 * skipped, including all four icon downloads.
	 */
	protected void initLayout(JSONObject json_weather) {

		TextView textCurrentTemporature = (TextView) findViewById(R.id.textView_weather_temporature_current);
		TextView textCurrentText = (TextView) findViewById(R.id.textView_weather_text_current);
		TextView textWind = (TextView) findViewById(R.id.textView_weather_wind);
		TextView textHumidity = (TextView) findViewById(R.id.textView_weather_humidity);
		TextView textPressure = (TextView) findViewById(R.id.textView_weather_pressure);
		TextView textVisibility = (TextView) findViewById(R.id.textView_weather_visibility);
		TextView textCloudCover = (TextView) findViewById(R.id.textView_weather_cloud_cover);
		
		TextView textFirstTemporature = (TextView) findViewById(R.id.textView_weather_temporature_first);
		TextView textFirstDate = (TextView) findViewById(R.id.textView_weather_date_first);
		TextView textSecondTemporature = (TextView) findViewById(R.id.textView_weather_temporature_second);
		TextView textSecondDate = (TextView) findViewById(R.id.textView_weather_date_second);
		TextView textThirdTemporature = (TextView) findViewById(R.id.textView_weather_temporature_third);
		TextView textThirdDate = (TextView) findViewById(R.id.textView_weather_date_third);
		
		ImageView imageCurrent = (ImageView) findViewById(R.id.imageView_weather_current);
		ImageView imageFirst = (ImageView) findViewById(R.id.imageView_weather_first);
		ImageView imageSecond = (ImageView) findViewById(R.id.imageView_weather_second);
		ImageView imageThird = (ImageView) findViewById(R.id.imageView_weather_third);
		try {
			JSONObject json_data = json_weather.getJSONObject("data"); 
			String string ="";
			JSONArray json_current= json_data.getJSONArray("current_condition");
			
			string = json_current.getJSONObject(0).getString("temp_C");
			
				string= string   + "<sup>o</sup>C - "; 
				
				// Both scales are shown; for example, temp_C 20 and temp_F 68 give 20 with a
				// superscript o, then "C - 68 F".
				string= string   +json_current.getJSONObject(0).getString("temp_F") + " F";
				textCurrentTemporature.setText(Html.fromHtml(string));
				
				textCloudCover.setText(json_current.getJSONObject(0).getString("cloudcover") +"%");
				textHumidity.setText(json_current.getJSONObject(0).getString("humidity") +"%");
				textPressure.setText(json_current.getJSONObject(0).getString("pressure") +" mb");
				// Units differ from the other overload here: visibility is labelled km, not m, and
				// pressure has a space before mb.
				textVisibility.setText(json_current.getJSONObject(0).getString("visibility") +" km");
				
				textWind.setText(json_current.getJSONObject(0).getString("windspeedMiles") + "mph" + " from the " + json_current.getJSONObject(0).getString("winddir16Point"));
				
			JSONArray jsonDesc= json_current.getJSONObject(0).getJSONArray("weatherDesc");
			textCurrentText.setText( jsonDesc.getJSONObject(0).getString("value"));
        
        JSONArray jsonWeather= json_data.getJSONArray("weather");
        
				JSONObject jsonFirst = jsonWeather.getJSONObject(0);
				JSONObject jsonSecond = jsonWeather.getJSONObject(1);
				JSONObject jsonThird = jsonWeather.getJSONObject(2);
				textFirstTemporature.setText(Html.fromHtml(jsonFirst.getString("mintempC") + "<sup>o</sup>C - " + jsonFirst.getString("maxtempC")+ "<sup>o</sup>C"));
					textFirstDate.setText(jsonFirst.getString("date"));
				textSecondTemporature.setText(Html.fromHtml(jsonSecond.getString("mintempC") + "<sup>o</sup>C - " + jsonSecond.getString("maxtempC")+ "<sup>o</sup>C"));
					textSecondDate.setText(jsonSecond.getString("date"));
				textThirdTemporature.setText(Html.fromHtml(jsonThird.getString("mintempC") + "<sup>o</sup>C - " + jsonThird.getString("maxtempC")+ "<sup>o</sup>C"));
					textThirdDate.setText(jsonThird.getString("date"));
				
		// Each icon URL is used exactly as given in weatherIconUrl[0].value, whereas the other
		// overload builds its URLs from an icon code.
		new AsyncWeatherUrl(this, imageCurrent, json_current.getJSONObject(0).getJSONArray("weatherIconUrl").getJSONObject(0).getString("value")).execute();
		new AsyncWeatherUrl(this, imageFirst, jsonFirst.getJSONArray("weatherIconUrl").getJSONObject(0).getString("value")).execute();
		new AsyncWeatherUrl(this, imageSecond, jsonSecond.getJSONArray("weatherIconUrl").getJSONObject(0).getString("value")).execute();
		new AsyncWeatherUrl(this, imageThird, jsonThird.getJSONArray("weatherIconUrl").getJSONObject(0).getString("value")).execute();
			
		} catch (JSONException e) {
			DebugUtils.throwIllegalStateInCaseOfDebug(e);
		}
	}

	/**
	 * Fetches the weather in doInBackground on a worker thread and applies the result in
	 * onPostExecute on the UI thread.
	 */
	public class AsyncWeather extends AsyncTask<String, Void, BaseWeatherJson> {

		Context context;
		Handler handler;

		public AsyncWeather(Context context) {
			this.context = context;
			handler = new Handler();
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected BaseWeatherJson doInBackground(String... params) {
			// The hotel code is read from AppSession when the task runs, not when it is created.
			return Services.GET_Weather(AppSession.ActiveHotelCode);
		}

		@Override
		protected void onPostExecute(BaseWeatherJson result) {

			// A null result, or one without forecast entries (an empty list, or the server's "city
			// not found" answer, which has none), leaves the layout as it is, with no message shown.
			if (null != result && result.list != null && !result.list.isEmpty()) {
				initLayout(result);
			}
		}
	}

	/**
	 * Loads one icon. The URL is fixed in the constructor and the execute() parameters are
	 * ignored, so each instance serves exactly one ImageView and one URL.
	 */
	public class AsyncWeatherUrl extends AsyncTask<String, Void, Bitmap> {

		Context context;
		Handler handler;
		ImageView image;
		String url;
		
		public AsyncWeatherUrl(Context context, ImageView image, String url) {
			this.context = context;
			handler = new Handler();
			this.image = image;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			
			try {
				result = CommonUtils.drawable_from_url(url);
			} catch (IOException e) {
				// If this call returns instead of throwing, result stays null and that null is
				// passed on to onPostExecute.
				DebugUtils.throwIllegalStateInCaseOfDebug(e);
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap clears the view, so a failed download leaves it empty rather than
			// keeping an earlier image.
			image.setImageBitmap(result);
		}
	}
}
