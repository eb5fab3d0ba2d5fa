/*
 * Finds a location and stores its latitude and longitude as strings in default preferences. The
 * constructor first takes the platform's last known fix from the best provider. If there is none,
 * it starts a LocationClient with an inner listener and a watcher thread. The listener and the
 * thread share bdLocation. The listener stores the coordinates and stops the client when a fix
 * arrives. The thread waits about one second, retries in Hight_Accuracy mode for about one more
 * second, then writes "unknown" if still nothing came.
 */
package com.jalriria.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/*Looks up the user's location and stores it in the preferences*/

public class MyLocationListener
{

    private String DEBUG_TAG = "my application";
    /*SharedPreference handles general-purpose data storing*/
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /*Android's location manager*/
    private LocationManager locationManager;

    /**
     * Boxed values, set either from the platform fix or in the listener callback.
     */
    private Double latitude, longitude;
    /*For the Baidu location service*/
    private MyBdLocationListener mMyBdLocationListener;
    private LocationClient mLocationClient;
    /**
     * volatile so that the watcher thread sees the callback's write and leaves its wait loop.
     */
    private volatile BDLocation bdLocation;
    /**
     * One option object is shared between the first start and the watcher thread's retry. The
     * retry changes only the mode.
     */
    private LocationClientOption option = new LocationClientOption();

    public MyLocationListener(Context context)
    {


        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPref.edit();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With false, a disabled provider may also be chosen, and its cached fix is still used if
        // it has one.
        String provider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(provider);

        // Without a cached fix, the asynchronous lookup below takes over, and preferences are
        // written later.
        if(location != null)
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            editor.putString("latitude", String.valueOf(latitude));
            editor.putString("longitude", String.valueOf(longitude));
            editor.apply();
        }
        else
        {
            getBdLocation(context);
        }


    }

    public void getBdLocation(Context context)
    {
        mLocationClient = new LocationClient(context);
        mMyBdLocationListener = new MyBdLocationListener();
        mLocationClient.registerLocationListener(mMyBdLocationListener);



        // Battery_Saving is tried first. Fixes use gcj02 coordinates. The 1000 ms scan span asks
        // for repeated fixes until the client is stopped.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("gcj02");
        int span = 1000;
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        Thread waitLocationThread = new Thread()
        {
            // Counts 100 ms sleeps over both phases: up to 10 in the first (about 1 s), then on up
            // to 20 in the second (about 1 more s).
            int wait = 0;

            @Override
            public void run()
            {
                /*If Location is yet to be got*/
                while(wait < 10 && bdLocation == null)
                {
                    // An interrupted sleep is only printed, and the loop continues.
                    wait += 1;

                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                /*If bdLocation is still null, retry with the Hight_Accuracy mode*/
                if(bdLocation == null)
                {
                    // Restarts the client with the high-accuracy mode and keeps counting the same
                    // wait.
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    mLocationClient.setLocOption(option);
                    mLocationClient.start();
                    while(wait < 20 && bdLocation == null)
                    {
                        wait += 1;

                        try
                        {
                            Thread.sleep(100);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // After about 2 s with no fix, earlier coordinates are overwritten with
                    // "unknown".
                    if(bdLocation == null)
                    {
                        editor.putString("latitude", "unknown");
                        editor.putString("longitude", "unknown");
                        editor.apply();
                    }
                }

                // The client is stopped on every path, even if the callback already stopped it.
                mLocationClient.stop();
            }
        };

        waitLocationThread.start();

    }

    public class MyBdLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // A null location is stored as well, which keeps the watcher thread waiting.
            bdLocation = location;

            if(bdLocation != null)
            {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                // Stored as text, for example 39.9 becomes "39.9", matching the getString reads in
                // HorizontalActivity.
                editor.putString("latitude", String.valueOf(latitude));
                editor.putString("longitude", String.valueOf(longitude));
                Log.d("latitude", String.valueOf(latitude));
                Log.d("longitude", String.valueOf(longitude));
                editor.apply();
                // Stopping after the first fix ends the repeated one-second scans.
                mLocationClient.stop();
            }


        }


    }
}
