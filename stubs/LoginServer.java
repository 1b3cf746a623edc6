// A plain stand-in for the alarm-system login server, which commands alarm panels and is not
// rebuilt here. It listens on this machine only and answers the app's login request,
// POST /login with the form fields user_code, installation_id and panel_web_name:
// 400 when a field is missing, 445 for an unknown panel web name, 444 for a wrong user code but 442
// for the third wrong one in a row (then the count starts again), and 200 with a new random session
// token for the right code.
// Start: java stubs/LoginServer.java <port> <panel web name> <user code>

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {
    private static final int WRONG_CODES_BEFORE_LOCKOUT = 3;

    private final String panelWebName;
    private final String userCode;
    private int wrongCodesInARow;
    public final HttpServer server;

    public LoginServer(int port, String panelWebName, String userCode) throws IOException {
        this.panelWebName = panelWebName;
        this.userCode = userCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", this::login);
        server.start();
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        String token = "";
        int status;
        synchronized (this) {
            if (!form.containsKey("user_code") || !form.containsKey("installation_id") || !form.containsKey("panel_web_name")) {
                status = 400;
            } else if (!panelWebName.equals(form.get("panel_web_name"))) {
                status = 445;
            } else if (!userCode.equals(form.get("user_code"))) {
                wrongCodesInARow = (wrongCodesInARow + 1) % WRONG_CODES_BEFORE_LOCKOUT;
                status = wrongCodesInARow == 0 ? 442 : 444;
            } else {
                wrongCodesInARow = 0;
                token = UUID.randomUUID().toString();
                status = 200;
            }
        }
        System.out.println("login from installation " + form.get("installation_id") + ": " + status);
        byte[] answer = token.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        LoginServer loginServer = new LoginServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Login server stand-in on http://127.0.0.1:" + loginServer.server.getAddress().getPort());
    }
}
