/*
 * Drives a four-digit PIN keypad for login and reacts to the outcome. Digit and backspace clicks
 * push to and pop from userCodeStack, and after each change syncTextView redraws a row of filled
 * and hollow dots from the stack's size. doLogin turns the stack into a string and hands it to the
 * data manager. The manager calls back through dataStartedLoading and dataFinishedLoading, which
 * show and dismiss a progress dialog and then act on the result and the server code: they either
 * tell the listener the PIN was right, or clear the entry and show a message or a dialog. A finish
 * that arrives while the fragment is not resumed is remembered and replayed in onResume, and a
 * nested dialog counts down a wait after too many attempts.
 */
package com.vellenex.visonicalerts.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vellenex.visonicalerts.R;
import com.vellenex.visonicalerts.data.DataLoadingSubject;
import com.vellenex.visonicalerts.data.Installation;
import com.vellenex.visonicalerts.data.datamanager.BaseStatusDataManager;
import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;
import com.vellenex.visonicalerts.ui.LoginListener;
import com.vellenex.visonicalerts.utils.InternetConnectionHelper;

import java.util.Stack;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoginUserCodeFragment extends BaseFragment implements DataLoadingSubject.DataLoadingCallbacks {
    /**
     * Caps how many digits push accepts and how many dots syncTextView draws.
     */
    public static final int MAX_USER_CODE_LENGTH = 4;

    /**
     * Server codes read from mDataManager.getCode() when the result is HTTP_PROBLEM; each one
     * selects a reaction in dataFinishedLoading.
     */
    public static final int LOGIN_ATTEMPTS_LIMIT_REACHED = 442;
    public static final int MAX_LOGGED_IN_DEVICES_LIMIT_REACHED = 443;
    public static final int WRONG_USER_CODE = 444;
    public static final int UNKNOWN_PANEL_WEB_NAME = 445;
    public static final int DISCOVERY_IN_PROGRESS = 446;
    public static final int MAX_SESSIONS_LIMIT_REACHED = 447;
    public static final int INTERACTIVE_IS_DISABLED = 448;
    public static final int WRONG_APPLICATION_TYPE = 449;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.user_code_text_view) TextView userCodeTextView;

    private LoginDataManager mDataManager;
    private LoginListener mListener;
    private static final String TAG = "LoginUserCodeFragment";

    /**
     * Set when loading finishes while the fragment is not resumed, so that onResume can run the
     * result handling that was skipped.
     */
    private boolean mIsDataFinishedLoadingInBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_user_code;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement LoginListener; any other host fails at attach with a
        // RuntimeException.
        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LoginListener");
        }
        // A new data manager is built on each attach, using the base fragment's login prefs.
        mDataManager = new LoginDataManager(context, mLoginPrefs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeCallbacks in onPause.
        mDataManager.addCallbacks(this);
        // Redraws the dots from the current stack, which is empty after onPause has cleared it.
        syncTextView();
        // Replays a finish that came in while the fragment was not resumed; the flag is reset
        // first so the replay runs once.
        if (mIsDataFinishedLoadingInBackground) {
            mIsDataFinishedLoadingInBackground = false;
            dataFinishedLoading();
        }
    }

    @Override
    public void onPause() {
        mDataManager.removeCallbacks(this);
        // Any partly entered code is discarded when the fragment is paused.
        userCodeStack.clear();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick(R.id.login_button) public void doLogin() {
        StringBuilder userCode = new StringBuilder(userCodeStack.size());
        // Popping from a copy reads the digits without emptying userCodeStack.
        Stack<Integer> userCodeStackCopy = (Stack) userCodeStack.clone();
        // A stack pops newest first, so inserting each digit at index 0 restores entry order:
        // pushes of 1, 2 and 3 pop as 3, 2, 1 and build "123". The loop bound is the original
        // stack's size, which does not change as the copy shrinks.
        for (int i = 0; i < userCodeStack.size(); i++) {
            userCode.insert(0, userCodeStackCopy.pop());
        }
        // An empty entry never reaches the data manager and is reported like a wrong code.
        if (!TextUtils.isEmpty(userCode)) {
            mDataManager.doLogin(userCode.toString(), Installation.id(getActivity()));
            // Cleared right after the request is sent, so the next attempt starts with no digits.
            userCodeStack.clear();
        } else {
            notifyWrongCode();
        }
    }

    /**
     * Each digit button pushes its own value; the generated binder maps the button ids to these
     * methods.
     */
    @OnClick(R.id.digit0_button) public void push0() {
        push(0);
    }

    @OnClick(R.id.digit1_button) public void push1() {
        push(1);
    }

    @OnClick(R.id.digit2_button) public void push2() {
        push(2);
    }

    @OnClick(R.id.digit3_button) public void push3() {
        push(3);
    }

    @OnClick(R.id.digit4_button) public void push4() {
        push(4);
    }

    @OnClick(R.id.digit5_button) public void push5() {
        push(5);
    }

    @OnClick(R.id.digit6_button) public void push6() {
        push(6);
    }

    @OnClick(R.id.digit7_button) public void push7() {
        push(7);
    }

    @OnClick(R.id.digit8_button) public void push8() {
        push(8);
    }

    @OnClick(R.id.digit9_button) public void push9() {
        push(9);
    }

    @OnClick(R.id.backspace_button) public void pop() {
        // Backspace on an empty entry does nothing.
        if (!userCodeStack.isEmpty()) {
            userCodeStack.pop();
            syncTextView();
        }
    }

    private void push(int i) {
        // Digits past MAX_USER_CODE_LENGTH are ignored, so the entry stops at four.
        if (userCodeStack.size() < MAX_USER_CODE_LENGTH) {
            userCodeStack.push(i);
            syncTextView();
        }
    }

    /**
     * Entered digits, oldest at the bottom and newest on top.
     */
    Stack<Integer> userCodeStack = new Stack<>();

    private void syncTextView() {
        // The first dot is filled when at least one digit exists, and each later position i is
        // filled when the stack holds more than i digits, so the number of filled dots equals the
        // stack size. With two digits the row reads filled, filled, hollow, hollow.
        StringBuilder userCodeLabel = new StringBuilder(userCodeStack.isEmpty() ? "\u25CB" : "\u25CF");
        for (int i = 1; i < MAX_USER_CODE_LENGTH; i++) {
            userCodeLabel.append(i < userCodeStack.size() ? " \u25CF" : " \u25CB");
        }
        userCodeTextView.setText(userCodeLabel);
    }

    /**
     * Discards the entry and replaces the title with the wrong-password message.
     */
    private void notifyWrongCode() {
        userCodeStack.clear();
        syncTextView();
        titleTextView.setText(R.string.wrong_password_message);
    }

    /**
     * Alert whose text counts down seconds; pressing OK, or the count reaching zero, pops the back
     * stack up to and including the "user_code_state" entry.
     */
    public static class ErrorMessageWithTimerDialogFragment extends DialogFragment {

        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String MESSAGE_FORMAT_RES_ID = "message_format_res_id";
        public static final String MESSAGE_STARTING_VALUE = "message_starting_value";
        /**
         * Key under which the view's tag stores the seconds left.
         */
        private static final int REMAINING_TIME = 54611456;
        /**
         * Seconds used when the arguments give no starting value; dataFinishedLoading also passes
         * it for the attempts limit.
         */
        private static final int DEFAULT_STARTING_TIME = 300;


        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String title = getArguments().getString(TITLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            TextView loginAttemptsRemainingTextView = (TextView) View.inflate(getContext(), R.layout.dialog_multiple_login_attempts_failed_text_view, null);
            // The remaining seconds live in the text view's tag, so the per-second task can read
            // and decrement them on the UI thread.
            loginAttemptsRemainingTextView.setTag(REMAINING_TIME, getArguments().getInt(MESSAGE_STARTING_VALUE, DEFAULT_STARTING_TIME));
            builder.setView(loginAttemptsRemainingTextView);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().getSupportFragmentManager().popBackStack("user_code_state", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
            AlertDialog dialog = builder.create();
            // Counts the remaining time down once per second while the dialog is shown
            dialog.setOnShowListener((DialogInterface dialogInterface) -> {
                // The format string is read once, when the dialog is shown, and must take one
                // integer.
                final String textFormat = getString(getArguments().getInt(MESSAGE_FORMAT_RES_ID));
                // Each showing of the dialog gets its own single-thread executor, which ticks
                // every second starting at once.
                ScheduledThreadPoolExecutorWithPeriod backgroundThread = new ScheduledThreadPoolExecutorWithPeriod(1);
                backgroundThread.scheduleAtFixedRate(() -> {
                    // Once the fragment has no activity, the executor is shut down, which ends the
                    // ticks.
                    if (getActivity() == null) {
                        backgroundThread.shutdownNow();
                    } else {
                        // The tag and text are read and written only on the UI thread.
                        getActivity().runOnUiThread(() -> {
                            int time = (int) loginAttemptsRemainingTextView.getTag(REMAINING_TIME);
                            // Reaching zero pops the same back stack entry as pressing OK.
                            if (time == 0) {
                                getActivity().getSupportFragmentManager().popBackStack("user_code_state", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            // Shows the current value, then stores one less: starting from 300,
                            // the text reads 300, 299, 298 and so on, once a second.
                            loginAttemptsRemainingTextView.setText(String.format(textFormat, time));
                            loginAttemptsRemainingTextView.setTag(REMAINING_TIME, time - 1);
                        });
                    }
                }, 0, 1, TimeUnit.SECONDS);
            });
            return dialog;
        }

        /**
         * Passes fixed-rate scheduling straight through to ScheduledThreadPoolExecutor.
         */
        private static class ScheduledThreadPoolExecutorWithPeriod extends ScheduledThreadPoolExecutor {
            private int period;

            public ScheduledThreadPoolExecutorWithPeriod(int corePoolSize) {
                super(corePoolSize);
            }

            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(
                    Runnable command, long initialDelay, long delay, TimeUnit unit) {

                return super.scheduleAtFixedRate(command, initialDelay, delay, unit);
            }
        }

        /**
         * The title comes from message. messageFormatResId must be a format string that takes one
         * integer, the remaining seconds.
         */
        public static ErrorMessageWithTimerDialogFragment createInstance(String message, int messageFormatResId, int firstValue) {
            // The title, format resource and starting seconds go into the arguments, which
            // onCreateDialog reads back.
            final Bundle args = new Bundle();
            args.putString(TITLE, message);
            args.putInt(MESSAGE_FORMAT_RES_ID, messageFormatResId);
            args.putInt(MESSAGE_STARTING_VALUE, firstValue);
            ErrorMessageWithTimerDialogFragment dialogFragment = new ErrorMessageWithTimerDialogFragment();
            dialogFragment.setArguments(args);
            return dialogFragment;
        }
    }

    @Override
    public void dataStartedLoading() {
        // Tagged with the class's simple name so that dataFinishedLoading can find it again.
        new ProgressDialogFragment().show(getChildFragmentManager(), ProgressDialogFragment.class.getSimpleName());
    }

    @Override
    public void dataFinishedLoading() {
        Fragment progressDialog = getChildFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
        // While the fragment is not resumed, all handling, including dismissing the progress
        // dialog, waits for onResume.
        if (!isResumed()) {
            mIsDataFinishedLoadingInBackground = true;
        } else {
            if (progressDialog != null) {
                ((ProgressDialogFragment) progressDialog).dismiss();
            }
            // Being offline at this point overrides the result and shows the no-internet message.
            if (InternetConnectionHelper.isOnline(getActivity())) {
                BaseStatusDataManager.Result result = mDataManager.getResult();
                switch (result) {
                    case OK:
                        // On a correct PIN the listener takes over and the entry is left as it is.
                        mListener.onPinCorrect();
                        break;
                    case HTTP_PROBLEM:
                        // Every HTTP problem clears the entry first; a code not listed below
                        // leaves only the emptied dots, with the title unchanged.
                        userCodeStack.clear();
                        syncTextView();
                        switch (mDataManager.getCode()) {
                            case WRONG_USER_CODE:
                                notifyWrongCode();
                                break;

                            case LOGIN_ATTEMPTS_LIMIT_REACHED:
                                // Shows the countdown dialog with the attempts-limit title,
                                // starting at 300 seconds.
                                ErrorMessageWithTimerDialogFragment.createInstance(getString(R.string.login_attempts_limit_reached_message),
                                        R.string.please_try_again_after_seconds_pattern,
                                        ErrorMessageWithTimerDialogFragment.DEFAULT_STARTING_TIME).show(getChildFragmentManager(), null);
                                break;

                            case MAX_LOGGED_IN_DEVICES_LIMIT_REACHED:
                                titleTextView.setText(R.string.session_limit_message);
                                break;

                            case MAX_SESSIONS_LIMIT_REACHED:
                                titleTextView.setText(R.string.max_sessions_limit_reached);
                                break;

                            case UNKNOWN_PANEL_WEB_NAME:
                                titleTextView.setText(R.string.unknown_panel_web_name);
                                break;

                            case DISCOVERY_IN_PROGRESS:
                                titleTextView.setText(R.string.discovery_in_progress);
                                break;

                            case INTERACTIVE_IS_DISABLED:
                                // Sends the user back to the login step with an error instead of
                                // showing it here.
                                mListener.goBackToLoginWithError(R.string.panel_is_not_authorized);
                                break;

                            case WRONG_APPLICATION_TYPE:
                                titleTextView.setText(R.string.wrong_application_type);
                                break;
                        }
                        break;
                    case NETWORK_PROBLEM:
                        userCodeStack.clear();
                        syncTextView();
                        titleTextView.setText(R.string.no_internet_access);
                        break;

                    case HOST_NOT_ACCESSIBLE:
                        userCodeStack.clear();
                        syncTextView();
                        titleTextView.setText(R.string.host_is_unreachable);
                        break;
                    // Any other result only clears the entry.
                    default:
                        userCodeStack.clear();
                        syncTextView();
                        break;
                }
            } else {
                userCodeStack.clear();
                syncTextView();
                titleTextView.setText(R.string.no_internet_access);
            }
        }
    }
}
