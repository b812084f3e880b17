/*
 * Stand-in for the browser's configuration service (part of the local server, see LocalServer):
 * the unified version list (universion/get), the published service addresses (urlissue/get) and the
 * function switches (net_switches/get). Each answers from the plain files in data/config, whose lines
 * begin with the version at which they changed; a client that sends version=N gets what changed
 * after N, and the highest version as the new one.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigService implements LocalServer.Service {

    @Override
    public void register(LocalServer server) {
        server.handle("/universion/get", this::uniVersion);
        server.handle("/urlissue/get", this::urlIssue);
        server.handle("/net_switches/get", this::switches);
    }

    /** Each key whose version is above the one sent, as [{key, version}]. */
    private LocalServer.Reply uniVersion(LocalServer.Request request) throws IOException {
        long since = since(request);
        if (since < 0) {
            return error("bad version");
        }
        JsonArray result = new JsonArray();
        long top = 0;
        for (String[] line : lines("config/universion.txt", 2)) {
            String value = line[1];
            long version = 0;
            for (String file : value.startsWith("@") ? value.substring(1).split(",") : new String[0]) {
                version = Math.max(version, highest(file));
            }
            if (!value.startsWith("@")) {
                version = Long.parseLong(value);
            }
            top = Math.max(top, version);
            if (version > since) {
                JsonObject item = new JsonObject();
                item.addProperty("key", line[0]);
                item.addProperty("version", String.valueOf(version));
                result.add(item);
            }
        }
        return ok(result.toString(), top);
    }

    /** The addresses changed after the version sent, grouped: {group: [{id, link, value}]}. */
    private LocalServer.Reply urlIssue(LocalServer.Request request) throws IOException {
        long since = since(request);
        if (since < 0) {
            return error("bad version");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        long top = 0;
        for (String[] line : lines("config/urlissue.txt", 4)) {
            long version = Long.parseLong(line[0]);
            top = Math.max(top, version);
            if (version > since) {
                JsonObject item = new JsonObject();
                item.addProperty("id", line[2]);
                item.addProperty("link", line[3]);
                if (line.length > 4) {
                    item.addProperty("value", line[4]);
                }
                groups.computeIfAbsent(line[1], g -> new JsonArray()).add(item);
            }
        }
        JsonObject result = new JsonObject();
        groups.forEach(result::add);
        return ok(result.toString(), top);
    }

    /** The switches changed after the version sent, as [{name, status}]. */
    private LocalServer.Reply switches(LocalServer.Request request) throws IOException {
        long since = since(request);
        if (since < 0) {
            return error("bad version");
        }
        JsonArray result = new JsonArray();
        long top = 0;
        for (String[] line : lines("config/switches.txt", 3)) {
            long version = Long.parseLong(line[0]);
            top = Math.max(top, version);
            if (version > since) {
                JsonObject item = new JsonObject();
                item.addProperty("name", line[1]);
                item.addProperty("status", line[2]);
                result.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.addProperty("version", String.valueOf(top));
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The version sent (none counts as 0), or -1 when it is no number. */
    static long since(LocalServer.Request request) {
        try {
            long version = Long.parseLong(request.param("version", "0").trim());
            return version < 0 ? -1 : version;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The highest version (first column) among a data file's lines. */
    static long highest(String file) throws IOException {
        long top = 0;
        for (String[] line : lines(file, 1)) {
            top = Math.max(top, Long.parseLong(line[0]));
        }
        return top;
    }

    /** The tab-separated lines of a data file, blank lines and "#" comments aside. */
    static List<String[]> lines(String file, int fields) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(LocalServer.data(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            if (parts.length < fields) {
                throw new IOException(file + ": too few fields in " + line);
            }
            lines.add(parts);
        }
        return lines;
    }

    /** The result as a string field beside err_no and the new version, the form the clients parse. */
    static LocalServer.Reply ok(String result, long version) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.addProperty("version", String.valueOf(version));
        answer.addProperty("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    static LocalServer.Reply error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 1);
        answer.addProperty("err_msg", message);
        return LocalServer.Reply.json(answer.toString());
    }
}
