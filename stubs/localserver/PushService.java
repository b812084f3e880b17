/*
 * Plain stand-in for the push service of com/lenovo/pushsdk (part of the local server, see
 * LocalServer): auth gives a device's app a token, app/register registers the app of a token it
 * gave (kept in target/localserver/push/registered.txt). It sends no pushes. Code "10000" is success.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PushService implements LocalServer.Service {

    /** Token given, to the app id and device id it was given for. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer server) {
        server.handle("/push/v1/auth", this::auth);
        server.handle("/push/v1/app/register", this::registerApp);
    }

    private LocalServer.Reply auth(LocalServer.Request request) {
        JsonObject body = json(request);
        String appId = field(body, "appId");
        String deviceId = field(body, "deviceId");
        if (appId == null || deviceId == null || field(body, "sign") == null) {
            return answer("40001", "appId, deviceId and sign wanted", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[] {appId, deviceId});
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return answer("10000", "ok", data);
    }

    private LocalServer.Reply registerApp(LocalServer.Request request) throws IOException {
        String[] owner = request.header("token") == null ? null : tokens.get(request.header("token"));
        if (owner == null) {
            return answer("40100", "unknown token", null);
        }
        String appId = field(json(request), "appId");
        if (!owner[0].equals(appId)) {
            return answer("40300", "token given to another app", null);
        }
        synchronized (this) {
            Files.writeString(LocalServer.state("push/registered.txt"), appId + "\t" + owner[1] + "\n",
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return answer("10000", "ok", null);
    }

    private static JsonObject json(LocalServer.Request request) {
        try {
            return JsonParser.parseString(request.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String field(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() && !body.get(name).getAsString().isEmpty()
                ? body.get(name).getAsString() : null;
    }

    private static LocalServer.Reply answer(String code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        if (data != null) {
            answer.add("data", data);
        }
        return LocalServer.Reply.json(answer.toString());
    }
}
