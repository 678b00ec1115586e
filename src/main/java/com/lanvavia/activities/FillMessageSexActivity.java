/*
 * Lets the user choose between the two fixed values "男" and "女" and returns the choice at once.
 * Each value has a clickable RelativeLayout row holding an ImageButton used as a check mark.
 * onCreate shows the mark that matches the incoming "sex" extra. Tapping a row returns that value
 * under "sex" with RESULT_OK and closes the screen. The close button exits without a result.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lanvavia.R;

/**
 * 修改性别底部弹窗
 */
public class FillMessageSexActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton ibMessageSexError;
    RelativeLayout rlMessageSexBoy;
    RelativeLayout rlMessageSexGirl;
    ImageButton sexBoy;
    ImageButton sexGirl;
    private String sexIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_message_sex_actiivty);
        findView();
        sexIntent = getIntent().getStringExtra("sex");
        // Calling equals on the literal keeps a missing extra (null) from throwing. Any value
        // other than the two literals leaves both marks as the layout defines them.
        if("男".equals(sexIntent)) {
            // Only the matching mark is made visible and the other is not hidden, so the other
            // mark's starting visibility comes from the layout.
            sexBoy.setVisibility(View.VISIBLE);
        } else if ("女".equals(sexIntent)) {
            sexGirl.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    private void findView() {
        ibMessageSexError = (ImageButton) findViewById(R.id.ib_message_sex_error);
        rlMessageSexBoy = (RelativeLayout) findViewById(R.id.rl_message_sex_boy);
        rlMessageSexGirl = (RelativeLayout) findViewById(R.id.rl_message_sex_girl);
        sexBoy = (ImageButton) findViewById(R.id.sex_boy);
        sexGirl = (ImageButton) findViewById(R.id.sex_girl);

    }

    private void initListener() {
        ibMessageSexError.setOnClickListener(this);
        // Clicks are handled on the rows, not on the check-mark ImageButtons, so tapping anywhere
        // in a row selects it.
        rlMessageSexBoy.setOnClickListener(this);
        rlMessageSexGirl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_message_sex_error:
                finish();
                break;
            case R.id.rl_message_sex_boy:
                // The mark is updated just before finish, so this change is only briefly on
                // screen.
                sexBoy.setVisibility(View.VISIBLE);
                sexGirl.setVisibility(View.GONE);
                Intent intentBoy = new Intent();
                intentBoy.putExtra("sex", "男");
                // Returned as the literal "男", the same value onCreate compares against, so
                // reopening with this result marks the same row.
                setResult(RESULT_OK, intentBoy);
                finish();
                break;
            case R.id.rl_message_sex_girl:
                sexGirl.setVisibility(View.VISIBLE);
                sexBoy.setVisibility(View.GONE);
                Intent intentGirl = new Intent();
                intentGirl.putExtra("sex", "女");
                setResult(RESULT_OK, intentGirl);
                finish();
                break;
        }
    }
}
