/*
 * Stand-in for the wifi feature's services (com/evtatra: config fetchers, password share) (part of the local server, see LocalServer).
 * Register this part's endpoints here.
 *
 * doSdkReg registers a device and gives it its ids (jeid, the token of the later requests, and uid);
 * getSdkWifiApPro answers, for the access points asked, the two passwords most often shared for them
 * (data/wifi/passwords.tsv, then the shares received); shareWifiApPro keeps shared passwords;
 * uploadConnWifiapRes keeps connection results; aa.txt is the network check, which answers "OK".
 * Files: ssid<TAB>bssid<TAB>password lines. Answers: {"code":1000,...}; 22222 for an unknown token.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class WifiService implements LocalServer.Service {

    static final int CODE_OK = 1000;
    static final int CODE_BAD_TOKEN = 22222;

    @Override
    public void register(LocalServer server) {
        server.handle("/doSdkReg", this::register);
        server.handle("/getSdkWifiApPro", this::passwords);
        server.handle("/shareWifiApPro", this::share);
        server.handle("/uploadConnWifiapRes", this::result);
        server.handle("/aa.txt", r -> LocalServer.Reply.text("OK"));
    }

    private synchronized LocalServer.Reply register(LocalServer.Request request) throws IOException {
        JsonObject body = body(request);
        Path devices = LocalServer.state("wifi/devices.tsv");
        int uid = Files.exists(devices) ? Files.readAllLines(devices, StandardCharsets.UTF_8).size() + 1 : 1;
        String jeid = UUID.randomUUID().toString().replace("-", "");
        append(devices, jeid, String.valueOf(uid), string(body, "imei"));
        JsonObject res = new JsonObject();
        res.addProperty("jeid", jeid);
        res.addProperty("uid", String.valueOf(uid));
        JsonObject reply = code(CODE_OK);
        reply.add("res", res);
        return LocalServer.Reply.json(reply.toString());
    }

    private synchronized LocalServer.Reply passwords(LocalServer.Request request) throws IOException {
        JsonObject body = body(request);
        if (!registered(string(body, "token"))) {
            return LocalServer.Reply.json(code(CODE_BAD_TOKEN).toString());
        }
        List<String[]> known = lines(LocalServer.data("wifi/passwords.tsv"));
        known.addAll(lines(LocalServer.state("wifi/shares.tsv")));
        JsonArray succ = new JsonArray();
        for (JsonElement element : array(body, "aps")) {
            String ssid = string(element.getAsJsonObject(), "ssid");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String[] line : known) {
                if (line[0].equals(ssid) && !line[2].isEmpty()) {
                    counts.merge(line[2], 1, Integer::sum);
                }
            }
            if (counts.isEmpty()) {
                continue;
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            Collections.sort(ranked, (a, b) -> b.getValue() - a.getValue());
            JsonObject ap = new JsonObject();
            ap.addProperty("ssid", ssid);
            ap.addProperty("bssid", string(element.getAsJsonObject(), "bssid"));
            ap.addProperty("pwd", ranked.get(0).getKey());
            if (ranked.size() > 1) {
                ap.addProperty("pwd2", ranked.get(1).getKey());
            }
            succ.add(ap);
        }
        JsonObject result = new JsonObject();
        result.add("succ", succ);
        JsonObject reply = code(CODE_OK);
        reply.addProperty("res", result.toString());
        return LocalServer.Reply.json(reply.toString());
    }

    private synchronized LocalServer.Reply share(LocalServer.Request request) throws IOException {
        JsonObject body = body(request);
        if (string(body, "token").isEmpty()) {
            return LocalServer.Reply.json(code(CODE_BAD_TOKEN).toString());
        }
        Path shares = LocalServer.state("wifi/shares.tsv");
        for (JsonElement element : array(body, "aps")) {
            JsonObject ap = element.getAsJsonObject();
            append(shares, string(ap, "ssid"), string(ap, "bssid"), string(ap, "pwd"));
        }
        return LocalServer.Reply.json(code(CODE_OK).toString());
    }

    private synchronized LocalServer.Reply result(LocalServer.Request request) throws IOException {
        JsonObject body = body(request);
        append(LocalServer.state("wifi/results.tsv"), string(body, "ssid"), string(body, "bssid"),
                string(body, "contype"), string(body, "token"));
        return LocalServer.Reply.json(code(CODE_OK).toString());
    }

    private boolean registered(String token) throws IOException {
        if (token.isEmpty()) {
            return false;
        }
        for (String[] line : lines(LocalServer.state("wifi/devices.tsv"))) {
            if (line[0].equals(token)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private static JsonObject body(LocalServer.Request request) {
        String text = request.body();
        JsonElement element = text == null || text.isEmpty() ? null : JsonParser.parseString(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static List<String[]> lines(Path file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t", -1);
                if (fields.length >= 3) {
                    lines.add(fields);
                }
            }
        }
        return lines;
    }

    private static void append(Path file, String... fields) throws IOException {
        String line = String.join("\t", fields).replace("\n", " ") + "\n";
        Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
