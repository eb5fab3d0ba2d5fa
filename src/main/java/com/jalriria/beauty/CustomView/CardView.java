/*
 * Shows one skin record as a card: the one-argument constructor inflates R.layout.card into this
 * view and looks up its child views. FragmentPortrait.addCardView then calls each setter once to
 * fill in the date, the gender background, the counts, the severity dots, the oiliness and the
 * skin-colour marker. The setters rely on those child views, so they need a card built with that
 * constructor.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriria.beauty.R;
import com.jalriria.beauty.SQLData.Record;

public class CardView extends FrameLayout {
    private TextView monthDayTV;
    private LinearLayout topLayout;
    private TextView numberTV;
    private TextView severeNumberTV;
    private LinearLayout severityLayout;
    private TextView oilinessTV;
    private LinearLayout skinColorLayout;
    /**
     * Stored so that FragmentPortrait.toWebAdvice can read the record's URL and timestamp back
     * from the tapped card.
     */
    private Record record;

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public CardView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public CardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card, this);

        monthDayTV = (TextView)findViewById(R.id.month_day_tv);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        numberTV = (TextView)findViewById(R.id.number_tv);
        severeNumberTV = (TextView)findViewById(R.id.severe_number_tv);
        severityLayout = (LinearLayout)findViewById(R.id.severity_layout);
        oilinessTV = (TextView)findViewById(R.id.oiliness_tv);
        skinColorLayout = (LinearLayout)findViewById(R.id.skin_color_layout);
    }

    /**
     * Builds a label such as "叁月拾伍日" from month 3 and day 15, and enlarges only the month numeral
     * by 1.8x. Months up to 10 render as one character and 11 or 12 as two ("拾壹"), which is why
     * the span end changes from 1 to 2.
     */
    public void setMonthDayTV(int month, int day){
        String monthChinese = digitToChinese(month);
        String dayChinese = digitToChinese(day);
        String monthDay = monthChinese + "月" + dayChinese + "日";
        SpannableString sMonthDay = new SpannableString(monthDay);
        if (month <= 10){
            sMonthDay.setSpan(new RelativeSizeSpan(1.8f),0,1,0);
        } else{
            sMonthDay.setSpan(new RelativeSizeSpan(1.8f),0,2,0);
        }
        monthDayTV.setText(sMonthDay);
    }

    public void setTopLayoutBG(String gender){
        if (gender.equals("male")){
            topLayout.setBackgroundResource(R.drawable.bg_male_wide);
        } else if (gender.equals("female")){
            topLayout.setBackgroundResource(R.drawable.bg_female_wide);
        } else{
            topLayout.setBackgroundResource(R.drawable.bg_unknown);
        }
    }

    public void setNumberTV(int num){
        numberTV.setText(String.valueOf(num));
    }
    public void setSevereNumberTV(int num){
        severeNumberTV.setText(String.valueOf(num));
    }

    /**
     * The value is clamped to 0..5, then the first `severity` children of severityLayout get the
     * purple image. For example, 3 colours children 0, 1 and 2 and leaves the rest as laid out; 0
     * changes nothing.
     */
    public void setSeverity(int severity){
        if (severity < 0){
            severity = 0;
        } else if (severity > 5){
            severity = 5;
        }
        if (severity >= 1){
            for (int i = 1; i <= severity; i++){
                ((ImageView) (severityLayout.getChildAt(i-1))).setImageResource(R.drawable.cir_rect_purple);
            }
        }
    }

    public void setOilinessTV(String oiliness){
        oilinessTV.setText(oiliness);
    }

    /**
     * Clamps the value to 1..8 and marks one swatch: the value picks child value-1 of
     * skinColorLayout, whose first child is an ImageView that gets the triangle. So 3 marks the
     * third swatch.
     */
    public void setSkinColorLayout(int skinColor){
        if (skinColor < 1){
            skinColor = 1;
        } else if ( skinColor > 8){
            skinColor = 8;
        }
        ((ImageView)(((LinearLayout)(skinColorLayout.getChildAt(skinColor - 1))).getChildAt(0))).setImageResource(R.drawable.triangle);
    }

    /**
     * Spells 1 to 39 with the numerals in chs: 1..10 take one character, teens are prefixed with
     * 拾, and the 20s and 30s with 贰拾 or 叁拾. For example, 23 gives chs[1], chs[9], chs[2] = "贰拾叁".
     * Inputs outside 1..39 index outside chs and throw.
     */
    protected String digitToChinese(int num){
        char[] chs = new char[]{'壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖', '拾'};
        String chinese = "";
        if (num <= 10){
            chinese += chs[num-1];
        } else if (num > 10 && num < 20){
            chinese += chs[9];
            chinese += chs[num-10-1];
        } else if(num == 20){
            chinese += chs[1];
            chinese += chs[9];
        } else if (num > 20 && num < 30){
            chinese += chs[1];
            chinese += chs[9];
            chinese += chs[num - 20 -1];
        } else if (num == 30){
            chinese += chs[2];
            chinese += chs[9];
        } else {
            chinese += chs[2];
            chinese += chs[9];
            chinese += chs[num - 30 -1];
        }
        return chinese;
    }

}
