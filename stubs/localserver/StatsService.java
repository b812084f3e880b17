/*
 * Stand-in for the analytics service of com/lenovo/lps (part of the local server, see LocalServer):
 * event reports are stored as they arrive (target/localserver/stats/events.log, one line per
 * event), so are the network analyses (statis); a device gets a device id that stays its own
 * (didsync); an app key gets its online parameters from data/stats/appparams.txt.
 */
package localserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

final class StatsService implements LocalServer.Service {

    @Override
    public void register(LocalServer server) {
        server.handle("/reaper/server/report3", this::events);
        server.handle("/reaper/server/post3", this::events);
        server.handle("/reaper/server/game", this::events);
        server.handle("/reaper/server/gameCompress", this::events);
        server.handle("/reaper/server/statis", this::analyses);
        server.handle("/reaper/server/didsync", StatsService::deviceId);
        server.handle("/reaper/server/appparams", this::appParams);
        server.handle("/reaper/server/config2", this::serverConfig);
    }

    /** Stores each event line, tagged with the time and the app it came from; an empty body is refused. */
    private LocalServer.Reply events(LocalServer.Request request) throws IOException {
        String app = request.param("appKey", request.header("APPTOKEN"));
        return store(request, "stats/events.log", app);
    }

    private LocalServer.Reply analyses(LocalServer.Request request) throws IOException {
        return store(request, "stats/analyses.log", null);
    }

    /** Stores one record per line of the body (a line may be empty: the SDK's hidden formats leave them so). */
    private static synchronized LocalServer.Reply store(LocalServer.Request request, String file, String app)
            throws IOException {
        String text = new String(inflate(request.bytes()), StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            return LocalServer.Reply.status(400);
        }
        String[] lines = text.split("\n", -1);
        StringBuilder out = new StringBuilder();
        // Each event ends with a new line; what follows the last one is an event only when not empty.
        for (int i = 0; i < lines.length - (lines[lines.length - 1].isEmpty() ? 1 : 0); i++) {
            String line = lines[i];
            out.append(System.currentTimeMillis()).append('\t').append(app == null ? "-" : app)
                    .append('\t').append(line).append('\n');
        }
        Files.writeString(LocalServer.state(file), out, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return LocalServer.Reply.text("OK");
    }

    /** A gzip or zlib body unpacked; any other body as it is. */
    private static byte[] inflate(byte[] body) throws IOException {
        InputStream in;
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(new ByteArrayInputStream(body));
        } else if (body.length > 2 && (body[0] & 0xff) == 0x78 && ((body[0] & 0xff) * 256 + (body[1] & 0xff)) % 31 == 0) {
            in = new InflaterInputStream(new ByteArrayInputStream(body));
        } else {
            return body;
        }
        try (InputStream unpacked = in) {
            return unpacked.readAllBytes();
        }
    }

    /** The device id of the identity posted: the one given before, or the next free one. */
    private static synchronized LocalServer.Reply deviceId(LocalServer.Request request) throws IOException {
        String identity = request.body().trim();
        if (identity.isEmpty()) {
            return LocalServer.Reply.status(400);
        }
        Path file = LocalServer.state("stats/devices.txt");
        List<String> known = Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
        String did = null;
        for (String line : known) {
            int tab = line.indexOf('\t');
            if (line.substring(tab + 1).equals(identity)) {
                did = line.substring(0, tab);
            }
        }
        if (did == null) {
            did = String.format("D%08d", known.size() + 1);
            Files.writeString(file, did + '\t' + identity + '\n', StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("did", did);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The SDK's sending rules for the app key asked, as [{key: value}, ...], from appkey<TAB>key<TAB>value lines. */
    private LocalServer.Reply serverConfig(LocalServer.Request request) throws IOException {
        String appKey = request.param("appkey");
        if (appKey == null) {
            return LocalServer.Reply.status(400);
        }
        com.google.gson.JsonArray rules = new com.google.gson.JsonArray();
        for (String line : Files.readAllLines(LocalServer.data("stats/config.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (!line.startsWith("#") && parts.length >= 3 && parts[0].equals(appKey)) {
                JsonObject rule = new JsonObject();
                rule.addProperty(parts[1], parts[2]);
                rules.add(rule);
            }
        }
        return LocalServer.Reply.json(rules.toString());
    }

    /** The online parameters of the app key asked: appkey<TAB>name<TAB>value lines; none for an unknown key. */
    private LocalServer.Reply appParams(LocalServer.Request request) throws IOException {
        String appKey = request.param("appkey");
        if (appKey == null) {
            return LocalServer.Reply.status(400);
        }
        JsonObject params = new JsonObject();
        for (String line : Files.readAllLines(LocalServer.data("stats/appparams.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (!line.startsWith("#") && parts.length >= 3 && parts[0].equals(appKey)) {
                params.addProperty(parts[1], parts[2]);
            }
        }
        return LocalServer.Reply.json(params.toString());
    }
}
