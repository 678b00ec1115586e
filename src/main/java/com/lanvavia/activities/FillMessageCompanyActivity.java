/*
 * Lets the user edit a company value in its own screen and send it back to the screen that opened
 * it. onCreate finds the views, fills the EditText from the Intent extra "company", then attaches
 * the click and text listeners. The confirm button starts disabled and is turned on by the first
 * edit. On confirm, the current text is returned under the same "company" key with RESULT_OK.
 * Cancel closes the screen without setting a result.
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
 *
 * 修改公司信息底部弹窗
 */
public class FillMessageCompanyActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    ImageButton ibMessageCompanyError;
    ImageButton ibMessageCompanyOk;
    EditText etMessageCompanyText;
    /**
     * Filled from the EditText only when confirm is pressed, just before it is put into the result
     * Intent.
     */
    private String company;
    private String companyIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_message_company);
        findView();
        companyIntent = getIntent().getStringExtra("company");
        // The text watcher is attached after this prefill, so setting the initial text does not
        // reach onTextChanged and the confirm button stays disabled until the user types.
        etMessageCompanyText.setText(companyIntent);
        initListener();
    }

    private void findView() {
        ibMessageCompanyError = (ImageButton) findViewById(R.id.ib_message_company_error);
        ibMessageCompanyOk = (ImageButton) findViewById(R.id.ib_message_company_ok);
        etMessageCompanyText = (EditText) findViewById(R.id.et_message_company_text);
        // Stays disabled until onTextChanged runs, which is the only place that enables it.
        ibMessageCompanyOk.setEnabled(false);
    }

    private void getInputMessage() {
        company = etMessageCompanyText.getText().toString();
    }

    private void initListener() {
        ibMessageCompanyError.setOnClickListener(this);
        ibMessageCompanyOk.setOnClickListener(this);
        etMessageCompanyText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_message_company_error:
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.ib_message_company_ok:
                getInputMessage();
                Intent intent = new Intent();
                intent.putExtra("company", company);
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
        // Any edit enables confirm, including one that empties the field, and nothing disables it
        // again.
        ibMessageCompanyOk.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
