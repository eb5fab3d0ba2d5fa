/*
 * Fetches weather for the stored location, loads saved records and shows a fragment that matches
 * the screen orientation. onCreate reads the unique ID and coordinates from default preferences
 * and starts a background POST. It then loads every record and sets the system auto-rotate setting
 * by record count: fewer than two forces it off, otherwise it is switched on if it is off. It then
 * places a portrait or landscape fragment in the container, passing the ID as an argument. The
 * weather thread stores the parsed fields in the same preferences, and onResume applies the
 * record-count rotation rule again.
 */
package com.jalriria.beauty;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.jalriria.beauty.CustomView.FragmentLandscape;
import com.jalriria.beauty.CustomView.FragmentPortrait;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalActivity extends Activity
{
    /*
    Strings
     */
    private String DEBUG_TAG = "HorizontalActivity";
    /**
     * Filled from preferences in onCreate, with "unknown" when a key is absent. requestWeather
     * sends all three as form fields, so they must be read before it starts.
     */
    private String uniqueID, longitude, latitude;
    private String diagnosisStatus = "DIAGNOSIS_STATUS";
    /*
    SharedPreference handles general-purpose data storing
     */
    private SharedPreferences sharedPref;
    /**
     * parseResponse replaces this with a fresh editor before writing the weather fields.
     */
    private SharedPreferences.Editor editor;
    /*
    For communicating with Server and its return code
     */

    private int statusCode;
    /*
    rotate refers the rotation status of phone, see whether it is auto rotate that decides
    whether the app should fix portrait mode or not
     */

    private int rotate;
    /*
    For SQLite Database operation
     */

    public RecordsManager rm = new RecordsManager(this);
    /**
     * Loaded once in onCreate. onResume reads only its size, so the rotation rule there uses the
     * count from creation time.
     */
    public List<Record> records;

    /**
     * Every step runs on the main thread except the weather request, which returns at once and
     * finishes later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal);
        ActionBar actionBar = getActionBar();

        // "UniqueID" is written by MyApplication on first launch, and "latitude"/"longitude" by
        // MyLocationListener. Either may still be absent here, for example while the location
        // lookup is still waiting, and then "unknown" is what gets sent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();
        uniqueID = sharedPref.getString("UniqueID", "unknown");
        longitude = sharedPref.getString("longitude", "unknown");
        latitude = sharedPref.getString("latitude", "unknown");
        // Called only after the three fields above are set, because the thread reads them when it
        // builds the request.
        requestWeather();

        records = rm.getAllRecords();

        /*prepare a bundle for fragments*/
        Bundle localBundle = new Bundle();
        // The fragments receive the ID under the key "uniqueID", which differs in case from the
        // preference key "UniqueID".
        localBundle.putString("uniqueID", uniqueID);

        // 1 means auto-rotate is on and 0 means off. The default 0 is used when the setting is
        // missing.
        rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Log.d(DEBUG_TAG, "rotate " + rotate);
        // With 1 record, rotation is forced off whatever rotate was. With 3 records and rotate 0,
        // it is turned on. With 3 records and rotate 1, nothing is written.
        if(records.size() < 2)
        {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        else if(rotate == 0)
        {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }

         /*see whether there is container*/
        if(findViewById(R.id.fragment_container) != null)
        {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            /*Pick the fragment matching the current orientation*/
            Configuration config = getResources().getConfiguration();
            // Any orientation other than portrait, including undefined, takes the landscape
            // branch.
            if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if(actionBar != null) actionBar.show();

                FragmentPortrait fragmentPortrait = new FragmentPortrait();
                fragmentPortrait.setArguments(localBundle);
                ft.replace(R.id.fragment_container, fragmentPortrait);
            }
            else
            {
                if(actionBar != null) actionBar.hide();

                FragmentLandscape fragmentLandscape = new FragmentLandscape();
                fragmentLandscape.setArguments(localBundle);
                ft.replace(R.id.fragment_container, fragmentLandscape);
            }

            // replace plus commit swaps out any fragment already in the container.
            ft.commit();
        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate on first start, so records is already loaded. With two or more
        // records, auto-rotate is turned back on if it was switched off meanwhile.
        Log.d(DEBUG_TAG, "on resume");

        /*Turn auto-rotate back on if it is off, when the record count allows it*/
        if(records.size() >= 2 && Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);

    }



    /**
     * Asks the server for the weather at the stored location on its own thread, and keeps the
     * answer on 200
     */
    private void requestWeather()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // serverURL replaces the scheme and host with the "beauty.server" system
                    // property when that property is set, and keeps the path.
                    HttpPost httpPost = new HttpPost(MyApplication.serverURL("https://203.0.113.10:8000/west/weather/"));
                    // Sent as a multipart form with the fields unique_id, longitude and latitude.
                    httpPost.setEntity(MultipartEntityBuilder.create().addTextBody("unique_id", uniqueID)
                            .addTextBody("longitude", longitude).addTextBody("latitude", latitude).build());
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Written from this background thread and not read anywhere in the shown code.
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    // Only a 200 reply updates the stored weather. Any other status leaves the old
                    // values in place. Network or parse exceptions are caught below and only
                    // printed, so nothing is stored then.
                    if(statusCode == 200) parseResponse(httpResponse);
                    httpClient.getConnectionManager().shutdown();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Extracting relevant message from response from server
     * @param httpResponse
     * @throws org.json.JSONException
     * @throws java.io.IOException
     */
    private void parseResponse(HttpResponse httpResponse) throws JSONException, IOException
    {
        /*The entity from response is the information we want*/
        HttpEntity entity = httpResponse.getEntity();
        // Reads the whole body line by line. The newlines are dropped, which JSON parsing does not
        // need.
        InputStream instream = entity.getContent();

        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
        StringBuilder receivedJSON = new StringBuilder();
        String line;

        while((line = reader.readLine()) != null) receivedJSON.append(line);
        instream.close();
        /*Convert the collected String to JSONObject*/
        JSONObject receivedObject = new JSONObject(receivedJSON.toString());
        Log.d(DEBUG_TAG, receivedObject.toString());

        // Each getString or getInt throws JSONException when its key is missing or cannot be
        // converted. A single bad field therefore aborts the method before any value is written.
        String city = receivedObject.getString("city");

        int weatherCode = receivedObject.getInt("weather_code");

        int temperature = receivedObject.getInt("temperature");
        int humidity = receivedObject.getInt("humidity");
        int UV = receivedObject.getInt("UV");
        int AQI = receivedObject.getInt("AQI");

        String AQI_quality = receivedObject.getString("AQI_quality");

        String HT_advice = receivedObject.getString("HT_advice");
        String UV_advice = receivedObject.getString("UV_advice");
        String AQI_advice = receivedObject.getString("AQI_advice");

        // Every value is staged in this one editor, so the later readers see either all new fields
        // or none.
        editor = sharedPref.edit();
        editor.putString("city", city);
        editor.putInt("weather_code", weatherCode);
        editor.putInt("temperature", temperature);
        editor.putInt("humidity", humidity);
        editor.putInt("UV", UV);
        editor.putInt("AQI", AQI);
        editor.putString("AQI_quality", AQI_quality);
        editor.putString("HT_advice", HT_advice);
        editor.putString("UV_advice", UV_advice);
        editor.putString("AQI_advice", AQI_advice);

        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }


    /**
     * Inserts six fixed sample records through rm. The meaning of each constructor argument is set
     * by Record.
     */
    public void createRecord()
    {
        /*Create several sample records for testing*/
        Record sampleRecord0 = new Record("20150519_132030", "unknown", 57, 20, 2, "轻微油性", 1, "");
        rm.createRecord(sampleRecord0);
        Record sampleRecord1 = new Record("20150519_132001", "male", 24, 12, 1, "重度油性", 2, "");
        rm.createRecord(sampleRecord1);
        Record sampleRecord2 = new Record("20150520_132003", "female", 4, 2, 2, "适度中性", 3, "");
        rm.createRecord(sampleRecord2);
        Record sampleRecord3 = new Record("20150520_132004", "male", 24, 12, 3, "中性偏干", 4, "");
        rm.createRecord(sampleRecord3);
        Record sampleRecord4 = new Record("20150521_132005", "female", 15, 7, 4, "轻微干性", 5, "");
        rm.createRecord(sampleRecord4);
        Record sampleRecord5 = new Record("20150522_132006", "male", 18, 4, 5, "中度干性", 8, "");
        rm.createRecord(sampleRecord5);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // finish is requested and the key is still passed to super, which does its own back
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_horizontal, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        int id = item.getItemId();
        // Help opens WebActivity, which receives the guide address in the "url" extra.
        if(id == R.id.action_help)
        {
            /*Starting a new web-activity to display the HTML help*/
            Log.d(DEBUG_TAG, "clicked on help");
            Intent toWebIntent = new Intent(HorizontalActivity.this, WebActivity.class);
            // serverURL redirects this address the same way as the weather request when
            // "beauty.server" is set.
            String helpURL = MyApplication.serverURL("http://guide.example/west/guide/");
            toWebIntent.putExtra("url", helpURL);
            startActivity(toWebIntent);
        }
        else
            handled = super.onOptionsItemSelected(item);

        // Items other than help fall back to the default handling and its result.
        return handled;
    }
}
