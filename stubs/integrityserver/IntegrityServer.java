/*
 * Stand-in for the integrity server, which is not available here. It serves POST /integrity on
 * this machine: it takes the posted WebResourceVO JSON, compares each file's resHash with the MD5
 * of that file (resFullname) in its web folder and answers {"status":"true"|"false","message":…},
 * naming the files that differ.
 * Start: java integrityserver.IntegrityServer <port> <web folder>
 */
package integrityserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

public class IntegrityServer {

    public static HttpServer start(int port, File webFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/integrity", exchange -> {
            try {
                JsonObject vo = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                List<String> differ = new ArrayList<String>();
                for (JsonElement element : vo.getAsJsonArray("list")) {
                    JsonObject res = element.getAsJsonObject();
                    String name = res.get("resFullname").getAsString();
                    File file = new File(webFolder, name);
                    if (!file.isFile() || !HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                            .digest(Files.readAllBytes(file.toPath()))).equals(res.get("resHash").getAsString())) {
                        differ.add(name);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", String.valueOf(differ.isEmpty()));
                answer.addProperty("message", differ.isEmpty() ? "" : "files changed: " + String.join(",", differ));
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("integrity server on http://localhost:" + server.getAddress().getPort() + "/integrity for " + args[1]);
    }
}
