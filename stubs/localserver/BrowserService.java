/*
 * Stand-in for the browser's other services (part of the local server, see LocalServer).
 * Written here: what the start asks once the url-issue config is in
 * (ConfigReadyCallback): the search engines (data/default_search/get), the ad-block rules and their
 * templates (ad-block/update, ad-block/template/NAME), the suggested sites (urlsuggest/get) and the hot
 * words (data/hotword/get). Each answers from data/browser, whose lines begin with the version at
 * which they changed, in the {"err_no":0,"version":...,"result":...} form its caller parses.
 * Also the feedback service: feedback stored (target/localserver/browser/feedback.tsv) and listed
 * back per device, its replies counted, and the common questions (op/hot-question); the weather of
 * a city, the hot news lists of the home screen, and the settings by key (data/switches/get: the
 * red sites, the update offered to the browser); the quick apps suggested for a typed query.
 * Other parts add their endpoints below.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BrowserService implements LocalServer.Service {

    @Override
    public void register(LocalServer server) {
        server.handle("/data/default_search/get", this::searchEngines);
        server.handle("/ad-block/update", this::adBlock);
        server.handle("/ad-block/template/*", this::adBlockTemplate);
        server.handle("/urlsuggest/get", this::suggestedSites);
        server.handle("/data/hotword/get", this::hotWords);
        server.handle("/usercenter/feedback", this::feedback);
        server.handle("/usercenter/feedback/reply", this::feedbackReplies);
        server.handle("/op/hot-question", this::hotQuestions);
        server.handle("/cloud-weather/weather/localWeather", this::weather);
        server.handle("/browser-service-api/hotwords/list", this::hotNews);
        server.handle("/data/switches/get", this::switchInfo);
        server.handle("/search/api/autocompletev2", this::quickApps);
        registerBrowsing(server);
        registerHome(server);
        registerStore(server);
        registerFeeds(server);
        registerDownloads(server);
        registerUser(server);
        registerContent(server);
    }

    /** The quick apps whose name holds the typed query (k=), with their icons, from data/browser/quickapps.txt. */
    private LocalServer.Reply quickApps(LocalServer.Request request) throws IOException {
        String query = request.param("k", "").trim().toLowerCase();
        JsonArray data = new JsonArray();
        for (String[] line : query.isEmpty() ? List.<String[]>of() : ConfigService.lines("browser/quickapps.txt", 3)) {
            if (line[0].toLowerCase().contains(query)) {
                JsonObject quicks = new JsonObject();
                quicks.addProperty("appname", line[0]);
                quicks.addProperty("rpkPn", line[1]);
                quicks.addProperty("rpkVc", line[2]);
                JsonObject app = new JsonObject();
                app.add("quicks", quicks);
                if (line.length > 3) {
                    app.addProperty("icon", line[3]);
                }
                data.add(app);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * The setting asked by key (red_site, PACKAGE.updateapp, ...): data/browser/switches/KEY.json,
     * handed back as the string "info" beside the time the file changed; an unknown key is an error.
     */
    private LocalServer.Reply switchInfo(LocalServer.Request request) throws IOException {
        String key = request.param("key", "");
        Path file = LocalServer.data("browser/switches/" + key + ".json");
        if (!key.matches("[A-Za-z0-9_.]+") || !Files.isRegularFile(file)) {
            return ConfigService.error("unknown key " + key);
        }
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        result.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(Files.getLastModifiedTime(file).toMillis())));
        result.addProperty("info", JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * The weather of the city asked (city=, the first city of data/browser/weather.txt when none is
     * asked); a city with no line gets an empty data list.
     */
    private LocalServer.Reply weather(LocalServer.Request request) throws IOException {
        String city = request.param("city", "");
        JsonArray data = new JsonArray();
        for (String[] line : ConfigService.lines("browser/weather.txt", 15)) {
            if (city.isEmpty() || line[0].equalsIgnoreCase(city)) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                JsonObject current = new JsonObject();
                current.addProperty("reporttime", now);
                current.addProperty("weather", line[4]);
                current.addProperty("weatherIndex", line[5]);
                current.addProperty("temperature", line[6]);
                current.addProperty("feelstemperature", line[7]);
                current.addProperty("humidity", line[8]);
                current.addProperty("winddir", line[9]);
                current.addProperty("windpower", line[10]);
                JsonObject forecast = new JsonObject();
                forecast.addProperty("reporttime", now);
                forecast.addProperty("weather_am", line[11]);
                forecast.addProperty("weather_pm", line[12]);
                forecast.addProperty("temperature_am", line[13]);
                forecast.addProperty("temperature_pm", line[14]);
                JsonObject item = new JsonObject();
                item.addProperty("namecn", line[0]);
                item.addProperty("provcn", line[1]);
                item.addProperty("districtcn", line[2]);
                item.addProperty("stationid", line[3]);
                item.addProperty("updateTime", now);
                item.add("current", current);
                item.add("forecast", forecast);
                data.add(item);
                break;
            }
        }
        return LocalServer.Reply.json(listAnswer(data.size() > 0 ? "200" : "404", data).toString());
    }

    /** The hot news lists by category, each sorted, from data/browser/hotnews.txt. */
    private LocalServer.Reply hotNews(LocalServer.Request request) throws IOException {
        Map<String, List<String[]>> categories = new LinkedHashMap<>();
        for (String[] line : ConfigService.lines("browser/hotnews.txt", 5)) {
            categories.computeIfAbsent(line[0], c -> new ArrayList<>()).add(line);
        }
        JsonArray data = new JsonArray();
        categories.forEach((category, lines) -> {
            lines.sort((a, b) -> Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
            JsonArray list = new JsonArray();
            for (String[] line : lines) {
                JsonObject news = new JsonObject();
                news.addProperty("sort", line[1]);
                news.addProperty("title", line[2]);
                news.addProperty("url", line[3]);
                news.addProperty("count", line[4]);
                list.add(news);
            }
            JsonObject item = new JsonObject();
            item.addProperty("category", category);
            item.add("list", list);
            data.add(item);
        });
        return LocalServer.Reply.json(listAnswer("200", data).toString());
    }

    private static JsonObject listAnswer(String code, JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", "200".equals(code) ? "ok" : "not found");
        answer.add("data", data);
        return answer;
    }

    /** The whole engine list (the client rebuilds its list from it); status 1 or 3 names the default. */
    private LocalServer.Reply searchEngines(LocalServer.Request request) throws IOException {
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/search_engines.txt", 6)) {
            JsonObject engine = new JsonObject();
            engine.addProperty("name", line[1]);
            engine.addProperty("name_id", line[2]);
            engine.addProperty("link", line[3]);
            engine.addProperty("img", line[4]);
            engine.addProperty("status", Integer.parseInt(line[5]));
            result.add(engine);
        }
        return versioned(result, ConfigService.highest("browser/search_engines.txt"));
    }

    /** The host rules and templates changed after the version sent; status 1 deletes one. */
    private LocalServer.Reply adBlock(LocalServer.Request request) throws IOException {
        long since = ConfigService.since(request);
        if (since < 0) {
            return ConfigService.error("bad version");
        }
        JsonArray items = new JsonArray();
        for (String[] line : ConfigService.lines("browser/adblock_rules.txt", 5)) {
            if (Long.parseLong(line[0]) > since) {
                JsonObject item = new JsonObject();
                item.addProperty("host", line[1]);
                item.addProperty("status", Integer.parseInt(line[2]));
                item.addProperty("template", line[3]);
                item.addProperty("code", line[4]);
                items.add(item);
            }
        }
        JsonArray templates = new JsonArray();
        for (String[] line : ConfigService.lines("browser/adblock_templates.txt", 3)) {
            if (Long.parseLong(line[0]) > since) {
                JsonObject template = new JsonObject();
                template.addProperty("template", line[1]);
                template.addProperty("status", Integer.parseInt(line[2]));
                template.addProperty("url", request.base() + "/ad-block/template/" + line[1]);
                templates.add(template);
            }
        }
        JsonObject result = new JsonObject();
        result.add("ad_block_item", items);
        result.add("ad_block_template", templates);
        long top = Math.max(ConfigService.highest("browser/adblock_rules.txt"),
                ConfigService.highest("browser/adblock_templates.txt"));
        return versioned(result, top);
    }

    /** A template's text (a format string that takes a rule's code), or 404 for an unknown one. */
    private LocalServer.Reply adBlockTemplate(LocalServer.Request request) throws IOException {
        String name = request.path().substring("/ad-block/template/".length());
        if (!name.matches("[A-Za-z0-9_]+")) {
            return LocalServer.Reply.status(404);
        }
        return LocalServer.Reply.file("text/plain; charset=utf-8", LocalServer.data("browser/adblock/" + name + ".txt"));
    }

    /** The suggested sites changed after the version sent, as a string holding their array. */
    private LocalServer.Reply suggestedSites(LocalServer.Request request) throws IOException {
        long since = ConfigService.since(request);
        if (since < 0) {
            return ConfigService.error("bad version");
        }
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/suggest_urls.txt", 6)) {
            if (Long.parseLong(line[0]) > since) {
                JsonObject site = new JsonObject();
                site.addProperty("name", line[1]);
                site.addProperty("s_link", line[2]);
                site.addProperty("link", line[3]);
                site.addProperty("score", Integer.parseInt(line[4]));
                site.addProperty("deleted", Integer.parseInt(line[5]));
                result.add(site);
            }
        }
        return versioned(result, ConfigService.highest("browser/suggest_urls.txt"));
    }

    /** The whole hot word list (the client replaces its list), as a string holding the array. */
    private LocalServer.Reply hotWords(LocalServer.Request request) throws IOException {
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/hotwords.txt", 3)) {
            JsonObject word = new JsonObject();
            word.addProperty("name", line[1]);
            word.addProperty("link", line[2]);
            result.add(word);
        }
        return ConfigService.ok(result.toString(), ConfigService.highest("browser/hotwords.txt"));
    }

    /**
     * POST stores a device's feedback (JSON: imei, category, content, contact, ...), with the standard
     * reply of its category from data/browser/feedback_replies.txt when there is one; GET lists the
     * feedback of the device asked (imei), newest first, with the time of its latest reply.
     */
    private LocalServer.Reply feedback(LocalServer.Request request) throws IOException {
        if ("POST".equals(request.method())) {
            JsonObject body;
            try {
                body = JsonParser.parseString(request.body()).getAsJsonObject();
            } catch (RuntimeException e) {
                body = new JsonObject();
            }
            String imei = text(body, "imei");
            String content = text(body, "content");
            if (imei.isEmpty() || content.isEmpty()) {
                return LocalServer.Reply.json("{\"code\":1,\"msg\":\"imei and content wanted\"}");
            }
            String category = text(body, "category");
            String reply = "";
            for (String[] line : ConfigService.lines("browser/feedback_replies.txt", 2)) {
                if (line[0].equals(category)) {
                    reply = line[1];
                }
            }
            long now = System.currentTimeMillis() / 1000;
            String line = now + "\t" + imei + "\t" + category + "\t" + content + "\t" + text(body, "contact")
                    + "\t" + (reply.isEmpty() ? "0" : String.valueOf(now)) + "\t" + reply + "\n";
            synchronized (this) {
                Files.writeString(LocalServer.state("browser/feedback.tsv"), line,
                        StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                        StandardOpenOption.APPEND);
            }
            return LocalServer.Reply.json("{\"code\":0}");
        }
        String imei = request.param("imei", "");
        JsonArray items = new JsonArray();
        long lastReply = 0;
        for (String[] line : feedbackOf(imei)) {
            JsonObject item = new JsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("text", line[3]);
            item.add("content", content);
            item.addProperty("category", line[2]);
            item.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(Long.parseLong(line[0]) * 1000)));
            if (line.length > 6 && !line[6].isEmpty()) {
                item.addProperty("reply", line[6]);
                lastReply = Math.max(lastReply, Long.parseLong(line[5]));
            }
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("last_time", lastReply);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** How many replies the device's feedback got after last_time (seconds). */
    private LocalServer.Reply feedbackReplies(LocalServer.Request request) throws IOException {
        long since;
        try {
            since = Long.parseLong(request.param("last_time", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        int count = 0;
        for (String[] line : feedbackOf(request.param("imei", ""))) {
            if (line.length > 6 && !line[6].isEmpty() && Long.parseLong(line[5]) > since) {
                count++;
            }
        }
        return LocalServer.Reply.json("{\"code\":0,\"result\":" + count + "}");
    }

    /** The stored feedback lines of one device, newest first. */
    private synchronized List<String[]> feedbackOf(String imei) throws IOException {
        List<String[]> lines = new ArrayList<>();
        Path file = LocalServer.state("browser/feedback.tsv");
        if (!imei.isEmpty() && Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", -1);
                if (parts[1].equals(imei)) {
                    lines.add(0, parts);
                }
            }
        }
        return lines;
    }

    /** The common questions and their answers, by group, from data/browser/hot_questions.txt. */
    private LocalServer.Reply hotQuestions(LocalServer.Request request) throws IOException {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String[] line : ConfigService.lines("browser/hot_questions.txt", 4)) {
            JsonObject question = new JsonObject();
            question.addProperty("category", line[1]);
            question.addProperty("title", line[2]);
            question.addProperty("content", line[3]);
            groups.computeIfAbsent(line[0], g -> new JsonArray()).add(question);
        }
        JsonArray result = new JsonArray();
        groups.forEach((name, items) -> {
            JsonObject group = new JsonObject();
            group.addProperty("name", name);
            group.add("items", items);
            result.add(group);
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** A text field of a JSON body, on one line, or "". */
    private static String text(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonPrimitive()
                ? body.get(name).getAsString().replaceAll("[\t\r\n]+", " ").trim() : "";
    }

    /** The result as JSON (not a string), beside err_no and the version. */
    private static LocalServer.Reply versioned(JsonElement result, long version) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.addProperty("version", String.valueOf(version));
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Browsing part: the URL blacklist, the read-mode and next-page host
    // lists, the site safety check of the address bar, the search suggestions while typing and the rabbit-hole check.
    // Data in data/browser/{blacklist,readmode_hosts,nextagent_hosts,safe_hosts,suggest_words,rabbit_hosts}.txt.
    // ---------------------------------------------------------------------------------------------

    private void registerBrowsing(LocalServer server) {
        server.handle("/data/black_list/get", this::blackList);
        server.handle("/kernel/readmode/readmode.dat", request -> hostList("browser/readmode_hosts.txt"));
        server.handle("/kernel/nextagent/nextagent.dat", request -> hostList("browser/nextagent_hosts.txt"));
        server.handle("/data/safeAddress/get", this::safeAddress);
        server.handle("/su", this::searchSuggestions);
        server.handle("/check/checkRabbitUrl*", this::rabbitHole);
    }

    /** The rabbit-hole check of a page (url=): state 1 when its host is listed in rabbit_hosts.txt, else 0. */
    private LocalServer.Reply rabbitHole(LocalServer.Request request) throws IOException {
        String host = java.net.URI.create(request.param("url", "").trim()).getHost();
        int state = 0;
        for (String[] line : ConfigService.lines("browser/rabbit_hosts.txt", 1)) {
            if (line[0].trim().equalsIgnoreCase(host)) {
                state = 1;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("state", state);
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The blacklist entries changed after the version sent: operation 0 adds a URL, 1 removes it. */
    private LocalServer.Reply blackList(LocalServer.Request request) throws IOException {
        long since = ConfigService.since(request);
        if (since < 0) {
            return ConfigService.error("bad version");
        }
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/blacklist.txt", 3)) {
            if (Long.parseLong(line[0]) > since) {
                JsonObject entry = new JsonObject();
                entry.addProperty("url", line[1]);
                entry.addProperty("operation", Integer.parseInt(line[2]));
                result.add(entry);
            }
        }
        return versioned(result, ConfigService.highest("browser/blacklist.txt"));
    }

    /** {"hosts": [...]}: one host a line ("!host" excludes a host and its subdomains). */
    private static LocalServer.Reply hostList(String file) throws IOException {
        JsonArray hosts = new JsonArray();
        for (String[] line : ConfigService.lines(file, 1)) {
            hosts.add(line[0].trim());
        }
        JsonObject answer = new JsonObject();
        answer.add("hosts", hosts);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Status 1 for a host of the safe list (or a subdomain of one), else 0. */
    private LocalServer.Reply safeAddress(LocalServer.Request request) throws IOException {
        String host = request.param("host", "").trim().toLowerCase();
        if (host.isEmpty()) {
            return ConfigService.error("no host");
        }
        int status = 0;
        for (String[] line : ConfigService.lines("browser/safe_hosts.txt", 1)) {
            String safe = line[0].trim().toLowerCase();
            if (host.equals(safe) || host.endsWith("." + safe)) {
                status = 1;
                break;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * Up to ten words of data/browser/suggest_words.txt that begin with the typed text (wd=), then
     * those that hold it, in the service's script form (keys unquoted), which the address bar and the native search
     * page read: window.baidu.sug({q:"ab",p:false,s:["abc","abd"]});
     */
    private LocalServer.Reply searchSuggestions(LocalServer.Request request) throws IOException {
        String query = request.param("wd", "").trim();
        String lower = query.toLowerCase();
        List<String> first = new ArrayList<>();
        List<String> then = new ArrayList<>();
        if (!lower.isEmpty()) {
            for (String[] line : ConfigService.lines("browser/suggest_words.txt", 1)) {
                String word = line[0].trim();
                String key = word.toLowerCase();
                if (key.startsWith(lower)) {
                    first.add(word);
                } else if (key.contains(lower)) {
                    then.add(word);
                }
            }
        }
        first.addAll(then);
        JsonArray words = new JsonArray();
        for (String word : first.subList(0, Math.min(10, first.size()))) {
            words.add(word);
        }
        return LocalServer.Reply.text("window.baidu.sug({q:" + new JsonPrimitive(query) + ",p:false,s:" + words + "});");
    }

    // ---------------------------------------------------------------------------------------------
    // Home screen part: the head graph's weather for the located city, its
    // activity picture, and the speed-dial tiles pushed by the server. Data in
    // data/browser/{home_weather,home_figure,home_operations}.txt.
    // ---------------------------------------------------------------------------------------------

    private void registerHome(LocalServer server) {
        server.handle("/weather/unit/get", this::headGraphWeather);
        server.handle("/data/LeftScreenFigure/get", this::headGraphPicture);
        server.handle("/data/launch_page/get", this::launchPage);
        server.handle("/home/operation/get", this::homeOperations);
        server.handle("/liteapp/queryimage", this::siteIcons);
        server.handle("/back/game/api/browserUserGame/query", this::userGames);
        server.handle("/m/", this::gameCentre);
        server.handle("/back/game/start/", this::gamePage);
    }

    /**
     * The icons of the posted sites ({"urls":[...]}, the tiles' and bookmarks' addresses): each URL whose host (or a
     * parent domain of it) has an icon in data/browser/site_icons.txt.
     */
    private LocalServer.Reply siteIcons(LocalServer.Request request) throws IOException {
        JsonArray urls;
        try {
            urls = JsonParser.parseString(request.body()).getAsJsonObject().getAsJsonArray("urls");
        } catch (RuntimeException e) {
            return LocalServer.Reply.json("{\"err_no\":1,\"err_msg\":\"urls expected\"}");
        }
        List<String[]> icons = ConfigService.lines("browser/site_icons.txt", 2);
        JsonArray result = new JsonArray();
        for (JsonElement element : urls == null ? new JsonArray() : urls) {
            String url = element.getAsString();
            String host;
            try {
                host = java.net.URI.create(url.trim()).getHost();
            } catch (IllegalArgumentException e) {
                host = null;
            }
            if (host == null) {
                continue;
            }
            for (String[] icon : icons) {
                if (host.equals(icon[0]) || host.endsWith("." + icon[0])) {
                    JsonObject item = new JsonObject();
                    item.addProperty("url", url);
                    item.addProperty("img", icon[1]);
                    result.add(item);
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** data/browser/games.txt: game id, name, icon, type. */
    private static List<String[]> games() throws IOException {
        return ConfigService.lines("browser/games.txt", 4);
    }

    /**
     * The games the signed-in user of the game portal has played (data/browser/user_games.txt:
     * user, game id, last play time), newest first; the user is the portal cookie's "uid".
     */
    private LocalServer.Reply userGames(LocalServer.Request request) throws IOException {
        String user = null;
        String cookie = request.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("uid")) {
                    user = pair[1];
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", "not signed in");
            answer.add("datas", new JsonArray());
            return LocalServer.Reply.json(answer.toString());
        }
        List<String[]> played = new ArrayList<>();
        for (String[] line : ConfigService.lines("browser/user_games.txt", 3)) {
            if (line[0].equals(user)) {
                played.add(line);
            }
        }
        played.sort((a, b) -> b[2].compareTo(a[2]));
        JsonArray datas = new JsonArray();
        for (String[] entry : played) {
            for (String[] game : games()) {
                if (game[0].equals(entry[1])) {
                    JsonObject item = new JsonObject();
                    item.addProperty("gameId", Integer.parseInt(game[0]));
                    item.addProperty("gameName", game[1]);
                    item.addProperty("icon", game[2]);
                    item.addProperty("gameType", game[3]);
                    item.addProperty("playTime", entry[2]);
                    item.addProperty("isLogin", "1");
                    datas.add(item);
                }
            }
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("vip", "0");
        answer.add("datas", datas);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The game centre page: every game, each linking to its start page. */
    private LocalServer.Reply gameCentre(LocalServer.Request request) throws IOException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Games</title></head><body><h1>Games</h1><ul>");
        for (String[] game : games()) {
            page.append("<li><a href=\"/back/game/start/?gameId=").append(game[0])
                    .append("&amp;plf=").append(escape(request.param("plf", ""))).append("\">")
                    .append(escape(game[1])).append("</a></li>");
        }
        return LocalServer.Reply.bytes("text/html; charset=utf-8",
                page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A game's page (its name); an unknown game id gets HTTP 404. */
    private LocalServer.Reply gamePage(LocalServer.Request request) throws IOException {
        String id = request.param("gameId", "");
        for (String[] game : games()) {
            if (game[0].equals(id)) {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(game[1])
                        + "</title></head><body><h1>" + escape(game[1]) + "</h1></body></html>";
                return LocalServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        return LocalServer.Reply.status(404);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Weather of the city whose id is asked (the ids of the app's city_list.dat): today's
     * temperature, the two days' weather and the air quality, under the keys the head graph reads.
     */
    private LocalServer.Reply headGraphWeather(LocalServer.Request request) throws IOException {
        String cityId = request.param("city_id", "");
        for (String[] line : ConfigService.lines("browser/home_weather.txt", 6)) {
            if (line[0].equals(cityId)) {
                JsonObject today = new JsonObject();
                today.addProperty("temp", line[2]);
                JsonArray days = new JsonArray();
                for (int i = 4; i < 6; i++) {
                    JsonObject day = new JsonObject();
                    day.addProperty("weather_day", line[i]);
                    days.add(day);
                }
                JsonObject forecast = new JsonObject();
                forecast.add("weather_list", days);
                JsonObject point = new JsonObject();
                point.addProperty("", line[3]);
                JsonObject result = new JsonObject();
                result.addProperty("city", line[1]);
                result.add("today", today);
                result.add("", forecast);
                result.add("point", point);
                JsonObject answer = new JsonObject();
                answer.addProperty("err_no", "0");
                answer.add("result", result);
                return LocalServer.Reply.json(answer.toString());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", "1");
        answer.addProperty("msg", "unknown city " + cityId);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The newest activity picture when it is newer than the version sent; else no result. */
    private LocalServer.Reply headGraphPicture(LocalServer.Request request) throws IOException {
        long sent = parseVersion(request.param("version", "0"));
        String[] newest = null;
        for (String[] line : ConfigService.lines("browser/home_figure.txt", 5)) {
            if (newest == null || Long.parseLong(line[0]) > Long.parseLong(newest[0])) {
                newest = line;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", "0");
        if (newest != null && Long.parseLong(newest[0]) > sent) {
            JsonObject result = new JsonObject();
            result.addProperty("background_img", newest[1]);
            result.addProperty("event_img", newest[2]);
            result.addProperty("event_link", newest[3]);
            result.addProperty("release_time", newest[4]);
            answer.addProperty("version", newest[0]);
            answer.add("result", result);
        }
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * The launch splash image (welcome/LeWelcomeModel) newer than the version sent, with its online window, from
     * data/browser/launch_page.txt; else no result.
     */
    private LocalServer.Reply launchPage(LocalServer.Request request) throws IOException {
        long sent = parseVersion(request.param("version", "0"));
        String[] newest = null;
        for (String[] line : ConfigService.lines("browser/launch_page.txt", 5)) {
            if (newest == null || Long.parseLong(line[0]) > Long.parseLong(newest[0])) {
                newest = line;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.addProperty("version", newest == null ? sent : Math.max(sent, Long.parseLong(newest[0])));
        if (newest != null && Long.parseLong(newest[0]) > sent) {
            JsonObject result = new JsonObject();
            result.addProperty("img", newest[1]);
            result.addProperty("status", newest[2]);
            result.addProperty("online_time", Long.parseLong(newest[3]));
            result.addProperty("offline_time", Long.parseLong(newest[4]));
            answer.add("result", result);
        }
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * The tile operations newer than the version sent (1 add, 2 remove, 3 update a tile, found by
     * its unique mark: 0 = by old title and URL, 1 = by old URL), as the JSON array string the main
     * page applies; version = the newest line.
     */
    private LocalServer.Reply homeOperations(LocalServer.Request request) throws IOException {
        long sent = parseVersion(request.param("version", "0"));
        long newest = sent;
        JsonArray operations = new JsonArray();
        for (String[] line : ConfigService.lines("browser/home_operations.txt", 9)) {
            long version = Long.parseLong(line[0]);
            if (version <= sent) {
                continue;
            }
            newest = Math.max(newest, version);
            JsonObject op = new JsonObject();
            op.addProperty("command", Integer.parseInt(line[1]));
            op.addProperty("unique_mark", Integer.parseInt(line[2]));
            op.addProperty("type", Integer.parseInt(line[3]));
            op.addProperty("title", line[4]);
            op.addProperty("url", line[5]);
            op.addProperty("position", Integer.parseInt(line[6]));
            if (!line[7].equals("-")) {
                op.addProperty("old_title", line[7]);
            }
            if (!line[8].equals("-")) {
                op.addProperty("old_url", line[8]);
            }
            if (line.length > 9) {
                op.addProperty("src", line[9]);
            }
            operations.add(op);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.addProperty("version", String.valueOf(newest));
        answer.addProperty("result", operations.size() == 0 ? "" : operations.toString());
        return LocalServer.Reply.json(answer.toString());
    }

    private static long parseVersion(String version) {
        try {
            return Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Bookmarks and messages part: the account's computer bookmarks
    // (browser/bookmark/queryBookmark, the bookmark bar of the user's desktop browser, from
    // data/browser/pc_bookmarks/USERID.json) and the replies to the user's news comments
    // (usercenter/message/comment, from data/browser/comment_replies.txt).
    // ---------------------------------------------------------------------------------------------

    private void registerStore(LocalServer server) {
        server.handle("/browser/bookmark/queryBookmark", this::computerBookmarks);
        server.handle("/usercenter/message/comment", this::commentReplies);
        server.handle("/browser/bookmark/getBookmark", this::accountBookmarks);
    }

    /**
     * The bookmarks kept for the account (by the token sent): GET ?token= answers
     * {"code":"0","result":"{\"version\":N,\"bookmark\":[...]}"}; POST {"token","bookmark","version"}
     * stores the uploaded tree when its version is the one kept (then N+1), else code 2 (download
     * and merge first). Kept in target/localserver/browser/bookmarks/.
     */
    private LocalServer.Reply accountBookmarks(LocalServer.Request request) throws IOException {
        JsonObject upload = "POST".equals(request.method())
                ? JsonParser.parseString(request.body()).getAsJsonObject() : null;
        String token = upload != null && upload.has("token") ? upload.get("token").getAsString()
                : request.param("token", "");
        JsonObject answer = new JsonObject();
        if (!token.matches("[A-Za-z0-9_.-]+")) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "not logged in");
            return LocalServer.Reply.json(answer.toString());
        }
        Path file = LocalServer.state("browser/bookmarks/" + token + ".json");
        synchronized (this) {
            JsonObject kept = Files.isRegularFile(file)
                    ? JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject()
                    : null;
            if (kept == null) {
                kept = new JsonObject();
                kept.addProperty("version", 0);
                kept.add("bookmark", new JsonArray());
            }
            if (upload == null) {
                answer.addProperty("code", "0");
                answer.addProperty("result", kept.toString());
            } else if (upload.get("version").getAsLong() == kept.get("version").getAsLong()) {
                kept.addProperty("version", kept.get("version").getAsLong() + 1);
                kept.add("bookmark", upload.get("bookmark"));
                Files.write(file, kept.toString().getBytes(StandardCharsets.UTF_8));
                answer.addProperty("code", "0");
            } else {
                answer.addProperty("code", "2");
                answer.addProperty("msg", "stale version, download first");
            }
        }
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * The computer bookmarks of the user (form field userId): {"code":"10000","data":{"synVersion":N,
     * "data":{"roots":{"bookmark_bar":{"children":[...]}}}}}; a user with none gets code 10001.
     */
    private LocalServer.Reply computerBookmarks(LocalServer.Request request) throws IOException {
        String userId = request.param("userId", "");
        Path file = userId.matches("[A-Za-z0-9_.@-]+")
                ? LocalServer.data("browser/pc_bookmarks/" + userId + ".json") : null;
        JsonObject answer = new JsonObject();
        if (file == null || !Files.isRegularFile(file)) {
            answer.addProperty("code", "10001");
            answer.addProperty("msg", "no computer bookmarks for this user");
            return LocalServer.Reply.json(answer.toString());
        }
        JsonObject stored = JsonParser.parseString(
                new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject tree = new JsonObject();
        tree.add("roots", stored.get("roots"));
        JsonObject data = new JsonObject();
        data.add("synVersion", stored.get("synVersion"));
        data.add("data", tree);
        answer.addProperty("code", "10000");
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * Replies newer than latest_id to the comments of the user whose token is sent:
     * {"code":"0","result":{"items":[{news_id, comment_id, time, like_count, name, reply,
     * original_comment}]}}, oldest first; no token gets code 1.
     */
    private LocalServer.Reply commentReplies(LocalServer.Request request) throws IOException {
        JsonObject answer = new JsonObject();
        if (request.param("token", "").isEmpty()) {
            answer.addProperty("code", "1");
            answer.addProperty("err_msg", "not logged in");
            return LocalServer.Reply.json(answer.toString());
        }
        long latestId;
        try {
            latestId = Long.parseLong(request.param("latest_id", "0"));
        } catch (NumberFormatException e) {
            answer.addProperty("code", "2");
            answer.addProperty("err_msg", "latest_id is not a number");
            return LocalServer.Reply.json(answer.toString());
        }
        JsonArray items = new JsonArray();
        for (String[] line : ConfigService.lines("browser/comment_replies.txt", 7)) {
            if (Long.parseLong(line[0]) > latestId) {
                JsonObject item = new JsonObject();
                item.addProperty("comment_id", line[0]);
                item.addProperty("news_id", line[1]);
                item.addProperty("time", line[2]);
                item.addProperty("like_count", line[3]);
                item.addProperty("name", line[4]);
                item.addProperty("reply", line[5]);
                item.addProperty("original_comment", line[6]);
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        answer.addProperty("code", "0");
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Feeds part: the video home's API on video-api.example — its
    // channels, the videos of a channel (less those the device said it dislikes), one video's
    // details, the reasons offered for "not interested" and the feedback itself (stored in
    // target/localserver/browser/video_feedback.tsv). Data in data/browser/{video_channels,
    // videos,video_dislike_reasons}.txt. Answers are {"code","message","data"}. Also the left
    // screen's banner ad (data/navbanner/get) and hot sites (navsite/get), data/browser/
    // {nav_banner,nav_sites}.txt.
    // ---------------------------------------------------------------------------------------------

    private static final int VIDEO_PAGE = 10;

    private void registerFeeds(LocalServer server) {
        server.handle("/browser/v1/video/yl/channel", this::videoChannels);
        server.handle("/browser/v1/video/yl/video", this::videoList);
        server.handle("/browser/v1/video/yl/video/info", this::videoInfo);
        server.handle("/browser/v1/video/yl/negative/list", this::videoDislikeReasons);
        server.handle("/browser/v1/video/yl/negative/feedback", this::videoFeedback);
        server.handle("/data/navbanner/get", this::navBanner);
        server.handle("/navsite/get", this::navSites);
        server.handle("/adx/api", this::videoAd);
        server.handle("/adx/landing/*", this::videoAdPage);
    }

    /**
     * The short videos' ad server on ads.example (VideoAdManager; a plain ad stand-in, other hosts
     * of /adx/api get 404 as before): the ad of the placement asked (imp[0].positionid) from
     * data/browser/video_ads.txt (positionid, crid, interact: 1 opens the link, 2 downloads it,
     * title, content, link path on the host asked), with the request's adtype, ctype and size, in
     * the {"ret","msg","ads"} form LeVideoAdBean reads. An unknown placement gets no ad.
     */
    private LocalServer.Reply videoAd(LocalServer.Request request) throws IOException {
        if (!request.host().equals("ads.example")) {
            return LocalServer.Reply.status(404);
        }
        JsonObject imp = JsonParser.parseString(request.body()).getAsJsonObject()
                .getAsJsonArray("imp").get(0).getAsJsonObject();
        JsonArray ads = new JsonArray();
        for (String[] line : ConfigService.lines("browser/video_ads.txt", 6)) {
            if (line[0].equals(imp.get("positionid").getAsString())) {
                JsonObject ad = new JsonObject();
                ad.addProperty("crid", Integer.parseInt(line[1]));
                ad.addProperty("interact", Integer.parseInt(line[2]));
                ad.addProperty("title", line[3]);
                ad.addProperty("content", line[4]);
                ad.addProperty("curl", request.base() + line[5]);
                ad.addProperty("adType", imp.get("adtype").getAsInt());
                ad.addProperty("ctype", imp.getAsJsonArray("ctype").get(0).getAsInt());
                ad.addProperty("video_url", request.base() + "/adx/media/" + line[1] + ".mp4");
                JsonObject image = new JsonObject();
                image.addProperty("url", request.base() + "/adx/media/" + line[1] + ".png");
                image.add("w", imp.get("w"));
                image.add("h", imp.get("h"));
                JsonArray images = new JsonArray();
                images.add(image);
                ad.add("images", images);
                ads.add(ad);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.addProperty("msg", ads.size() > 0 ? "ok" : "no ad");
        answer.add("ads", ads);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The landing page of ad CRID (/adx/landing/CRID): a plain page naming the ad. */
    private LocalServer.Reply videoAdPage(LocalServer.Request request) {
        String crid = request.path().substring("/adx/landing/".length()).replaceAll("[^0-9]", "");
        return LocalServer.Reply.bytes("text/html; charset=utf-8", ("<html><head><title>Ad " + crid
                + "</title></head><body>Landing page of ad " + crid + ".</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The left screen's banner ad (a plain ad stand-in): the newest line of
     * data/browser/nav_banner.txt (version, link, img, status: 1 shown, 0 closed) when it is newer
     * than the version sent; else no result. A version that is not a number gets err_no 1.
     */
    private LocalServer.Reply navBanner(LocalServer.Request request) throws IOException {
        JsonObject answer = new JsonObject();
        long sent;
        try {
            sent = Long.parseLong(request.param("version", "0"));
        } catch (NumberFormatException e) {
            answer.addProperty("err_no", "1");
            answer.addProperty("err_msg", "version is not a number");
            return LocalServer.Reply.json(answer.toString());
        }
        String[] newest = null;
        for (String[] line : ConfigService.lines("browser/nav_banner.txt", 4)) {
            if (newest == null || Long.parseLong(line[0]) > Long.parseLong(newest[0])) {
                newest = line;
            }
        }
        JsonArray result = new JsonArray();
        long version = sent;
        if (newest != null && Long.parseLong(newest[0]) > sent) {
            JsonObject banner = new JsonObject();
            banner.addProperty("link", newest[1]);
            banner.addProperty("img", newest[2]);
            banner.addProperty("status", newest[3]);
            result.add(banner);
            version = Long.parseLong(newest[0]);
        }
        answer.addProperty("err_no", "0");
        answer.addProperty("version", String.valueOf(version));
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The left screen's hot sites, in order: name, link, img (data/browser/nav_sites.txt). */
    private LocalServer.Reply navSites(LocalServer.Request request) throws IOException {
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/nav_sites.txt", 3)) {
            JsonObject site = new JsonObject();
            site.addProperty("name", line[0]);
            site.addProperty("link", line[1]);
            site.addProperty("img", line[2]);
            result.add(site);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", "0");
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    private static JsonObject videoAnswer(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /** The channels in their order: index<TAB>name. */
    private LocalServer.Reply videoChannels(LocalServer.Request request) throws IOException {
        JsonArray data = new JsonArray();
        for (String[] line : ConfigService.lines("browser/video_channels.txt", 2)) {
            JsonObject channel = new JsonObject();
            channel.addProperty("index", Integer.parseInt(line[0]));
            channel.addProperty("name", line[1]);
            data.add(channel);
        }
        return LocalServer.Reply.json(videoAnswer("0", "ok", data).toString());
    }

    /** videos.txt: channel, id, create_at, like_count, title, url, source, duration, stream, cover. */
    private static JsonObject video(String[] line) {
        JsonObject video = new JsonObject();
        video.addProperty("id", line[1]);
        video.addProperty("create_at", Integer.parseInt(line[2]));
        video.addProperty("like_count", Integer.parseInt(line[3]));
        video.addProperty("title", line[4]);
        video.addProperty("url", line[5]);
        video.addProperty("source", line[6]);
        // channel 1 is the short-video grid
        video.addProperty("type", line[0].equals("1") ? "smallVideo" : "video");
        JsonObject info = new JsonObject();
        info.addProperty("duration", Integer.parseInt(line[7]));
        info.addProperty("stream_url", line[8]);
        info.addProperty("cover_url", line[9]);
        info.addProperty("source", line[6]);
        info.addProperty("categoryId", line[0]);
        video.add("video_info", info);
        return video;
    }

    /** The ids of the videos a device gave "not interested" feedback on. */
    private static List<String> dislikedVideos(String deviceId) throws IOException {
        List<String> ids = new ArrayList<>();
        Path file = LocalServer.state("browser/video_feedback.tsv");
        if (deviceId == null || !Files.exists(file)) {
            return ids;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts.length >= 3 && parts[0].equals(deviceId)) {
                ids.add(parts[2]);
            }
        }
        return ids;
    }

    /**
     * The channel's videos, newest first, without those the device disliked; at most a page of
     * them. An unknown channel gets code 1.
     */
    private LocalServer.Reply videoList(LocalServer.Request request) throws IOException {
        String channelId = request.param("channelId", "");
        List<String> disliked = dislikedVideos(request.param("deviceId"));
        List<String[]> lines = new ArrayList<>();
        boolean known = false;
        for (String[] line : ConfigService.lines("browser/videos.txt", 10)) {
            if (line[0].equals(channelId)) {
                known = true;
                if (!disliked.contains(line[1])) {
                    lines.add(line);
                }
            }
        }
        if (!known) {
            return LocalServer.Reply.json(videoAnswer("1", "no such channel", null).toString());
        }
        lines.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        JsonArray data = new JsonArray();
        for (String[] line : lines.subList(0, Math.min(VIDEO_PAGE, lines.size()))) {
            data.add(video(line));
        }
        return LocalServer.Reply.json(videoAnswer("0", "ok", data).toString());
    }

    /** One video by id (videoId=); code 1 and no data for an unknown id. */
    private LocalServer.Reply videoInfo(LocalServer.Request request) throws IOException {
        String videoId = request.param("videoId", "");
        for (String[] line : ConfigService.lines("browser/videos.txt", 10)) {
            if (line[1].equals(videoId)) {
                return LocalServer.Reply.json(videoAnswer("0", "ok", video(line)).toString());
            }
        }
        return LocalServer.Reply.json(videoAnswer("1", "no such video", null).toString());
    }

    /** The reasons offered for "not interested": code<TAB>msg. */
    private LocalServer.Reply videoDislikeReasons(LocalServer.Request request) throws IOException {
        JsonArray data = new JsonArray();
        for (String[] line : ConfigService.lines("browser/video_dislike_reasons.txt", 2)) {
            JsonObject reason = new JsonObject();
            reason.addProperty("code", Integer.parseInt(line[0]));
            reason.addProperty("msg", line[1]);
            data.add(reason);
        }
        return LocalServer.Reply.json(videoAnswer("0", "ok", data).toString());
    }

    /** Stores deviceId, channelId, videoId and the reason code; refuses an unknown reason code. */
    private LocalServer.Reply videoFeedback(LocalServer.Request request) throws IOException {
        String code = request.param("code", "");
        boolean knownReason = false;
        for (String[] line : ConfigService.lines("browser/video_dislike_reasons.txt", 2)) {
            knownReason |= line[0].equals(code);
        }
        String videoId = request.param("videoId", "");
        if (!knownReason || videoId.isEmpty()) {
            return LocalServer.Reply.json(videoAnswer("1", "bad feedback", null).toString());
        }
        String row = request.param("deviceId", "") + "\t" + request.param("channelId", "") + "\t"
                + videoId + "\t" + code + "\n";
        Files.write(LocalServer.state("browser/video_feedback.tsv"), row.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return LocalServer.Reply.json(videoAnswer("0", "ok", null).toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Downloads and update part: the files that pages offer for download,
    // served from data/browser/files/NAME at /download/files/NAME (any host), with the content
    // type of their extension and the file name in Content-Disposition.
    // ---------------------------------------------------------------------------------------------

    private void registerDownloads(LocalServer server) {
        server.handle("/download/files/*", this::downloadFile);
        server.handle("/download/get", this::downloadByName);
        server.handle("/cloud-mobile-browser/browser-service-api/release", this::release);
        server.handle("/intercept_download/status", this::interceptConfig);
    }

    /** A link that does not name the file: /download/get?name=NAME, the name only in Content-Disposition. */
    private LocalServer.Reply downloadByName(LocalServer.Request request) throws IOException {
        String name = request.param("name", "");
        if (name.isEmpty() || name.contains("/") || name.startsWith(".")) {
            return LocalServer.Reply.status(404);
        }
        return LocalServer.Reply.file("application/octet-stream", LocalServer.data("browser/files/" + name))
                .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    /**
     * The self-update check (LeCheckUpdateManager): the body is the client's JSON with its versionCode. The latest
     * release is data/browser/release.txt (key<TAB>value lines); a client below its versionCode gets it as data, with
     * the package's MD5 and size computed from the file served at /download/files/; others get data null.
     */
    private LocalServer.Reply release(LocalServer.Request request) throws IOException {
        JsonObject client;
        try {
            client = JsonParser.parseString(request.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return LocalServer.Reply.json("{\"err_no\":1,\"err_msg\":\"bad request\"}");
        }
        Map<String, String> release = new LinkedHashMap<>();
        for (String[] line : ConfigService.lines("browser/release.txt", 2)) {
            release.put(line[0], line[1]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        long clientCode = client.has("versionCode") ? client.get("versionCode").getAsLong() : 0;
        if (clientCode >= Long.parseLong(release.get("versionCode"))) {
            answer.add("data", com.google.gson.JsonNull.INSTANCE);
            return LocalServer.Reply.json(answer.toString());
        }
        Path apk = LocalServer.data("browser/files/" + release.get("file"));
        byte[] bytes = Files.readAllBytes(apk);
        String md5;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            md5 = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("personalThreshold", Integer.parseInt(release.get("personalThreshold")));
        data.addProperty("releaseContent", release.get("releaseContent"));
        data.addProperty("md5Sum", md5);
        data.addProperty("displayVersion", release.get("displayVersion"));
        data.addProperty("releasePromptType", release.get("releasePromptType"));
        data.addProperty("releaseTitle", release.get("releaseTitle"));
        data.addProperty("releaseUri", "http://downloads.example/download/files/" + release.get("file"));
        data.addProperty("strategyId", Integer.parseInt(release.get("strategyId")));
        data.addProperty("releaseSize", bytes.length);
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }

    /** The download intercept settings (InterceptConfigLoader), from data/browser/download_intercept.txt. */
    private LocalServer.Reply interceptConfig(LocalServer.Request request) throws IOException {
        JsonObject result = new JsonObject();
        for (String[] line : ConfigService.lines("browser/download_intercept.txt", 2)) {
            result.addProperty(line[0], line[1]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply downloadFile(LocalServer.Request request) throws IOException {
        String name = request.path().substring(request.path().lastIndexOf('/') + 1);
        if (name.isEmpty() || name.startsWith(".")) {
            return LocalServer.Reply.status(404);
        }
        Path file = LocalServer.data("browser/files/" + name);
        String type = Files.probeContentType(file);
        if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        return LocalServer.Reply.file(type == null ? "application/octet-stream" : type, file)
                .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
    }

    // ---------------------------------------------------------------------------------------------
    // Settings and the user: the browser's own sign-in (login/LoginNet:
    // the Lenovo ID service ticket, wrapped and signed as the OpenCipher stand-in does, is checked
    // with the account stand-in's verifyst/1.2/getuserinfo and a browser token issued; the old
    // generation's SMS-code sign-in: a code sent to the phone, then the phone and code), the user's
    // profile by token and its nickname change, and the reward points: total and today's credits,
    // the daily tasks (data/settings/credit_tasks.txt: type, steps a day, credits) and their
    // progress, and the points mall page. Users are kept in target/localserver/settings/users.tsv.
    // ---------------------------------------------------------------------------------------------

    private static final class User {
        final String token;
        final String userId;
        String nick;
        String type = "5";
        int credits;
        String day = "";
        int today;
        final Map<Integer, Integer> progress = new LinkedHashMap<>();

        User(String token, String userId, String nick) {
            this.token = token;
            this.userId = userId;
            this.nick = nick;
        }

        JsonObject json() {
            JsonObject user = new JsonObject();
            user.addProperty("type", type);
            user.addProperty("nick_name", nick);
            user.addProperty("avatar", "");
            user.addProperty("token", token);
            user.addProperty("credits", credits);
            return user;
        }

        /** Today's progress and credits start again on a new day. */
        void rollDay() {
            String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!now.equals(day)) {
                day = now;
                today = 0;
                progress.clear();
            }
        }
    }

    private final Map<String, User> users = new java.util.concurrent.ConcurrentHashMap<>();

    private void registerUser(LocalServer server) {
        server.handle("/UserCenter/GTUser/login", this::userLogin);
        server.handle("/UserCenter/GTUser/sendCaptcha", this::sendCaptcha);
        server.handle("/UserCenter/GTUser/get", this::userGet);
        server.handle("/UserCenter/GTUser/update", this::userUpdate);
        server.handle("/user_credits/client/get", this::credits);
        server.handle("/user_credits/client/get_tasks", this::creditTasks);
        server.handle("/user_credits/client/put_task", this::creditTaskDone);
        server.handle("/user_credits/client/mall", this::creditMall);
        server.handle("/bookmark/login", this::noteLogin);
        server.handle("/bookmark/get", this::noteGet);
        server.handle("/bookmark/put", this::notePut);
    }

    private static LocalServer.Reply userAnswer(int errNo, String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", errNo);
        if (value != null) {
            answer.add(key, value);
        }
        return LocalServer.Reply.json(answer.toString());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Type "5" (Lenovo ID): secparm is the Base64 of {realm, luid, st}, sign the SHA-256 of secparm
     * and timestamp. The service ticket must belong to luid at the account service.
     */
    private LocalServer.Reply userLogin(LocalServer.Request request) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return userAnswer(1, "msg", null);
        }
        String secparm = body.has("secparm") ? body.get("secparm").getAsString() : "";
        String timestamp = body.has("timestamp") ? body.get("timestamp").getAsString() : "";
        String sign = body.has("sign") ? body.get("sign").getAsString() : "";
        if (!"5".equals(body.has("type") ? body.get("type").getAsString() : "") && body.has("code")) {
            return phoneLogin(body);
        }
        if (!"5".equals(body.has("type") ? body.get("type").getAsString() : "") || secparm.isEmpty()
                || !sha256(secparm + timestamp).equals(sign)) {
            return userAnswer(1, "msg", null);
        }
        JsonObject param;
        try {
            param = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(secparm),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return userAnswer(1, "msg", null);
        }
        String luid = param.has("luid") ? param.get("luid").getAsString() : "";
        String st = param.has("st") ? param.get("st").getAsString() : "";
        JsonObject account = accountBySt(st);
        if (account == null || !luid.equals(account.get("userid").getAsString())) {
            return userAnswer(2, "msg", null);
        }
        User user = null;
        for (User known : users.values()) {
            if (known.userId.equals(luid)) {
                user = known;
            }
        }
        if (user == null) {
            user = new User(java.util.UUID.randomUUID().toString().replace("-", ""), luid,
                    account.get("username").getAsString());
            users.put(user.token, user);
            saveUsers();
        }
        return userAnswer(0, "result", user.json());
    }

    /** Codes sent by SMS and not used yet, by phone number. */
    private final Map<String, String> captchas = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The old generation's SMS-code sign-in (login/LeUserLoginNet.requestAuthCode): a new six-digit
     * code for the phone, sent as an SMS: the carrier's delivery is the line "phone<TAB>code"
     * appended to target/localserver/settings/sms.txt.
     */
    private LocalServer.Reply sendCaptcha(LocalServer.Request request) throws IOException {
        String phone = request.param("phone", "").trim();
        if (!phone.matches("\\+?[0-9]{5,15}")) {
            return userAnswer(1, "msg", null);
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        captchas.put(phone, code);
        Files.writeString(LocalServer.state("settings/sms.txt"), phone + "\t" + code + "\n",
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        return userAnswer(0, "msg", null);
    }

    /** Sign-in by uid (the phone) and the code last sent to it; a code serves once. */
    private LocalServer.Reply phoneLogin(JsonObject body) throws IOException {
        String phone = body.has("uid") ? body.get("uid").getAsString().trim() : "";
        String code = body.get("code").getAsString().trim();
        if (code.isEmpty() || !captchas.remove(phone, code)) {
            return userAnswer(3, "msg", null);
        }
        User user = null;
        for (User known : users.values()) {
            if (known.userId.equals("phone:" + phone)) {
                user = known;
            }
        }
        if (user == null) {
            String nick = body.has("nick_name") ? body.get("nick_name").getAsString().trim() : "";
            user = new User(java.util.UUID.randomUUID().toString().replace("-", ""), "phone:" + phone,
                    nick.isEmpty() ? phone : nick);
            user.type = body.has("type") ? body.get("type").getAsString() : "";
            users.put(user.token, user);
            saveUsers();
        }
        return userAnswer(0, "result", user.json());
    }

    /** The account stand-in's answer for a service ticket, or null when it refuses it. */
    private static JsonObject accountBySt(String st) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + System.getProperty("http.proxyHost", "127.0.0.1") + ":" + LocalServer.HTTP_PORT
                        + "/verifyst/1.2/getuserinfo?lpsust="
                        + java.net.URLEncoder.encode(st, "UTF-8")).openConnection(java.net.Proxy.NO_PROXY);
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    private synchronized void saveUsers() throws IOException {
        StringBuilder rows = new StringBuilder();
        for (User user : users.values()) {
            rows.append(user.token).append('\t').append(user.userId).append('\t').append(user.nick)
                    .append('\t').append(user.credits).append('\n');
        }
        Files.writeString(LocalServer.state("settings/users.tsv"), rows.toString());
    }

    private User userOf(LocalServer.Request request) {
        String token = request.param("token");
        return token == null ? null : users.get(token);
    }

    private LocalServer.Reply userGet(LocalServer.Request request) {
        User user = userOf(request);
        return user == null ? userAnswer(1, "msg", null) : userAnswer(0, "user", user.json());
    }

    private LocalServer.Reply userUpdate(LocalServer.Request request) throws IOException {
        User user = userOf(request);
        String nick = request.param("nick_name", "").trim();
        if (user == null || nick.isEmpty()) {
            return userAnswer(1, "msg", null);
        }
        user.nick = nick;
        saveUsers();
        return userAnswer(0, "user", user.json());
    }

    private static LocalServer.Reply creditAnswer(String code, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (data != null) {
            answer.add("data", data);
        } else {
            answer.addProperty("msg", "not signed in");
        }
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply credits(LocalServer.Request request) {
        User user = userOf(request);
        if (user == null) {
            return creditAnswer("1", null);
        }
        user.rollDay();
        JsonObject data = new JsonObject();
        data.addProperty("total", user.credits);
        data.addProperty("today", user.today);
        return creditAnswer("0", data);
    }

    private LocalServer.Reply creditTasks(LocalServer.Request request) throws IOException {
        User user = userOf(request);
        if (user == null) {
            return creditAnswer("1", null);
        }
        user.rollDay();
        JsonArray data = new JsonArray();
        for (String[] line : ConfigService.lines("settings/credit_tasks.txt", 3)) {
            int type = Integer.parseInt(line[0]);
            JsonObject task = new JsonObject();
            task.addProperty("type", type);
            task.addProperty("progress", user.progress.getOrDefault(type, 0));
            task.addProperty("steps", Integer.parseInt(line[1]));
            data.add(task);
        }
        return creditAnswer("0", data);
    }

    /** One step of a task done; the step that completes it earns its credits (once a day). */
    private synchronized LocalServer.Reply creditTaskDone(LocalServer.Request request) throws IOException {
        User user = userOf(request);
        if (user == null) {
            return creditAnswer("1", null);
        }
        user.rollDay();
        int type = Integer.parseInt(request.param("type", "0"));
        for (String[] line : ConfigService.lines("settings/credit_tasks.txt", 3)) {
            if (Integer.parseInt(line[0]) != type) {
                continue;
            }
            int steps = Integer.parseInt(line[1]);
            int before = user.progress.getOrDefault(type, 0);
            int progress = Math.min(before + 1, steps);
            int earned = before < steps && progress == steps ? Integer.parseInt(line[2]) : 0;
            user.progress.put(type, progress);
            user.credits += earned;
            user.today += earned;
            saveUsers();
            JsonObject data = new JsonObject();
            data.addProperty("progress", progress);
            data.addProperty("steps", steps);
            data.addProperty("credits", earned);
            return creditAnswer("0", data);
        }
        return creditAnswer("1", null);
    }

    /** The points mall page: the user's points, as a plain page. */
    private LocalServer.Reply creditMall(LocalServer.Request request) {
        User user = userOf(request);
        String points = user == null ? "Sign in to see your points." : user.nick + ": " + user.credits + " points";
        return LocalServer.Reply.bytes("text/html; charset=utf-8", ("<html><head><title>Points mall</title></head>"
                + "<body><h1>Points mall</h1><p id=\"points\">" + points.replace("<", "&lt;") + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    // The sync of the user id (userid/UserIdNet): the note service's sign-in with the Lenovo ID service
    // ticket (lpsust, checked with the account stand-in), then the user's synced content and its
    // version by the AuthToken it issued: get answers it, put stores a new one (the version goes up).
    // Kept in target/localserver/settings/sync-<userid>.json.

    private final Map<String, String> noteTokens = new java.util.concurrent.ConcurrentHashMap<>();

    private static LocalServer.Reply noteAnswer(String code, JsonObject answer) {
        answer.addProperty("returnCode", code);
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply noteLogin(LocalServer.Request request) throws IOException {
        String st;
        try {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            st = body.get("lpsust").getAsString();
        } catch (RuntimeException e) {
            return noteAnswer("400", new JsonObject());
        }
        JsonObject account = accountBySt(st);
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("loginStatus", "0");
            return noteAnswer("200", answer);
        }
        String userId = account.get("userid").getAsString();
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        noteTokens.put(token, userId);
        answer.addProperty("loginStatus", "1");
        answer.addProperty("userName", account.get("username").getAsString());
        answer.addProperty("lenovoAccountID", userId);
        answer.addProperty("openAuthName", account.get("username").getAsString());
        answer.addProperty("rootCategoryID", "0");
        answer.addProperty("uid", userId);
        answer.addProperty("leNoteToken", token);
        return noteAnswer("200", answer);
    }

    private JsonObject syncedContent(String userId) throws IOException {
        Path file = LocalServer.state("settings/sync-" + userId + ".json");
        if (!Files.exists(file)) {
            JsonObject empty = new JsonObject();
            empty.addProperty("content", "");
            empty.addProperty("version", 0L);
            return empty;
        }
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private LocalServer.Reply noteGet(LocalServer.Request request) throws IOException {
        String userId = request.header("AuthToken") == null ? null : noteTokens.get(request.header("AuthToken"));
        if (userId == null) {
            return noteAnswer("401", new JsonObject());
        }
        return noteAnswer("200", syncedContent(userId));
    }

    private synchronized LocalServer.Reply notePut(LocalServer.Request request) throws IOException {
        String userId = request.header("AuthToken") == null ? null : noteTokens.get(request.header("AuthToken"));
        if (userId == null) {
            return noteAnswer("401", new JsonObject());
        }
        String content;
        try {
            content = JsonParser.parseString(request.body()).getAsJsonObject().get("content").getAsString();
        } catch (RuntimeException e) {
            return noteAnswer("400", new JsonObject());
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("content", content);
        stored.addProperty("version", syncedContent(userId).get("version").getAsLong() + 1);
        Files.writeString(LocalServer.state("settings/sync-" + userId + ".json"), stored.toString());
        return noteAnswer("200", stored);
    }

    // ---------------------------------------------------------------------------------------------
    // Content part: the app store's device registration and the update
    // check of installed apps, from data/browser/store_apps.txt; the news reader's channels, the
    // fireworks card feed and the document viewer plugin list.
    // ---------------------------------------------------------------------------------------------

    private void registerContent(LocalServer server) {
        server.handle("/ams/api/register", this::storeRegister);
        server.handle("/ams/3.0/queryupgrade.do", this::storeUpgrades);
        server.handle("/rss/channel", this::rssChannel);
        server.handle("/rs/firework/get", this::fireworks);
        server.handle("/data/plugin/get", this::plugins);
    }

    /**
     * The document viewer plugins changed after the version sent (?version=n), from data/browser/plugins.txt, as the
     * JSON array string [{type, name, url, version, issue_version}] LePluginHttpTask stores; version = the newest line.
     */
    private LocalServer.Reply plugins(LocalServer.Request request) throws IOException {
        long sent = parseVersion(request.param("version", "0"));
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/plugins.txt", 6)) {
            if (Long.parseLong(line[0]) > sent) {
                JsonObject plugin = new JsonObject();
                plugin.addProperty("type", line[1]);
                plugin.addProperty("name", line[2]);
                plugin.addProperty("url", line[3]);
                plugin.addProperty("version", line[4]);
                plugin.addProperty("issue_version", line[5]);
                result.add(plugin);
            }
        }
        return ConfigService.ok(result.toString(), Math.max(sent, ConfigService.highest("browser/plugins.txt")));
    }

    /**
     * The fireworks card feed (LeFireworksTask): ?start=t gives the cards from time t on, ?end=t those up to t, neither
     * the newest; FIREWORKS_PAGE a page, newest first, from data/browser/fireworks.txt, as {"err_no":0,"result":[{id,
     * type, title, imgs (JSON text: content and imgs [{src, width, height}]), url, text, src_name, src_url, tag, time,
     * desc, duration, category, praise}]}.
     */
    private LocalServer.Reply fireworks(LocalServer.Request request) throws IOException {
        long start = Long.parseLong(request.param("start", String.valueOf(Long.MIN_VALUE)));
        long end = Long.parseLong(request.param("end", String.valueOf(Long.MAX_VALUE)));
        JsonArray result = new JsonArray();
        for (String[] line : ConfigService.lines("browser/fireworks.txt", 8)) {
            long time = Long.parseLong(line[2]);
            if (time < start || time > end || result.size() == FIREWORKS_PAGE) {
                continue;
            }
            JsonArray pictures = new JsonArray();
            for (String picture : (line.length > 9 ? line[9] : "").split(";")) {
                String[] p = picture.trim().split(" ");
                if (p.length == 3) {
                    JsonObject image = new JsonObject();
                    image.addProperty("src", p[0]);
                    image.addProperty("width", Integer.parseInt(p[1]));
                    image.addProperty("height", Integer.parseInt(p[2]));
                    pictures.add(image);
                }
            }
            String text = line.length > 8 ? line[8] : "";
            JsonObject imgs = new JsonObject();
            imgs.addProperty("content", text);
            imgs.add("imgs", pictures);
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(line[0]));
            item.addProperty("type", line[1]);
            item.addProperty("title", line[4]);
            item.addProperty("imgs", imgs.toString());
            item.addProperty("url", line[5]);
            item.addProperty("text", text);
            item.addProperty("src_name", line[6]);
            item.addProperty("src_url", java.net.URI.create(line[5]).resolve("/").toString());
            item.addProperty("tag", "");
            item.addProperty("time", time);
            item.addProperty("desc", text);
            item.addProperty("duration", "");
            item.addProperty("category", line[7]);
            item.addProperty("praise", Integer.parseInt(line[3]));
            result.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", 0);
        answer.add("result", result);
        return LocalServer.Reply.json(answer.toString());
    }

    private static final int FIREWORKS_PAGE = 20;

    /**
     * The news reader's channel page: ?pk=channel[&page=n] gives {"stat":1,"data":{"list":[{pk, url, title, date,
     * category, author_name, thumbnail_pic}], "next_url"}}, RSS_PAGE articles of the channel a page, newest first,
     * from data/browser/rss_items.txt; next_url is the address of the next page while there is one. An unknown
     * channel is stat 0.
     */
    private LocalServer.Reply rssChannel(LocalServer.Request request) throws IOException {
        String channel = request.param("pk", "");
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        List<String[]> items = new ArrayList<>();
        for (String[] line : ConfigService.lines("browser/rss_items.txt", 7)) {
            if (line[0].equals(channel)) {
                items.add(line);
            }
        }
        JsonObject answer = new JsonObject();
        if (items.isEmpty()) {
            answer.addProperty("stat", 0);
            answer.addProperty("msg", "no channel " + channel);
            return LocalServer.Reply.json(answer.toString());
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * RSS_PAGE; i < Math.min(items.size(), page * RSS_PAGE); i++) {
            String[] line = items.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("pk", line[1]);
            item.addProperty("title", line[2]);
            item.addProperty("url", line[3]);
            item.addProperty("date", line[4]);
            item.addProperty("category", line[5]);
            item.addProperty("author_name", line[6]);
            if (line.length > 7) {
                item.addProperty("thumbnail_pic", line[7]);
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (page * RSS_PAGE < items.size()) {
            data.addProperty("next_url", request.base() + "/rss/channel?pk=" + channel + "&page=" + (page + 1));
        }
        answer.addProperty("stat", 1);
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }

    private static final int RSS_PAGE = 14;

    /**
     * POST the device description (JSON with deviceId and packageName): a client id and a token
     * ("pa") for it, kept in target/localserver/store/clients.txt. A body without deviceId is 400.
     */
    private synchronized LocalServer.Reply storeRegister(LocalServer.Request request) throws IOException {
        JsonObject device;
        try {
            device = JsonParser.parseString(request.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return LocalServer.Reply.status(400);
        }
        if (!device.has("deviceId") || device.get("deviceId").getAsString().isEmpty()) {
            return LocalServer.Reply.status(400);
        }
        String deviceId = device.get("deviceId").getAsString();
        String clientId = Integer.toHexString(deviceId.hashCode() & 0x7fffffff);
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        Files.writeString(LocalServer.state("store/clients.txt"), clientId + "\t" + token + "\t" + deviceId + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        JsonObject answer = new JsonObject();
        answer.addProperty("clientid", clientId);
        answer.addProperty("pa", token);
        return LocalServer.Reply.json(answer.toString());
    }

    /**
     * POST data=[{"packagename","versioncode","signture"}] (the installed apps), with the client id
     * as the cookie "clientid": {"dataList":[{package_name, app_versioncode, app_name, downurl}]},
     * the apps of the catalogue whose version is newer than the one installed. No client id is 401.
     */
    private LocalServer.Reply storeUpgrades(LocalServer.Request request) throws IOException {
        String cookie = request.header("Cookie");
        if (cookie == null || !cookie.matches(".*clientid=[^;\\s]+.*")) {
            return LocalServer.Reply.status(401);
        }
        JsonArray installed;
        try {
            installed = JsonParser.parseString(request.param("data", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return LocalServer.Reply.status(400);
        }
        Map<String, Long> versions = new LinkedHashMap<>();
        for (JsonElement app : installed) {
            JsonObject o = app.getAsJsonObject();
            versions.put(o.get("packagename").getAsString(), Long.parseLong(o.get("versioncode").getAsString()));
        }
        JsonArray dataList = new JsonArray();
        for (String[] line : ConfigService.lines("browser/store_apps.txt", 4)) {
            Long have = versions.get(line[0]);
            if (have != null && have < Long.parseLong(line[1])) {
                JsonObject item = new JsonObject();
                item.addProperty("package_name", line[0]);
                item.addProperty("app_versioncode", line[1]);
                item.addProperty("app_name", line[2]);
                item.addProperty("downurl", line[3]);
                dataList.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("dataList", dataList);
        return LocalServer.Reply.json(answer.toString());
    }
}
