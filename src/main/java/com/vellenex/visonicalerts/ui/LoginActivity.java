/*
 * Shows two fields prefilled from the login preferences. The button saves them trimmed and stacks
 * the user-code fragment over the window's content frame. The fragment answers through
 * LoginListener: a correct code finishes the activity with RESULT_OK, and an error pops the
 * fragment and shows the message in the error view here.
 */
package com.vellenex.visonicalerts.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenex.visonicalerts.R;
import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;
import com.vellenex.visonicalerts.ui.fragments.LoginUserCodeFragment;

/**
 * The login step: the server address and the panel web name, then the user-code screen on top.
 */
public class LoginActivity extends AppCompatActivity implements LoginListener {
    /**
     * The back-stack name of the user-code screen; its timer dialog pops the same name.
     */
    private static final String USER_CODE_STATE = "user_code_state";

    private TextView mErrorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final SharedPreferences loginPrefs = getSharedPreferences(LoginDataManager.LOGIN_PREFS, MODE_PRIVATE);
        final EditText serverAddress = (EditText) findViewById(R.id.server_address);
        final EditText panelWebName = (EditText) findViewById(R.id.panel_web_name);
        mErrorTextView = (TextView) findViewById(R.id.error);
        serverAddress.setText(loginPrefs.getString(LoginDataManager.SERVER_ADDRESS, ""));
        panelWebName.setText(loginPrefs.getString(LoginDataManager.PANEL_WEB_NAME, ""));
        findViewById(R.id.enter_user_code_button).setOnClickListener(v -> {
            loginPrefs.edit()
                    .putString(LoginDataManager.SERVER_ADDRESS, serverAddress.getText().toString().trim())
                    .putString(LoginDataManager.PANEL_WEB_NAME, panelWebName.getText().toString().trim())
                    .apply();
            // Clears an earlier error each time the user goes on to the user-code step.
            mErrorTextView.setText(null);
            // commit() runs the transaction on a later main-looper pass, not right away.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LoginUserCodeFragment())
                    .addToBackStack(USER_CODE_STATE)
                    .commit();
        });
    }

    @Override
    public void onPinCorrect() {
        // The app's further screens are not in this code: the login is done.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void goBackToLoginWithError(int messageResId) {
        // The inclusive flag removes the named entry itself, not just the entries above it, so the
        // fields and the error view are visible again.
        getSupportFragmentManager().popBackStack(USER_CODE_STATE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mErrorTextView.setText(messageResId);
    }
}
