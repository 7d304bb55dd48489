// Stand-in for the app's platform server (which cannot be had): HTTP (REST, SOAP, files), ZeroMQ and a console for the teacher's side.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static platform.Data.dec;
import static platform.Data.enc;
import static platform.Data.num;
import static platform.Data.str;

/**
 * The platform server the app talks to, standing in for the real one. It answers the app's REST
 * calls (*.ashx, api/...), its SOAP calls (*.asmx), serves files over HTTP with Range, runs the
 * ZeroMQ PUB/REP sockets, and takes the teacher's side from a console (or from tests through the
 * public methods). Paths are matched without regard to case.
 * <p>
 * Standalone: {@code java -cp <test classpath> platform.PlatformServer [--port N] [--data DIR]
 * [--run DIR] [--<setting-key-with-dashes> VALUE ...]}, then type {@code help}.
 */
public class PlatformServer {

    /** Start options; every other "--a-b-c V" sets the setting "a.b.c" of settings.properties. */
    public static class Options {
        public File data = new File("stubs/server/data");
        public File run = new File("target/platform-run");
        public final Properties settings = new Properties();

        public static Options parse(String... args) {
            Options o = new Options();
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (!a.startsWith("--") || i + 1 >= args.length) {
                    throw new IllegalArgumentException("usage: platform.PlatformServer [--port N] [--data DIR] [--run DIR] [--zmq-pub-port N] ... (" + a + ")");
                }
                String v = args[++i];
                switch (a) {
                    case "--data":
                        o.data = new File(v);
                        break;
                    case "--run":
                        o.run = new File(v);
                        break;
                    case "--port":
                        o.settings.setProperty("http.port", v);
                        break;
                    default:
                        o.settings.setProperty(a.substring(2).replace('-', '.'), v);
                }
            }
            return o;
        }

        /** Sets one setting (e.g. "http.port", "0" for a free port); returns this. */
        public Options set(String key, String value) {
            settings.setProperty(key, value);
            return this;
        }
    }

    private final Data data;
    private final HttpServer http;
    private volatile int fileRate;
    private final Zmq zmq;

    private PlatformServer(Options o) throws IOException {
        System.setProperty("java.awt.headless", "true");
        data = new Data(o.data, o.run, o.settings);
        http = HttpServer.create(new InetSocketAddress(data.intSetting("http.port")), 50);
        data.httpPort = http.getAddress().getPort();
        data.settings.setProperty("http.port", String.valueOf(data.httpPort));
        zmq = new Zmq(data.intSetting("zmq.pub.port"), data.intSetting("zmq.rep.port"), new Zmq.RequestListener() {
            @Override
            public String onRequest(String message) {
                return zmqRequest(message);
            }
        });
        data.settings.setProperty("zmq.pub.port", String.valueOf(zmq.pubPort));
        data.settings.setProperty("zmq.rep.port", String.valueOf(zmq.repPort));
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable t) {
                t.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static PlatformServer start(Options options) throws IOException {
        return new PlatformServer(options);
    }

    public static PlatformServer start(String... args) throws IOException {
        return new PlatformServer(Options.parse(args));
    }

    public static void main(String[] args) throws Exception {
        PlatformServer server = start(args);
        System.out.println("platform: REST/SOAP " + server.baseUrl() + "  files " + server.data.httpFilesBase() + "/");
        System.out.println("platform: ZeroMQ PUB " + server.zmqPubPort() + "  REP " + server.zmqRepPort()
                + "  run folder " + server.data.runDir.getAbsolutePath());
        System.out.println("platform: FTP home should be " + server.filesDir().getAbsolutePath()
                + " (ftp://" + server.data.setting("ftp.host") + ":" + server.data.setting("ftp.port") + ")");
        System.out.println("platform: console ready, type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) {
                System.out.println(server.command(line));
            }
        }
        if (line == null) {
            // stdin closed (started in the background): keep serving until killed
            Thread.currentThread().join();
        }
        server.stop();
        System.exit(0);
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        zmq.stop();
    }

    // ---------------------------------------------------------------- accessors

    /** This server's base address ("http://host:port/"): the login's server address and ConstDefine.WebUrl. */
    public String baseUrl() {
        return data.baseUrl();
    }

    public int port() {
        return data.httpPort;
    }

    public int zmqPubPort() {
        return zmq.pubPort;
    }

    public int zmqRepPort() {
        return zmq.repPort;
    }

    public File runDir() {
        return data.runDir;
    }

    /** The folder served under /files/ (the FTP server's home). */
    public File filesDir() {
        return data.filesDir();
    }

    /** The stored state, for assertions. */
    public Data data() {
        return data;
    }

    /** Bytes per second files are served at from now on, 0 for full speed (a slow network, for watching a download). */
    public void throttleFiles(int bytesPerSecond) {
        fileRate = bytesPerSecond;
    }

    // ---------------------------------------------------------------- the teacher's side

    /** Publishes one push on the PUB socket: frames [type][json]. */
    public void publish(String type, String json) {
        zmq.publish(type, json);
    }

    /** LMME00 {ConferenceID, Operation}: "delete" removes the conference, "start" puts it live, "modify" only tells. */
    public void manage(String confId, String operation) {
        JsonObject conf = data.conferenceRecord(confId);
        if (conf != null) {
            synchronized (data) {
                if (operation.equals("delete")) {
                    conf.addProperty("Deleted", true);
                } else if (operation.equals("start")) {
                    conf.addProperty("LiveStatus", 1);
                    conf.addProperty("Kind", "live");
                }
            }
            data.save("conferences");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ConferenceID", confId);
        o.addProperty("Operation", operation);
        publish("LMME00", o.toString());
    }

    /** LMMV00 {ConferenceID, VoteID, VoteName}. */
    public void pushVote(String confId, String voteId) {
        JsonObject vote = data.vote(voteId);
        JsonObject o = new JsonObject();
        o.addProperty("ConferenceID", confId);
        o.addProperty("VoteID", voteId);
        o.addProperty("VoteName", vote == null ? "" : str(vote, "VoteName"));
        publish("LMMV00", o.toString());
    }

    /** LMMQ00 {ConferenceID, Operation:"question", questionID, questionName, AnswerUserID}; the question goes to userId. */
    public void pushQuestion(String confId, String questionId, String userId) {
        JsonObject q = data.question(questionId);
        if (q != null) {
            synchronized (data) {
                q.addProperty("ReplyUserID", userId);
            }
            data.save("questions");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ConferenceID", confId);
        o.addProperty("Operation", "question");
        o.addProperty("questionID", questionId);
        o.addProperty("questionName", q == null ? "" : str(q, "QuestionName"));
        o.addProperty("AnswerUserID", userId);
        publish("LMMQ00", o.toString());
    }

    /** Opens the roll call of a conference and pushes LMNM00 {ConferenceID, NamedTime, Operation}; returns NamedTime. */
    public String rollCall(String confId, boolean again) {
        String namedTime = Data.format(new Date(), "yyyyMMddHHmmss");
        synchronized (data) {
            JsonObject sign = new JsonObject();
            sign.addProperty("SignStatus", 1);
            sign.addProperty("NamedTime", namedTime);
            sign.add("Attended", new JsonArray());
            data.signs.add(confId, sign);
        }
        data.save("signs");
        JsonObject o = new JsonObject();
        o.addProperty("ConferenceID", confId);
        o.addProperty("NamedTime", namedTime);
        o.addProperty("Operation", again ? "renamed" : "named");
        publish("LMNM00", o.toString());
        return namedTime;
    }

    /** Bans (or lets again) a student from a conference's chat (GetBlacklist). */
    public void ban(String confId, String userId, boolean banned) {
        synchronized (data) {
            for (int i = data.blacklist.size() - 1; i >= 0; i--) {
                JsonElement b = data.blacklist.get(i);
                if (str(b, "CourseID").equalsIgnoreCase(confId) && str(b, "StudentID").equalsIgnoreCase(userId)) {
                    data.blacklist.remove(i);
                }
            }
            if (banned) {
                JsonObject b = new JsonObject();
                b.addProperty("CourseID", confId);
                b.addProperty("StudentID", userId);
                b.addProperty("Created", Data.format(new Date(), Data.MINUTES));
                data.blacklist.add(b);
            }
        }
        data.save("blacklist");
    }

    /** Invalidates the tokens of a user (by UserID or account), or one token; returns how many. */
    public int expireTokens(String userOrToken) {
        int n = 0;
        synchronized (data) {
            JsonObject user = data.userByAccount(userOrToken);
            for (Map.Entry<String, JsonElement> e : data.tokens.entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                boolean hit = e.getKey().equals(userOrToken)
                        || (user != null && str(t, "UserID").equalsIgnoreCase(str(user, "UserID")));
                if (hit && num(t, "State") == 1) {
                    t.addProperty("State", 0);
                    n++;
                }
            }
        }
        data.save("tokens");
        return n;
    }

    static final String HELP = "commands:\n"
            + "  push <type> <json>                      publish a raw push (LMNM00 LMME00 LMMV00 LMMQ00)\n"
            + "  manage <confId> delete|start|modify     LMME00 (delete removes the conference, start puts it live)\n"
            + "  vote <confId> <voteId>                  LMMV00\n"
            + "  question <confId> <questionId> <userId> LMMQ00 to that student\n"
            + "  rollcall <confId> [again]               open the roll call, LMNM00 (named / renamed)\n"
            + "  ban <confId> <userId> | unban <confId> <userId>   the chat blacklist\n"
            + "  expire <token|userId|account>           invalidate tokens\n"
            + "  help | quit";

    /** Runs one console command; returns what to print. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        try {
            switch (w[0]) {
                case "help":
                    return HELP;
                case "push": {
                    String[] p = line.trim().split("\\s+", 3);
                    publish(p[1], p[2]);
                    return "pushed " + p[1];
                }
                case "manage": {
                    String[] p = line.trim().split("\\s+");
                    manage(p[1], p[2]);
                    return "pushed LMME00 " + p[2] + " " + p[1];
                }
                case "vote":
                    pushVote(w[1], w[2]);
                    return "pushed LMMV00 " + w[2];
                case "question": {
                    String[] p = line.trim().split("\\s+");
                    pushQuestion(p[1], p[2], p[3]);
                    return "pushed LMMQ00 " + p[2] + " to " + p[3];
                }
                case "rollcall":
                    return "pushed LMNM00, NamedTime " + rollCall(w[1], w.length > 2 && w[2].equals("again"));
                case "ban":
                case "unban":
                    ban(w[1], w[2], w[0].equals("ban"));
                    return "blacklist of " + w[1] + ": " + data.banned(w[1]);
                case "expire":
                    return "tokens invalidated: " + expireTokens(w[1]);
                default:
                    return "unknown command; " + HELP;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return "missing arguments; " + HELP;
        }
    }

    /** The REP socket: the app's roll-call photo "LMNM11"+{ConferenceID, UserID, PhotoUrl}. */
    private String zmqRequest(String message) {
        int brace = message.indexOf('{');
        if (!message.startsWith("LMNM11") || brace < 0) {
            System.out.println("platform: ZeroMQ request ignored: " + message);
            return "0";
        }
        JsonObject in = JsonParser.parseString(message.substring(brace)).getAsJsonObject();
        String confId = str(in, "ConferenceID");
        JsonObject user = data.user(str(in, "UserID"));
        String userId = user == null ? str(in, "UserID") : str(user, "UserID");
        synchronized (data) {
            JsonObject r = new JsonObject();
            r.addProperty("ConferenceID", confId);
            r.addProperty("UserID", userId);
            r.addProperty("PhotoUrl", str(in, "PhotoUrl"));
            r.addProperty("Time", Data.format(new Date(), Data.SECONDS));
            data.rollcalls.add(r);
            JsonObject sign = data.signs.getAsJsonObject(confId);
            if (sign != null && !data.listed(sign, "Attended", userId)) {
                sign.getAsJsonArray("Attended").add(userId);
            }
        }
        data.save("rollcalls");
        data.save("signs");
        System.out.println("platform: roll call " + confId + " " + userId + " " + str(in, "PhotoUrl"));
        return "1";
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Request {
        String path;
        String lower;
        byte[] body;
        String contentType;
        final Map<String, String> params = new HashMap<>();

        String p(String name) {
            String v = params.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.path = ex.getRequestURI().getPath();
        r.lower = r.path.toLowerCase();
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        r.body = body;
        r.contentType = type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, r.params);
        } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }

        if (r.lower.startsWith("/files/")) {
            serveFile(ex, r.path.substring("/files/".length()));
        } else if (r.lower.endsWith(".asmx")) {
            soap(ex, body);
        } else if (r.lower.endsWith(".ashx")) {
            Object reply = ashx(r);
            if (reply == null) {
                notFound(ex, r);
            } else {
                sendJson(ex, reply.toString());
            }
        } else {
            Object reply = api(r);
            if (reply == null) {
                notFound(ex, r);
            } else {
                sendJson(ex, reply.toString());
            }
        }
    }

    private static void notFound(HttpExchange ex, Request r) throws IOException {
        System.out.println("platform: not served: " + ex.getRequestMethod() + " " + ex.getRequestURI());
        send(ex, 404, "text/plain; charset=utf-8", ("not served: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Names lower-cased, values URL-decoded once. */
    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = dec(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase();
            // "?=Method" (the app's SOAP address) has an empty name: skip it
            if (!name.isEmpty()) {
                into.put(name, eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** The text parts of a multipart/form-data body (what Retrofit's @Part RequestBody sends). */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher m = PART_NAME.matcher(part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1).toLowerCase(), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The platform's reply form {"code":200,"msg":"","data":X}. */
    private static JsonObject ok(Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        if (value instanceof JsonElement) {
            o.add("data", (JsonElement) value);
        } else if (value instanceof Boolean) {
            o.addProperty("data", (Boolean) value);
        } else if (value instanceof Number) {
            o.addProperty("data", (Number) value);
        } else {
            o.addProperty("data", value == null ? null : value.toString());
        }
        return o;
    }

    // ---------------------------------------------------------------- files (GET / HEAD with Range)

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[] t = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "mp4", "video/mp4", "flv", "video/x-flv", "mp3", "audio/mpeg", "wav", "audio/wav", "aac", "audio/aac",
                "amr", "audio/amr", "pdf", "application/pdf", "doc", "application/msword",
                "ppt", "application/vnd.ms-powerpoint", "xls", "application/vnd.ms-excel", "txt", "text/plain; charset=utf-8"};
        for (int i = 0; i < t.length; i += 2) {
            TYPES.put(t[i], t[i + 1]);
        }
    }

    /**
     * The file at rel under root, each name matched without regard to case as the platform's web
     * server (IIS) does: the app asks for some addresses lower-cased (the tablet's preview video).
     */
    private static File ignoringCase(File root, String rel) throws IOException {
        File f = root;
        for (String name : rel.split("/")) {
            File next = new File(f, name);
            String[] names = f.list();
            if (!next.exists() && names != null) {
                for (String n : names) {
                    if (n.equalsIgnoreCase(name)) {
                        next = new File(f, n);
                    }
                }
            }
            f = next;
        }
        return f.getCanonicalFile();
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File root = data.filesDir().getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.exists()) {
            f = ignoringCase(root, rel);
        }
        if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName().toLowerCase();
        String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
        long length = f.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        Headers h = ex.getResponseHeaders();
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).trim().split("-", 2);
            try {
                if (se[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(se[1]));
                } else {
                    start = Long.parseLong(se[0]);
                    if (!se[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                }
            } catch (NumberFormatException e) {
                start = length;
            }
            if (start >= length || start > end) {
                h.set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        h.set("Content-Type", type == null ? "application/octet-stream" : type);
        h.set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            h.set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int rate = fileRate;
                // throttled: a tenth of a second's worth at a time
                int n = in.read(buf, 0, (int) Math.min(rate > 0 ? Math.max(1, rate / 10) : buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
                if (rate > 0) {
                    out.flush();
                    Thread.sleep(1000L * n / rate);
                }
            }
        } catch (IOException e) {
            // the client went away (a player or a paused download)
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- SOAP (Base/WS/Service_Basic.asmx)

    private void soap(HttpExchange ex, byte[] body) throws IOException {
        String reply;
        int status = 200;
        try {
            Soap call = new Soap(body, ex.getRequestHeaders().getFirst("SOAPAction"));
            if (call.method.equalsIgnoreCase("WS_G_GetSubSystemServerInfo")) {
                // index 3 is the REST base address the app keeps as ConstDefine.WebUrl (used with a trailing "/")
                String sysId = call.params.containsKey("sysID") ? call.params.get("sysID") : "";
                reply = call.arrayReply(Arrays.asList(sysId, "远程互动课堂平台", data.setting("host"), data.baseUrl(), data.baseUrl()));
            } else {
                System.out.println("platform: SOAP method not served: " + call.method);
                reply = Soap.fault("method not served by the platform stand-in: " + call.method);
                status = 500;
            }
        } catch (Exception e) {
            reply = Soap.fault("bad request: " + e);
            status = 500;
        }
        send(ex, status, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- api/...

    private Object api(Request r) {
        switch (r.lower) {
            case "/api/home/versions":
                return ok(data.setting("version"));
            case "/api/conference/signstutus": {
                JsonObject sign = data.sign(r.p("conferenceid"));
                JsonObject o = new JsonObject();
                o.addProperty("conferenceSignStatus", sign == null ? 0 : num(sign, "SignStatus"));
                o.addProperty("conferenceUserAttendStatus", sign != null && data.listed(sign, "Attended", r.p("userid")) ? 1 : 0);
                return ok(o);
            }
            case "/baseapi/global/getsubsystemsstate": {
                JsonObject o = new JsonObject();
                o.addProperty("StatusCode", "200");
                o.addProperty("Msg", "");
                o.addProperty("ErrCode", "");
                JsonArray list = new JsonArray();
                for (String id : r.p("sysIDs").split(",")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("SysID", id);
                    s.addProperty("SysState", 1);
                    list.add(s);
                }
                o.add("Data", list);
                return o;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- *.ashx?method=...

    private Object ashx(Request r) {
        String method = r.p("method").toLowerCase();
        String p = r.p("params");
        String[] f = p.split("\\|", -1);
        if (r.lower.endsWith("/login/api/login.ashx")) {
            return login(method, r);
        }
        if (r.lower.endsWith("/conferencevote.ashx") && method.startsWith("insert")) {
            return ok(insertVoteRecords(p));
        }
        switch (method) {
            // --- licence server: always refuses
            case "getsubsystemlockerinfobyid":
            case "setnewlockpoint":
            case "refreshlockpoint":
            case "freelockpoint": {
                JsonObject result = new JsonObject();
                result.addProperty("Result", "0");
                return ok(result);
            }
            case "getlockinfo": {
                JsonObject o = ok("");
                o.addProperty("error", 2);
                return o;
            }
            // --- server information
            case "getserverinfo":
                return ok(serverInfo(p));
            case "getopenfireserverinfo":
                return ok("http://" + data.setting("xmpp.host") + ":" + data.setting("xmpp.port"));
            case "getftpserverinfo": {
                JsonObject ftp = new JsonObject();
                String url = data.ftpUrl("").replaceAll("/$", "");
                ftp.addProperty("Url", enc(url));
                ftp.addProperty("WANUrl", enc(url));
                ftp.addProperty("UserName", enc(data.setting("ftp.user")));
                ftp.addProperty("UserPwd", enc(data.setting("ftp.password")));
                JsonArray list = new JsonArray();
                list.add(ftp);
                return ok(list);
            }
            case "gethttpserverinfo":
                return ok(data.httpFilesBase());
            case "getlocalip":
                return ok(data.setting("host"));
            case "getsystemtime":
                return ok(Data.format(new Date(), Data.SECONDS));
            // --- conferences
            case "getallconference":
                return ok(conferenceList(data.conferences("live"), null, null));
            case "getjoinobjectconference": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : data.conferences("live")) {
                    if (data.joins(c, p)) {
                        list.add(c);
                    }
                }
                return ok(conferenceList(list, null, null));
            }
            case "searchallconference":
                return ok(conferenceList(data.conferences("live"), null, p));
            case "getconferencebysearch": {
                String[] s = p.split("\\|", 3);
                return ok(conferenceList(data.conferences("live"), null, s.length > 2 ? dec(s[2]) : ""));
            }
            case "getcollectionconference":
                return ok(recorded(f, false));
            case "getmobilepagecollectionconference":
                return ok(recorded(f, true));
            case "getmobileteacherinfo": {
                JsonArray list = new JsonArray();
                synchronized (data) {
                    for (JsonElement u : data.users) {
                        if (num(u, "UserType") == 1) {
                            JsonObject t = new JsonObject();
                            t.addProperty("ID", str(u, "UserID"));
                            t.addProperty("Name", enc(str(u, "UserName")));
                            list.add(t);
                        }
                    }
                }
                return ok(list);
            }
            case "isconferenceexist":
                return ok(data.conference(p) != null);
            case "insertcollection":
                return ok(toggle("collections", f[0], f.length > 1 ? f[1] : ""));
            case "insertcoursethumbup":
                return ok(toggle("thumbups", f[0], f.length > 1 ? f[1] : ""));
            case "deletecollectionlist":
                return ok(deleteCollections(f));
            case "getblacklist": {
                JsonArray list = new JsonArray();
                synchronized (data) {
                    for (JsonElement b : data.blacklist) {
                        if (str(b, "CourseID").equalsIgnoreCase(p)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("CourseID", str(b, "CourseID"));
                            o.addProperty("StudentID", str(b, "StudentID"));
                            o.addProperty("CreatedTime", enc(data.timeText(str(b, "Created"))));
                            list.add(o);
                        }
                    }
                }
                return ok(list);
            }
            // --- materials
            case "getconferenceres":
            case "getsharedata":
                return ok(data.materialsJson(p));
            // --- votes
            case "getmobilevoteintro":
                return ok(voteIntro(f[0], f.length > 1 ? f[1] : ""));
            case "getmobilevoteinfo":
                return ok(voteInfo(f));
            // --- questions
            case "getconferencequestion":
                return ok(questionList(p));
            case "insertanswer":
                return ok(insertAnswer(p));
            // --- comments
            case "oc_getcomment":
                return ok(commentList(p));
            case "oc_getreply":
                return ok(replyList(p));
            case "oc_insertcomment":
                return ok(insertComment(p));
            case "oc_insertreply":
                return ok(insertReply(p));
            case "deletecomment":
                return ok(deleteComment(p) ? "True" : "False");
            case "deletereply":
                return ok(deleteReply(p) ? "True" : "False");
            default:
                return null;
        }
    }

    private JsonArray serverInfo(String name) {
        JsonArray list = new JsonArray();
        String ip;
        String port;
        if (name.equalsIgnoreCase("MeetingSubscribe")) {
            ip = data.setting("host");
            port = String.valueOf(zmq.pubPort);
        } else if (name.equalsIgnoreCase("MeetingRequest")) {
            ip = data.setting("host");
            port = String.valueOf(zmq.repPort);
        } else if (name.equalsIgnoreCase("ZmqSend")) {
            ip = data.setting("mqtt.host");
            port = data.setting("mqtt.port");
        } else {
            return list;
        }
        JsonObject s = new JsonObject();
        s.addProperty("ServerID", name);
        s.addProperty("ServerNo", "1");
        s.addProperty("ServerName", name);
        s.addProperty("ServerIP", ip);
        s.addProperty("ServerPort", port);
        s.addProperty("VirtualDirName", "");
        s.addProperty("UserName", "");
        s.addProperty("UserPwd", "");
        s.addProperty("PhyPath", "");
        s.addProperty("Flag", "1");
        s.addProperty("MacAddr", "");
        list.add(s);
        return list;
    }

    private JsonArray conferenceList(List<JsonObject> list, String userId, String query) {
        JsonArray out = new JsonArray();
        synchronized (data) {
            for (JsonObject c : list) {
                if (query == null || data.matches(c, query)) {
                    out.add(data.conferenceJson(c, userId));
                }
            }
        }
        return out;
    }

    /**
     * Recorded conferences. GetCollectionConference: user|?|teacher|fromDay|toDay|query (the ones
     * the user may see). GetMobilePageCollectionConference: user|?|teacher|fromDay|toDay|?|page|size|flag
     * (flag 1: the user's collection; 0: the ones the user may see, by teacher). Newest first.
     */
    private JsonArray recorded(String[] f, boolean paged) {
        String user = f[0];
        String teacher = f.length > 2 ? f[2] : "";
        String from = f.length > 3 ? f[3] : "";
        String to = f.length > 4 ? f[4] : "";
        String query = !paged && f.length > 5 ? f[5] : "";
        boolean collected = paged && f.length > 8 && f[8].equals("1");
        List<JsonObject> list = new ArrayList<>();
        synchronized (data) {
            for (JsonObject c : data.conferences("recorded")) {
                String day = data.startDay(c);
                if ((collected ? data.listed(data.collections, user, str(c, "ConferenceID")) : data.visibleTo(c, user))
                        && (teacher.isEmpty() || str(c, "TeacherID").equalsIgnoreCase(teacher))
                        && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                        && data.matches(c, query)) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return data.time(str(b, "Start")).compareTo(data.time(str(a, "Start")));
                }
            });
        }
        if (paged) {
            int page = parseInt(f.length > 6 ? f[6] : "", 1);
            int size = parseInt(f.length > 7 ? f[7] : "", 10);
            int first = Math.max(0, (page - 1) * size);
            list = first >= list.size() ? new ArrayList<JsonObject>() : list.subList(first, Math.min(list.size(), first + size));
        }
        return conferenceList(list, user, null);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Like (thumbups: conference → users) / favourite (collections: user → conferences): "1" now on, "2" now off, "-1" unknown. */
    private String toggle(String file, String confId, String userId) {
        JsonObject conf = data.conference(confId);
        JsonObject user = data.user(userId);
        if (conf == null || user == null) {
            return "-1";
        }
        String cid = str(conf, "ConferenceID");
        String uid = str(user, "UserID");
        boolean on = file.equals("collections") ? data.toggle(data.collections, uid, cid) : data.toggle(data.thumbups, cid, uid);
        data.save(file);
        return on ? "1" : "2";
    }

    /** user|id1,id2 → true when the user's collection held them all. */
    private boolean deleteCollections(String[] f) {
        if (f.length < 2 || data.user(f[0]) == null) {
            return false;
        }
        String userId = str(data.user(f[0]), "UserID");
        boolean all = true;
        synchronized (data) {
            for (String id : f[1].split(",")) {
                if (data.listed(data.collections, userId, id.trim())) {
                    data.toggle(data.collections, userId, id.trim());
                } else {
                    all = false;
                }
            }
        }
        data.save("collections");
        return all;
    }

    // ---------------------------------------------------------------- votes

    private boolean voted(JsonObject vote, String userId, String itemId) {
        for (JsonElement rec : vote.getAsJsonArray("Records")) {
            if (str(rec, "UserID").equalsIgnoreCase(userId) && (itemId == null || str(rec, "ItemID").equals(itemId))) {
                return true;
            }
        }
        return false;
    }

    private JsonArray voteIntro(String confId, String userId) {
        JsonArray out = new JsonArray();
        synchronized (data) {
            for (JsonElement e : data.votes) {
                JsonObject v = e.getAsJsonObject();
                if (str(v, "ConferenceID").equalsIgnoreCase(confId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ConferenceID", str(v, "ConferenceID"));
                    o.addProperty("VoteID", str(v, "VoteID"));
                    o.addProperty("VoteName", enc(str(v, "VoteName")));
                    o.addProperty("CreatedTime", enc(data.timeText(str(v, "Created"))));
                    o.addProperty("VoteSecret", num(v, "VoteSecret"));
                    o.addProperty("IsVote", voted(v, userId, null) ? 1 : 0);
                    o.addProperty("EndTime", enc(data.timeText(str(v, "End"))));
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Params name a vote (and maybe the user): any field that is a VoteID / UserID. */
    private JsonArray voteInfo(String[] f) {
        JsonArray out = new JsonArray();
        JsonObject v = null;
        String userId = "";
        for (String s : f) {
            if (v == null && data.vote(s) != null) {
                v = data.vote(s);
            } else if (data.user(s) != null) {
                userId = s;
            }
        }
        if (v == null) {
            return out;
        }
        synchronized (data) {
            JsonObject o = new JsonObject();
            String voteId = str(v, "VoteID");
            o.addProperty("ConferenceID", str(v, "ConferenceID"));
            o.addProperty("VoteID", voteId);
            o.addProperty("VoteName", enc(str(v, "VoteName")));
            o.addProperty("CreatedTime", enc(data.timeText(str(v, "Created"))));
            o.addProperty("VoteSecret", num(v, "VoteSecret"));
            o.addProperty("VoteType", num(v, "VoteType"));
            o.addProperty("EndTime", enc(data.timeText(str(v, "End"))));
            o.addProperty("UserID", str(v, "UserID"));
            o.addProperty("UserName", enc(data.userName(str(v, "UserID"))));
            o.addProperty("HeadImg", enc(data.photoUrl(str(v, "UserID"))));
            JsonArray items = new JsonArray();
            for (JsonElement it : v.getAsJsonArray("Items")) {
                String itemId = str(it, "ItemID");
                int count = 0;
                for (JsonElement rec : v.getAsJsonArray("Records")) {
                    if (str(rec, "ItemID").equals(itemId)) {
                        count++;
                    }
                }
                JsonObject i = new JsonObject();
                i.addProperty("VoteID", voteId);
                i.addProperty("ItemID", itemId);
                i.addProperty("ItemContent", enc(str(it, "ItemContent")));
                i.addProperty("IsVote", !userId.isEmpty() && voted(v, userId, itemId) ? 1 : 0);
                i.addProperty("VoteCount", count);
                items.add(i);
            }
            o.add("VoteItem", items);
            JsonArray records = new JsonArray();
            for (JsonElement rec : v.getAsJsonArray("Records")) {
                String uid = str(rec, "UserID");
                JsonObject i = new JsonObject();
                i.addProperty("VoteID", voteId);
                i.addProperty("ItemID", str(rec, "ItemID"));
                i.addProperty("UserID", uid);
                i.addProperty("UserName", enc(data.user(uid) != null ? data.userName(uid) : str(rec, "UserName")));
                i.addProperty("PhotoUrl", enc(data.user(uid) != null ? data.photoUrl(uid) : str(rec, "PhotoUrl")));
                records.add(i);
            }
            o.add("VoteRecord", records);
            out.add(o);
        }
        return out;
    }

    /** [{ConferenceID, VoteID, ItemID, UserID, UserName, CreatedTime, PhotoUrl}] → "1", or "-1" (no such vote or item, ended, voted already). */
    private String insertVoteRecords(String json) {
        JsonArray records;
        try {
            records = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return "-1";
        }
        synchronized (data) {
            List<String> voters = new ArrayList<>();
            for (JsonElement rec : records) {
                JsonObject v = data.vote(str(rec, "VoteID"));
                if (v == null || data.time(str(v, "End")).before(new Date())) {
                    return "-1";
                }
                boolean item = false;
                for (JsonElement it : v.getAsJsonArray("Items")) {
                    item |= str(it, "ItemID").equals(str(rec, "ItemID"));
                }
                if (!item || voted(v, str(rec, "UserID"), null) || (num(v, "VoteType") == 0 && voters.contains(str(rec, "VoteID")))) {
                    return "-1";
                }
                voters.add(str(rec, "VoteID"));
            }
            for (JsonElement rec : records) {
                JsonObject r = new JsonObject();
                JsonObject user = data.user(str(rec, "UserID"));
                r.addProperty("ItemID", str(rec, "ItemID"));
                r.addProperty("UserID", user == null ? str(rec, "UserID") : str(user, "UserID"));
                r.addProperty("UserName", str(rec, "UserName"));
                r.addProperty("PhotoUrl", str(rec, "PhotoUrl"));
                r.addProperty("Created", Data.format(new Date(), Data.MINUTES));
                data.vote(str(rec, "VoteID")).getAsJsonArray("Records").add(r);
            }
        }
        data.save("votes");
        return "1";
    }

    // ---------------------------------------------------------------- questions

    private JsonArray questionList(String confId) {
        JsonArray out = new JsonArray();
        synchronized (data) {
            for (JsonElement e : data.questions) {
                JsonObject q = e.getAsJsonObject();
                if (!str(q, "ConferenceID").equalsIgnoreCase(confId)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("ConferenceID", str(q, "ConferenceID"));
                o.addProperty("QuestionID", str(q, "QuestionID"));
                o.addProperty("QuestionName", enc(str(q, "QuestionName")));
                o.addProperty("QuestionContent", enc(str(q, "QuestionContent")));
                o.addProperty("UserID", str(q, "UserID"));
                o.addProperty("UserName", enc(data.userName(str(q, "UserID"))));
                o.addProperty("CreatedTime", enc(data.timeText(str(q, "Created"))));
                o.addProperty("ReplyUserID", str(q, "ReplyUserID"));
                o.addProperty("ReplyUserName", enc(data.userName(str(q, "ReplyUserID"))));
                JsonArray files = new JsonArray();
                for (JsonElement fe : q.getAsJsonArray("Files")) {
                    String file = str(fe, "File");
                    JsonObject fo = new JsonObject();
                    fo.addProperty("FileName", enc(str(fe, "FileName")));
                    fo.addProperty("FileSize", String.valueOf(new File(data.orgDir(), file).length()));
                    fo.addProperty("HttpUrl", enc(data.fileUrl(file)));
                    fo.addProperty("WANHttpUrl", enc(data.fileUrl(file)));
                    fo.addProperty("FtpUrl", enc(data.ftpUrl(file)));
                    files.add(fo);
                }
                o.add("QuestionFile", files);
                out.add(o);
            }
        }
        return out;
    }

    /** ConferenceID|QuestionID||text|UserID|UserName|[files JSON] → the answer's ID, or "-1". */
    private String insertAnswer(String p) {
        String[] f = p.split("\\|", 7);
        JsonObject q = f.length > 1 ? data.question(f[1]) : null;
        if (q == null || f.length < 6) {
            return "-1";
        }
        String id = data.newId("AN");
        synchronized (data) {
            JsonObject a = new JsonObject();
            a.addProperty("AnswerID", id);
            a.addProperty("UserID", f[4]);
            a.addProperty("UserName", f[5]);
            a.addProperty("Content", f[3]);
            a.addProperty("Created", Data.format(new Date(), Data.MINUTES));
            JsonArray files = new JsonArray();
            if (f.length > 6 && f[6].trim().startsWith("[")) {
                files = JsonParser.parseString(f[6]).getAsJsonArray();
            }
            a.add("Files", files);
            q.getAsJsonArray("Answers").add(a);
        }
        data.save("questions");
        return id;
    }

    // ---------------------------------------------------------------- comments (themetalk)

    private JsonObject replyJson(JsonObject reply, String commentId, String courseId) {
        String uid = str(reply, "UserID");
        String beRepliedUser = str(reply, "BeRepliedUserID");
        JsonObject o = new JsonObject();
        o.addProperty("ReplyID", str(reply, "ReplyID"));
        o.addProperty("CommentID", commentId);
        o.addProperty("CourseID", courseId);
        o.addProperty("UserID", uid);
        o.addProperty("UserName", enc(data.userName(uid)));
        o.addProperty("PhotoUrl", enc(data.photoUrl(uid)));
        o.addProperty("CreatedTime", enc(data.timeText(str(reply, "Created"))));
        o.addProperty("ReplyContent", enc(str(reply, "Content")));
        o.addProperty("OrderNo", str(reply, "OrderNo"));
        o.addProperty("BeRepliedID", str(reply, "BeRepliedID"));
        o.addProperty("BeRepliedUserID", beRepliedUser);
        o.addProperty("BeRepliedUserName", enc(data.userName(beRepliedUser)));
        return o;
    }

    /** Newest first. */
    private static List<JsonObject> newestFirst(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(0, e.getAsJsonObject());
        }
        return list;
    }

    private JsonArray commentList(String courseId) {
        JsonArray out = new JsonArray();
        synchronized (data) {
            for (JsonObject c : newestFirst(data.comments(courseId))) {
                String uid = str(c, "UserID");
                JsonObject o = new JsonObject();
                o.addProperty("CommentID", str(c, "CommentID"));
                o.addProperty("UserID", uid);
                o.addProperty("UserName", enc(data.userName(uid)));
                o.addProperty("PhotoUrl", enc(data.photoUrl(uid)));
                o.addProperty("CreatedTime", enc(data.timeText(str(c, "Created"))));
                o.addProperty("CommentContent", enc(str(c, "Content")));
                o.addProperty("ReplyCount", c.getAsJsonArray("Replies").size());
                o.addProperty("OrderNo", str(c, "OrderNo"));
                JsonArray files = new JsonArray();
                for (JsonElement fe : c.getAsJsonArray("Files")) {
                    JsonObject fo = new JsonObject();
                    fo.addProperty("FileType", num(fe, "FileType"));
                    fo.addProperty("Duration", num(fe, "Duration"));
                    fo.addProperty("HttpUrl", enc(data.fileUrl(str(fe, "StoragePath"))));
                    files.add(fo);
                }
                o.add("CommentFile", files);
                JsonArray replies = new JsonArray();
                for (JsonObject reply : newestFirst(c.getAsJsonArray("Replies"))) {
                    replies.add(replyJson(reply, str(c, "CommentID"), courseId));
                }
                o.add("ReplyInfo", replies);
                out.add(o);
            }
        }
        return out;
    }

    /** The comment with this ID and its course, or null. */
    private Object[] findComment(String commentId) {
        for (String course : data.comments.keySet()) {
            for (JsonElement c : data.comments.getAsJsonArray(course)) {
                if (str(c, "CommentID").equals(commentId)) {
                    return new Object[]{c.getAsJsonObject(), course};
                }
            }
        }
        return null;
    }

    private JsonArray replyList(String commentId) {
        JsonArray out = new JsonArray();
        synchronized (data) {
            Object[] found = findComment(commentId);
            if (found != null) {
                JsonObject c = (JsonObject) found[0];
                for (JsonObject reply : newestFirst(c.getAsJsonArray("Replies"))) {
                    out.add(replyJson(reply, commentId, (String) found[1]));
                }
            }
        }
        return out;
    }

    private static JsonArray idAndOrder(String id, String orderNo) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("OrderNo", orderNo);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** courseID||content|userID|userName|photo|[files JSON] → [{ID, OrderNo}] (content URL-encoded by the app). */
    private JsonArray insertComment(String p) {
        String[] f = p.split("\\|", 7);
        if (f.length < 6 || f[0].isEmpty()) {
            return null;
        }
        JsonArray files = new JsonArray();
        if (f.length > 6 && f[6].trim().startsWith("[")) {
            for (JsonElement fe : JsonParser.parseString(f[6]).getAsJsonArray()) {
                JsonObject fo = new JsonObject();
                fo.addProperty("FileType", num(fe, "FileType"));
                fo.addProperty("Duration", num(fe, "Duration"));
                fo.addProperty("StoragePath", str(fe, "StoragePath"));
                files.add(fo);
            }
        }
        String id = data.newId("CM");
        String orderNo;
        synchronized (data) {
            JsonArray list = data.comments(f[0]);
            int max = 0;
            for (JsonElement c : list) {
                max = Math.max(max, parseInt(str(c, "OrderNo"), 0));
            }
            orderNo = String.format("%03d", max + 1);
            JsonObject user = data.user(f[3]);
            JsonObject c = new JsonObject();
            c.addProperty("CommentID", id);
            c.addProperty("UserID", user == null ? f[3] : str(user, "UserID"));
            c.addProperty("Created", Data.format(new Date(), Data.MINUTES));
            c.addProperty("Content", dec(f[2]));
            c.addProperty("OrderNo", orderNo);
            c.add("Files", files);
            c.add("Replies", new JsonArray());
            list.add(c);
        }
        data.save("comments");
        return idAndOrder(id, orderNo);
    }

    /**
     * courseID|commentID||content|userID|userName|beRepliedID|beRepliedUserID|beRepliedUserName|orderNo|photo|
     * where orderNo is the OrderNo of what is replied to (the comment, or one of its replies).
     */
    private JsonArray insertReply(String p) {
        String[] f = p.split("\\|", -1);
        if (f.length < 10) {
            return null;
        }
        String id = data.newId("RP");
        String orderNo;
        synchronized (data) {
            Object[] found = findComment(f[1]);
            if (found == null) {
                return null;
            }
            JsonObject c = (JsonObject) found[0];
            JsonObject parent = c;
            for (JsonElement r : c.getAsJsonArray("Replies")) {
                if (!f[9].isEmpty() && str(r, "OrderNo").equals(f[9])) {
                    parent = r.getAsJsonObject();
                }
            }
            String parentOrder = str(parent, "OrderNo");
            int max = 0;
            for (JsonElement r : c.getAsJsonArray("Replies")) {
                String o = str(r, "OrderNo");
                if (o.startsWith(parentOrder) && o.length() == parentOrder.length() + 3) {
                    max = Math.max(max, parseInt(o.substring(parentOrder.length()), 0));
                }
            }
            orderNo = parentOrder + String.format("%03d", max + 1);
            JsonObject user = data.user(f[4]);
            JsonObject r = new JsonObject();
            r.addProperty("ReplyID", id);
            r.addProperty("UserID", user == null ? f[4] : str(user, "UserID"));
            r.addProperty("Created", Data.format(new Date(), Data.MINUTES));
            r.addProperty("Content", dec(f[3]));
            r.addProperty("OrderNo", orderNo);
            r.addProperty("BeRepliedID", parent == c ? str(c, "CommentID") : str(parent, "ReplyID"));
            r.addProperty("BeRepliedUserID", str(parent, "UserID"));
            c.getAsJsonArray("Replies").add(r);
        }
        data.save("comments");
        return idAndOrder(id, orderNo);
    }

    private boolean deleteComment(String commentId) {
        boolean done = false;
        synchronized (data) {
            for (String course : data.comments.keySet()) {
                JsonArray list = data.comments.getAsJsonArray(course);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (str(list.get(i), "CommentID").equals(commentId)) {
                        list.remove(i);
                        done = true;
                    }
                }
            }
        }
        data.save("comments");
        return done;
    }

    private boolean deleteReply(String replyId) {
        boolean done = false;
        synchronized (data) {
            for (String course : data.comments.keySet()) {
                for (JsonElement c : data.comments.getAsJsonArray(course)) {
                    JsonArray replies = c.getAsJsonObject().getAsJsonArray("Replies");
                    for (int i = replies.size() - 1; i >= 0; i--) {
                        if (str(replies.get(i), "ReplyID").equals(replyId)) {
                            replies.remove(i);
                            done = true;
                        }
                    }
                }
            }
        }
        data.save("comments");
        return done;
    }

    // ---------------------------------------------------------------- sign-in (UserMgr/Login/Api/Login.ashx)

    /** The login module's reply form: code 1 = done, 0 = refused (msg says why). */
    private static JsonObject loginReply(int code, String msg, Object value) {
        JsonObject o = ok(value);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user's password as md5 (the data holds it in clear until it is changed). */
    private static String passwordMd5(JsonObject user) {
        return user.has("PasswordMD5") ? str(user, "PasswordMD5") : md5(str(user, "Password"));
    }

    /** The user of a token still valid (State 1), or null. */
    private JsonObject tokenUser(String token) {
        synchronized (data) {
            JsonObject t = data.tokens.getAsJsonObject(token);
            return t == null || num(t, "State") != 1 ? null : data.user(str(t, "UserID"));
        }
    }

    private Object login(String method, Request r) {
        String p = r.p("params");
        String[] f = p.split("\\|", -1);
        switch (method) {
            case "login": {
                JsonObject user = data.userByAccount(f[0]);
                if (user == null || f.length < 2 || !passwordMd5(user).equalsIgnoreCase(f[1])) {
                    return loginReply(0, "账号或密码错误", null);
                }
                String token = java.util.UUID.randomUUID().toString().replace("-", "");
                JsonObject t = new JsonObject();
                t.addProperty("UserID", str(user, "UserID"));
                t.addProperty("State", 1);
                t.addProperty("Time", Data.format(new Date(), Data.SECONDS));
                synchronized (data) {
                    data.tokens.add(token, t);
                }
                data.save("tokens");
                JsonObject o = new JsonObject();
                for (String key : new String[]{"UserID", "UserName", "GroupID", "GroupName", "SchoolID"}) {
                    o.addProperty(key, str(user, key));
                }
                o.addProperty("UserType", num(user, "UserType"));
                o.addProperty("PhotoPath", data.photoUrl(str(user, "UserID")));
                o.addProperty("Token", token);
                return loginReply(1, "", o);
            }
            case "tokencheck":
                synchronized (data) {
                    JsonObject t = data.tokens.getAsJsonObject(p);
                    return loginReply(1, "", t == null ? 0 : num(t, "State"));
                }
            case "logout": {
                synchronized (data) {
                    JsonObject t = data.tokens.getAsJsonObject(p);
                    if (t == null) {
                        return loginReply(0, "未登录", null);
                    }
                    t.addProperty("State", 2);
                }
                data.save("tokens");
                return loginReply(1, "", 1);
            }
            case "changepassword": {
                JsonObject user = tokenUser(f[0]);
                if (user == null) {
                    return loginReply(0, "登录已失效", null);
                }
                if (f.length < 3 || !passwordMd5(user).equalsIgnoreCase(f[1])) {
                    return loginReply(0, "原密码错误", null);
                }
                synchronized (data) {
                    user.remove("Password");
                    user.addProperty("PasswordMD5", f[2].toLowerCase());
                }
                data.save("users");
                return loginReply(1, "", 1);
            }
            case "setphoto": {
                JsonObject user = tokenUser(f[0]);
                if (user == null || r.body.length == 0) {
                    return loginReply(0, user == null ? "登录已失效" : "没有图片", null);
                }
                String ext = r.contentType.toLowerCase().contains("png") ? "png" : "jpg";
                String rel = "photo/" + str(user, "UserID") + "_" + System.currentTimeMillis() + "." + ext;
                File file = new File(data.orgDir(), rel);
                file.getParentFile().mkdirs();
                try (OutputStream out = new java.io.FileOutputStream(file)) {
                    out.write(r.body);
                } catch (IOException e) {
                    return loginReply(0, "保存失败", null);
                }
                synchronized (data) {
                    user.addProperty("Photo", rel);
                }
                data.save("users");
                return loginReply(1, "", data.photoUrl(str(user, "UserID")));
            }
            default:
                return null;
        }
    }
}
