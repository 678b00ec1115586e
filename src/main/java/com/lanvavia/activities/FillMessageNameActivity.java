/*
 * Lets the user edit a nickname and return it to the caller. The current value arrives in the
 * "name" extra and is shown in the text view before any listener is attached. Confirm starts
 * disabled and becomes enabled on the first text change. Pressing it reads the view's text and
 * returns it under "name" with RESULT_OK. The cancel button just finishes.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvavia.R;

/**
 * 修改昵称信息底部弹窗
 */
public class FillMessageNameActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    ImageButton ibMessageNameError;
    ImageButton ibMessageNameOk;
    TextView tvMessageNameText;

    private String name;
    /**
     * Value received from the launching Intent, used only to prefill the view.
     */
    private String nameIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_name);
        findView();
        nameIntent = getIntent().getStringExtra("name");
        // Done before initListener, so this initial text triggers no onTextChanged and confirm
        // remains disabled.
        tvMessageNameText.setText(nameIntent);
        initListener();
    }

    private void findView() {
        ibMessageNameError = (ImageButton) findViewById(R.id.ib_message_name_error);
        ibMessageNameOk = (ImageButton) findViewById(R.id.ib_message_name_ok);
        tvMessageNameText = (TextView) findViewById(R.id.tv_message_name_text);
        ibMessageNameOk.setEnabled(false);
    }

    private void getInputMessage() {
        // Read only at confirm time, so the returned name is whatever the view shows when the
        // button is pressed.
        name = tvMessageNameText.getText().toString();
    }

    private void initListener() {
        ibMessageNameError.setOnClickListener(this);
        ibMessageNameOk.setOnClickListener(this);
        tvMessageNameText.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_message_name_error:
                // No result is set, so the caller sees RESULT_CANCELED.
                finish();
                break;
            case R.id.ib_message_name_ok:
                getInputMessage();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first change of any kind, even clearing the text, enables confirm for the rest of
        // this screen's life.
        ibMessageNameOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
