// Stand-in for the member server, the app's sign-in backend: answers member/login on a port of this machine.
// Run by itself: mvn -q compile exec:java -Dexec.mainClass=member.MemberServer -Dexec.arguments=8080,name:password,...
package member;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MemberServer {
    /** Starts the server on port (0: a free one) with the accounts name to password. */
    public static HttpServer start(int port, Map<String, String> accounts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/member/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            Map<String, Object> answer = new HashMap<>();
            String userName = form.get("userName");
            boolean m2o = "m2o".equals(form.get("platformType"));
            if (m2o ? !accounts.containsKey(userName) || !accounts.get(userName).equals(form.get("password"))
                    : form.getOrDefault("platformReturnId", "").isEmpty()) {
                answer.put("errCode", 1);
                answer.put("errMsg", m2o ? "用户名或密码错误" : "缺少平台账号");
            } else {
                Map<String, String> user = new HashMap<>();
                user.put("userName", userName);
                user.put("platformType", form.get("platformType"));
                user.put("platformReturnId", form.get("platformReturnId"));
                user.put("avatarUrl", form.get("avatarUrl"));
                user.put("accessToken", UUID.randomUUID().toString());
                answer.put("errCode", 0);
                answer.put("result", user);
            }
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> accounts = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            accounts.put(account[0], account[1]);
        }
        start(Integer.parseInt(args[0]), accounts);
    }
}
