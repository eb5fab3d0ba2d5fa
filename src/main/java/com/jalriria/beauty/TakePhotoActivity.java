/*
 * Runs a camera preview. The capture button takes a picture whose JPEG bytes go to the app's files
 * directory as yyyyMMdd_HHmmss.jpg, then UploadImageActivity starts with the file path in "path"
 * and the stamp in "time". The camera is opened in onResume and released in onPause, so the field
 * is null while paused and the button does nothing then.
 */
package com.jalriria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalriria.beauty.CustomView.ShowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*Camera preview; the capture button saves the JPEG under its time stamp and opens the upload screen*/
public class TakePhotoActivity extends Activity
{
    private Camera camera;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            /*The file name is the time stamp that the cards and charts parse*/
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Two captures within the same second get the same name, so the second file replaces
            // the first.
            File photo = new File(getFilesDir(), timeStamp + ".jpg");
            try(FileOutputStream out = new FileOutputStream(photo))
            {
                out.write(data);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                // On a write failure the upload screen is not opened.
                return;
            }
            Intent toUploadIntent = new Intent(TakePhotoActivity.this, UploadImageActivity.class);
            toUploadIntent.putExtra("path", photo.getPath());
            toUploadIntent.putExtra("time", timeStamp);
            startActivity(toUploadIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        findViewById(R.id.button_capture).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                if(camera != null) camera.takePicture(null, null, pictureCallback);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        // The preview added on the previous resume is dropped, so only one preview, tied to the
        // newly opened camera, is attached.
        preview.removeAllViews();
        preview.addView(new ShowCamera(this, camera));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        /*Release the camera so that other apps can use it*/
        if(camera != null)
        {
            camera.release();
            // Nulling the field turns a capture tap into a no-op until the next onResume.
            camera = null;
        }
    }
}
