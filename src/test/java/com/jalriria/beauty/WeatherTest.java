/*
 * Checks the weather fetch and the weather card. With an id and coordinates in the default
 * preferences, building HorizontalActivity sends a request to the server named by "beauty.server".
 * The test waits for the answer's fields to appear in preferences, then taps mei_image and
 * compares the dialog with them. The second test points the app at a server that answers 404. It
 * then calls the private parseResponse by reflection with a hand-built answer lacking one key and
 * expects nothing stored.
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Calendar;

import stub.SkinServer;

/** Job 12: the weather for the stored location is fetched and kept, and the weather card shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest
{
    /**
     * Started once for the class; only the first test sends requests to it.
     */
    private static SkinServer server;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = StandIn.startServer();
    }

    @Before
    public void setUp()
    {
        // The default preferences the app writes the weather into, read back to build the expected
        // card text.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherIsFetchedAndShownOnTap() throws Exception
    {
        System.setProperty("beauty.server", server.base());
        // Stored before the activity is built, since SkinServer derives every value from these
        // coordinates and the id reappears in the advice URL.
        prefs.edit().putString("UniqueID", "u1").putString("latitude", "39.9").putString("longitude", "116.4").commit();
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        // The answer is handled off the test thread; the wait ends once AQI_advice has been
        // stored.
        StandIn.waitFor(() -> prefs.contains("AQI_advice"));
        // SkinServer picks the nearest of its five cities by squared degree distance; 39.9, 116.4
        // is its first entry exactly, distance 0, hence 北京.
        assertEquals("北京", prefs.getString("city", null));

        activity.findViewById(R.id.mei_image).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals("北京", text(card, R.id.city_TV));
        // Calendar months are zero-based, hence the +1; no zero padding is expected.
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH), text(card, R.id.date_TV));
        // For these coordinates SkinServer gives temperature round(35 - 0.6 * 39.9) = 11 and
        // humidity 20 + 814 % 70 = 64.
        assertEquals(prefs.getInt("temperature", -99) + "°C", text(card, R.id.temperature_TV));
        assertEquals(prefs.getInt("humidity", -1) + "%", text(card, R.id.humidity_TV));
        assertEquals(prefs.getString("HT_advice", null), text(card, R.id.HT_advice_TV));
        // UV is 1 + (int) |45 - 39.9| / 8 = 1 + 5 / 8 = 1, which the card is expected to show as
        // 很弱.
        assertEquals("很弱", text(card, R.id.UV_TV));
        assertEquals(prefs.getString("UV_advice", null), text(card, R.id.UV_advice_TV));
        // The label is fixed text; AQI is 20 + 349 % 280 = 89, whose quality is 良.
        assertEquals("空气质量", text(card, R.id.Air_TV));
        assertEquals(prefs.getString("AQI_quality", null), text(card, R.id.AQI_TV));
        assertEquals(prefs.getString("AQI_advice", null), text(card, R.id.AQI_advice_TV));
        // The stand-in's weather code at these coordinates is 10, rainy.
        assertEquals(10, prefs.getInt("weather_code", -1));
        // (int) |399 + 1164| % 6 = 3 selects WEATHER_CODES[3]; the card's top area is expected to
        // be built from weather_rainy.
        assertEquals(R.drawable.weather_rainy, shadowOf(card.findViewById(R.id.weather_top_LT).getBackground()).getCreatedFromResId());

        card.findViewById(R.id.UV_advice_plus_TV).performClick();
        // The tap is expected to start an activity whose url extra carries the advice query.
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // The query starts with the stored id u1 and the temperature and ends with the UV value
        // and a #UV fragment; the middle is not checked.
        assertTrue(url, url.startsWith(server.base() + "/west/weather_advice?unique_id=u1&temperature=" + prefs.getInt("temperature", -99)));
        assertTrue(url, url.endsWith("&UV=" + prefs.getInt("UV", -1) + "#UV"));
    }

    @Test
    public void answerLackingKeyStoresNothing() throws Exception
    {
        // Every request gets a 404 with no body, so the activity's own fetch during setup stores
        // nothing.
        HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notFound.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        notFound.start();
        System.setProperty("beauty.server", "http://127.0.0.1:" + notFound.getAddress().getPort());
        // Built after the property points at notFound.
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        // A 200 answer with every field SkinServer's weather answer sends except AQI_advice.
        HttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        answer.setEntity(new StringEntity("{\"city\":\"北京\",\"weather_code\":10,\"temperature\":11,\"humidity\":64,\"UV\":1,"
                + "\"AQI\":89,\"AQI_quality\":\"良\",\"HT_advice\":\"a\",\"UV_advice\":\"b\"}", "UTF-8"));
        // parseResponse is private, so it is reached by reflection.
        Method parseResponse = HorizontalActivity.class.getDeclaredMethod("parseResponse", HttpResponse.class);
        parseResponse.setAccessible(true);
        try
        {
            // If it throws, the cause must be a JSONException; if it returns normally, only the
            // preference checks below apply.
            parseResponse.invoke(activity, answer);
        }
        catch(InvocationTargetException e)
        {
            assertTrue(e.getCause() instanceof JSONException);
        }
        // city and weather_code are present in the answer, yet neither is expected to be stored
        // because AQI_advice is missing.
        assertFalse(prefs.contains("city"));
        assertFalse(prefs.contains("weather_code"));
        notFound.stop(0);
    }
}
