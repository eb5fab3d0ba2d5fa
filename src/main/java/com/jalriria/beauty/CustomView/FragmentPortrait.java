/*
 * Portrait home screen with a horizontally scrolling strip of record cards, a mascot image and a
 * speech line. onCreateView loads every record through the host activity's RecordsManager and
 * reads the diagnosis status left in the default SharedPreferences. presentSituationViews then
 * picks the mascot state and lays out up to 20 cards, after which the status is reset to -1 so it
 * is acted on only once. On each card, a short tap runs toWebAdvice and a two-second hold asks to
 * delete it. Tapping the mascot opens a weather dialog built from cached preferences, and the
 * camera button opens TakePhotoActivity.
 */
package com.jalriria.beauty.CustomView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.HorizontalActivity;
import com.jalriria.beauty.R;
import com.jalriria.beauty.SQLData.Record;
import com.jalriria.beauty.SQLData.RecordsManager;
import com.jalriria.beauty.TakePhotoActivity;
import com.jalriria.beauty.WebActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentPortrait extends Fragment {

    private String DEBUG_TAG = "FragmentPortrait";

    /**
     * Preference key for the status code. It reads as -1 when absent and is written back as -1
     * after use; succeedCode (0) makes the newest card appear after a delay.
     */
    private String diagnosisStatus = "DIAGNOSIS_STATUS";
    private LockableHorizontalScrollView hoScrollView;
    private LinearLayout hoLinearLayout;
    private ImageButton cameraBT;
    private View portraitView;
    private ImageView meiView;
    private TextView meiTalk;
    private int statusCode;
    private static final int succeedCode = 0;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private String uniqueID;
    private List<Record> records;
    private RecordsManager rm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        portraitView = inflater.inflate(R.layout.portrait_fragment, container, false);
        HorizontalActivity parentActivity = (HorizontalActivity) getActivity();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(parentActivity);
        editor = sharedPref.edit();
        uniqueID = getArguments().getString("uniqueID");
        Log.d(DEBUG_TAG, "unique id " + uniqueID);
        // Shares the host activity's RecordsManager, so the host must be a HorizontalActivity with
        // rm already set when this view is created.
        rm = parentActivity.rm;
        records = rm.getAllRecords();
        hoScrollView = (LockableHorizontalScrollView) portraitView.findViewById(R.id.scroll_view);
        hoLinearLayout = (LinearLayout)portraitView.findViewById(R.id.horizontal_linear);
        cameraBT = (ImageButton)portraitView.findViewById(R.id.camera_BT);
        hoScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        hoScrollView.setSmoothScrollingEnabled(true);
        meiView = (ImageView) portraitView.findViewById(R.id.mei_image);
        meiTalk = (TextView) portraitView.findViewById(R.id.mei_talk);
        meiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopAdvice();
            }
        });
        Log.d(DEBUG_TAG, "get status code " + sharedPref.getInt(diagnosisStatus, -1));
        statusCode = sharedPref.getInt(diagnosisStatus, -1);
        presentSituationViews(statusCode);
        // Reset right after presenting, so a later recreation of this view treats the status as
        // absent instead of replaying the delayed card and hints.
        editor.putInt(diagnosisStatus, -1);
        editor.apply();
        Log.d(DEBUG_TAG, "after present Situation Views " + sharedPref.getInt(diagnosisStatus, -1));
        // Switches to the pressed image on down and launches TakePhotoActivity on up. Returning
        // false lets the ImageButton's own handling consume the down event, which keeps later
        // events of the gesture coming to this listener.
        cameraBT.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(R.drawable.camera_press);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(DEBUG_TAG, "click go to take photo");
                        Intent toTakePhotoIntent = new Intent(getActivity(), TakePhotoActivity.class);
                        startActivity(toTakePhotoIntent);
                        break;
                }
                return false;
            }
        });
        return portraitView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Restores the normal camera image, undoing the pressed background that ACTION_DOWN set
        // before TakePhotoActivity was opened.
        cameraBT.setBackgroundResource(R.drawable.camera);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Chooses the mascot state and fills the strip. With records and a status of -1 or 0 the
     * mascot points. With no records it smiles, and after 2 s the speech switches from first_meet1
     * to first_meet2. Any other status with records leaves the image as laid out. Only the newest
     * min(size, 20) records get cards; for example, 25 records gives indices 5..24.
     */
    public void presentSituationViews(int statusCode){
        if (records.size() > 0 && (statusCode == -1 || statusCode == succeedCode)){
            meiView.setImageResource(R.drawable.point);
        } else if (records.size() == 0){
            meiView.setImageResource(R.drawable.smile);
            meiTalk.setText(R.string.first_meet1);
            Handler meetHandler = new Handler();
            meetHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    meiTalk.setText(R.string.first_meet2);
                }
            }, 2000);

        }

        int historyX = Math.min(records.size(), 20);
        // After success, the last record is held back for 1 s. Because addCardView inserts at
        // index 0, it then lands at the far left.
        if (statusCode == succeedCode){
            // the newest card is added after a delay
            for (int i = records.size() - historyX; i < records.size() - 1; i++){
                addCardView(records.get(i));
            }
            Handler layCardHandler = new Handler();
            layCardHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Record rcd = records.get(records.size() - 1);
                    addCardView(rcd);
                }
            }, 1000);

            // With three or fewer records a hint appears after 2 s: one record shows poke_card,
            // and two or three show landscape_prompt.
            if (records.size() <= 3){
                Handler tipHandler = new Handler();
                tipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (records.size() == 1){
                            meiTalk.setText(R.string.poke_card);
                        } else if (records.size() == 2||records.size()==3){
                            meiTalk.setText(R.string.landscape_prompt);
                        }
                    }
                }, 2000);
            }
        } else{
            // For any other status, every selected card is added at once, oldest first, which
            // leaves the newest at the far left.
            for (int i = records.size() - historyX; i < records.size(); i++){
                addCardView(records.get(i));
            }
        }
    }

    public void addCardView(Record rcd){
        // The tag is the record timestamp; deleteCard later uses it to match both the strip
        // children and the database rows.
        final CardView cardView = new CardView(getActivity());
        cardView.setTag(rcd.getTimeStamp());
        String timeStamp = rcd.getTimeStamp();
          // Characters 4-5 of the timestamp are the month and 6-7 the day, parsed in base 10 so
          // that "07" becomes 7.
          int month = Integer.parseInt(timeStamp.substring(4,6),10);
          int day = Integer.parseInt(timeStamp.substring(6,8),10);
        cardView.setMonthDayTV(month, day);
        cardView.setTopLayoutBG(rcd.getGender());
        cardView.setNumberTV(rcd.getNumber());
        cardView.setSevereNumberTV(rcd.getSevereNumber());
        cardView.setSeverity(rcd.getSeverity());
        cardView.setOilinessTV(rcd.getOiliness());
        cardView.setSkinColorLayout(rcd.getSkinColor());
        cardView.setRecord(rcd);
        // Custom tap versus long-press detection that uses a 2000 ms hold instead of the system
        // long-click timeout.
        cardView.setOnTouchListener(new View.OnTouchListener() {
            private static final int MIN_LONG_CLICK_DURATION = 2000;
            private Runnable mPendingCheckForLongPress;
            private boolean mHasPerformedLongPress;
            private int mLastMotionX;
            private int mLastMotionY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch(action){
                    // Returning true claims the gesture, so the following move, up and cancel
                    // events reach this listener. The check runnable is created once and reused
                    // until it fires.
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = (int)motionEvent.getX();
                        mLastMotionY = (int)motionEvent.getY();
                        if (mPendingCheckForLongPress == null){
                            mPendingCheckForLongPress = new Runnable() {
                                @Override
                                public void run() {
                                    // Firing means the finger was held for 2 s: show the delete
                                    // prompt, then null the field so the ACTION_UP that follows
                                    // does not also open the web advice.
                                    deleteViewAlert(cardView);
                                    cardView.removeCallbacks(mPendingCheckForLongPress);
                                    mPendingCheckForLongPress = null;
                                }
                            };
                        }
                        mHasPerformedLongPress = false;
                        cardView.postDelayed(mPendingCheckForLongPress, MIN_LONG_CLICK_DURATION);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        final int x = (int)motionEvent.getX();
                        final int y = (int)motionEvent.getY();
                        // Moving farther than the system touch slop from the down point turns the
                        // gesture into a drag, so the pending delete prompt is dropped.
                        final int touchSlop = ViewConfiguration.get(cardView.getContext()).getScaledTouchSlop();
                        if (Math.abs(mLastMotionX - x) > touchSlop || Math.abs(mLastMotionY - y) > touchSlop){
                            if (mPendingCheckForLongPress != null) {
                                cardView.removeCallbacks(mPendingCheckForLongPress);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release before the delay fires cancels the delete check and counts as
                        // a tap.
                        if (!mHasPerformedLongPress && mPendingCheckForLongPress != null) {
                            cardView.removeCallbacks(mPendingCheckForLongPress);
                            toWebAdvice(cardView);
                        }
                        break;
                    // Arrives when a parent, such as the scroll view, takes over the gesture; the
                    // delete check is dropped and nothing opens.
                    case MotionEvent.ACTION_CANCEL:
                        if (!mHasPerformedLongPress && mPendingCheckForLongPress != null){
                            cardView.removeCallbacks(mPendingCheckForLongPress);
                        }
                        break;
                }
                return false;
            }
        });

        // Index 0 puts each new card at the left, so cards added oldest to newest end with the
        // newest first.
        hoLinearLayout.addView(cardView,0);
    }

    /**
     * Only the positive button acts: it deletes every card and record that share this card's
     * timestamp tag. The negative button just lets the dialog close.
     */
    private void deleteViewAlert(final CardView cardView){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("确定要删吗？");
        alertDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String clickCardTag = (String)cardView.getTag();
                        Log.d(DEBUG_TAG, "clickCardTag" + clickCardTag);
                        deleteCard(clickCardTag);
                    }
                });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Hides matching cards with GONE instead of removing them, so the child count and indices stay
     * the same. It then deletes each database record whose timestamp equals the tag, taken from a
     * fresh getAllRecords list. Every strip child is expected to carry a String tag, as
     * addCardView sets.
     */
    public void deleteCard(String clickCardTag){
        int childCount = hoLinearLayout.getChildCount();
        for (int i = 0; i < childCount; i++){
            View v = hoLinearLayout.getChildAt(i);
            String cardTag = (String)v.getTag();
            if (cardTag.equals(clickCardTag)){
                v.setVisibility(View.GONE);
            }
        }

        List<Record> records = rm.getAllRecords();
        for (Record rcd: records
             ) {
            if(rcd.getTimeStamp().equals(clickCardTag)){
                rm.deleteRecord(rcd);
            }
        }

    }

    /**
     * Opens WebActivity on the record's own URL with unique_id and time_stamp appended as query
     * parameters. Does nothing while the strip or the loaded record list is empty.
     */
    public void toWebAdvice(CardView cardView){
        if (hoLinearLayout.getChildCount() > 0 && records.size() > 0) {
            String url = cardView.getRecord().getUrl() + "?unique_id=" + uniqueID + "&time_stamp=" + cardView.getRecord().getTimeStamp();
            Log.d(DEBUG_TAG, url);
            //start webActivity
            Intent toWebIntent = new Intent(getActivity(),WebActivity.class);
            toWebIntent.putExtra("url", url);
            startActivity(toWebIntent);
        }
    }

    /**
     * Builds a WeatherCardView from weather values cached in the default SharedPreferences,
     * falling back to "unknown" or 0 when a key is absent, and shows it inside an AlertDialog.
     */
    public void onPopAdvice(){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, so 1 is added to get 1..12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String city = sharedPref.getString("city", "unknown");
        int weatherCode = sharedPref.getInt("weather_code", 0);
        int temperature = sharedPref.getInt("temperature", 0);
        int humidity = sharedPref.getInt("humidity", 0);
        int UV = sharedPref.getInt("UV", 0);
        int AQI = sharedPref.getInt("AQI", 0);
        String AQI_quality = sharedPref.getString("AQI_quality", "unknown");
        String HT_advice = sharedPref.getString("HT_advice", "unknown");
        String UV_advice = sharedPref.getString("UV_advice", "unknown");
        String AQI_advice = sharedPref.getString("AQI_advice", "unknown");

        WeatherCardView weatherCardView = new WeatherCardView(getActivity(), uniqueID);
        weatherCardView.setCityTV(city);
        weatherCardView.setDateTV(month, day);
        weatherCardView.setWeatherIV(weatherCode);
        weatherCardView.setTemperatureTV(temperature);
        weatherCardView.setHumidityTV(humidity);
        weatherCardView.setHTAdviceTV(HT_advice);
        weatherCardView.setUVTV(UV);
        weatherCardView.setUVAdviceTV(UV_advice);
        weatherCardView.setAQITV(AQI,AQI_quality);
        weatherCardView.setAQIAdviceTV(AQI_advice);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(weatherCardView);

        final Dialog dialog = alertBuilder.create();
        dialog.show();
        Log.d(DEBUG_TAG, "dialog height " + dialog.getWindow().getAttributes().height);
        // Window attributes are edited after show() and written back with setAttributes:
        // vertically centred, offset -100 on y, wrap-content height and a fixed width of 830 px.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER_VERTICAL;
        wmlp.x = 0;
        wmlp.y = -100;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.width = 830;

        dialog.getWindow().setAttributes(wmlp);
        Log.d(DEBUG_TAG, "dialog attribute" + dialog.getWindow().getAttributes().toString());
    }

}
