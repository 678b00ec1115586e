/*
 * Free-text entry screen: onCreate binds the views with OK disabled, fills the title, hint and
 * current text from the intent, and only then attaches the listeners. OK becomes enabled on the
 * first change to the text made after that. Pressing OK returns the full text under "describe"
 * with RESULT_OK and closes. The close button finishes without a result.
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
 * 填写描述 (职位描述). Extras: "content" (current text, optional), "title", "hint"; the entered
 * text goes back as "describe".
 */
public class PublishChooseDescribeActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibPublishDescribeError;
    TextView tvPublishDescribeOk;
    TextView tvPublishDescribeTitle;
    EditText etPublishDescribeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_choose_describe);
        findView();
        Intent intent = getIntent();
        tvPublishDescribeTitle.setText(intent.getStringExtra("title"));
        etPublishDescribeText.setHint(intent.getStringExtra("hint"));
        // Set before the listener is added so the preset text does not count as an edit; a missing
        // extra leaves the field empty.
        etPublishDescribeText.setText(intent.getStringExtra("content"));
        initListener();
    }

    private void findView() {
        ibPublishDescribeError = (ImageButton) findViewById(R.id.ib_publish_describe_error);
        tvPublishDescribeOk = (TextView) findViewById(R.id.tv_publish_describe_ok);
        tvPublishDescribeTitle = (TextView) findViewById(R.id.tv_publish_describe_title);
        etPublishDescribeText = (EditText) findViewById(R.id.et_publish_describe_text);
        // OK starts disabled, and onTextChanged is the only place that enables it, so returning
        // the text unchanged is not possible.
        tvPublishDescribeOk.setEnabled(false);
    }

    private void initListener() {
        ibPublishDescribeError.setOnClickListener(this);
        tvPublishDescribeOk.setOnClickListener(this);
        etPublishDescribeText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_publish_describe_error:
                finish();
                break;
            case R.id.tv_publish_describe_ok:
                Intent intent = new Intent();
                // The text is returned as typed, neither trimmed nor checked, so it can be empty
                // if the user cleared the field.
                intent.putExtra("describe", etPublishDescribeText.getText().toString());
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
        // Any edit enables OK, deleting included, and nothing disables it again, so clearing the
        // field still lets an empty description be returned.
        tvPublishDescribeOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
