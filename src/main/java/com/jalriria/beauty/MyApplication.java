package com.jalriria.beauty;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/*Stores the user's unique ID on first launch and starts the location lookup*/


public class MyApplication extends Application
{
    private String DEBUG_TAG = "my application";
    /*User's unique ID*/
    private String uniqueID;
    /*SharedPreference handles general-purpose data storing*/
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /*Location lookup*/
    private MyLocationListener myLocationListener;


    @Override
    public void onCreate()
    {
        super.onCreate();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();
        // The flag defaults to false and is set true after the first run, so true means "already
        // launched". The block below runs once, until the app data is cleared.
        boolean firstTime = sharedPref.getBoolean("firstTime", false);

        if(!firstTime)
        {
            // Must run before the put, since it fills uniqueID.
            getUniqueID();
            editor.putBoolean("firstTime", true);
            editor.putString("UniqueID", uniqueID);
            editor.apply();

            Intent toGuideIntent = new Intent(MyApplication.this, GuideActivity.class);
            /*Starting an activity from the application context needs a new task*/
            toGuideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toGuideIntent);
        }
        else
        {
            // Later launches reuse the stored ID instead of reading the device again.
            uniqueID = sharedPref.getString("UniqueID", "unknown");
        }

        /*Get user's location, minor correction will done during the runtime in MyLocationListener*/
        myLocationListener = new MyLocationListener(this);
    }


    /*The server addresses named in the code point at the base address in system property
    "beauty.server" instead, when it is set (e.g. "http://127.0.0.1:8000")*/
    public static String serverURL(String url)
    {
        String server = System.getProperty("beauty.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }


    /*Get user's unique ID*/
    protected void getUniqueID()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMEI = tm.getDeviceId();
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        /*Get either IMEI or androidID according to existence*/
        if(IMEI != null)
            uniqueID = IMEI;
        else
            uniqueID = androidID;
    }


}
