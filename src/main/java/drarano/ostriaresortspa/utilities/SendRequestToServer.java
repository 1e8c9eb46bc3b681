/*
 * Fetches one or more URLs with HTTP GET on an AsyncTask background thread, then notifies the
 * caller on the UI thread. doInBackground gathers the bodies of 200 responses into one string.
 * onPostExecute then runs the Runnable passed to the constructor, or shows a toast when none was
 * given.
 */
package drarano.ostriaresortspa.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendRequestToServer extends AsyncTask<Object, String, String> {

    private final Context context;
    private final Runnable onSuccess;

    public SendRequestToServer(Context context, Runnable onSuccess) {
        this.context = context;
        this.onSuccess = onSuccess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        InputStream is = null;
        // Each param becomes a URL through toString. result is shared across iterations, so the
        // bodies of several URLs are joined; bodies "a" and "b" give "ab".
        for (int i = 0; i < params.length; i++) {
            String url = params[i].toString();
            if (!CommonUtils.isEmptyOrNull(url)) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();

                    // Both the connect wait and the read wait are capped at 8000 ms, so a stalled
                    // server fails that URL after about 8 seconds.
                    int timeoutConnection = 8000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                    int timeoutSocket = 8000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    HttpClient httpclient = new DefaultHttpClient(httpParameters);
                    HttpGet httppost = new HttpGet(url);

                    HttpResponse response = httpclient.execute(httppost);
                    if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String inLine;
                        while ((inLine = reader.readLine()) != null) {
                            // Lines are joined without separators, so a body with lines x and y
                            // comes back as "xy". The first line replaces the starting null.
                            result = (result == null) ? inLine : result + inLine;
                        }
                    }
                    is.close();
                } catch (Exception e) {
                    // Any failure for one URL, including a timeout, is handed to DebugUtils, and
                    // the loop continues with the next URL.
                    DebugUtils.throwIllegalStateInCaseOfDebug(e);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread once the background work ends, whether or not any body was
        // fetched.
        if (onSuccess != null) {
            onSuccess.run();
        } else {
            Toast.makeText(context, "oops", Toast.LENGTH_LONG).show();
        }
    }
}
