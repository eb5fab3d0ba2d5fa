/*
 * Runs the app the way a phone launcher would, under Robolectric with native graphics, so the
 * window renders real pixels. The activity comes from the package's own MAIN/LAUNCHER entry, not a
 * hard-coded class, so the check follows the manifest. Main-looper time passes before anything is
 * read, then the view tree is walked for visible texts and the decor view is drawn to a bitmap and
 * saved as PNG.
 */
package com.jalriria.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stub.SkinServer;

/**
 * The start, not a test: plays the phone launcher. It starts the stand-in server, finds the
 * manifest's launcher activity, starts it (MyApplication has run first, as on a phone) through
 * to resumed, prints the texts on screen and saves the window as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample
{
    @Test
    public void launch() throws Exception
    {
        SkinServer server = StandIn.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        System.out.println("Launcher activity: " + launcher.activityInfo.name);
        // The resolved name is loaded by reflection and narrowed with asSubclass to fit
        // buildActivity. The launch intent is passed along so getIntent() inside the activity
        // returns it.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Three seconds of looper time lets delayed messages run before the screen is read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's laid-out size, which relies on setup() having attached
        // and laid out the window.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist.
        try(FileOutputStream out = new FileOutputStream("target/launch.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
        server.stop();
    }

    private static void printTexts(View view)
    {
        // isShown also requires every ancestor to be visible, so texts on hidden parts of the
        // screen are skipped.
        if(view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("Screen text: " + ((TextView) view).getText());
        // The walk is depth-first, so texts print parent before children, in child order.
        if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
