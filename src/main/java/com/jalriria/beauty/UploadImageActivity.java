/*
 * Shows the user's face photo, lets them replace it with a gallery image, and on a tap uploads it
 * as a multipart POST with the device identifier, timestamp and stored coordinates. onCreate reads
 * preferences and intent extras and estimates the connection class, which sets how much of the
 * progress wheel the byte transfer takes. The upload thread drives the wheel up to that share,
 * then starts a wait thread that moves it toward 95 until a response arrives. parseResponse turns
 * the JSON answer into a stored Record and opens HorizontalActivity, or shows an error message.
 * isUploading and getResponse are read and written by the UI thread and both worker threads.
 */
package com.jalriria.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriria.beauty.CustomView.CircleImageView;
import com.jalriria.beauty.CustomView.ProgressWheel;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;
import com.jalriria.beauty.UploadProgress.ProgressListener;
import com.jalriria.beauty.UploadProgress.ProgressOutHttpEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends Activity{
	

	private String DEBUG_TAG = "UploadImageActivity";
    /**
     * Built when the activity object is constructed, so it receives the activity as its context
     * before onCreate runs.
     */
    private RecordsManager rm = new RecordsManager(this);
    /**
     * Percentage (0–100) of the wheel covered by the byte transfer. The default of 50 stays only
     * when no network or an unknown mobile type is found; getNetWorkSpeed otherwise sets 20, 40 or
     * 80. The wheel takes degrees, so every percentage is multiplied by 3.6 before setProgress.
     */
    public int uploadProgressEndStatus = 50;
    /**
     * Set true by the upload thread once a 200 status arrives; the wait thread polls it once per
     * second to finish the wheel.
     */
    public boolean getResponse = false;
    
    /**
     * Connection class codes stored in mNetWorkType by getNetWorkSpeed and getMobileNetworkType.
     */
    public final static int NETWORKTYPE_INVALID = 0;
    public final static int NETWORKTYPE_2G = 2;
    public final static int NETWORKTYPE_3G = 3;
    public final static int NETWORKTYPE_4G = 4;
    public final static int NETWORKTYPE_WIFI = 5;
    
    public int mNetWorkType;
    
    /**
     * Written under the diagnosisStatus key after a successful analysis.
     */
    private static final int succeedCode = 0;

	//internet failure warning
    private TextView internetWarnView;
    
    // Layout elements
    private CircleImageView portraitImageView;
    private TextView meiTalk;
    private ProgressWheel progressWheel;//进度条
    private ImageButton cameraBT;
    /**
     * Transfer progress as a percentage, ranging from 0 up to uploadProgressEndStatus.
     */
    private int mProgressStatus = 0;
    private String timeStamp;
    private String imagePathString = null;
    
    // shared preference
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private String uniqueID;
    private String diagnosisStatus = "DIAGNOSIS_STATUS";
    
    //latitude and longitude
    private String latitudeStr;
    private String longitudeStr;
    
    /**
     * Blocks a second upload while one runs. It is set by the upload thread and cleared on
     * failure, on a non-200 status, by the wait thread when the response arrives, and in onResume.
     */
    private boolean isUploading = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: preferences must be loaded before the identifier and coordinates are
		// read, internetWarnView must exist before getNetWorkSpeed may write to it, and the path
		// must be read from the intent before setPic decodes it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		//internet
		internetWarnView = (TextView) findViewById(R.id.internet_warn_TV);
		//image view
		portraitImageView = (CircleImageView) findViewById(R.id.portrait);
		
        // progress wheel
		progressWheel = (ProgressWheel)findViewById(R.id.progressBarTwo);
        progressWheel.setProgress(0);
      
        // Check network
        getNetWorkSpeed();
        
		// Identifier
        uniqueID = sharedPref.getString("UniqueID", "unknown");
        // The "unknown" defaults are sent to the server as text when no coordinates were stored.
        latitudeStr = sharedPref.getString("latitude", "unknown");
        longitudeStr = sharedPref.getString("longitude", "unknown");
    	// Get timestamp and pic uri from the calling activity
    	Intent intent = getIntent();
    	// The calling activity must supply "path" and "time" extras.
    	imagePathString = intent.getExtras().getString("path");
    	timeStamp = intent.getExtras().getString("time");
    	
        setPic();

        // MEI talk
        meiTalk = (TextView) findViewById(R.id.talk_analyse);

        // Camera button   
        cameraBT = (ImageButton) findViewById(R.id.camera_BT);
        // Press swaps the button background and release opens TakePhotoActivity; returning false
        // leaves the event unconsumed so the view still handles it.
        cameraBT.setOnTouchListener( new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if( event.getAction() == MotionEvent.ACTION_DOWN ){
					v.setBackgroundResource(R.drawable.camera_press);
				}
				else if( event.getAction() == MotionEvent.ACTION_UP ) {			
				    Intent toTakePhotoIntent = new Intent( UploadImageActivity.this, TakePhotoActivity.class );
					UploadImageActivity.this.startActivity(toTakePhotoIntent);
				}
				return false;
			}
		});
	}
    
    /**
     * Decodes the photo in two passes, first reading only its size and then decoding a subsampled
     * copy, pads it to a square and installs the click that starts the upload.
     */
    public void setPic() {
        int targetW = 200;
        int targetH = 200;
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePathString, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap receivedBitmap = BitmapFactory.decodeFile(imagePathString, bmOptions);
		Bitmap paddingBitmap;
		int w = receivedBitmap.getWidth();
        int h = receivedBitmap.getHeight();
        // The shorter side is padded so the round view shows the whole image; 300×400 gets 100
        // columns added to its width.
        if( h >= w )
        	paddingBitmap = padBitmap(receivedBitmap, h - w, 0);
        else
        	paddingBitmap = padBitmap(receivedBitmap, 0, w - h);
		portraitImageView.setImageBitmap(paddingBitmap);
		
		// On click, upload image
        portraitImageView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads only while a path is set and no upload is running. onPause and onStop
				// clear the path, so after leaving the screen a tap does nothing until a new image
				// is chosen.
				if( imagePathString != null && !isUploading) {
					submitImage( imagePathString, timeStamp );
				}
			}        	
        });
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Clears the guard on return, even if an earlier upload thread is still running.
    	isUploading = false;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Drops the bitmap and path and resets the wheel so nothing stale is shown or resent.
    	portraitImageView.setImageDrawable(null);
    	imagePathString = null;
    	progressWheel.setProgress(0);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	portraitImageView.setImageDrawable(null);
    	imagePathString = null;
    	progressWheel.setProgress(0);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
    
    /**
     * Creates a larger black ARGB bitmap and draws the source centred on it. With odd padding,
     * such as 101, the left offset is 50 and the right side gets 51.
     */
    public Bitmap padBitmap(Bitmap srcBitmap, int padding_x, int padding_y)
    {
       Bitmap outputBitmap = Bitmap.createBitmap(srcBitmap.getWidth() + padding_x, srcBitmap.getHeight() + padding_y, Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(outputBitmap);
       canvas.drawColor(Color.BLACK);
       canvas.drawBitmap(srcBitmap, padding_x / 2, padding_y / 2, null);
       return outputBitmap;
	}
    
    public void onSelectImage(View v){
		// button response
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Request code 1 is what onActivityResult matches on.
		startActivityForResult(photoPickerIntent, 1);
	}
	
	
	// Get selected image path
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	     
	    switch(requestCode) { 
	        case 1:
	            // Looks up the file path in the MediaStore DATA column of the picked content URI;
	            // the click listener set in setPic reads this field, so the picked image becomes
	            // the one uploaded.
	            if(resultCode == RESULT_OK){  
	                Uri selectedImage = data.getData();
	                String[] filePathColumn = {MediaStore.Images.Media.DATA};
	                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
	                cursor.moveToFirst();
	                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                imagePathString = cursor.getString(columnIndex);
	                cursor.close();
	                Bitmap selectedBitmap = BitmapFactory.decodeFile(imagePathString);
	                // An image that cannot be decoded clears the path, so a tap will not upload
	                // it.
	                if(selectedBitmap == null){
	                	imagePathString = null;
	                	break;
	                }
	                // Unlike setPic, this fully decodes the image and then halves each side before
	                // padding it.
	                selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, selectedBitmap.getWidth()/2, selectedBitmap.getHeight()/2, false);
	                Bitmap paddingBitmap;
	                int w = selectedBitmap.getWidth();
	                int h = selectedBitmap.getHeight();
	                if( h >= w )
	                	paddingBitmap = padBitmap(selectedBitmap, h - w, 0);
	                else
	                	paddingBitmap = padBitmap(selectedBitmap, 0, w - h);
	                portraitImageView.setImageBitmap(paddingBitmap);
	            } 
	    } 
	}
	
	
	/**
	 * Runs the upload on a new thread because the HTTP call blocks until the server answers.
	 */
	public void submitImage(final String filePath, final String timeStamp){
		final Thread uploadThread = new Thread(){
			// Makes sure waitServer starts only once per upload, although the progress callback
			// keeps firing after the last byte.
			boolean openWaitThread = false;
			
			@Override
			public void run(){
				try{		
					isUploading = true;
					getResponse = false;
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
					
					HttpPost httpPost = new HttpPost(MyApplication.serverURL("https://skin-service.example/west/uploadimage/"));
					File file = new File(filePath);
					FileBody fb = new FileBody(file);
					MultipartEntityBuilder entity_builder = MultipartEntityBuilder.create();
					entity_builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					entity_builder.addPart("image", fb);		
					
					entity_builder.addTextBody("unique_id", uniqueID);
					// Start time used to measure how long the transfer took.
					Date beginDate = new Date();
					entity_builder.addTextBody("time_stamp", timeStamp);
					entity_builder.addTextBody("longitude", longitudeStr);
					entity_builder.addTextBody("latitude", latitudeStr);

					
					final HttpEntity entity = entity_builder.build();
					// Total body size, used as the divisor for transfer progress.
					final long totalSize = entity.getContentLength();
				
					ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entity, new ProgressListener() {			
						@Override
						public void transferred(long num) {
							// Example: half the bytes sent with an end status of 40 gives 20
							// percent, shown as 72 degrees on the wheel.
							mProgressStatus = (int)(((float) num / totalSize) * uploadProgressEndStatus);
							progressWheel.setProgress((int)(mProgressStatus*3.6f));
							// Once all bytes are sent, a transfer longer than 10 s shows the
							// slow-network warning. The wait thread is then given the transfer
							// seconds plus 10; a 4 s transfer gives 14.
							if(mProgressStatus >= uploadProgressEndStatus && !openWaitThread){
								Date finishDate = new Date();
								long diff = finishDate.getTime() - beginDate.getTime();
								if(diff > 10000){
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											internetWarnView.setText(getString(R.string.wait_internet));
											
										}
									});
								}
								
								waitServer((int)(diff/1000) + 10);
								
								openWaitThread = true;
							}

						}
					});
				
					httpPost.setEntity(progressHttpEntity);
					// Blocks until the server answers; progress callbacks fire while the body is
					// written.
					HttpResponse httpResponse = httpClient.execute(httpPost);
						
						// Check the HTTP server response status
					if(httpResponse.getStatusLine().getStatusCode() == 200) {
						// Set before parsing so the wait thread can complete the wheel while the
						// JSON is handled.
						getResponse = true;
						parseResponse(filePath, timeStamp, httpResponse);
					} 
					else {			
						isUploading = false;
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								meiTalk.setText(getString(R.string.server_error));							
							}
						});	
					}
					// Reached only when no exception is thrown.
					httpClient.getConnectionManager().shutdown();
				

				}
				catch(ClientProtocolException cpe){
					cpe.printStackTrace();
					uploadFailed();
				}
				catch(ConnectTimeoutException cte){
					cte.printStackTrace();
					uploadFailed();
				}
				catch(IOException e){
					e.printStackTrace();
					uploadFailed();
				}
				catch(Exception e){
					e.printStackTrace();
				}

			}
		};
		
	    uploadThread.start();
	
	}
	
	// A failed upload is told to the user, who may try again
	private void uploadFailed(){
		isUploading = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				meiTalk.setText(getString(R.string.internet_failed));
			}
		});
	}
	
	/**
	 * Runs on the upload thread. It reads the whole body, joining lines without breaks, which is
	 * harmless for JSON, then parses it as one object.
	 */
	public void parseResponse(String filePath, String timeStamp, HttpResponse httpResponse) throws JSONException, IOException{
		
		HttpEntity resp_entity = httpResponse.getEntity();
		InputStream instream = resp_entity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        instream.close();
        final JSONObject receivedObject = new JSONObject(sb.toString()); 
        
        // Delete the image file
        try{
        	// The uploaded image file is deleted whatever the result, and any failure to delete is
        	// ignored.
        	new File(filePath).delete();
        }
        catch(Exception e){
        	
        }
        Log.d(DEBUG_TAG, receivedObject.toString());
        // The flags are checked in order: unknown_error, no_face_error, then glass. A missing key
        // makes getBoolean throw JSONException.
        if(!receivedObject.getBoolean("unknown_error")){
        	if(!receivedObject.getBoolean("no_face_error")){
        		if(!receivedObject.getBoolean("glass")){
        			String gender = receivedObject.getString("gender");
        			int blackhead_number = receivedObject.getInt("blackhead_number");
        			int severe_bh_number = receivedObject.getInt("severe_bh_number");
        			int blackhead_severity = receivedObject.getInt("blackhead_severity");
        			int skin_color = receivedObject.getInt("skin_color");
        			String general_oiliness = receivedObject.getString("general_oiliness");
        			// Maps the server's oiliness codes to display labels; any other value is
        			// stored unchanged.
        			if(general_oiliness.equals("severe_dry")){
        				general_oiliness = "重度干性";
        			}
        			else if(general_oiliness.equals("light_dry")){
        				general_oiliness = "轻微干性";
        			}
        			else if(general_oiliness.equals("middle_dry")){
        				general_oiliness = "中性偏干";
        			}
        			else if(general_oiliness.equals("middle")){
        				general_oiliness = "适度中性";
        			}
        			else if(general_oiliness.equals("middle_oil")){
        				general_oiliness = "中性偏油";
        			}
        			else if(general_oiliness.equals("light_oil")){
        				general_oiliness = "轻微油性";
        			}
        			else if(general_oiliness.equals("severe_oil")){
        				general_oiliness = "重度油性";
        			}
        			String url = receivedObject.getString("url");
        			
        			// Create new record
        			Record record = new Record(timeStamp, gender, blackhead_number, severe_bh_number, blackhead_severity, general_oiliness, skin_color, url);
        		    // The record is saved before navigating so the next screen can read it.
        		    rm.createRecord(record);   		    
        		    
        			Intent toPresentIntent = new Intent( this, HorizontalActivity.class );

        			//指示表面是否诊断过，若诊断过则取0
        			editor = sharedPref.edit();
        			// Marks that a diagnosis has succeeded by storing 0 under the status key.
        			editor.putInt(diagnosisStatus, succeedCode);
        			editor.apply();
        			
        			startActivity(toPresentIntent);

        		}
        		else{
        			// getString can run on this thread; only the view update is posted to the UI
        			// thread.
        			final String errorPrompt = getString(R.string.glass);
        			
        			runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							meiTalk.setText(errorPrompt);
						}
					});	
        		}
        	}
        	else{
        		final String errorPrompt = getString(R.string.no_face);
        		runOnUiThread(new Runnable() {							
					@Override
					public void run() {
						meiTalk.setText(errorPrompt);
					}
				});	
        	}
        }
        else{
        	final String errorPrompt = getString(R.string.server_error);
        	runOnUiThread(new Runnable() {							
				@Override
				public void run() {
					meiTalk.setText(errorPrompt);
				}
			});	
        }

	}
	
	/**
	 * Moves the wheel from uploadProgressEndStatus toward 95 in one step per second while the
	 * server processes the image, then jumps to 100 once a response is flagged.
	 */
	public void waitServer(final int seconds){
		Thread waitThread = new Thread(){
			int continueSecond = seconds;
			int waitProgressStats = uploadProgressEndStatus;
			int waitSecond = 0;
			
			@Override
			public void run(){
				while(waitProgressStats < 95){
					if(!getResponse){
						try{
							Thread.sleep(1000);
							// Step size is max(1, (95 − end) / seconds). For an end of 40 and 14
							// seconds, 55 / 14 = 3 per second; 60 or more seconds give 0, which is
							// raised to 1. The last step can overshoot 95 slightly before the loop
							// ends.
							waitProgressStats += Math.max(1, (95-uploadProgressEndStatus)/continueSecond);
							progressWheel.setProgress((int)(waitProgressStats*3.6f));
							waitSecond++;
							// After more than 10 seconds of waiting, the warning is set again on
							// every pass.
							if(waitSecond > 10){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										internetWarnView.setText(R.string.wait_internet);
										
									}
								});
								
							}
						}
						catch(InterruptedException e){
							e.printStackTrace();
						}

					}
					else{
						Log.d(DEBUG_TAG, "receive get response signal");
						// Setting 100 both fills the wheel and ends the loop. If the response
						// arrives after the wheel has passed 95, the loop has already ended and
						// this branch never runs.
						waitProgressStats = 100;
						progressWheel.setProgress((int)(waitProgressStats*3.6f));
						isUploading = false;
					}
				}
			}
		};
		
		waitThread.start();
		
	}
	
	/**
	 * Chooses the transfer share of the wheel from the active connection. Wi-Fi gives 20, and
	 * Wi-Fi with a link speed under 10 Mbps is treated as 3G with 40. Mobile connections are
	 * classified in getMobileNetworkType.
	 */
	public void getNetWorkSpeed(){
        // Check network
        //检测网络连接类型
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = cm.getActiveNetworkInfo();
        if (network_info != null && network_info.isConnected()) {
            String network_type = network_info.getTypeName();
            if (network_type.equalsIgnoreCase("WIFI")) {
                System.out.println("wifi connected");
                mNetWorkType = NETWORKTYPE_WIFI;
                uploadProgressEndStatus = 20;
                WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) 
                {
                    int speed = wifiInfo.getLinkSpeed();
                    System.out.println("wifi speed is " + speed);
                    if(speed < 10){
                    	mNetWorkType = NETWORKTYPE_3G;
                    	uploadProgressEndStatus = 40;
                    }
                }
            }
            else if (network_type.equalsIgnoreCase("MOBILE")) {
                getMobileNetworkType();
            }
        }
        else
        {
        	// With no connection, the end status stays at 50 and the failure message is shown
        	// right away.
        	mNetWorkType = NETWORKTYPE_INVALID;
        	internetWarnView.setText(getString(R.string.internet_failed));
        }
	}
	
	private void getMobileNetworkType()
	{
		int networkTypeValue = NETWORKTYPE_INVALID;
		int networkType= NETWORKTYPE_INVALID;
		TelephonyManager telephonyManager= (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		networkTypeValue=telephonyManager.getNetworkType();
		// Groups radio types into 2G (80), 3G (40) and 4G (20); slower links give the transfer a
		// larger share of the wheel. Unknown types leave uploadProgressEndStatus at its earlier
		// value.
		switch (networkTypeValue)
		{
		  case TelephonyManager.NETWORK_TYPE_1xRTT:
		  case TelephonyManager.NETWORK_TYPE_CDMA:
		  case TelephonyManager.NETWORK_TYPE_EDGE:
		  case TelephonyManager.NETWORK_TYPE_GPRS:
		  case TelephonyManager.NETWORK_TYPE_IDEN:
		  networkType=NETWORKTYPE_2G;
		  uploadProgressEndStatus = 80;
		  System.out.println("2G");
		  break;
		
		  case TelephonyManager.NETWORK_TYPE_EHRPD:
		  case TelephonyManager.NETWORK_TYPE_EVDO_0:
		  case TelephonyManager.NETWORK_TYPE_EVDO_A:
		  case TelephonyManager.NETWORK_TYPE_EVDO_B:
		  case TelephonyManager.NETWORK_TYPE_HSDPA:
		  case TelephonyManager.NETWORK_TYPE_HSPA:
		  case TelephonyManager.NETWORK_TYPE_HSUPA:
		  case TelephonyManager.NETWORK_TYPE_UMTS:
		  networkType=NETWORKTYPE_3G;
		  uploadProgressEndStatus = 40;
		  System.out.println("3G");
		  break;
		
		  case TelephonyManager.NETWORK_TYPE_LTE:
		  case TelephonyManager.NETWORK_TYPE_HSPAP:
		  networkType=NETWORKTYPE_4G;
		  uploadProgressEndStatus = 20;
		  System.out.println("4G");
		  break;
		  default:
		  networkType=NETWORKTYPE_INVALID;
		  System.out.println("Unknown");
		  break;
		}
	
		mNetWorkType= networkType;
	}
	
    // 创建menu 
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu_horizontal, menu);  
        return true;
    }
        
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result = false;
		int id = item.getItemId();	
		// Help opens WebActivity with the guide address built by MyApplication.serverURL.
		if( id == R.id.action_help ){
			Log.d(DEBUG_TAG, "clicked on help");
			Intent toWebIntent = new Intent( this, WebActivity.class );
			String helpURL = MyApplication.serverURL("http://skin-service.example/west/guide/");
			toWebIntent.putExtra("url", helpURL);
			startActivity(toWebIntent);
			result = true;
		}
		else{
			result = super.onOptionsItemSelected(item);						
		}
		return result;
	}
	
	// Back key returns to the parent activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Starts the parent activity declared for this one and still passes the key to super,
	    // which finishes this activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        Intent backIntent = NavUtils.getParentActivityIntent(this);
	        startActivity(backIntent);
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
