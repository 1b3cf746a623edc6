/*
 * Base of the login UI tests. A fresh LoginServer listens on a free loopback port before each test
 * and stops after it. openUserCodeScreen must run first, because it creates the activity that
 * every other helper reads. Clicks and waits idle the main looper, because fragment transactions
 * and results posted from the network thread only run there.
 */
package com.vellenex.visonicalerts.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenex.visonicalerts.R;
import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;
import com.vellenex.visonicalerts.ui.fragments.ProgressDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.LoginServer;

/**
 * Drives the launcher activity and its user-code screen against the login server stand-in.
 */
abstract class LoginScreen {
    /**
     * Match the LoginServer built below, so login(USER_CODE) succeeds and other codes count as
     * wrong.
     */
    static final String PANEL_WEB_NAME = "panel-1";
    static final String USER_CODE = "1234";
    /**
     * Indexed by digit value: '7' - '0' = 7 picks digit7_button. Only the characters 0 to 9 are
     * valid input for type().
     */
    private static final int[] DIGITS = {R.id.digit0_button, R.id.digit1_button, R.id.digit2_button,
            R.id.digit3_button, R.id.digit4_button, R.id.digit5_button, R.id.digit6_button,
            R.id.digit7_button, R.id.digit8_button, R.id.digit9_button};

    LoginServer loginServer;
    ActivityController<LoginActivity> controller;
    LoginActivity activity;

    @Before
    public void startLoginServer() throws Exception {
        // Port 0 picks a free port, which standInAddress reads back.
        loginServer = new LoginServer(0, PANEL_WEB_NAME, USER_CODE);
    }

    @After
    public void stopLoginServer() {
        loginServer.server.stop(0);
    }

    String standInAddress() {
        return "http://127.0.0.1:" + loginServer.server.getAddress().getPort();
    }

    /**
     * Starts the login step, fills it in and goes on to the user-code screen.
     */
    void openUserCodeScreen(String serverAddress) {
        // setup() takes the activity through resume, and pressing the button saves the two fields
        // to the login preferences, replacing any older values.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.server_address)).setText(serverAddress);
        ((EditText) activity.findViewById(R.id.panel_web_name)).setText(PANEL_WEB_NAME);
        press(R.id.enter_user_code_button);
    }

    void press(int id) {
        activity.findViewById(id).performClick();
        // A click's fragment commit and other posted work only run when the paused main looper is
        // idled. Without this the user-code screen would not exist yet.
        shadowOf(getMainLooper()).idle();
    }

    void type(String code) {
        for (char digit : code.toCharArray()) {
            press(DIGITS[digit - '0']);
        }
    }

    /**
     * Types the code, presses login and waits until the progress dialog is gone.
     */
    void login(String code) {
        type(code);
        press(R.id.login_button);
        // Holds as soon as no progress dialog is present. If none was ever shown, as for an empty
        // code, it passes at once.
        waitFor(() -> userCodeScreen().getChildFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.class.getSimpleName()) == null);
    }

    Fragment userCodeScreen() {
        // The user-code fragment sits in the content frame. This returns null once it has been
        // popped.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    SharedPreferences loginPrefs() {
        return activity.getSharedPreferences(LoginDataManager.LOGIN_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Checks first and returns at once if the condition already holds. Otherwise it polls every 10
     * ms for up to 10_000 ms. Each round idles the main looper, because dispatchFinishedLoading
     * posts its result there and the result is only handled when the looper runs.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }
}
