// Stand-in for the app's platform server (which cannot be had): its data, loaded from plain files, kept in memory and saved to the run folder.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The platform's data. The files of the data folder (settings.properties and one JSON file per
 * topic) are copied into the run folder at start; everything the app changes is kept here and
 * written back to the run folder only.
 * <p>
 * Times in the data are written relative to the moment the server starts, so the home calendar
 * always has rows: "now-30" / "now+90" are minutes from then (kept inside that day), "-1 08:00"
 * is a day offset and a clock time.
 * <p>
 * Files (media, photos, uploads) live under files/&lt;ftp.folder&gt;/ in the run folder: that folder
 * is served over HTTP and is meant to be the FTP server's home too. The files the data names are
 * made at start (small real images, sound and documents; arbitrary bytes for video and mp3).
 */
public class Data {

    static final String[] JSON_FILES = {"users", "classrooms", "conferences", "materials", "votes",
            "questions", "comments", "collections", "thumbups", "blacklist", "signs", "tokens", "rollcalls"};

    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000000L);

    final File dataDir;
    final File runDir;
    final File filesDir;
    final Properties settings = new Properties();
    final Date startTime = new Date();

    /** Set by the HTTP server once it is bound. */
    int httpPort;

    final JsonArray users;
    final JsonArray classrooms;
    final JsonArray conferences;
    final JsonObject materials;
    final JsonArray votes;
    final JsonArray questions;
    final JsonObject comments;
    final JsonObject collections;
    final JsonObject thumbups;
    final JsonArray blacklist;
    final JsonObject signs;
    final JsonObject tokens;
    final JsonArray rollcalls;

    Data(File dataDir, File runDir, Properties overrides) throws IOException {
        this.dataDir = dataDir;
        this.runDir = runDir;
        copyDataToRun();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(runDir, "settings.properties")), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        settings.putAll(overrides);
        filesDir = new File(runDir, "files");

        users = load("users").getAsJsonArray();
        classrooms = load("classrooms").getAsJsonArray();
        conferences = load("conferences").getAsJsonArray();
        materials = load("materials").getAsJsonObject();
        votes = load("votes").getAsJsonArray();
        questions = load("questions").getAsJsonArray();
        comments = load("comments").getAsJsonObject();
        collections = load("collections").getAsJsonObject();
        thumbups = load("thumbups").getAsJsonObject();
        blacklist = load("blacklist").getAsJsonArray();
        signs = load("signs").getAsJsonObject();
        tokens = load("tokens").getAsJsonObject();
        rollcalls = load("rollcalls").getAsJsonArray();
        makeFiles();
    }

    // ---------------------------------------------------------------- files

    /** A fresh copy of the data folder: the JSON and settings of an earlier run are replaced, its files removed. */
    private void copyDataToRun() throws IOException {
        runDir.mkdirs();
        deleteTree(new File(runDir, "files"));
        for (String name : JSON_FILES) {
            new File(runDir, name + ".json").delete();
        }
        File[] files = dataDir.listFiles();
        if (files == null) {
            throw new IOException("no data folder: " + dataDir);
        }
        for (File f : files) {
            if (f.isFile()) {
                copy(f, new File(runDir, f.getName()));
            }
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private JsonElement load(String name) throws IOException {
        File f = new File(runDir, name + ".json");
        if (!f.exists()) {
            return name.equals("users") || name.equals("classrooms") || name.equals("conferences")
                    || name.equals("votes") || name.equals("questions") || name.equals("blacklist")
                    || name.equals("rollcalls") ? new JsonArray() : new JsonObject();
        }
        try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    /** Writes one topic back to the run folder (never to the data folder). */
    synchronized void save(String name) {
        JsonElement value;
        switch (name) {
            case "users": value = users; break;
            case "conferences": value = conferences; break;
            case "votes": value = votes; break;
            case "questions": value = questions; break;
            case "comments": value = comments; break;
            case "collections": value = collections; break;
            case "thumbups": value = thumbups; break;
            case "blacklist": value = blacklist; break;
            case "signs": value = signs; break;
            case "tokens": value = tokens; break;
            case "rollcalls": value = rollcalls; break;
            default: throw new IllegalArgumentException(name);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(runDir, name + ".json")), StandardCharsets.UTF_8)) {
            gson.toJson(value, out);
        } catch (IOException e) {
            System.err.println("platform: cannot save " + name + ": " + e);
        }
    }

    /** The folder served as http://host:port/files/ : the FTP server's home. */
    public File filesDir() {
        return filesDir;
    }

    /** The organisation folder inside filesDir (the path part of the FTP address). */
    File orgDir() {
        return new File(filesDir, setting("ftp.folder"));
    }

    private void makeFiles() throws IOException {
        List<String> paths = new ArrayList<>();
        for (JsonElement u : users) {
            paths.add(str(u, "Photo"));
        }
        for (String conf : materials.keySet()) {
            for (JsonElement m : materials.getAsJsonArray(conf)) {
                if (!bool(m, "NoFile")) {
                    paths.add(str(m, "File"));
                }
            }
        }
        for (JsonElement q : questions) {
            for (JsonElement f : q.getAsJsonObject().getAsJsonArray("Files")) {
                paths.add(str(f, "File"));
            }
        }
        for (String course : comments.keySet()) {
            for (JsonElement c : comments.getAsJsonArray(course)) {
                for (JsonElement f : c.getAsJsonObject().getAsJsonArray("Files")) {
                    paths.add(str(f, "StoragePath"));
                }
            }
        }
        int i = 0;
        for (String p : paths) {
            if (p.isEmpty()) {
                continue;
            }
            File f = new File(orgDir(), p);
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                writeFile(f, i++);
            }
        }
    }

    private static final Color[] COLORS = {new Color(0x3F51B5), new Color(0xE91E63), new Color(0x009688),
            new Color(0xFF9800), new Color(0x795548), new Color(0x607D8B)};

    /** A small real file of the kind its name says. */
    private static void writeFile(File f, int n) throws IOException {
        String name = f.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png": {
                boolean png = ext.equals("png");
                BufferedImage img = new BufferedImage(png ? 48 : 160, png ? 48 : 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(COLORS[n % COLORS.length]);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(Color.WHITE);
                g.fillOval(img.getWidth() / 4, img.getHeight() / 4, img.getWidth() / 2, img.getHeight() / 2);
                g.dispose();
                ImageIO.write(img, png ? "png" : "jpg", f);
                break;
            }
            case "wav":
                write(f, wav());
                break;
            case "pdf":
                write(f, pdf(f.getName()));
                break;
            case "txt":
            case "doc":
            case "ppt":
            case "xls":
                write(f, ("platform stand-in document " + f.getName() + "\n").getBytes(StandardCharsets.UTF_8));
                break;
            default: {
                // video and audio: the players are stand-ins, any bytes will do; big enough to show progress
                byte[] b = new byte[ext.equals("mp4") || ext.equals("flv") ? 512 * 1024 : 128 * 1024];
                byte[] head = ext.equals("mp4") ? new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}
                        : ext.equals("mp3") ? new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0} : new byte[0];
                System.arraycopy(head, 0, b, 0, head.length);
                for (int i = head.length; i < b.length; i++) {
                    b[i] = (byte) (i * 31 + n);
                }
                write(f, b);
            }
        }
    }

    private static void write(File f, byte[] b) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono. */
    private static byte[] wav() {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataLen = samples * 2;
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataLen, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, 8000, 4);
        writeLe(out, 16000, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, dataLen, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }

    /** A one-page PDF with the file name on it. */
    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9._ -]", "_");
        String stream = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- settings and addresses

    public String setting(String key) {
        return settings.getProperty(key, "");
    }

    /** Changes a setting of the running server (a port known only once its server is up). */
    public void setSetting(String key, String value) {
        settings.setProperty(key, value);
    }

    int intSetting(String key) {
        return Integer.parseInt(setting(key).trim());
    }

    /** This server's REST base address, ending in "/". */
    public String baseUrl() {
        return "http://" + setting("host") + ":" + httpPort + "/";
    }

    /** The HTTP address of the organisation folder (what GetHttpServerInfo answers), without a trailing "/". */
    public String httpFilesBase() {
        return baseUrl() + "files/" + setting("ftp.folder");
    }

    /** The HTTP address of a file under the organisation folder; rel may start with "/". */
    String fileUrl(String rel) {
        return httpFilesBase() + (rel.startsWith("/") ? "" : "/") + rel;
    }

    String ftpUrl(String rel) {
        return "ftp://" + setting("ftp.host") + ":" + setting("ftp.port") + "/" + setting("ftp.folder")
                + (rel.startsWith("/") ? "" : "/") + rel;
    }

    // ---------------------------------------------------------------- text helpers

    /** URL-encoded UTF-8, as the app's ToolUtil.encodeJson writes it ("/" and ":" kept, space as %20). */
    static String enc(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("%2F", "/").replace("%3A", ":").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int num(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static boolean bool(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // ---------------------------------------------------------------- times

    static final String MINUTES = "yyyy-MM-dd HH:mm";
    static final String SECONDS = "yyyy-MM-dd HH:mm:ss";

    /** The zone the server started in: it keeps its own clock. */
    static final TimeZone ZONE = TimeZone.getDefault();

    static String format(Date d, String pattern) {
        return formatter(pattern).format(d);
    }

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f;
    }

    /**
     * A time of the data: "now+N" / "now-N" minutes from the start (kept inside that day), or
     * "D HH:mm" (day offset and clock time); anything else is taken as written.
     */
    Date time(String spec) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTime(startTime);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (spec.startsWith("now")) {
            Calendar day = (Calendar) c.clone();
            c.add(Calendar.MINUTE, spec.length() > 3 ? Integer.parseInt(spec.substring(3).replace("+", "")) : 0);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            if (c.before(day)) {
                return day.getTime();
            }
            day.set(Calendar.HOUR_OF_DAY, 23);
            day.set(Calendar.MINUTE, 59);
            return c.after(day) ? day.getTime() : c.getTime();
        }
        String[] parts = spec.trim().split(" ");
        if (parts.length == 2 && parts[0].matches("[-+]?\\d+") && parts[1].matches("\\d{1,2}:\\d{2}")) {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
            String[] hm = parts[1].split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            return c.getTime();
        }
        try {
            return formatter(spec.length() > 16 ? SECONDS : MINUTES).parse(spec);
        } catch (java.text.ParseException e) {
            return startTime;
        }
    }

    String timeText(String spec) {
        return spec.isEmpty() ? "" : format(time(spec), MINUTES);
    }

    // ---------------------------------------------------------------- users

    public synchronized JsonObject user(String userId) {
        for (JsonElement u : users) {
            if (str(u, "UserID").equalsIgnoreCase(userId)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized JsonObject userByAccount(String account) {
        for (JsonElement u : users) {
            if (str(u, "Account").equalsIgnoreCase(account) || str(u, "UserID").equalsIgnoreCase(account)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    String userName(String userId) {
        JsonObject u = user(userId);
        return u == null ? "" : str(u, "UserName");
    }

    String photoUrl(String userId) {
        JsonObject u = user(userId);
        return u == null || str(u, "Photo").isEmpty() ? "" : fileUrl(str(u, "Photo"));
    }

    // ---------------------------------------------------------------- conferences

    synchronized JsonObject conference(String id) {
        for (JsonElement c : conferences) {
            if (str(c, "ConferenceID").equalsIgnoreCase(id) && !bool(c, "Deleted")) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject classroom(String id) {
        for (JsonElement r : classrooms) {
            if (str(r, "ClassroomID").equals(id)) {
                return r.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Conferences not deleted, of one kind ("live" or "recorded"; null for both). */
    synchronized List<JsonObject> conferences(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : conferences) {
            if (!bool(c, "Deleted") && (kind == null || str(c, "Kind").equals(kind))) {
                list.add(c.getAsJsonObject());
            }
        }
        return list;
    }

    /** Whether a user (by UserID) or a group (by GroupID) takes part in a conference. */
    boolean joins(JsonObject conf, String id) {
        if (str(conf, "TeacherID").equalsIgnoreCase(id)) {
            return true;
        }
        for (JsonElement j : conf.getAsJsonArray("Joins")) {
            if (j.getAsString().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a user may see a conference: type 0 sees all, others by themselves or their group. */
    boolean visibleTo(JsonObject conf, String userId) {
        JsonObject u = user(userId);
        if (u == null || num(u, "UserType") == 0) {
            return u != null;
        }
        return joins(conf, userId) || (!str(u, "GroupID").isEmpty() && joins(conf, str(u, "GroupID")));
    }

    boolean matches(JsonObject conf, String query) {
        if (query.isEmpty()) {
            return true;
        }
        JsonObject room = classroom(str(conf, "ClassroomID"));
        return str(conf, "ConferenceName").contains(query) || userName(str(conf, "TeacherID")).contains(query)
                || str(room, "ClassroomName").contains(query) || str(conf, "CourseName").contains(query);
    }

    /** yyyyMMdd of a conference's start. */
    String startDay(JsonObject conf) {
        return format(time(str(conf, "Start")), "yyyyMMdd");
    }

    synchronized boolean listed(JsonObject map, String key, String value) {
        JsonArray a = map.getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) {
                if (e.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    synchronized int count(JsonObject map, String key) {
        JsonArray a = map.getAsJsonArray(key);
        return a == null ? 0 : a.size();
    }

    /** Adds or removes value in map[key]; returns true when it is now listed. */
    synchronized boolean toggle(JsonObject map, String key, String value) {
        JsonArray a = map.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            map.add(key, a);
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equalsIgnoreCase(value)) {
                a.remove(i);
                return false;
            }
        }
        a.add(value);
        return true;
    }

    /** A conference as the app's LiveBodBean reads it (text URL-encoded); flags for userId. */
    synchronized JsonObject conferenceJson(JsonObject c, String userId) {
        String id = str(c, "ConferenceID");
        JsonObject room = classroom(str(c, "ClassroomID"));
        String teacher = str(c, "TeacherID");
        JsonObject o = new JsonObject();
        o.addProperty("ConferenceID", id);
        o.addProperty("ScheduleID", id);
        o.addProperty("ConferenceName", enc(str(c, "ConferenceName")));
        o.addProperty("CourseName", str(c, "CourseName"));
        o.addProperty("TeacherID", teacher);
        o.addProperty("TeacherName", enc(userName(teacher)));
        o.addProperty("ClassroomID", str(room, "ClassroomID"));
        o.addProperty("ClassroomName", enc(str(room, "ClassroomName")));
        o.addProperty("RecordType", str(c, "RecordType"));
        o.addProperty("StartTime", enc(timeText(str(c, "Start"))));
        o.addProperty("EndTime", enc(timeText(str(c, "End"))));
        o.addProperty("CreatedTime", enc(timeText(str(c, "Start"))));
        o.addProperty("ControlVersion", num(c, "ControlVersion"));
        o.addProperty("LiveStatus", num(c, "LiveStatus"));
        o.addProperty("RoomType", num(room, "RoomType"));
        o.addProperty("PhotoUrl", enc(photoUrl(teacher)));
        o.addProperty("DataPath", "");
        o.addProperty("ServerDeployFlag", "0");
        o.addProperty("RecommendNum", count(thumbups, id));
        o.addProperty("DownloadNum", str(c, "DownloadNum"));
        o.addProperty("ServerIP", enc(str(room, "ServerIP")));
        o.addProperty("ThumbupFlag", userId != null && listed(thumbups, id, userId) ? 1 : 0);
        o.addProperty("CollectionFlag", userId != null && listed(collections, userId, id) ? 1 : 0);
        o.addProperty("RollcallType", str(c, "RollcallType"));
        // the V1 stream addresses ("480P,1080P") for the same classroom; LiveFragment splits them undecoded
        String ip = str(room, "ServerIP").split("\\$")[0];
        String live = "rtmp://" + ip + "/live/" + str(room, "ClassroomID");
        o.addProperty("TchUrl", live + "tch_480P," + live + "tch_1080P");
        o.addProperty("StuUrl", live + "stu_480P," + live + "stu_1080P");
        o.addProperty("ScrUrl", live + "scr");
        o.addProperty("ComposeUrl", live + "cmb_480P," + live + "cmb_1080P");
        // a common classroom's (RoomType 1, 3) composite stream: LiveActivityV3 / LiveFragment read X86Url there
        o.addProperty("X86Url", live + "scr-sub," + live + "scr-cmp");
        return o;
    }

    // ---------------------------------------------------------------- materials

    synchronized JsonArray materialsJson(String confId) {
        JsonArray out = new JsonArray();
        JsonObject conf = conference(confId);
        JsonArray list = materials.getAsJsonArray(confId);
        if (conf == null || list == null) {
            return out;
        }
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            String file = str(m, "File");
            File f = new File(orgDir(), file);
            JsonObject o = new JsonObject();
            o.addProperty("ResID", str(m, "ResID"));
            o.addProperty("ResName", enc(str(m, "ResName")));
            o.addProperty("ResSize", m.has("ResSize") ? m.get("ResSize").getAsLong() : f.length());
            o.addProperty("ResType", num(m, "ResType"));
            o.addProperty("ShareFlag", str(m, "ShareFlag"));
            o.addProperty("ResFlag", num(m, "ResFlag"));
            o.addProperty("FtpUrl", enc(ftpUrl(file)));
            o.addProperty("HttpUrl", enc(fileUrl(file)));
            o.addProperty("WANHttpUrl", enc(fileUrl(file)));
            o.addProperty("CreatedTime", enc(timeText(str(conf, "Start"))));
            o.addProperty("StartTime", enc(timeText(str(conf, "Start"))));
            o.addProperty("EndTime", enc(timeText(str(conf, "End"))));
            o.addProperty("ScanNum", "0");
            o.addProperty("DownloadNum", "0");
            o.addProperty("RecommendNum", "0");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- state read by tests

    /** A vote of the data (with its "Records"), or null. */
    public synchronized JsonObject vote(String voteId) {
        for (JsonElement v : votes) {
            if (str(v, "VoteID").equalsIgnoreCase(voteId)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** A question of the data (with its "Answers"), or null. */
    public synchronized JsonObject question(String questionId) {
        for (JsonElement q : questions) {
            if (str(q, "QuestionID").equalsIgnoreCase(questionId)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    /** The comments of a course (each with its "Replies"). */
    public synchronized JsonArray comments(String courseId) {
        JsonArray a = comments.getAsJsonArray(courseId);
        if (a == null) {
            a = new JsonArray();
            comments.add(courseId, a);
        }
        return a;
    }

    /** The conference IDs a user has collected. */
    public synchronized List<String> collections(String userId) {
        return strings(collections, userId);
    }

    /** The user IDs that liked a conference. */
    public synchronized List<String> thumbups(String confId) {
        return strings(thumbups, confId);
    }

    private List<String> strings(JsonObject map, String key) {
        List<String> list = new ArrayList<>();
        for (String k : map.keySet()) {
            if (k.equalsIgnoreCase(key)) {
                for (JsonElement e : map.getAsJsonArray(k)) {
                    list.add(e.getAsString());
                }
            }
        }
        return list;
    }

    /** The roll-call replies (LMNM11) received: {ConferenceID, UserID, PhotoUrl, Time}. */
    public synchronized JsonArray rollcalls() {
        return rollcalls;
    }

    /** The sign state of a conference: {SignStatus, NamedTime, Attended:[UserID]}, or null. */
    public synchronized JsonObject sign(String confId) {
        return signs.getAsJsonObject(confId);
    }

    /** The tokens issued: token → {UserID, State (1 valid, 0 expired, 2 logged out), Time}. */
    public synchronized JsonObject tokens() {
        return tokens;
    }

    /** The banned students of a conference. */
    public synchronized List<String> banned(String confId) {
        List<String> list = new ArrayList<>();
        for (JsonElement b : blacklist) {
            if (str(b, "CourseID").equalsIgnoreCase(confId)) {
                list.add(str(b, "StudentID"));
            }
        }
        return list;
    }

    /** The material records of a conference as the data has them (ShareFlag ...), or null. */
    public synchronized JsonArray materials(String confId) {
        return materials.getAsJsonArray(confId);
    }

    /** The whole conference record of the data (with "Deleted" once deleted), or null. */
    public synchronized JsonObject conferenceRecord(String confId) {
        for (JsonElement c : conferences) {
            if (str(c, "ConferenceID").equalsIgnoreCase(confId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }
}
