/*
 * Shows the user protocol layout and closes when the back button is tapped; it reads nothing from
 * its intent and sets no result.
 */
package com.lanvavia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.lanvavia.R;

/**
 * 用户协议页面; the text is R.string.screens_protocol_text.
 */
public class ProtocolActivity extends AppCompatActivity {

    ImageButton protocolBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        protocolBack = (ImageButton) findViewById(R.id.protocol_back);
        protocolBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
