/*
 * Stand-in for the web-view layer's services (part of the local server, see LocalServer).
 * Register this part's endpoints here.
 *
 * video-website-access/config: the host lists that decide which sites' videos get the native player
 * (com.lenovo.browser.webvideolist.WebVideoListUpdater). They come from data/web/videohosts.txt, whose lines begin
 * with the version at which they were added. A client that sends version=N gets code 10000 with the whole white and
 * black lists and the highest version when any line is newer than N (the client replaces its lists as a whole), and
 * code 0 (nothing new) otherwise.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class WebService implements LocalServer.Service {

    @Override
    public void register(LocalServer server) {
        server.handle("/cloud-mobile-browser/api/video-website-access/config", this::videoHosts);
    }

    private LocalServer.Reply videoHosts(LocalServer.Request request) throws IOException {
        long since;
        try {
            since = Long.parseLong(request.param("version", "0").trim());
        } catch (NumberFormatException e) {
            since = -1;
        }
        JsonObject answer = new JsonObject();
        if (since < 0) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "bad version");
            return LocalServer.Reply.json(answer.toString());
        }
        JsonArray white = new JsonArray();
        JsonArray black = new JsonArray();
        long top = 0;
        for (String line : Files.readAllLines(LocalServer.data("web/videohosts.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            if (parts.length < 3) {
                throw new IOException("web/videohosts.txt: too few fields in " + line);
            }
            top = Math.max(top, Long.parseLong(parts[0]));
            ("black".equals(parts[1]) ? black : white).add(parts[2]);
        }
        if (top <= since) {
            answer.addProperty("code", 0);
            return LocalServer.Reply.json(answer.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", top);
        data.add("white", white);
        data.add("black", black);
        answer.addProperty("code", 10000);
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }
}
