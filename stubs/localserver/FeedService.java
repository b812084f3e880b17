/*
 * Stand-in for the feed service of com/lenovo/cdnsdk (part of the local server, see LocalServer):
 * the channel list (feedsChannel) from data/feed/channels.txt, pages of a channel's items (bid) by
 * page number from data/feed/news.txt, and the impression, click and feedback reports that those
 * items link to (track), stored as they arrive in target/localserver/feed/reports.log.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class FeedService implements LocalServer.Service {

    /** Items in one page of a channel. */
    static final int PAGE_SIZE = 4;

    @Override
    public void register(LocalServer server) {
        server.handle("/lenovo/feedsChannel", this::channels);
        server.handle("/lenovo/bid", this::page);
        server.handle("/lenovo/track", FeedService::track);
    }

    /** The channels of the ad unit asked, with the list's version; code 100 is success. */
    private LocalServer.Reply channels(LocalServer.Request request) throws IOException {
        if (request.param("adunitId", "").isEmpty()) {
            return LocalServer.Reply.json(answer(400, "adunitId missing", null).toString());
        }
        JsonArray data = new JsonArray();
        String version = "1";
        for (String[] line : lines("feed/channels.txt")) {
            if (line[0].equals("version")) {
                version = line[1];
                continue;
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("site", Integer.parseInt(line[0]));
            channel.addProperty("name", line[1]);
            channel.addProperty("show_name", line[2]);
            channel.addProperty("sort", Integer.parseInt(line[3]));
            channel.addProperty("lock", Integer.parseInt(line[4]));
            channel.addProperty("default", Integer.parseInt(line[5]));
            channel.addProperty("status", Integer.parseInt(line[6]));
            data.add(channel);
        }
        JsonObject answer = answer(100, "ok", data);
        answer.addProperty("version", version);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Page "page" (from 1) of channel "site"; past the last page the data is empty. */
    private LocalServer.Reply page(LocalServer.Request request) throws IOException {
        String site = request.param("site");
        int page;
        try {
            page = Integer.parseInt(request.param("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (site == null || page < 1) {
            return LocalServer.Reply.json(answer(400, "site and page wanted", null).toString());
        }
        List<String[]> items = new ArrayList<>();
        for (String[] line : lines("feed/news.txt")) {
            if (line[0].equals(site)) {
                items.add(line);
            }
        }
        JsonArray data = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            String[] line = items.get(i);
            String id = line[1];
            String track = request.base() + "/lenovo/track?id=" + URLEncoder.encode(id, "UTF-8") + "&ev=";
            JsonObject item = new JsonObject();
            item.addProperty("type", "news");
            item.addProperty("content_type", "news");
            item.addProperty("ctype", "0");
            item.addProperty("content_id", id);
            item.addProperty("rec_id", id);
            item.addProperty("site", site);
            item.addProperty("title", line[2]);
            item.addProperty("url", line[3]);
            item.addProperty("source", line[4]);
            item.addProperty("summary", line[5]);
            long seconds = Long.parseLong(line[6]);
            item.addProperty("publish_timestamp", seconds);
            item.addProperty("publish_time", format.format(new Date(seconds * 1000)));
            item.addProperty("top", 0);
            item.addProperty("image_count", 0);
            item.addProperty("image_type", 0);
            item.add("images", new JsonArray());
            item.addProperty("impression_url", track + "impression");
            item.addProperty("click_url", track + "click&area=__AREA__");
            item.addProperty("feedback_url", track + "feedback&reasons=__DREASON__");
            JsonArray feedbacks = new JsonArray();
            // value and name: the names fit the not-interested dialog, which cuts one of over 9 characters
            for (String[] reason : new String[][] {{"not_interested", "Boring"}, {"seen_before", "Seen it"},
                    {"low_quality", "Poor"}}) {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("name", reason[1]);
                feedback.addProperty("value", reason[0]);
                feedbacks.add(feedback);
            }
            item.add("feedbacks", feedbacks);
            data.add(item);
        }
        JsonObject answer = answer(100, "ok", data);
        answer.addProperty("code", "100");
        answer.addProperty("cache_data", false);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Stores one report of an item: its id, the event and the click area or feedback reasons. */
    private static synchronized LocalServer.Reply track(LocalServer.Request request) throws IOException {
        String id = request.param("id");
        String event = request.param("ev");
        if (id == null || event == null) {
            return LocalServer.Reply.status(400);
        }
        String line = System.currentTimeMillis() + "\t" + event + "\t" + id + "\t"
                + request.param("area", "") + "\t" + request.param("reasons", "") + "\n";
        Files.writeString(LocalServer.state("feed/reports.log"), line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return LocalServer.Reply.json(answer(100, "ok", null).toString());
    }

    private static JsonObject answer(int code, String message, JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static List<String[]> lines(String file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(LocalServer.data(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.split("\t"));
            }
        }
        return lines;
    }
}
