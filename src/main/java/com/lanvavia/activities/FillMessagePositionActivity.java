/*
 * Lets the user edit a job position and send it back to the caller. onCreate prefills the EditText
 * from the "position" extra, then attaches listeners, then reads the text once into the position
 * field. Confirm is disabled until the first edit. Pressing confirm reads the text again and
 * returns it under "position" with RESULT_OK. Cancel finishes without a result.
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

import com.lanvavia.R;

/**
 *修改职位信息底部弹窗
 */
public class FillMessagePositionActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    ImageButton ibMessagePositionError;
    ImageButton ibMessagePositionOk;
    EditText tvMessagePositionText;
    /**
     * Set once at the end of onCreate with the prefilled text, then overwritten at confirm time,
     * so the returned value is always the text at click time.
     */
    private String position;
    private String positionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_message_position);
        findView();
        positionIntent = getIntent().getStringExtra("position");
        // Runs before the watcher is registered, so the prefill leaves confirm disabled.
        tvMessagePositionText.setText(positionIntent);
        initListener();
        // Runs after the prefill, so position starts equal to the incoming value, or to an empty
        // string if the view is empty.
        getInputMessage();
    }

    private void findView() {
        ibMessagePositionError = (ImageButton) findViewById(R.id.ib_message_position_error);
        ibMessagePositionOk = (ImageButton) findViewById(R.id.ib_message_position_ok);
        tvMessagePositionText = (EditText) findViewById(R.id.tv_message_position_text);
        // Only onTextChanged enables this button; the user must change the text before confirming.
        ibMessagePositionOk.setEnabled(false);
    }

    private void getInputMessage() {
        position = tvMessagePositionText.getText().toString();
    }

    private void initListener() {
        ibMessagePositionError.setOnClickListener(this);
        ibMessagePositionOk.setOnClickListener(this);
        tvMessagePositionText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_message_position_error:
                // Ends without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.ib_message_position_ok:
                getInputMessage();
                Intent intent = new Intent();
                intent.putExtra("position", position);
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
        // Enabled on any change, including one that clears the field; it is never disabled again.
        ibMessagePositionOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
