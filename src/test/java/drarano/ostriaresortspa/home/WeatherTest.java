/*
 * Opens the weather screen from the main screen's button and compares its text views with a
 * forecast fetched directly through Services.GET_Weather for property 79. The current readings
 * come from the first forecast entry. Each of the next three days is checked against the lowest
 * temp_min and highest temp_max among the entries whose dt_txt starts with that day's ISO date.
 * The test waits for the third day's icon before it reads any text.
 */
package drarano.ostriaresortspa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import drarano.ostriaresortspa.AppRun;
import drarano.ostriaresortspa.AppTest;
import drarano.ostriaresortspa.activities.MainActivity;
import drarano.ostriaresortspa.activities.WorldWeather;
import drarano.ostriaresortspa.model.JsonModels.weather.BaseWeatherJson;
import drarano.ostriaresortspa.model.JsonModels.weather.TimeLineJson;
import drarano.ostriaresortspa.network.Services;

import gr.drarano.ihotel.R;

/** The weather of the hotel, today and the next three days, from the server's forecast. */
public class WeatherTest extends AppTest {

    /**
     * Reads a view's text by id, and throws if the view is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWeatherShowsTodayAndTheNextThreeDaysOfTheForecast() throws Exception {
        MainActivity main = AppRun.login(0, "maria.ioannou@guest.example", "AX4821");

        main.findViewById(R.id.weatherButton).performClick();
        final Activity weather = AppRun.next(5000);
        assertEquals(WorldWeather.class, weather.getClass());
        // waitUntil polls the condition for up to 10000 and returns whether it became true, and
        // the activity is final so the lambda can capture it.
        assertTrue(AppRun.waitUntil(() -> ((ImageView) weather.findViewById(R.id.imageView_weather_third)).getDrawable() != null, 10000));

        // The expected values come from a second call to the service the screen reads, for the
        // same property.
        BaseWeatherJson forecast = Services.GET_Weather("79");
        TimeLineJson now = forecast.list.get(0);
        // The screen shows the raw float followed by "oC", so a temp of 21.5 shows as "21.5oC".
        assertEquals(now.main.temp + "oC", text(weather, R.id.textView_weather_temporature_current));
        assertEquals(now.weather.get(0).description, text(weather, R.id.textView_weather_text_current));
        // Wind, humidity and visibility are fixed strings, so they hold only for the fixed
        // forecast the service returns.
        assertEquals("4.1mph from the NW", text(weather, R.id.textView_weather_wind));
        assertEquals("60.0%", text(weather, R.id.textView_weather_humidity));
        assertEquals("10000 m", text(weather, R.id.textView_weather_visibility));
        assertNotNull(((ImageView) weather.findViewById(R.id.imageView_weather_current)).getDrawable());

        int[] dates = {R.id.textView_weather_date_first, R.id.textView_weather_date_second, R.id.textView_weather_date_third};
        int[] ranges = {R.id.textView_weather_temporature_first, R.id.textView_weather_temporature_second,
                R.id.textView_weather_temporature_third};
        // day runs from 1 to 3, and day - 1 indexes the first, second and third views.
        for (int day = 1; day <= 3; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            // Starting at Float.MAX_VALUE and at its negative (Float.MIN_VALUE is the smallest
            // positive float), the first matching entry sets both. If no entry matches, the
            // expected text holds these starting values.
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (TimeLineJson step : forecast.list) {
                // LocalDate.toString is ISO yyyy-MM-dd, which matches the date at the start of
                // dt_txt.
                if (step.dt_txt.startsWith(date.toString())) {
                    min = Math.min(min, step.main.temp_min);
                    max = Math.max(max, step.main.temp_max);
                }
            }
            // The screen shows the date day first, with two digits each for day and month.
            assertEquals(date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(weather, dates[day - 1]));
            // For example, a min of 18.0 and a max of 24.5 are expected as "18.0oC - 24.5oC".
            assertEquals(min + "oC - " + max + "oC", text(weather, ranges[day - 1]));
        }
    }
}
