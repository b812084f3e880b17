/*
 * Plain stand-in for the account sign-in service of com/lenovo/lsf (part of the local server, see
 * LocalServer). Accounts are registered (target/localserver/account/accounts.txt, beside the
 * ready accounts of data/account/accounts.txt), passwords checked, and tickets issued: a login
 * ticket (tgt) for a right password, service tickets (st) for a live tgt. Answers are JSON: the
 * ticket or the account on success (HTTP 200), {"code": "USS-0xxx"} on a refusal (HTTP 400):
 * 0100 no account name, 0101 wrong password, 0103 no such account, 0120 ticket unknown or
 * logged out, 0170 account already registered, 0181 wrong verify code, 0213 third-party identity
 * not bound to an account (both generations then open their binding page). Codes "sent by SMS" are
 * recorded in target/localserver/account/codes.txt. The old SDK's address service (addr/1.0/query)
 * names the server of a service id from data/account/addresses.txt.
 */
package localserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountService implements LocalServer.Service {

    /** Seconds a ticket is said to last. */
    static final long TTL = 2592000;

    /** An account: its name, the password hash the client sends (MD5 of the MD5 hex) and its user id. */
    private static final class Account {
        final String name;
        String password;
        final String userId;
        /** The safe e-mail or phone bound to the account (accounts/1.4/bindAccount), or null. */
        String safe;

        Account(String name, String password, String userId) {
            this.name = name;
            this.password = password;
            this.userId = userId;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Login tickets and service tickets, to the account they were issued for. */
    private final Map<String, Account> tgts = new ConcurrentHashMap<>();
    private final Map<String, Account> sts = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer server) {
        server.handle("/accounts/1.2/user/newdevice", this::registerAccount);
        server.handle("/accounts/1.4/getIsExistBtName", this::exists);
        server.handle("/authen/1.2/tgt/user/get", this::login);
        server.handle("/authen/1.2/user/checkLgState", this::checkPassword);
        server.handle("/authen/1.2/tgt/renew", this::renew);
        server.handle("/authen/1.2/clientlogout", this::logout);
        server.handle("/authen/1.2/st/getbycredential", this::serviceTicket);
        server.handle("/authen/1.2/st/get", this::serviceTicket);
        server.handle("/autheninfo/1.2/getuserinfobytgt", this::userByTgt);
        server.handle("/verifyst/1.2/getuserinfo", this::userBySt);
        server.handle("/accounts/1.2/passwd/modify", this::changePassword);
        server.handle("/addr/1.0/query", this::address);
        // Codes sent "by SMS": kept in target/localserver/account/codes.txt (name, code), where a
        // tester (or a test) reads them, since no message leaves this machine.
        server.handle("/accounts/1.4/sendSmsCode", this::sendCode);
        server.handle("/accounts1.2/1.4/sendRegLoginClientCode", this::sendLoginCode);
        server.handle("/accounts1.2/1.4/sendRegLoginVoiceCode", this::sendLoginCode);
        server.handle("/accounts1.2/1.4/regLoginClientByCode", this::loginByCode);
        server.handle("/accounts/1.4/regLogin", this::registerByCode);
        server.handle("/accounts/1.4/mpwd", this::resetPassword);
        server.handle("/capt/1.2/getimage", this::captcha);
        // The old SDK's forgotten password (a reset code "mailed" to the account, after a captcha) and
        // its resend of the account's verification (password checked, a new code "sent").
        server.handle("/accounts/1.2/passwd/forgot", this::forgotPassword);
        server.handle("/accounts/1.2/v/getinfo", this::resendVerification);
        // The account centre: real-name verification (a phone proven by the code sent to it), the
        // account's extra state, whether a safe question is set ("1", "-1" none; set on the SDK's
        // web page below).
        server.handle("/user/userRealNameAuthenticate", this::realName);
        server.handle("/user/ifUserAuthenticated", this::realNameState);
        server.handle("/user/authen/safe/hasSafeQuestion", this::safeQuestionState);
        server.handle("/user/getUserExtraInfo", this::extraInfo);
        // A safe e-mail or phone, bound with the code sent to it (asaccount, ascode), and unbound.
        server.handle("/accounts/1.4/bindAccount", this::bindSafe);
        server.handle("/accounts/1.4/unbindAccount", this::unbindSafe);
        // Activation: a code (phone) or link code (e-mail) sent to the account, then the phone's code checked.
        server.handle("/accounts/1.2/v/gotoverify", this::sendActivation);
        server.handle("/accounts/1.2/v/verifymsisdn", this::activatePhone);
        // The account's name changed to a new one (password of the old, code sent to the new).
        server.handle("/accounts/1.4/changeAccount", this::renameAccount);
        server.handle("/uki/1.0/getukiuserinfohtml", this::profile);
        server.handle("/uki/1.0/getimageinfo", this::avatar);
        server.handle("/uki/1.0/uploadjhtml", this::uploadAvatar);
        server.handle("/uki/avatar/*", this::avatarImage);
        // Third-party sign-in (the host app got the third party's access token): a token is bound
        // to one account; an unbound one logs in nowhere (0213: bind first) unless it registers.
        server.handle("/user/account/thirdParty/loginByThirdParty", this::thirdLogin);
        server.handle("/authenthird/1.0/tgt/getTgtRegBind", this::thirdRegisterLogin);
        server.handle("/authenthird/1.0/thirdLoginBind", this::thirdBind);
        server.handle("/user/account/thirdParty/thirdLoginBind", this::thirdBind);
        // The old SDK: its third-party login (same bound identities), a login ticket for a live
        // service ticket (passtype lpsust, passvalue the ticket), an account's verification state,
        // and a third party's app key with its sign-in callback (this stand-in's own values).
        server.handle("/authenthird/1.0/tgt/getbythird", this::thirdLogin);
        // The old SDK's one-key registration: the device is told what SMS to send and where; the
        // SMS reaches the service through the carrier (target/localserver/account/sms.txt, see
        // oneKeyState), and the phone it came from is registered with the password the device gave.
        server.handle("/accounts/1.4/user/new/sms", this::oneKeyStart);
        server.handle("/accounts/1.4/user/q/sms", this::oneKeyState);
        // The old SDK's binding page: the identity (name, accesstoken) bound to the account whose password is given.
        server.handle("/wauthen/phonebinding", this::thirdBind);
        server.handle("/authennoup/1.0/tgt/getbypass", this::ticketByServiceTicket);
        server.handle("/accounts/1.2/v/getverificationstatus", this::verificationState);
        server.handle("/thirdparty/1.2/user3rd/getappkey", this::thirdPartyAppKey);
        // A code sent to a name checked before the step that uses it (the rename's third page):
        // the code stays valid for that step.
        server.handle("/accounts/1.4/verifySendCode", this::checkCode);
        // The SDK's web pages: a one-time secret for the page (wauthen2/sdk/code), then the page
        // (wauthen2/sdk/select: country list, safe question set or changed, account details). A page
        // ends by going to "<packagename>.h5info://<result>", which the SDK's screen reads.
        server.handle("/wauthen2/sdk/code", this::pageSecret);
        server.handle("/wauthen2/sdk/select", this::page);
        server.handle("/wauthen2/sdk/save", this::pageSave);
        // The account's name parts (accounts.example): the nickname as its first name.
        server.handle("/userkeyinfo/1.1/get", this::nameParts);
    }

    private LocalServer.Reply nameParts(LocalServer.Request request) {
        Account account = bySt(request);
        if (account == null) {
            return refuse("USS-0540");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("firstName", nickname(account));
        answer.addProperty("lastName", "");
        return LocalServer.Reply.json(answer.toString());
    }

    /** Page secrets to the account they were given for (the country list needs none: "country"). */
    private final Map<String, String> pageSecrets = new ConcurrentHashMap<>();
    /** Safe questions set, and nicknames changed on the account page. */
    private final Map<Account, String[]> safeQuestions = new ConcurrentHashMap<>();
    private final Map<Account, String> nicknames = new ConcurrentHashMap<>();

    private static final String[] QUESTIONS = {
        "Your mother's name?", "Your first school?", "Your favourite book?", "Your first pet's name?"};
    /**
     * Country and calling code for the country list page. One-word names: the SDK shows the name
     * from the h5info address as it comes, without decoding it.
     */
    private static final String[][] COUNTRIES = {
        {"China", "86"}, {"Singapore", "65"}, {"Japan", "81"}, {"India", "91"}, {"Germany", "49"},
        {"France", "33"}, {"Italy", "39"}, {"Spain", "34"}, {"Russia", "7"}, {"Brazil", "55"},
        {"Canada", "1"}, {"Australia", "61"}};

    private LocalServer.Reply pageSecret(LocalServer.Request request) {
        String st = request.param("lpsust", "");
        String owner;
        if ("country".equals(st)) {
            owner = "";
        } else {
            Account account = sts.get(st);
            if (account == null) {
                return refuse("USS-0540");
            }
            owner = account.name;
        }
        String secret = UUID.randomUUID().toString().replace("-", "");
        pageSecrets.put(secret, owner);
        JsonObject answer = new JsonObject();
        answer.addProperty("data", secret);
        return LocalServer.Reply.json(answer.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static LocalServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
        return LocalServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The page's end: the SDK's screen takes over at "<packagename>.h5info://<result>". */
    private static LocalServer.Reply done(String packageName, String result) {
        String url = packageName + ".h5info://" + result;
        return html("Done", "<p><a id=\"done\" href=\"" + esc(url) + "\">OK</a></p><script>location.href=\""
                + url.replace("\"", "") + "\";</script>");
    }

    /** The account the page's secret (and service ticket) were given for; null for a stale page. */
    private Account pageAccount(LocalServer.Request request) {
        String owner = pageSecrets.get(request.param("secret", ""));
        Account account = sts.get(request.param("lpsust", ""));
        return owner == null || account == null || !owner.equals(account.name) ? null : account;
    }

    private static String hidden(LocalServer.Request request, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(esc(request.param(name, ""))).append("\">");
        }
        return sb.toString();
    }

    private LocalServer.Reply page(LocalServer.Request request) {
        String select = request.param("select", "");
        String pkg = request.param("packagename", "");
        if ("country".equals(select)) {
            if (!pageSecrets.containsKey(request.param("secret", ""))) {
                return LocalServer.Reply.status(403);
            }
            StringBuilder list = new StringBuilder("<ul>");
            for (String[] country : COUNTRIES) {
                list.append("<li><a href=\"").append(esc(pkg + ".h5info://countryName=" + country[0]
                        + "&areacode=" + country[1])).append("\">").append(esc(country[0])).append(" +")
                        .append(country[1]).append("</a></li>");
            }
            return html("Country or region", list.append("</ul>").toString());
        }
        Account account = pageAccount(request);
        if (account == null) {
            return html("Sign in again", "<p>This page has expired.</p>");
        }
        String form = "<form method=\"post\" action=\"save\">"
                + hidden(request, "select", "lpsust", "secret", "packagename");
        if ("question".equals(select) || "answer".equals(select)) {
            StringBuilder fields = new StringBuilder();
            String[] current = safeQuestions.get(account);
            if ("answer".equals(select) && current != null) {
                fields.append("<p>").append(esc(current[0])).append("</p><input name=\"oldanswer\">");
            }
            fields.append("<p><select name=\"question\">");
            for (String q : QUESTIONS) {
                fields.append("<option>").append(esc(q)).append("</option>");
            }
            fields.append("</select></p><input name=\"answer\">");
            return html("Safe question", form + fields + "<button type=\"submit\">Save</button></form>");
        }
        if ("accountinfo".equals(select)) {
            return html(account.name, form + "<p>Nickname <input name=\"nickname\" value=\""
                    + esc(nickname(account)) + "\"></p><button type=\"submit\">Save</button></form>");
        }
        return LocalServer.Reply.status(404);
    }

    private String nickname(Account account) {
        String nickname = nicknames.get(account);
        if (nickname != null) {
            return nickname;
        }
        return account.name.contains("@") ? account.name.substring(0, account.name.indexOf('@')) : account.name;
    }

    /** A page's form sent: the result goes back to the SDK (code 200 saved, 0123 wrong answer). */
    private LocalServer.Reply pageSave(LocalServer.Request request) {
        String pkg = request.param("packagename", "");
        Account account = pageAccount(request);
        if (account == null) {
            return done(pkg, "code=0540");
        }
        String select = request.param("select", "");
        if ("question".equals(select) || "answer".equals(select)) {
            String[] current = safeQuestions.get(account);
            if ("answer".equals(select) && current != null && !current[1].equals(request.param("oldanswer", ""))) {
                return done(pkg, "code=0123");
            }
            String question = request.param("question", "");
            String answer = request.param("answer", "").trim();
            if (question.isEmpty() || answer.isEmpty()) {
                return done(pkg, "code=0100");
            }
            safeQuestions.put(account, new String[] {question, answer});
            return done(pkg, "code=200");
        }
        if ("accountinfo".equals(select)) {
            String nickname = request.param("nickname", "").trim();
            if (nickname.isEmpty()) {
                return done(pkg, "code=0100");
            }
            nicknames.put(account, nickname);
            return done(pkg, "code=200");
        }
        return done(pkg, "code=0100");
    }

    private LocalServer.Reply checkCode(LocalServer.Request request) {
        String name = name(request);
        String code = request.param("code");
        if (name == null || code == null) {
            return refuse("USS-0100");
        }
        return code.equals(codes.get(name.toLowerCase())) ? LocalServer.Reply.json("{}") : refuse("USS-0181");
    }

    private LocalServer.Reply ticketByServiceTicket(LocalServer.Request request) {
        if (!"lpsust".equals(request.param("passtype"))) {
            return refuse("USS-0100");
        }
        String st = request.param("passvalue");
        Account account = st == null ? null : sts.get(st);
        return account == null ? refuse("USS-0120") : ticket(account);
    }

    /** Every account here is verified: "1" for a live login ticket. */
    private LocalServer.Reply verificationState(LocalServer.Request request) {
        if (byTgt(request) == null) {
            return refuse("USS-0120");
        }
        return LocalServer.Reply.json("{\"verified\":\"1\"}");
    }

    private LocalServer.Reply thirdPartyAppKey(LocalServer.Request request) {
        String name = request.param("thirdname");
        if (name == null || name.isEmpty()) {
            return refuse("USS-0100");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("appkey", "standin-" + name);
        answer.addProperty("callbackurl", "https://uss.example/thirdparty/callback/" + name);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Third-party identities ("name:token") to the account they are bound to. */
    private final Map<String, Account> thirdParty = new ConcurrentHashMap<>();

    /** The number a one-key registration's SMS is sent to (this stand-in's own). */
    static final String ONE_KEY_NUMBER = "1069000000";
    /** One-key registrations by query key: the password hash given, then the account once registered. */
    private final Map<String, String> oneKeyPasswords = new ConcurrentHashMap<>();
    private final Map<String, Account> oneKeyAccounts = new ConcurrentHashMap<>();
    /** Lines of sms.txt already handled. */
    private int smsRead;

    private LocalServer.Reply oneKeyStart(LocalServer.Request request) {
        String password = password(request, "password");
        if (password == null) {
            return refuse("USS-0100");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        oneKeyPasswords.put(key, password);
        return xml("<k>" + key + "</k><ttl>" + TTL + "</ttl><to>" + ONE_KEY_NUMBER + "</to><body>LID " + key + "</body>");
    }

    /**
     * Status -1 while the SMS has not arrived, 0 with the new account's name (flag 1: its password is
     * the one the device gave), -2 when the phone already has an account. The carrier's deliveries
     * are the lines "from<TAB>to<TAB>body" of target/localserver/account/sms.txt (written by a
     * tester or a test, since no SMS reaches this machine).
     */
    private LocalServer.Reply oneKeyState(LocalServer.Request request) throws IOException {
        String key = request.param("k");
        if (key == null || !oneKeyPasswords.containsKey(key)) {
            return refuse("USS-0100");
        }
        load();
        synchronized (this) {
            Path inbox = LocalServer.state("account/sms.txt");
            java.util.List<String> lines = Files.exists(inbox) ? Files.readAllLines(inbox, StandardCharsets.UTF_8)
                    : java.util.Collections.emptyList();
            for (; smsRead < lines.size(); smsRead++) {
                String[] sms = lines.get(smsRead).split("\t");
                String password = sms.length == 3 && ONE_KEY_NUMBER.equals(sms[1]) && sms[2].startsWith("LID ")
                        ? oneKeyPasswords.get(sms[2].substring(4)) : null;
                if (password != null && !accounts.containsKey(sms[0].toLowerCase())) {
                    Account account = new Account(sms[0], password, "U" + (accounts.size() + 1));
                    accounts.put(sms[0].toLowerCase(), account);
                    oneKeyAccounts.put(sms[2].substring(4), account);
                    save();
                } else if (password != null) {
                    oneKeyAccounts.put(sms[2].substring(4), new Account(sms[0], null, null));
                }
            }
        }
        Account account = oneKeyAccounts.get(key);
        if (account == null) {
            return xml("<status>-1</status>");
        }
        return account.password == null ? xml("<status>-2</status>")
                : xml("<username>" + account.name + "</username><status>0</status><flag>1</flag>");
    }

    private static LocalServer.Reply xml(String content) {
        return LocalServer.Reply.bytes("text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + content + "</result>").getBytes(StandardCharsets.UTF_8));
    }

    private static String thirdKey(LocalServer.Request request) {
        String token = request.param("accessToken", request.param("accesstoken"));
        String name = request.param("thirdPartyName", request.param("thirdpartyname", request.param("name")));
        return token == null || token.isEmpty() || name == null ? null : name + ":" + token;
    }

    private LocalServer.Reply thirdLogin(LocalServer.Request request) {
        String key = thirdKey(request);
        if (key == null) {
            return refuse("USS-0100");
        }
        Account account = thirdParty.get(key);
        return account == null ? refuse("USS-0213") : ticket(account);
    }

    /** Logs the third-party identity in, registering a new account for it on its first use. */
    private LocalServer.Reply thirdRegisterLogin(LocalServer.Request request) throws IOException {
        load();
        String key = thirdKey(request);
        if (key == null) {
            return refuse("USS-0100");
        }
        synchronized (this) {
            Account account = thirdParty.get(key);
            if (account == null) {
                String name = key.substring(0, key.indexOf(':')) + "_" + Integer.toHexString(key.hashCode());
                account = new Account(name, "", "U" + (accounts.size() + 1));
                accounts.put(name.toLowerCase(), account);
                thirdParty.put(key, account);
                save();
            }
            return ticket(account);
        }
    }

    /** Binds the third-party identity to the account of the query, whose password must be right. */
    private LocalServer.Reply thirdBind(LocalServer.Request request) throws IOException {
        LocalServer.Reply refusal = checkPassword(request);
        if (refusal != null) {
            return refusal;
        }
        Account account = account(request);
        String key = thirdKey(request);
        if (key != null) {
            thirdParty.put(key, account);
        }
        // A bind with the ticket of a third-party (half) account moves that account's identities.
        Account half = byTgt(request);
        if (half != null && half != account) {
            thirdParty.replaceAll((k, v) -> v == half ? account : v);
        }
        if (key == null && half == null) {
            return refuse("USS-0100");
        }
        return ticket(account);
    }

    /**
     * A captcha picture for the token t: a new code drawn as seven-segment digits (no font needed),
     * kept like the SMS codes (codes.txt, under the token) for the registration that names t.
     */
    private LocalServer.Reply captcha(LocalServer.Request request) throws IOException {
        String token = request.param("t");
        if (token == null || token.isEmpty()) {
            return refuse("USS-0100");
        }
        String code = issueCode(token);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20 + 22 * code.length(), 44,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new java.awt.Color(0x20, 0x40, 0x90));
        // Segments a..g of each digit, as bits of its mask.
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < code.length(); i++) {
            int m = masks[code.charAt(i) - '0'];
            int x = 10 + 22 * i;
            int y = 6;
            if ((m & 0x01) != 0) g.fillRect(x + 2, y, 12, 3);
            if ((m & 0x02) != 0) g.fillRect(x + 14, y + 2, 3, 13);
            if ((m & 0x04) != 0) g.fillRect(x + 14, y + 17, 3, 13);
            if ((m & 0x08) != 0) g.fillRect(x + 2, y + 29, 12, 3);
            if ((m & 0x10) != 0) g.fillRect(x, y + 17, 3, 13);
            if ((m & 0x20) != 0) g.fillRect(x, y + 2, 3, 13);
            if ((m & 0x40) != 0) g.fillRect(x + 2, y + 14, 12, 3);
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return LocalServer.Reply.bytes("image/png", out.toByteArray());
    }

    private LocalServer.Reply forgotPassword(LocalServer.Request request) throws IOException {
        String token = request.param("t");
        if (token != null && !token.isEmpty() && !takeCode(token, request.param("c"))) {
            return refuse("USS-0140");
        }
        Account account = account(request);
        if (account == null) {
            return refuse(name(request) == null ? "USS-0100" : "USS-0103");
        }
        issueCode(account.name);
        return LocalServer.Reply.json("{}");
    }

    private LocalServer.Reply resendVerification(LocalServer.Request request) throws IOException {
        LocalServer.Reply refusal = checkPassword(request);
        if (refusal != null) {
            return refusal;
        }
        issueCode(account(request).name);
        return LocalServer.Reply.json("{}");
    }

    private LocalServer.Reply sendActivation(LocalServer.Request request) throws IOException {
        Account account = byTgt(request);
        if (account == null) {
            return refuse("USS-0120");
        }
        String target = request.param("verifyobject");
        issueCode(target == null || target.isEmpty() ? account.name : target);
        return LocalServer.Reply.json("{}");
    }

    private LocalServer.Reply renameAccount(LocalServer.Request request) throws IOException {
        load();
        String oldName = request.param("oaccount");
        String newName = request.param("naccount");
        if (oldName == null || newName == null || newName.isEmpty()) {
            return refuse("USS-0100");
        }
        synchronized (this) {
            Account account = accounts.get(oldName.toLowerCase());
            if (account == null) {
                return refuse("USS-0103");
            }
            if (!account.password.equals(password(request, "password"))) {
                return refuse("USS-0101");
            }
            if (accounts.containsKey(newName.toLowerCase())) {
                return refuse("USS-0104");
            }
            if (!takeCode(newName, request.param("ncode"))) {
                return refuse("USS-0140");
            }
            Account renamed = new Account(newName, account.password, account.userId);
            renamed.safe = account.safe;
            accounts.remove(oldName.toLowerCase());
            accounts.put(newName.toLowerCase(), renamed);
            tgts.replaceAll((k, v) -> v == account ? renamed : v);
            sts.replaceAll((k, v) -> v == account ? renamed : v);
            thirdParty.replaceAll((k, v) -> v == account ? renamed : v);
            save();
        }
        return LocalServer.Reply.json("{}");
    }

    private LocalServer.Reply activatePhone(LocalServer.Request request) {
        if (byTgt(request) == null) {
            return refuse("USS-0120");
        }
        return takeCode(request.param("msisdn"), request.param("c")) ? LocalServer.Reply.json("{}") : refuse("USS-0181");
    }

    private LocalServer.Reply bindSafe(LocalServer.Request request) {
        Account account = byTgt(request);
        if (account == null) {
            return refuse("USS-0120");
        }
        String safe = request.param("asaccount");
        if (safe == null || safe.isEmpty()) {
            return refuse("USS-0100");
        }
        if (!takeCode(safe, request.param("ascode"))) {
            return refuse("USS-0140");
        }
        account.safe = safe;
        return LocalServer.Reply.json("{}");
    }

    private LocalServer.Reply unbindSafe(LocalServer.Request request) {
        Account account = byTgt(request);
        if (account == null) {
            return refuse("USS-0120");
        }
        String safe = request.param("asaccount");
        if (safe == null || !safe.equals(account.safe)) {
            return refuse("USS-0103");
        }
        account.safe = null;
        return LocalServer.Reply.json("{}");
    }

    /** Real-name phones of the accounts verified. */
    private final Map<Account, String> realNames = new ConcurrentHashMap<>();

    private Account bySt(LocalServer.Request request) {
        String st = request.param("lpsust");
        return st == null ? null : sts.get(st);
    }

    /** Verifies the account's real name with a phone and the code sent to that phone: result 1, -1 if done already. */
    private LocalServer.Reply realName(LocalServer.Request request) {
        Account account = bySt(request);
        if (account == null) {
            return refuse("USS-0540");
        }
        String mobile = request.param("RealMobile");
        if (mobile == null || mobile.isEmpty()) {
            return refuse("USS-0100");
        }
        JsonObject answer = new JsonObject();
        if (realNames.containsKey(account)) {
            answer.addProperty("result", "-1");
        } else if (!takeCode(mobile, request.param("verifyCode"))) {
            return refuse("USS-0140");
        } else {
            realNames.put(account, mobile);
            answer.addProperty("result", "1");
        }
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply realNameState(LocalServer.Request request) {
        Account account = bySt(request);
        if (account == null) {
            return refuse("USS-0540");
        }
        String mobile = realNames.get(account);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", mobile == null ? "0" : "1");
        answer.addProperty("realMobile", mobile == null ? "" : mobile);
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply safeQuestionState(LocalServer.Request request) {
        if (bySt(request) == null) {
            return refuse("USS-0540");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", safeQuestions.containsKey(bySt(request)) ? "1" : "-1");
        return LocalServer.Reply.json(answer.toString());
    }

    /** The account's state: whether it is a third-party (half) account, verified, real-name verified. */
    private LocalServer.Reply extraInfo(LocalServer.Request request) {
        Account account = bySt(request);
        if (account == null) {
            account = byTgt(request);
        }
        if (account == null) {
            return refuse("USS-0540");
        }
        String thirdPartyName = "";
        for (Map.Entry<String, Account> entry : thirdParty.entrySet()) {
            if (entry.getValue() == account) {
                thirdPartyName = entry.getKey().substring(0, entry.getKey().indexOf(':'));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", account.userId);
        answer.addProperty("userName", account.name);
        answer.addProperty("aliasName", account.name);
        answer.addProperty("thirdPartyName", thirdPartyName);
        // A half account was made for a third-party identity and has no password of its own.
        answer.addProperty("isHalf", account.password.isEmpty() && !thirdPartyName.isEmpty() ? "2" : "1");
        answer.addProperty("enabled", "1");
        answer.addProperty("verified", "1");
        answer.addProperty("hasSafeQuestions", "0");
        answer.addProperty("realNameAuthenticated", realNames.containsKey(account) ? "1" : "0");
        answer.addProperty("areacode", "+86");
        return LocalServer.Reply.json(answer.toString());
    }

    /** The profile (uki) of the account of a live service ticket: its name, nick name, gender. */
    private LocalServer.Reply profile(LocalServer.Request request) {
        String st = request.param("lpsust");
        Account account = st == null ? null : sts.get(st);
        if (account == null) {
            return refuse("USS-0540");
        }
        JsonObject info = new JsonObject();
        info.addProperty("USERNAME", account.name);
        info.addProperty("NICKNAME", nickname(account));
        info.addProperty("SEX", "0");
        JsonObject answer = new JsonObject();
        answer.add("INFO", info);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Avatar versions, by user id (0: none uploaded). */
    private final Map<String, Integer> avatarVersions = new ConcurrentHashMap<>();

    /** The avatar of the account of a live service ticket: its address and version (none: "" and 0). */
    private LocalServer.Reply avatar(LocalServer.Request request) {
        Account account = bySt(request);
        if (account == null) {
            return refuse("USS-0540");
        }
        return avatarAnswer(request, account);
    }

    private LocalServer.Reply avatarAnswer(LocalServer.Request request, Account account) {
        int version = avatarVersions.getOrDefault(account.userId, 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", version == 0 ? "" : "https://" + request.host() + "/uki/avatar/" + account.userId + ".jpg");
        answer.addProperty("version", String.valueOf(version));
        return LocalServer.Reply.json(answer.toString());
    }

    /** A new avatar (the picture in Base64, "imagedata") for the account of a live service ticket. */
    private LocalServer.Reply uploadAvatar(LocalServer.Request request) throws IOException {
        Account account = bySt(request);
        if (account == null) {
            return refuse("USS-0540");
        }
        String data = request.param("imagedata");
        byte[] image;
        try {
            image = java.util.Base64.getMimeDecoder().decode(data == null ? "" : data);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return refuse("USS-0100");
        }
        Files.write(LocalServer.state("account/avatar-" + account.userId + ".jpg"), image);
        avatarVersions.merge(account.userId, 1, Integer::sum);
        return avatarAnswer(request, account);
    }

    private LocalServer.Reply avatarImage(LocalServer.Request request) throws IOException {
        String file = request.path().substring(request.path().lastIndexOf('/') + 1);
        return LocalServer.Reply.file("image/jpeg", LocalServer.state("account/avatar-" + file));
    }

    /** The last code sent to each account name (lower case). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    /** Sends (records) a new six-digit code for the name and answers whether it went. */
    private synchronized String issueCode(String name) throws IOException {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        codes.put(name.toLowerCase(), code);
        Files.writeString(LocalServer.state("account/codes.txt"), name + "\t" + code + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return code;
    }

    /** Whether the code is the last one sent to the name; a code is good once. */
    private boolean takeCode(String name, String code) {
        return name != null && code != null && codes.remove(name.toLowerCase(), code);
    }

    /** A verify code for the account of the query: type 2 (password reset) needs an existing account. */
    private LocalServer.Reply sendCode(LocalServer.Request request) throws IOException {
        String name = name(request);
        if (name == null || name.isEmpty()) {
            return refuse("USS-0100");
        }
        if ("2".equals(request.param("type")) && account(request) == null) {
            return refuse("USS-0103");
        }
        issueCode(name);
        return LocalServer.Reply.json("{}");
    }

    /** A login code for a phone ("mobile"): {"status": 1} once sent. */
    private LocalServer.Reply sendLoginCode(LocalServer.Request request) throws IOException {
        String mobile = request.param("mobile");
        JsonObject answer = new JsonObject();
        if (mobile == null || mobile.isEmpty()) {
            answer.addProperty("status", 10009);
            return LocalServer.Reply.json(answer.toString());
        }
        issueCode(mobile);
        answer.addProperty("status", 1);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Logs a phone in with the code sent to it, registering it on its first login. */
    private LocalServer.Reply loginByCode(LocalServer.Request request) throws IOException {
        load();
        String mobile = request.param("mobile");
        JsonObject answer = new JsonObject();
        if (!takeCode(mobile, request.param("code"))) {
            answer.addProperty("status", 2);
            answer.addProperty("message", "wrong code");
            return LocalServer.Reply.json(answer.toString());
        }
        Account account;
        synchronized (this) {
            account = accounts.get(mobile.toLowerCase());
            if (account == null) {
                account = new Account(mobile, "", "U" + (accounts.size() + 1));
                accounts.put(mobile.toLowerCase(), account);
                save();
            }
        }
        String tgt = "TGT" + UUID.randomUUID().toString().replace("-", "");
        tgts.put(tgt, account);
        JsonObject data = new JsonObject();
        data.addProperty("accountId", account.userId);
        data.addProperty("tgt", tgt);
        data.addProperty("tgtTtl", String.valueOf(TTL));
        answer.addProperty("status", 1);
        answer.add("data", data);
        return LocalServer.Reply.json(answer.toString());
    }

    /** Registers the account of the query with the code sent to it and a password, and logs it in. */
    private LocalServer.Reply registerByCode(LocalServer.Request request) throws IOException {
        load();
        String name = name(request);
        String password = password(request, "password");
        if (name == null || name.isEmpty() || password == null) {
            return refuse("USS-0100");
        }
        if (!takeCode(name, request.param("code"))) {
            return refuse("USS-0181");
        }
        Account account;
        synchronized (this) {
            if (accounts.containsKey(name.toLowerCase())) {
                return refuse("USS-0170");
            }
            account = new Account(name, password, "U" + (accounts.size() + 1));
            accounts.put(name.toLowerCase(), account);
            save();
        }
        return ticket(account);
    }

    /** Sets a new password for the account of the query, with the code sent to it. */
    private LocalServer.Reply resetPassword(LocalServer.Request request) throws IOException {
        Account account = account(request);
        if (account == null) {
            return refuse("USS-0103");
        }
        String password = password(request, "password");
        if (password == null) {
            return refuse("USS-0100");
        }
        if (!takeCode(account.name, request.param("verifycode"))) {
            return refuse("USS-0181");
        }
        account.password = password;
        save();
        return LocalServer.Reply.json("{}");
    }

    /** The address of a service id (sid), as the old SDK's address service answers it: XML with Address and TTL. */
    private LocalServer.Reply address(LocalServer.Request request) throws IOException {
        String sid = request.param("sid");
        for (String line : Files.readAllLines(LocalServer.data("account/addresses.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (!line.startsWith("#") && parts.length >= 2 && parts[0].equals(sid)) {
                return LocalServer.Reply.bytes("text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<Service><Sid>" + sid + "</Sid><Address>" + parts[1] + "</Address><TTL>" + TTL
                        + "</TTL></Service>").getBytes(StandardCharsets.UTF_8));
            }
        }
        return LocalServer.Reply.status(404);
    }

    private synchronized void load() throws IOException {
        if (!accounts.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(LocalServer.data("account/accounts.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (!line.startsWith("#") && parts.length >= 2) {
                accounts.put(parts[0].toLowerCase(), new Account(parts[0], md5Twice(parts[1]), "U" + (accounts.size() + 1)));
            }
        }
        Path stored = LocalServer.state("account/accounts.txt");
        if (Files.exists(stored)) {
            for (String line : Files.readAllLines(stored, StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t");
                accounts.put(parts[0].toLowerCase(), new Account(parts[0], parts[1], parts[2]));
            }
        }
    }

    private synchronized void save() throws IOException {
        StringBuilder out = new StringBuilder();
        for (Account account : accounts.values()) {
            out.append(account.name).append('\t').append(account.password).append('\t').append(account.userId).append('\n');
        }
        Files.writeString(LocalServer.state("account/accounts.txt"), out, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    /** The account named in the query (email=... or msisdn=...), as asked. */
    private static String name(LocalServer.Request request) {
        String name = request.param("email");
        return name != null ? name : request.param("msisdn");
    }

    private Account account(LocalServer.Request request) throws IOException {
        load();
        String name = name(request);
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    /** The password hash sent: hashed by the client when passwordEncryptionType is 1, else hashed here. */
    private static String password(LocalServer.Request request, String field) {
        String password = request.param(field);
        if (password == null || password.isEmpty()) {
            return null;
        }
        return "1".equals(request.param("passwordEncryptionType")) ? password : md5Twice(password);
    }

    private LocalServer.Reply registerAccount(LocalServer.Request request) throws IOException {
        load();
        // A registration that names a captcha (t) must answer it (c).
        String captchaToken = request.param("t");
        if (captchaToken != null && !captchaToken.isEmpty() && !takeCode(captchaToken, request.param("c"))) {
            return refuse("USS-0140");
        }
        String name = name(request);
        String password = password(request, "password");
        if (name == null || name.isEmpty() || password == null) {
            return refuse("USS-0100");
        }
        synchronized (this) {
            if (accounts.containsKey(name.toLowerCase())) {
                return refuse("USS-0170");
            }
            Account account = new Account(name, password, "U" + (accounts.size() + 1));
            accounts.put(name.toLowerCase(), account);
            save();
            return LocalServer.Reply.json(user(account).toString());
        }
    }

    private LocalServer.Reply exists(LocalServer.Request request) throws IOException {
        if (name(request) == null || name(request).isEmpty()) {
            return refuse("USS-0100");
        }
        return account(request) == null ? refuse("USS-0103") : LocalServer.Reply.json("{}");
    }

    /** A right password gets a new login ticket. */
    private LocalServer.Reply login(LocalServer.Request request) throws IOException {
        LocalServer.Reply refusal = checkPassword(request);
        if (refusal != null) {
            return refusal;
        }
        return ticket(account(request));
    }

    /** Null (HTTP 200 when answered) when the account exists and the password is its own. */
    private LocalServer.Reply checkPassword(LocalServer.Request request) throws IOException {
        if (name(request) == null || name(request).isEmpty()) {
            return refuse("USS-0100");
        }
        Account account = account(request);
        if (account == null) {
            return refuse("USS-0103");
        }
        if (!account.password.equals(password(request, "password"))) {
            return refuse("USS-0101");
        }
        return request.path().endsWith("checkLgState") ? LocalServer.Reply.json("{}") : null;
    }

    private LocalServer.Reply ticket(Account account) {
        String tgt = "TGT" + UUID.randomUUID().toString().replace("-", "");
        tgts.put(tgt, account);
        JsonObject answer = user(account);
        answer.addProperty("tgt", tgt);
        answer.addProperty("ttl", String.valueOf(TTL));
        return LocalServer.Reply.json(answer.toString());
    }

    /** The account of the login ticket sent; the client may send it as "tgt:name:ttl:userid". */
    private Account byTgt(LocalServer.Request request) {
        String tgt = request.param("lpsutgt");
        return tgt == null ? null : tgts.get(tgt.split(":")[0]);
    }

    /** A live login ticket is exchanged for a new one; the old one ends. */
    private LocalServer.Reply renew(LocalServer.Request request) {
        Account account = byTgt(request);
        if (account == null) {
            return refuse("USS-0120");
        }
        tgts.remove(request.param("lpsutgt").split(":")[0]);
        return ticket(account);
    }

    private LocalServer.Reply logout(LocalServer.Request request) {
        String tgt = request.param("lpsutgt");
        return tgt != null && tgts.remove(tgt.split(":")[0]) != null ? LocalServer.Reply.json("{}") : refuse("USS-0120");
    }

    /** A service ticket for the realm asked, for a live login ticket. */
    private LocalServer.Reply serviceTicket(LocalServer.Request request) {
        Account account = byTgt(request);
        if (account == null) {
            return refuse("USS-0120");
        }
        if (request.param("realm", "").isEmpty()) {
            return refuse("USS-0100");
        }
        String st = "ST" + UUID.randomUUID().toString().replace("-", "");
        sts.put(st, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("st", st);
        answer.addProperty("ttl", String.valueOf(TTL));
        return LocalServer.Reply.json(answer.toString());
    }

    private LocalServer.Reply userByTgt(LocalServer.Request request) {
        Account account = byTgt(request);
        return account == null ? refuse("USS-0120") : LocalServer.Reply.json(user(account).toString());
    }

    private LocalServer.Reply userBySt(LocalServer.Request request) {
        String st = request.param("lpsust");
        Account account = st == null ? null : sts.get(st);
        return account == null ? refuse("USS-0120") : LocalServer.Reply.json(user(account).toString());
    }

    /** The old password must be right; the new one replaces it. */
    private LocalServer.Reply changePassword(LocalServer.Request request) throws IOException {
        LocalServer.Reply refusal = checkPassword(request);
        if (refusal != null) {
            return refusal;
        }
        String newPassword = password(request, "newpassword");
        if (newPassword == null) {
            return refuse("USS-0100");
        }
        account(request).password = newPassword;
        save();
        return LocalServer.Reply.json("{}");
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", account.userId);
        user.addProperty("username", account.name);
        if (!account.name.contains("@")) {
            user.addProperty("phone", account.name);
        }
        user.addProperty("verified", true);
        user.addProperty("activated", true);
        if (account.safe != null) {
            JsonObject safe = new JsonObject();
            safe.addProperty("value", account.safe);
            safe.addProperty("flag", "1");
            user.add("safe", safe);
        }
        return user;
    }

    private static LocalServer.Reply refuse(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return LocalServer.Reply.json(400, answer.toString());
    }

    /** The client's password hash: MD5 of the upper-case hex of the password's MD5, in upper-case hex. */
    static String md5Twice(String password) {
        return hex(md5(hex(md5(password.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
