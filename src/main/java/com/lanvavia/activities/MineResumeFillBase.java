/*
 * Edits one resume field, such as phone, email, school, major, company or position, on one shared
 * screen. The caller sets the title and hint through extras. OK returns the entered text as
 * "context" with RESULT_OK. The close button finishes without a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvavia.R;

/**
 * 简历 - 填写单项 (手机号码, 电子邮箱, 学校, 专业, 公司, 职位). Extras: "title", "hint"; the entered
 * text goes back as "context".
 */
public class MineResumeFillBase extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibMineResumeFillError;
    TextView tvMineResumeFillOk;
    TextView tvMineResumeFillTitle;
    EditText etMineResumeFillText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_fill_base);
        findView();
        Intent intent = getIntent();
        tvMineResumeFillTitle.setText(intent.getStringExtra("title"));
        etMineResumeFillText.setHint(intent.getStringExtra("hint"));
        initListener();
    }

    private void findView() {
        ibMineResumeFillError = (ImageButton) findViewById(R.id.ib_mine_resume_fill_error);
        tvMineResumeFillOk = (TextView) findViewById(R.id.tv_mine_resume_fill_ok);
        tvMineResumeFillTitle = (TextView) findViewById(R.id.tv_mine_resume_fill_title);
        etMineResumeFillText = (EditText) findViewById(R.id.et_mine_resume_fill_text);
        // OK starts disabled, so the screen cannot return a value before the text has changed
        // once.
        tvMineResumeFillOk.setEnabled(false);
    }

    private void initListener() {
        ibMineResumeFillError.setOnClickListener(this);
        tvMineResumeFillOk.setOnClickListener(this);
        etMineResumeFillText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mine_resume_fill_error:
                // No result is set here, so the caller receives RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.tv_mine_resume_fill_ok:
                Intent intent = new Intent();
                // The text is returned under the key "context" exactly as typed, without trimming.
                intent.putExtra("context", etMineResumeFillText.getText().toString());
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
        // Any change enables OK, even deleting everything, so "" can be returned.
        tvMineResumeFillOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
