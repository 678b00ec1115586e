/*
 * Shows the about screen and starts ProtocolActivity each time the protocol text is tapped, with
 * no extras and no result expected. The layout must contain the setting_protocol view, because the
 * click listener is attached to it directly in onCreate.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.R;

public class MineSettingAboutActivity extends AppCompatActivity {

    private TextView settingProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting_about);
        settingProtocol = (TextView) findViewById(R.id.setting_protocol);
        settingProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentProtocol = new Intent(MineSettingAboutActivity.this, ProtocolActivity.class);
                startActivity(intentProtocol);
            }
        });
    }
}
