/*
 * Drives GuideActivity, WebActivity and HorizontalActivity under Robolectric, with records written
 * straight into RecordsManager beforehand. It checks the card strip, greeting texts, auto-rotate
 * setting, tap and long press on a card, the help menu, the sample records and the landscape
 * charts. HorizontalActivity loads whatever records exist when it is built, so every test adds its
 * records first. Each test gets a fresh RecordsManager on the Robolectric application.
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.CustomView.CardView;
import com.jalriria.beauty.CustomView.LineChartView;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 3 to 6, 10, 11 and 14: the guide, history and trend screens, their cards and menu, and the web page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
    private RecordsManager rm;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The server sets the "beauty.server" system property, which lasts for the JVM, so
        // starting it once per class is enough.
        StandIn.startServer();
    }

    @Before
    public void setUp()
    {
        rm = new RecordsManager(RuntimeEnvironment.getApplication());
    }

    private void addRecords(int count)
    {
        // Record i gets stamp 2015-05-(i+1) 13:20:i, alternating male and female, number 10+i,
        // severe number i, severity i%6, skin colour i%8+1 and an advice URL ending in i. For
        // example, i=2 gives 20150503_132002, male, 12, 2, severity 2, skin colour 3.
        for(int i = 0; i < count; i++)
            rm.createRecord(new Record(String.format("201505%02d_1320%02d", i + 1, i), i % 2 == 0 ? "male" : "female",
                    10 + i, i, i % 6, "轻微油性", i % 8 + 1, "http://127.0.0.1/advice/" + i));
    }

    private static int resourceOf(Drawable drawable)
    {
        // Returns the resource id Robolectric recorded when the drawable was created, so it can be
        // compared with R.drawable constants.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void guideClosesOnTap()
    {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_IV).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void webPageShowsGivenUrl()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://127.0.0.1/page");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // getLastLoadedUrl reports the address given to loadUrl, with no network access.
        assertEquals("http://127.0.0.1/page", shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void cardsShowRecordsNewestFirst()
    {
        // With three records, the newest (i=2) must be child 0 if cards run newest first.
        addRecords(3);
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.horizontal_linear);
        assertEquals(3, strip.getChildCount());
        CardView newest = (CardView) strip.getChildAt(0);
        assertEquals("20150503_132002", newest.getTag());
        assertEquals("伍月叁日", ((TextView) newest.findViewById(R.id.month_day_tv)).getText().toString());
        // Record 2 is male, so its header has the male background. Child 1 is record 1, which is
        // female.
        assertEquals(R.drawable.bg_male_wide, resourceOf(newest.findViewById(R.id.top_layout).getBackground()));
        assertEquals("12", ((TextView) newest.findViewById(R.id.number_tv)).getText().toString());
        assertEquals("2", ((TextView) newest.findViewById(R.id.severe_number_tv)).getText().toString());
        assertEquals("轻微油性", ((TextView) newest.findViewById(R.id.oiliness_tv)).getText().toString());
        // Severity 2 colours dot 1 purple and leaves dot 2 gray.
        ViewGroup dots = (ViewGroup) newest.findViewById(R.id.severity_layout);
        assertEquals(R.drawable.cir_rect_purple, resourceOf(((ImageView) dots.getChildAt(1)).getDrawable()));
        assertEquals(R.drawable.cir_rect_gray, resourceOf(((ImageView) dots.getChildAt(2)).getDrawable()));
        // Record 2's skin colour is 2%8+1 = 3, and the third child of the skin colour row holds
        // the triangle marker.
        ViewGroup skin = (ViewGroup) ((ViewGroup) newest.findViewById(R.id.skin_color_layout)).getChildAt(2);
        assertEquals(R.drawable.triangle, resourceOf(((ImageView) skin.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.bg_female_wide, resourceOf(strip.getChildAt(1).findViewById(R.id.top_layout).getBackground()));
        assertEquals(R.drawable.point, resourceOf(((ImageView) activity.findViewById(R.id.mei_image)).getDrawable()));

        // The back key on this screen finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void greetingWithoutRecords()
    {
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        TextView talk = (TextView) activity.findViewById(R.id.mei_talk);
        // With no records the greeting starts as first_meet1 with a smile image, then switches to
        // first_meet2 after two seconds of main-looper time.
        assertEquals(activity.getString(R.string.first_meet1), talk.getText().toString());
        assertEquals(R.drawable.smile, resourceOf(((ImageView) activity.findViewById(R.id.mei_image)).getDrawable()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.first_meet2), talk.getText().toString());
    }

    @Test
    public void newRecordIsAddedLastWithTip()
    {
        addRecords(1);
        // A DIAGNOSIS_STATUS of 0 makes the activity hold back the card. It is added after a
        // delay, the poke_card tip is shown and the status is reset to -1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("DIAGNOSIS_STATUS", 0).commit();
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.horizontal_linear);
        assertEquals(0, strip.getChildCount());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, strip.getChildCount());
        assertEquals(activity.getString(R.string.poke_card), ((TextView) activity.findViewById(R.id.mei_talk)).getText().toString());
        // The default of 5 tells a missing key apart from the reset value -1.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("DIAGNOSIS_STATUS", 5));
    }

    @Test
    public void autoRotateFollowsRecordCount()
    {
        ActivityController<HorizontalActivity> few = Robolectric.buildActivity(HorizontalActivity.class).create();
        // With no records, auto-rotate is off after create and is still off after resume.
        assertEquals(0, Settings.System.getInt(few.get().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        few.start().resume();
        assertEquals(0, Settings.System.getInt(few.get().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // With two records a new activity turns rotation on, even though it was reset to 0 just
        // before.
        addRecords(2);
        Settings.System.putInt(few.get().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        HorizontalActivity many = Robolectric.buildActivity(HorizontalActivity.class).create().get();
        assertEquals(1, Settings.System.getInt(many.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void tapOpensAdviceAndHoldDeletesCard()
    {
        addRecords(2);
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.horizontal_linear);
        View card = strip.getChildAt(0);
        // A down and up 100 ms apart count as a tap on the newest card. The tap opens its advice
        // URL with the stored unique ID and the time stamp appended as query parameters.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent advice = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), advice.getComponent().getClassName());
        String uniqueID = PreferenceManager.getDefaultSharedPreferences(activity).getString("UniqueID", "unknown");
        // The newest of two records is i=1, so the URL ends in advice/1 and carries stamp
        // 20150502_132001.
        assertEquals("http://127.0.0.1/advice/1?unique_id=" + uniqueID + "&time_stamp=20150502_132001", advice.getStringExtra("url"));

        // A down with no up, held for two seconds of looper time, brings up the delete
        // confirmation. Confirming hides the card and removes its record, leaving only record 0.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling once more runs the work posted by the positive button before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(1, rm.getAllRecords().size());
        assertEquals("20150501_132000", rm.getAllRecords().get(0).getTimeStamp());
    }

    @Test
    public void helpOpensGuidePage()
    {
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The help page address is the beauty.server property followed by /west/guide/.
        assertEquals(System.getProperty("beauty.server") + "/west/guide/", help.getStringExtra("url"));
    }

    @Test
    public void sampleRecordsAreInserted()
    {
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        // createRecord inserts six sample records, and index 5 of getAllRecords is the last of
        // them.
        activity.createRecord();
        assertEquals(6, rm.getAllRecords().size());
        assertEquals("20150522_132006", rm.getAllRecords().get(5).getTimeStamp());
        assertEquals("中度干性", rm.getAllRecords().get(5).getOiliness());
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trendShowsTwelveNewestRecords()
    {
        // Thirteen records, but only the twelve newest are charted, oldest first. Bar 0 is 5/2
        // with severity 1%6 = 1, and bar 11 is 5/13 with severity 12%6 = 0.
        addRecords(13);
        HorizontalActivity activity = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        ViewGroup bars = (ViewGroup) activity.findViewById(R.id.bar_chart_layout);
        ViewGroup first = (ViewGroup) bars.getChildAt(0);
        // Date labels are right-aligned to five characters, so "5/2" gets two leading spaces and
        // "5/13" gets one.
        assertEquals("  5/2", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.severity_1, resourceOf(((ImageView) first.getChildAt(0)).getDrawable()));
        ViewGroup last = (ViewGroup) bars.getChildAt(11);
        assertEquals(" 5/13", ((TextView) last.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.severity_0, resourceOf(((ImageView) last.getChildAt(0)).getDrawable()));

        LineChartView lines = (LineChartView) ((ViewGroup) activity.findViewById(R.id.line_chart_layout)).getChildAt(0);
        Bitmap chart = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        lines.draw(new Canvas(chart));
        // Counts pure white pixels, the colour the assertion message ties to the total count line.
        int white = 0;
        for(int x = 0; x < 600; x++)
            for(int y = 0; y < 300; y++)
                if(chart.getPixel(x, y) == Color.WHITE) white++;
        assertTrue("the total count line is drawn", white > 100);
    }
}
