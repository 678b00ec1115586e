/*
 * Single-line entry screen for one row of the publish form. onCreate binds the views with OK
 * disabled, keeps the head extra, fills title, hint and current value, and then attaches the
 * listeners. The first edit enables OK. Pressing OK returns the text under the key that
 * getResultKey derives from the stored head. The close button finishes without a result.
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
 * 发布职位 - 填写公司 / 职位 / 详细地址. Extras: "head" (title), "content" (current value), "text"
 * (hint). The entered text goes back under the key PublishActivity reads for that row, picked by
 * the head it sent: "公司" -> "company", "职位" -> "job", "详细地址" -> "address".
 */
public class PublishFillBaseActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibPublishFillBaseError;
    TextView tvPublishFillBaseOk;
    TextView tvPublishFillBaseHead;
    EditText etPublishFillBaseText;

    /**
     * The head is kept in a field because the result key is chosen from it only when OK is
     * pressed.
     */
    private String head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_fill_base);
        findView();
        Intent intent = getIntent();
        head = intent.getStringExtra("head");
        tvPublishFillBaseHead.setText(head);
        etPublishFillBaseText.setHint(intent.getStringExtra("text"));
        // Set before the listener is added so the preset text does not count as an edit.
        etPublishFillBaseText.setText(intent.getStringExtra("content"));
        initListener();
    }

    private void findView() {
        ibPublishFillBaseError = (ImageButton) findViewById(R.id.ib_publish_fill_base_error);
        tvPublishFillBaseOk = (TextView) findViewById(R.id.tv_publish_fill_base_ok);
        tvPublishFillBaseHead = (TextView) findViewById(R.id.tv_publish_fill_base_head);
        etPublishFillBaseText = (EditText) findViewById(R.id.et_publish_fill_base_text);
        // OK starts disabled, and onTextChanged is the only place that enables it.
        tvPublishFillBaseOk.setEnabled(false);
    }

    private void initListener() {
        ibPublishFillBaseError.setOnClickListener(this);
        tvPublishFillBaseOk.setOnClickListener(this);
        etPublishFillBaseText.addTextChangedListener(this);
    }

    /**
     * Only the exact heads "公司" and "职位" map to "company" and "job". Every other head, null
     * included, falls through to "address", so a caller sending a different title still gets its
     * value back under "address".
     */
    private String getResultKey() {
        if ("公司".equals(head)) {
            return "company";
        }
        if ("职位".equals(head)) {
            return "job";
        }
        return "address";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publish_fill_base_error:
                finish();
                break;
            case R.id.tv_publish_fill_base_ok:
                Intent intent = new Intent();
                // The value is returned untrimmed and may be empty, because deleting text also
                // enables OK.
                intent.putExtra(getResultKey(), etPublishFillBaseText.getText().toString());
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
        // Enabled on any edit and never disabled again.
        tvPublishFillBaseOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
