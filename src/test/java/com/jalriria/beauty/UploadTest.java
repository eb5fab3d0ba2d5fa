/*
 * Drives the photo flow under Robolectric, from capture or gallery pick to upload, stored record
 * and history card. The JpegCamera shadow and the Gallery provider supply images, and a SkinServer
 * started once per class answers uploads. Each test builds the activities it needs and inspects
 * started intents, views, stored records and preferences. setUp points the "beauty.server"
 * property at that server and installs a connected Wi-Fi network before every test.
 * errorAnswersShowTheirMessages swaps in its own HttpServer, stops it and later removes the
 * network.
 */
package com.jalriria.beauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.CustomView.ShowCamera;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;
import com.jalriria.beauty.UploadProgress.ProgressOutHttpEntity;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.InputStreamEntity;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import stub.SkinServer;

/** Jobs 7 to 10: taking a photo, uploading it for analysis, picking one from the gallery, and the upload screen's keys and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UploadTest.JpegCamera.class)
public class UploadTest
{
    /** Plays the device's camera, which hands the app a real JPEG. */
    @Implements(android.hardware.Camera.class)
    public static class JpegCamera extends ShadowCamera
    {
        /**
         * Bytes handed to every picture callback; static because Robolectric creates the shadow
         * itself, so the test sets it before the capture button is pressed.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpegCallback)
        {
            // The JPEG goes straight to the jpeg callback on the calling thread, with null as the
            // Camera; the shutter and raw callbacks are never called, so a capture completes
            // inside performClick.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    /** Plays the gallery app: answers the MediaStore query with the path of a photo. */
    public static class Gallery extends ContentProvider
    {
        /**
         * Path answered to every query; the test sets it before delivering each pick result.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            // The columns come from the caller's projection and the one row holds only the path;
            // MatrixCursor rejects a row whose length differs from the column count, so this
            // answers a query for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        /**
         * Any URI reports a JPEG type.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Inserts, deletes and updates change nothing and report nothing done.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Shared by all tests in the class; its base address feeds the beauty.server property and the
     * expected advice and help URLs.
     */
    private static SkinServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Started before any test so setUp can read server.base().
        server = StandIn.startServer();
    }

    /** The network a phone would have: Wi-Fi, connected. */
    @Before
    public void setUp()
    {
        // Reset before every test because errorAnswersShowTheirMessages points this process-wide
        // property at its own server and then stops that server.
        System.setProperty("beauty.server", server.base());
        // Drops intents started earlier, so getNextStartedActivity in this test sees only its own.
        shadowOf((android.app.Application) app).clearNextStartedActivities();
        // A connected Wi-Fi NetworkInfo with subtype 0, marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written by reflection so that getTypeName gives WIFI.
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        // Installed as the active network; errorAnswersShowTheirMessages later replaces it with
        // null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Writes a width x height JPEG into the app's files directory and returns it; reusing a name
     * overwrites the earlier file.
     */
    private File photo(String name, int width, int height) throws Exception
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for(int x = 0; x < width; x++)
            for(int y = 0; y < height; y++)
                image.setRGB(x, y, (x / 10 + y / 10) % 5 == 0 ? 0x141010 : 0xe0b090);
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private UploadImageActivity uploadScreen(File photo)
    {
        // The fixed time extra becomes the record's timestamp and the new card's tag in
        // uploadBecomesRecordAndNewCard.
        Intent intent = new Intent(app, UploadImageActivity.class).putExtra("path", photo.getPath()).putExtra("time", "20150601_101010");
        // setup takes the activity through create, start and resume, so its views and network
        // check are ready on return.
        return Robolectric.buildActivity(UploadImageActivity.class, intent).setup().get();
    }

    private static Bitmap shownBitmap(Activity activity)
    {
        // Throws ClassCastException if the portrait holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.portrait)).getDrawable()).getBitmap();
    }

    private static Intent touchAndGetStarted(Activity activity, int buttonId)
    {
        View button = activity.findViewById(buttonId);
        // A down and an up at (5,5), 50 ms apart, are dispatched instead of performClick, so the
        // button's touch handling runs.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Null if the touch started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void captureSavesPhotoAndOpensUpload() throws Exception
    {
        // The history screen's camera button should start TakePhotoActivity; that intent is reused
        // to build it.
        HorizontalActivity history = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        Intent toCamera = touchAndGetStarted(history, R.id.camera_BT);
        assertEquals(TakePhotoActivity.class.getName(), toCamera.getComponent().getClassName());

        // Set before the camera activity exists, since JpegCamera hands these bytes over the
        // moment takePicture is called.
        JpegCamera.jpeg = Files.readAllBytes(photo("shot.jpg", 30, 40).toPath());
        ActivityController<TakePhotoActivity> camera = Robolectric.buildActivity(TakePhotoActivity.class, toCamera).setup();
        // The preview container's first child must be the app's ShowCamera view.
        assertTrue(((ViewGroup) camera.get().findViewById(R.id.camera_preview)).getChildAt(0) instanceof ShowCamera);
        // Through JpegCamera the click delivers the picture at once, so the upload intent has
        // already been started when the next line reads it.
        camera.get().findViewById(R.id.button_capture).performClick();
        Intent toUpload = shadowOf(camera.get()).getNextStartedActivity();
        assertEquals(UploadImageActivity.class.getName(), toUpload.getComponent().getClassName());
        String time = toUpload.getStringExtra("time");
        // Eight digits, underscore, six digits: the same shape as the fixed extra in uploadScreen.
        assertTrue(time, time.matches("\\d{8}_\\d{6}"));
        File saved = new File(toUpload.getStringExtra("path"));
        assertEquals(time + ".jpg", saved.getName());
        // The saved file must hold the camera's bytes unchanged.
        assertArrayEquals(JpegCamera.jpeg, Files.readAllBytes(saved.toPath()));
        // Pauses the activity so its pause path runs before the test ends.
        camera.pause();
    }

    @Test
    public void uploadBecomesRecordAndNewCard() throws Exception
    {
        UploadImageActivity upload = uploadScreen(photo("face.jpg", 300, 400));
        // A 300 x 400 photo is expected to show as 400 x 400, square at the longer side.
        assertEquals(400, shownBitmap(upload).getWidth());
        assertEquals(400, shownBitmap(upload).getHeight());
        // The network check: Wi-Fi with a link speed below 10 Mbps is scaled as 3G.
        assertEquals(40, upload.uploadProgressEndStatus);
        // Tapping the portrait starts the upload; once the answer is handled the app starts the
        // history screen, which is the condition given to StandIn.waitFor.
        upload.findViewById(R.id.portrait).performClick();
        StandIn.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent toHistory = shadowOf(upload).getNextStartedActivity();
        assertEquals(HorizontalActivity.class.getName(), toHistory.getComponent().getClassName());
        // The record at index 0 is expected to hold the fixed time, a positive number and the URL
        // that SkinServer.analyse returns, base plus /west/advice/.
        Record record = new RecordsManager(app).getAllRecords().get(0);
        assertEquals("20150601_101010", record.getTimeStamp());
        assertTrue(record.getNumber() > 0);
        assertEquals(server.base() + "/west/advice/", record.getUrl());
        // DIAGNOSIS_STATUS is expected to be 0 after a successful upload; the default -1 would
        // mean the key was never written.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("DIAGNOSIS_STATUS", -1));

        // Built from the intent the upload screen started.
        HorizontalActivity history = Robolectric.buildActivity(HorizontalActivity.class, toHistory).setup().get();
        // Advances the main looper by two seconds, running what was posted within that span, so
        // the strip and talk text are filled before they are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LinearLayout strip = (LinearLayout) history.findViewById(R.id.horizontal_linear);
        // The new card comes first in the strip, tagged with the record's timestamp, and its
        // number view shows the record's number.
        assertEquals("20150601_101010", strip.getChildAt(0).getTag());
        assertEquals(String.valueOf(record.getNumber()), ((TextView) strip.getChildAt(0).findViewById(R.id.number_tv)).getText().toString());
        assertEquals(history.getString(R.string.poke_card), ((TextView) history.findViewById(R.id.mei_talk)).getText().toString());
    }

    @Test
    public void errorAnswersShowTheirMessages() throws Exception
    {
        // Status code and body for the next answer; an array so the handler lambda sees what the
        // loop writes.
        final String[] answer = new String[2];
        // Port 0 takes any free port on the loopback address.
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // The content length sent is the body's byte length.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.start();
        // Points the app at this server instead of SkinServer for the rest of the test.
        System.setProperty("beauty.server", "http://127.0.0.1:" + own.getAddress().getPort());
        // Each row is status, body and expected talk text: a 200 with only glass true gives the
        // glass message, no_face true gives no_face, and unknown_error or a 500 both give
        // server_error.
        String[][] cases = {
                {"200", "{\"unknown_error\":false,\"no_face_error\":false,\"glass\":true}", app.getString(R.string.glass)},
                {"200", "{\"unknown_error\":false,\"no_face_error\":true}", app.getString(R.string.no_face)},
                {"200", "{\"unknown_error\":true}", app.getString(R.string.server_error)},
                {"500", "{}", app.getString(R.string.server_error)}};
        for(String[] c : cases)
        {
            answer[0] = c[0];
            answer[1] = c[1];
            // A fresh screen per case, rewriting face.jpg.
            UploadImageActivity upload = uploadScreen(photo("face.jpg", 30, 40));
            TextView talk = (TextView) upload.findViewById(R.id.talk_analyse);
            upload.findViewById(R.id.portrait).performClick();
            // The wait ends once the talk text is no longer the start_analyse message, which the
            // test takes as the answer having been handled.
            StandIn.waitFor(() -> !talk.getText().toString().equals(app.getString(R.string.start_analyse)));
            // The body is the failure message, naming the case that failed.
            assertEquals(c[1], c[2], talk.getText().toString());
        }
        // After a 500 answer, and after a refused connection, the portrait may be tapped again
        UploadImageActivity again = uploadScreen(photo("face.jpg", 30, 40));
        TextView talk = (TextView) again.findViewById(R.id.talk_analyse);
        // answer still holds the last case, 500 with {}, so this tap ends in server_error.
        again.findViewById(R.id.portrait).performClick();
        StandIn.waitFor(() -> talk.getText().toString().equals(app.getString(R.string.server_error)));
        // With the server stopped, the next tap on the same screen gets a refused connection and
        // is expected to show internet_failed.
        own.stop(0);
        again.findViewById(R.id.portrait).performClick();
        StandIn.waitFor(() -> talk.getText().toString().equals(app.getString(R.string.internet_failed)));
        // None of the answers above, not even the 200 ones carrying an error flag, may leave a
        // record.
        assertTrue(new RecordsManager(app).getAllRecords().isEmpty());

        // No active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UploadImageActivity offline = uploadScreen(photo("face.jpg", 30, 40));
        // The warning is expected as soon as the screen is set up, without a tap.
        assertEquals(app.getString(R.string.internet_failed), ((TextView) offline.findViewById(R.id.internet_warn_TV)).getText().toString());
    }

    @Test
    public void galleryPhotoIsShownPaddedSquare() throws Exception
    {
        UploadImageActivity upload = uploadScreen(photo("face.jpg", 300, 400));
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // A 400 x 200 photo; the test expects it shown as 200 x 200.
        Gallery.path = photo("wide.jpg", 400, 200).getPath();
        upload.findViewById(R.id.tele_mei_image).performClick();
        // Tapping tele_mei_image is expected to start an ACTION_PICK for images, with a result.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult calls the screen's onActivityResult with this pick intent, RESULT_OK and
        // the chosen URI, whose query Gallery answers with path.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        assertEquals(200, shownBitmap(upload).getWidth());
        assertEquals(200, shownBitmap(upload).getHeight());

        // A picked path that can't be decoded leaves the screen as it was
        Gallery.path = new File(app.getFilesDir(), "missing.jpg").getPath();
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/8")));
        assertEquals(200, shownBitmap(upload).getWidth());
    }

    @Test
    public void backKeyHelpAndCameraButton() throws Exception
    {
        UploadImageActivity upload = uploadScreen(photo("face.jpg", 30, 40));
        // Back is expected to start the history screen.
        upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HorizontalActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // The help item is expected to open WebActivity on base plus /west/guide/, a path
        // SkinServer's /west/ context answers with an HTML page.
        shadowOf(upload).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(upload).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(server.base() + "/west/guide/", help.getStringExtra("url"));
        // The upload screen's own camera button, touched like the history one, starts
        // TakePhotoActivity.
        assertEquals(TakePhotoActivity.class.getName(), touchAndGetStarted(upload, R.id.camera_BT).getComponent().getClassName());
    }

    @Test
    public void progressEntityReportsRunningTotal() throws Exception
    {
        List<Long> totals = new ArrayList<>();
        // 10000 zero bytes, with the listener adding each reported total to totals.
        ProgressOutHttpEntity entity = new ProgressOutHttpEntity(new InputStreamEntity(new ByteArrayInputStream(new byte[10000]), 10000), totals::add);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertEquals(10000, out.size());
        assertEquals(10000, entity.getContentLength());
        // Totals are cumulative, not per chunk: 4096, then 4096 + 4096 = 8192, then 8192 + 1808 =
        // 10000, matching writes of at most 4096 bytes each.
        assertEquals(Arrays.asList(4096L, 8192L, 10000L), totals);
    }
}
