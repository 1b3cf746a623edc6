/*
 * doLogin reads the address and panel name on the caller's thread and reports the start
 * synchronously. It then posts a form to address + "/login" from a new thread and reports the
 * outcome through dispatchFinishedLoading. The token is committed before that dispatch, so
 * callbacks already find it in the preferences. Because the preferences are read on every call,
 * changing them between attempts changes the next request.
 */
package com.vellenex.visonicalerts.data.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Logs in to the alarm-system server with a user code. The server address and the panel web name
 * come from the login preferences, where the login step writes them; the session token of a
 * successful login is kept there.
 */
public class LoginDataManager extends BaseStatusDataManager {
    public static final String LOGIN_PREFS = "login_prefs";
    public static final String SERVER_ADDRESS = "server_address";
    public static final String PANEL_WEB_NAME = "panel_web_name";
    public static final String SESSION_TOKEN = "session_token";

    private final SharedPreferences mLoginPrefs;

    public LoginDataManager(Context context, SharedPreferences loginPrefs) {
        mLoginPrefs = loginPrefs;
    }

    public void doLogin(final String userCode, final String installationId) {
        // With the empty default the URL becomes "/login". That has no protocol, so new URL throws
        // MalformedURLException, an IOException, and the result is NETWORK_PROBLEM.
        final String serverAddress = mLoginPrefs.getString(SERVER_ADDRESS, "");
        final String panelWebName = mLoginPrefs.getString(PANEL_WEB_NAME, "");
        dispatchStartedLoading();
        new Thread(() -> {
            // Kept at 0 if anything fails before getResponseCode returns.
            int code = 0;
            Result result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress + "/login").openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Each value is form-encoded, so a space becomes "+" and "&" becomes "%26", and
                // values can't break the field layout.
                String form = "user_code=" + URLEncoder.encode(userCode, "UTF-8")
                        + "&installation_id=" + URLEncoder.encode(installationId, "UTF-8")
                        + "&panel_web_name=" + URLEncoder.encode(panelWebName, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Integer division keeps only the hundreds: 200 and 204 give 2 and count as OK,
                // while 301 or 444 give 3 or 4 and count as HTTP_PROBLEM.
                if (code / 100 == 2) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        // Only the first line of the body is stored. commit() writes
                        // synchronously, which blocks this worker thread and not the UI.
                        mLoginPrefs.edit().putString(SESSION_TOKEN, in.readLine()).commit();
                    }
                    result = Result.OK;
                } else {
                    result = Result.HTTP_PROBLEM;
                }
                connection.disconnect();
            } catch (ConnectException | NoRouteToHostException | UnknownHostException e) {
                result = Result.HOST_NOT_ACCESSIBLE;
            } catch (IOException e) {
                result = Result.NETWORK_PROBLEM;
            }
            dispatchFinishedLoading(result, code);
        }).start();
    }
}
