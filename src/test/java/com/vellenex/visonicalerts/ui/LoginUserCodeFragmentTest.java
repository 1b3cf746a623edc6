package com.vellenex.visonicalerts.ui;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.vellenex.visonicalerts.R;
import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginUserCodeFragmentTest extends LoginScreen {

    /**
     * Four circles, filled from the left: "12" fills two; "345" fills the last two and the 5 is
     * dropped; so backspace leaves three filled.
     */
    @Test
    public void keypadFillsUpToFourDigitsAndBackspaceTakesTheLastOff() {
        openUserCodeScreen(standInAddress());
        press(R.id.backspace_button);
        assertEquals("○ ○ ○ ○", text(R.id.user_code_text_view));
        type("12");
        assertEquals("● ● ○ ○", text(R.id.user_code_text_view));
        type("345");
        press(R.id.backspace_button);
        assertEquals("● ● ● ○", text(R.id.user_code_text_view));
    }

    @Test
    public void rightCodeLogsInAndKeepsTheSessionToken() {
        openUserCodeScreen(standInAddress());
        login(USER_CODE);
        // The latest dialog is the progress dialog, which shows one appeared while the request
        // ran.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(activity.isFinishing());
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        // The token is the body of LoginServer's 200 answer, stored by LoginDataManager.
        assertNotNull(loginPrefs().getString(LoginDataManager.SESSION_TOKEN, null));
    }

    @Test
    public void resultThatArrivesWhilePausedIsShownOnResume() throws Exception {
        openUserCodeScreen(standInAddress());
        type(USER_CODE);
        // performClick without idling, then pause before the main looper handles anything.
        activity.findViewById(R.id.login_button).performClick();
        controller.pause();
        // The token is committed on the worker thread before dispatchFinishedLoading posts, so
        // once it appears the post follows shortly.
        waitFor(() -> loginPrefs().getString(LoginDataManager.SESSION_TOKEN, null) != null);
        // The sleep lets the worker post its result, and idle runs that task while the activity is
        // still paused.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        controller.resume();
        // Resume alone must deliver the kept result. BaseStatusDataManager replays a finish that
        // had no callbacks to the next callbacks added.
        assertTrue(activity.isFinishing());
    }
}
