/*
 * Robolectric checks of start-up state kept in the default SharedPreferences. On a first launch
 * the application's onCreate stores a device ID under "UniqueID", sets "firstTime" and starts
 * GuideActivity. A later launch keeps that ID and starts nothing. The IMEI is used over
 * ANDROID_ID. MyLocationListener stores latitude and longitude as strings, falling back to
 * "unknown".
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the unique ID and first-run flag, and the stored location. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    private Application app;
    private SharedPreferences prefs;
    private LocationManager locationManager;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void firstLaunchStoresAndroidIdAndOpensGuideOnce()
    {
        // Robolectric already ran onCreate before the test, so the guide started by that run is
        // taken off the queue here. Later checks then see only new starts.
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clearing the prefs makes the next onCreate behave as a first launch.
        prefs.edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.onCreate();
        assertEquals("a1b2c3", prefs.getString("UniqueID", null));
        assertEquals(true, prefs.getBoolean("firstTime", false));
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A changed ANDROID_ID on a second run must not replace the stored ID, and no guide may
        // start again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        app.onCreate();
        assertEquals("a1b2c3", prefs.getString("UniqueID", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imeiIsPreferredToAndroidId()
    {
        // Once a device ID is set on the telephony shadow, it becomes the stored UniqueID instead
        // of ANDROID_ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        prefs.edit().clear().commit();
        app.onCreate();
        assertEquals("356938035643809", prefs.getString("UniqueID", null));
    }

    @Test
    public void lastKnownFixIsStored()
    {
        // The fix is registered under the provider that getBestProvider picks, so the listener
        // finds it at construction. The values are stored as their decimal strings.
        shadowOf(locationManager).setLastKnownLocation(locationManager.getBestProvider(new Criteria(), false), fix(39.9, 116.4));
        new MyLocationListener(app);
        assertEquals("39.9", prefs.getString("latitude", null));
        assertEquals("116.4", prefs.getString("longitude", null));
    }

    @Test
    public void locationClientFixIsStoredWhenThereIsNoLastKnownFix() throws Exception
    {
        // Only the network provider has a fix here. The values arrive later, so waitFor idles the
        // main looper until latitude matches.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.2, 121.5));
        new MyLocationListener(app);
        StandIn.waitFor(() -> "31.2".equals(prefs.getString("latitude", null)));
        assertEquals("121.5", prefs.getString("longitude", null));
    }

    @Test
    public void unknownIsStoredWithoutAnyFix() throws Exception
    {
        // With no fix from any provider, both coordinates end up as the literal "unknown".
        prefs.edit().clear().commit();
        new MyLocationListener(app);
        StandIn.waitFor(() -> "unknown".equals(prefs.getString("latitude", null)));
        assertEquals("unknown", prefs.getString("longitude", null));
    }

    private static Location fix(double latitude, double longitude)
    {
        // Builds a Location tagged with the network provider; only latitude and longitude are set.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
