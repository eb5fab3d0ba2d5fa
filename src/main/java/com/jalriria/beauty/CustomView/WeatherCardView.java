/*
 * A weather card that inflates its layout into itself, then gets its city, date, background image,
 * temperature, humidity, UV, air-quality and advice texts from setters. The temperature, humidity,
 * UV and AQI setters also store their raw numbers. Tapping any of the three detail links opens
 * WebActivity with a URL made from those stored numbers and the card's unique ID, plus an anchor
 * naming the section. Because the URL is built at click time, it reflects the latest values passed
 * to the setters.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.MyApplication;
import com.jalriria.beauty.R;
import com.jalriria.beauty.WebActivity;

//这个类继承自FrameLayout，是代表了一个天气消息卡片的自定义View，布局来自weather_card.xml
public class WeatherCardView extends FrameLayout {
    private TextView cityTV;
    private TextView dateTV;
    private LinearLayout weatherTopLT;
    private TextView temperatureTV;
    private TextView humidityTV;
    private TextView HTAdviceTV;
    private TextView HTAdvicePlusTV;
    private TextView UVTV;
    private TextView UVAdviceTV;
    private TextView UVAdvicePlusTV;
    private TextView AirTV;
    private TextView AQITV;
    private TextView AQIAdviceTV;
    private TextView AQIAdvicePlusTV;
    /**
     * Loaded from assets once per card and applied only to the temperature and humidity texts.
     */
    private Typeface font;

    //拼接详情页URL时用到的参数
    private String uniqueID;
    /**
     * These stay 0 until their setters run, and are sent as 0 in the detail URL if a link is
     * tapped first.
     */
    private int temperature;
    private int humidity;
    private int UV;
    private int AQI;

    /**
     * Only calls super; unlike the other constructor, it neither inflates the layout nor binds the
     * child views and click listeners.
     */
    public WeatherCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing this as root attaches the inflated layout as children, which lets the findViewById
     * calls below resolve.
     */
    public WeatherCardView(Context context, String unique_id) {
        super(context);
        // 加载卡片布局
        LayoutInflater.from(context)
                .inflate(R.layout.weather_card, this);
        this.uniqueID = unique_id;

        // 找到对应的控件
        cityTV = (TextView) findViewById(R.id.city_TV);
        dateTV = (TextView) findViewById(R.id.date_TV);
        weatherTopLT = (LinearLayout) findViewById(R.id.weather_top_LT);
        temperatureTV = (TextView) findViewById(R.id.temperature_TV);
        humidityTV = (TextView) findViewById(R.id.humidity_TV);
        HTAdviceTV = (TextView) findViewById(R.id.HT_advice_TV);
        HTAdvicePlusTV = (TextView) findViewById(R.id.HT_advice_plus_TV);
        UVTV = (TextView) findViewById(R.id.UV_TV);
        UVAdviceTV = (TextView) findViewById(R.id.UV_advice_TV);
        UVAdvicePlusTV = (TextView) findViewById(R.id.UV_advice_plus_TV);
        AirTV = (TextView) findViewById(R.id.Air_TV);
        AQITV = (TextView) findViewById(R.id.AQI_TV);
        AQIAdviceTV = (TextView) findViewById(R.id.AQI_advice_TV);
        AQIAdvicePlusTV = (TextView) findViewById(R.id.AQI_advice_plus_TV);
        font = Typeface.createFromAsset(context.getAssets(),"fonts/Century_Gothic.ttf");

        // 点击“详情”进入WebActivity
        HTAdvicePlusTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toWeatherAdvicePlus("HT");
            }
        });
        UVAdvicePlusTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toWeatherAdvicePlus("UV");
            }
        });
        AQIAdvicePlusTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toWeatherAdvicePlus("AQI");
            }
        });
    }

    public void setCityTV(String city) {
        cityTV.setText(city);
    }
    public void setDateTV(int month, int day){
        // No zero padding, e.g. month 3 and day 7 give "3/7".
        String date = String.valueOf(month)+"/"+String.valueOf(day);
        dateTV.setText(date);
    }
    public void setWeatherIV(int weatherCode){
        // Only codes 0, 4, 5, 10, 21 and 32 have their own backgrounds; any other code falls back
        // to the sunny image.
        if (weatherCode == 0){
            weatherTopLT.setBackgroundResource(R.drawable.weather_sunny);
        } else if (weatherCode == 5) {
            weatherTopLT.setBackgroundResource(R.drawable.weather_partly_cloudy);
        } else if (weatherCode == 4) {
            weatherTopLT.setBackgroundResource(R.drawable.weather_cloudy);
        } else if (weatherCode == 10) {
            weatherTopLT.setBackgroundResource(R.drawable.weather_rainy);
        } else if (weatherCode == 21) {
            weatherTopLT.setBackgroundResource(R.drawable.weather_snowy);
        } else if (weatherCode == 32) {
            weatherTopLT.setBackgroundResource(R.drawable.weather_windy);
        } else {
            weatherTopLT.setBackgroundResource(R.drawable.weather_sunny);
        }
    }
    public void setTemperatureTV(int temperature){
        this.temperature = temperature;
        temperatureTV.setText(temperature+"°C");
        temperatureTV.setTypeface(font);
    }
    public void setHumidityTV(int humidity){
        this.humidity = humidity;
        humidityTV.setText(humidity+"%");
        humidityTV.setTypeface(font);
    }
    public void setHTAdviceTV(String HTAdvice){
        HTAdviceTV.setText(HTAdvice);
    }
    public void setUVTV(int UV){
        this.UV = UV;
            // Levels 1 to 5 map to labels from very weak to very strong, and any other value shows
            // "weak". The raw value stored above still goes into the URL unchanged.
            if (UV == 1){
                UVTV.setText("很弱");
            } else if (UV == 2) {
                UVTV.setText("弱");
            } else if (UV == 3) {
                UVTV.setText("中等");
            } else if (UV == 4) {
                UVTV.setText("强");
            }else if (UV == 5) {
                UVTV.setText("很强");
            } else {
                UVTV.setText("弱");
            }
    }
    public void setUVAdviceTV(String UVAdvice){
        UVAdviceTV.setText(UVAdvice);
    }
    public void setAQITV(int AQI, String AQI_quality){
        this.AQI = AQI;
        // AQI_quality must not be null. "优" or "良" (excellent or good) titles the section as air
        // quality, and anything else as air pollution. Only the quality text is shown; the number
        // goes only into the URL.
        if(AQI_quality.equals("优")||AQI_quality.equals("良")){
            AirTV.setText("空气质量");
        } else {
            AirTV.setText("空气污染");
        }
        AQITV.setText(AQI_quality);
    }
    public void setAQIAdviceTV(String AQIAdvice){
        AQIAdviceTV.setText(AQIAdvice);
    }

    // 跳转到天气建议详情网页
    public void toWeatherAdvicePlus(String anchor) {
        Context context = getContext();
        Intent toWebIntent = new Intent(context, WebActivity.class);
        // Appends uniqueID as given, without encoding, e.g.
        // "?unique_id=…&temperature=25&humidity=60&AQI=80&UV=3#UV".
        String url = MyApplication.serverURL("http://203.0.113.10:8000/west/weather_advice") + "?unique_id=" + uniqueID +
                "&temperature=" + temperature+ "&humidity=" + humidity + "&AQI=" + AQI + "&UV=" + UV + "#" + anchor;
        Log.d("url", url);
        // Passes the full URL to WebActivity under the extra key "url".
        toWebIntent.putExtra("url", url);
        // Started from the view's own context.
        context.startActivity(toWebIntent);
    }

}
