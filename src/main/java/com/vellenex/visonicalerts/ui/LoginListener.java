/*
 * Lets the user-code screen report a correct code or send the user back with an error.
 */
package com.vellenex.visonicalerts.ui;

/**
 * Implemented by the activity that hosts LoginUserCodeFragment.
 */
public interface LoginListener {

    void onPinCorrect();

    void goBackToLoginWithError(int messageResId);
}
