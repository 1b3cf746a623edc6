/*
 * Each refusal must show its own message in the user-code screen's title and clear the typed dots.
 * Status 448 instead goes back to the login step with the message in its error view. Statuses that
 * LoginServer gives (444, 445) use it, while others come from a throwaway HttpServer whose answer
 * is set per attempt.
 */
package com.vellenex.visonicalerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.vellenex.visonicalerts.R;
import com.vellenex.visonicalerts.data.datamanager.LoginDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginFailuresTest extends LoginScreen {
    /**
     * The user-code view after it is cleared: four empty circles.
     */
    private static final String CLEARED = "○ ○ ○ ○";

    /**
     * Checks both the message and that the typed digits were wiped.
     */
    private void assertShown(int messageResId) {
        assertEquals(activity.getString(messageResId), text(R.id.title));
        assertEquals(CLEARED, text(R.id.user_code_text_view));
    }

    @Test
    public void emptyCodeIsReportedAsWrongAndNotSent() {
        openUserCodeScreen(standInAddress());
        press(R.id.login_button);
        assertShown(R.string.wrong_password_message);
        // No dialog at all, not even the progress dialog, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void standInRefusalsShowTheirMessage() {
        openUserCodeScreen(standInAddress());
        // First wrong code in a row, so LoginServer answers 444.
        login("4321");
        assertShown(R.string.wrong_password_message);
        // LoginDataManager reads the panel name on every doLogin, so the next request carries
        // "another-panel". LoginServer checks the panel name before the code and answers 445 even
        // for the right code.
        loginPrefs().edit().putString(LoginDataManager.PANEL_WEB_NAME, "another-panel").commit();
        login(USER_CODE);
        assertShown(R.string.unknown_panel_web_name);
    }

    /**
     * Statuses that the stand-in never answers come from a tiny server of the test's own.
     */
    @Test
    public void otherServerStatusesShowTheirMessageOrGoBackToTheLoginStep() throws Exception {
        // An AtomicInteger because the server's handler thread reads the value that the test
        // thread sets.
        AtomicInteger status = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the loopback address keeps the server
        // local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> {
            // Reads the whole request body before answering, so the client's write finishes.
            exchange.getRequestBody().readAllBytes();
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        try {
            openUserCodeScreen("http://127.0.0.1:" + server.getAddress().getPort());
            int[][] messages = {{443, R.string.session_limit_message}, {446, R.string.discovery_in_progress},
                    {447, R.string.max_sessions_limit_reached}, {449, R.string.wrong_application_type}};
            for (int[] message : messages) {
                status.set(message[0]);
                login("5678");
                assertShown(message[1]);
            }
            // 448 can't use login(), whose wait reads the user-code screen's child fragment
            // manager and would fail once the screen is gone. So the test types, presses and waits
            // for the screen to disappear.
            status.set(448);
            type("5678");
            press(R.id.login_button);
            waitFor(() -> userCodeScreen() == null);
            assertEquals(activity.getString(R.string.panel_is_not_authorized), text(R.id.error));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerAndNoNetworkShowTheirMessage() throws Exception {
        int closedPort;
        // Binds a free port and closes it right away, so in the usual case nothing listens there.
        // The connect is then refused, ConnectException follows, and LoginDataManager reports
        // HOST_NOT_ACCESSIBLE.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        openUserCodeScreen("http://127.0.0.1:" + closedPort);
        login(USER_CODE);
        assertShown(R.string.host_is_unreachable);

        // With no active network, InternetConnectionHelper.isOnline returns false, and the test
        // expects the no-internet message even though the server is still up.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(USER_CODE);
        assertShown(R.string.no_internet_access);
    }
}
