/*
 * Shows the activity_guide layout and finishes as soon as its guide image is tapped, so the screen
 * beneath reappears.
 */
package com.jalriria.beauty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/*Shows the guide; a tap on it closes it*/
public class GuideActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_IV).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
