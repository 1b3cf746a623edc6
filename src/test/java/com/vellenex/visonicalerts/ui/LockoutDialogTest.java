/*
 * Three wrong codes in a row end in a lockout dialog. Its title is the attempts-limit message and
 * its custom view counts down from 300 seconds. Pressing OK must close the dialog, remove the
 * user-code screen and leave the activity's back stack empty.
 */
package com.vellenex.visonicalerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenex.visonicalerts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockoutDialogTest extends LoginScreen {

    @Test
    public void thirdWrongCodeCountsDownAndOkGoesBackToTheLoginStep() {
        openUserCodeScreen(standInAddress());
        // "0000" differs from USER_CODE. LoginServer's counter goes 1 and then 2 (answering 444),
        // and on the third attempt (2 + 1) % 3 = 0 gives 442.
        for (int i = 0; i < 3; i++) {
            login("0000");
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.login_attempts_limit_reached_message),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The countdown is expected to be the first child of the dialog's custom frame.
        TextView countdown = (TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // waitFor polls and runs the main looper until the text shows 300 seconds, and then until
        // it shows 299.
        waitFor(() -> activity.getString(R.string.please_try_again_after_seconds_pattern, 300)
                .equals(countdown.getText().toString()));
        waitFor(() -> activity.getString(R.string.please_try_again_after_seconds_pattern, 299)
                .equals(countdown.getText().toString()));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertNull(userCodeScreen());
        // An empty back stack shows that the user-code entry was popped inclusively, not just
        // hidden.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
