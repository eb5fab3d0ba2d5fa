/*
 * Shows a live preview from a legacy android.hardware.Camera on a SurfaceView. The caller passes
 * in the camera and owns it; this view only attaches the preview to its surface. The preview
 * starts when the surface is created and restarts whenever the surface changes size or format,
 * rotated 90 degrees each time.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "ShowCamera class";
    private SurfaceHolder surfaceHolder;
    /**
     * Supplied by the caller; this view neither opens nor releases it.
     */
    private Camera theCamera;

    public ShowCamera(Context context, Camera camera) {
        super(context);
        theCamera = camera;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Starts detection only when the hardware reports it can find at least one face. Camera
     * requires the preview to be running first.
     */
    public void startFaceDetection(){
        Camera.Parameters params = theCamera.getParameters();
        if (params.getMaxNumDetectedFaces() > 0){
            theCamera.startFaceDetection();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (theCamera != null) {
                theCamera.setPreviewDisplay(holder);
                // Rotates the preview 90 degrees, as needed for portrait display.
                theCamera.setDisplayOrientation(90);
                theCamera.startPreview();
            } else {
                // Shown when the view was built with a null camera, instead of starting a preview.
                Toast.makeText(this.getContext(), "相机出问题了，请检查一下您的相机吧！", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error setting camera preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // stopPreview can throw when no preview is running; the error is ignored so the restart
        // below still runs.
        try {
            theCamera.stopPreview();
        } catch (Exception e) {

        }
        try {
            theCamera.setPreviewDisplay(holder);
            theCamera.setDisplayOrientation(90);
            theCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Error starting camera preview", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    class MyFaceDetectionListener implements Camera.FaceDetectionListener{

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            // Reads only the first face's bounding box, which Camera.Face reports in driver
            // coordinates from -1000 to 1000.
            if (faces.length > 0){
                int x1 = faces[0].rect.left;
                int y1 = faces[0].rect.top;
                int x2 = faces[0].rect.right;
                int y2 = faces[0].rect.bottom;
            }
        }
    }
}
