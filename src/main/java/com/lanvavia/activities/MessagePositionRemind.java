package com.lanvavia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.lanvavia.R;

/**
 * 职位提醒页面. No endpoint, entity or adapter for position reminders exists, so the screen only
 * shows its empty hint.
 */
public class MessagePositionRemind extends AppCompatActivity {

    ImageButton messagePositionRemindBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_position_remind);

        messagePositionRemindBack = (ImageButton) findViewById(R.id.message_position_remind_back);
        // The back button is the only control; nothing is loaded, so the layout's empty hint is
        // all that shows.
        messagePositionRemindBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
