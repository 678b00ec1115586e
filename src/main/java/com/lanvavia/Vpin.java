/*
 * Signs a user in to the vpins screens and keeps the account for them. onCreate fills the fields
 * from the first stored user and its password in OfflineDb. The sign-in button copies the fields
 * into the static user and passwd, then runs Vpinuser. On "ok" the account is saved with keep(),
 * RESULT_OK is set and the screen closes. Any other answer clears the statics and shows a dialog
 * or a toast.
 */
package com.lanvavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-in of the vpins screens: a user name and password, checked by the server through Vpinuser. The account
 * that passes is kept here for the other screens (send_user, send_passwd, sent with every request) and in
 * OfflineDb's users table, which fills in the fields the next time.
 */
public class Vpin extends AppCompatActivity {

    /**
     * Static, so other screens can read the account through send_user and send_passwd after this
     * activity has finished.
     */
    private static String user = "";
    private static String passwd = "";

    private EditText username;
    private EditText password;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin);
        username = (EditText) findViewById(R.id.vpin_user);
        password = (EditText) findViewById(R.id.vpin_passwd);
        spinner = (ProgressBar) findViewById(R.id.progressBar1);

        // Column 1 of the first users row is taken as the name, then its password is looked up.
        // The fields are filled only when both are found.
        OfflineDb db = new OfflineDb(this).open();
        Cursor users = db.fetchAllUsers();
        if (users.moveToFirst()) {
            String kept = users.getString(1);
            Cursor pass = db.fetchUserPass(kept);
            if (pass.moveToFirst()) {
                username.setText(kept);
                password.setText(pass.getString(0));
            }
            pass.close();
        }
        // Both cursors are closed before the database.
        users.close();
        db.close();

        Button signin = (Button) findViewById(R.id.vpin_signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statics hold the typed values from here on, and are reset to "" on any
                // answer but "ok".
                user = username.getText().toString();
                passwd = password.getText().toString();
                spinner.setVisibility(View.VISIBLE);
                new Vpinuser() {
                    @Override
                    public void onPostExecute(String result) {
                        spinner.setVisibility(View.GONE);
                        // Exactly "ok" counts as success, "denied" shows the access dialog, and
                        // any other text, for example an error page, shows the retry toast.
                        if (result.equals("ok")) {
                            keep();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            user = "";
                            passwd = "";
                            if (result.equals("denied")) {
                                AccessDialog().show();
                            } else {
                                Toast.makeText(getBaseContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.execute("https://vpin.example/vpin/android_user.php");
            }
        });
    }

    /** Stores the signed-in account in the users table (a new row, or the new password of a known user). */
    private void keep() {
        OfflineDb db = new OfflineDb(this).open();
        // Column 0 of fetchUserId is used as the row id. A known name gets its password updated
        // instead of a second row being created.
        Cursor id = db.fetchUserId(user);
        if (id.moveToFirst()) {
            db.updateUserPass(id.getLong(0), passwd);
        } else {
            db.createUserPass(user, passwd);
        }
        id.close();
        db.close();
    }

    public Dialog AccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Access denied")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    public static String send_user() {
        return user;
    }

    public static String send_passwd() {
        return passwd;
    }

    /**
     * Returns the hex of the encrypted name. encrypted() turns any encryption failure into "".
     */
    public static String send_enc_user() {
        return encrypted(user);
    }

    public static String send_enc_passwd() {
        return encrypted(passwd);
    }

    private static String encrypted(String text) {
        try {
            return OpenCrypter.bytesToHex(new OpenCrypter().encrypt(text));
        } catch (Exception e) {
            return "";
        }
    }
}
