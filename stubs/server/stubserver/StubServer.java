// Stand-in for the app's backend, which can't be had here: the passport login, the micro-evaluation
// service (UrlConsts), the version file and APK, the usage-record, parent and upload services and
// the image hosts. Every reply is computed from in-memory state seeded from seed.json beside this file.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static class U { long Id, SchoolId; int UserRole; String account, password, Token, nickName, UserName, UserFace, Subject, SchoolName; List<Long> Children = new ArrayList<>(); }
    static class C { long ClassId, MasterId; String ClassAlias, DefaultClassPhoto; List<Long> Teachers, Behaviors; }
    static class S { long StudentId, ClassId; String StudentName, First, UserPhoto; }
    static class G { long BehaviorGroupId; String GroupName; }
    static class I { long ImageId, GroupId; String ImagePath; }
    static class B { long BehaviorId, BehaviorGroupId, Scores, ImageId, BehaviorType, TeacherId; String BehaviorName; boolean deleted; }
    static class E { long EvaluateId, BehaviorId, ClassId, StudentId, TeacherId, Scores; String CreateTime; }
    static class V { int versionCode; String versionName, url, description; }
    static class Seed { V version; List<U> users; List<C> classes; List<S> students; List<G> groups; List<I> images; List<B> behaviors; }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Seed st;
    private final List<E> evals = new ArrayList<>();
    private final Map<String, Long> bubbleBase = new HashMap<>();
    private final List<Map<String, Object>> appClicks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final byte[][] pngs = { png(0x4CAF50), png(0xE53935), png(0x1E88E5) };
    private long nextEval = 1, nextBehavior = 1;

    public static StubServer start(int port) throws IOException {
        Path p = Paths.get("stubs/server/stubserver/seed.json");
        if (!Files.exists(p)) {
            try { // classes in <root>/target/test-classes
                p = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParent().getParent().resolve("stubs/server/stubserver/seed.json");
            } catch (Exception e) { throw new IOException(e); }
        }
        return start(port, p.toString());
    }

    public static StubServer start(int port, String seedFile) throws IOException {
        return new StubServer(port, seedFile);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on port " + s.port());
    }

    private StubServer(int port, String seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            st = gson.fromJson(r, Seed.class);
        }
        for (B b : st.behaviors) nextBehavior = Math.max(nextBehavior, b.BehaviorId + 1);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Test hook: when set, the body of every reply, whatever the path. */
    public volatile String answer;

    /** Test hook: the values the version file announces. */
    public synchronized void setVersion(int versionCode, String versionName) {
        st.version.versionCode = versionCode;
        st.version.versionName = versionName;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, List<String>> q = form(x.getRequestURI().getRawQuery());
            byte[] body = readAll(x.getRequestBody());
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, q, files);
            else form(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> q.computeIfAbsent(k, z -> new ArrayList<>()).addAll(v));
            Object reply;
            synchronized (this) { reply = answer != null ? answer : route(path, q, files); }
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (reply == null) {
                x.sendResponseHeaders(404, -1);
                return;
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
            } else {
                out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } finally {
            x.close();
        }
    }

    private Object route(String p, Map<String, List<String>> q, Map<String, byte[]> files) {
        if (p.equals("/api/login")) return login(g(q, "uid"), g(q, "pwd"));
        if (p.equals("/api/GetUserByToken")) {
            U u = user(q);
            return u == null ? m("result", 1, "msg", "toKen无效") : m("result", 0, "msg", gson.toJson(userJson(u)));
        }
        if (p.equals("/DDWPUploadDirectory/little_micro_evaluation.txt")) return m("result", 1, "version", st.version);
        if (p.equals(URI.create(st.version.url).getPath())) return ("stand-in apk " + st.version.versionName).getBytes(StandardCharsets.UTF_8);
        if (p.equals("/remote/test.ashx")) return m("result", 1, "msg", g(q, "quest"));
        if (p.equals("/Api/RecordAppClick")) {
            appClicks.add(m("userId", g(q, "userId"), "ppId", g(q, "ppId"), "productId", g(q, "productId"), "version", g(q, "version")));
            return m("result", 1, "msg", "ok");
        }
        if (p.equals("/Api/GetStudentId")) return children(n(g(q, "userid")));
        if (p.equals("/MobilePush/PostMessageFileForSJ")) {
            if (user(q) == null || files.isEmpty()) return m("result", 0, "msg", "上传失败");
            String path = "/Upload/" + (uploads.size() + 1) + ".jpg";
            uploads.put(path, files.values().iterator().next());
            return m("result", 1, "messageId", "http://images.example" + path);
        }
        if (p.matches(".*\\.(png|jpg|jpeg|gif)")) return uploads.containsKey(p) ? uploads.get(p) : pngs[Math.floorMod(p.hashCode(), pngs.length)];
        if (!p.startsWith("/Api/")) return null;
        String name = p.substring(5);
        U u = user(q);
        boolean post = name.startsWith("Post");
        if (u == null) return post ? m("result", "0", "msg", "toKen无效") : m("result", 0, "msg", "toKen无效");
        String start = g(q, "startTime"), end = g(q, "endTime");
        long me = "1".equals(g(q, "isMe")) ? u.Id : -1;
        switch (name) {
            case "GetClassByTeacherId": {
                List<Object> l = new ArrayList<>();
                for (C c : st.classes)
                    if (c.Teachers.contains(u.Id))
                        l.add(m("ClassId", c.ClassId, "ClassAlias", c.ClassAlias, "StudentCount", students(c.ClassId).size(),
                                "DefaultClassPhoto", c.DefaultClassPhoto, "MasterId", c.MasterId, "SchoolId", u.SchoolId));
                return m("result", 1, "msg", l, "totalrecords", l.size());
            }
            case "GetStudentByClassId": {
                long cls = n(g(q, "classId"));
                List<Object> l = new ArrayList<>();
                for (S s : students(cls)) {
                    long base = bubbleBase.getOrDefault(u.Id + ":" + s.StudentId, 0L);
                    int good = 0, bad = 0, total = 0, all = 0;
                    for (E e : evals) {
                        if (e.StudentId != s.StudentId || e.ClassId != cls) continue;
                        all++;
                        if (e.TeacherId != u.Id || e.EvaluateId <= base) continue;
                        total++;
                        if (e.Scores > 0) good++;
                        if (e.Scores < 0) bad++;
                    }
                    l.add(m("StudentId", s.StudentId, "StudentName", s.StudentName, "UserPhoto", s.UserPhoto, "First", s.First,
                            "ClassId", s.ClassId, "SchoolId", u.SchoolId, "TotalCount", total, "GoodCount", good, "BadCount", bad, "EvaluateCount", all));
                }
                return m("result", 1, "msg", l);
            }
            case "GetBehaviorGroup":
                return m("result", 1, "msg", st.groups, "totalrecords", st.groups.size());
            case "GetBehaviorImage": {
                List<I> all = new ArrayList<>();
                for (I i : st.images)
                    if (i.GroupId == n(g(q, "groupId")) && (g(q, "imageId").isEmpty() || i.ImageId == n(g(q, "imageId")))) all.add(i);
                List<Object> l = new ArrayList<>();
                for (I i : page(all, g(q, "pageSize"), g(q, "pageIndex")))
                    l.add(m("ImageId", i.ImageId, "GroupId", i.GroupId, "ImagePath", i.ImagePath, "ImageType", 0, "TeacherId", 0));
                return m("result", 1, "msg", l, "totalrecords", all.size());
            }
            case "GetBehavior": {
                C c = cls(n(g(q, "classId")));
                boolean notIn = "true".equals(g(q, "noInClass"));
                List<Object> l = new ArrayList<>();
                for (B b : st.behaviors)
                    if (!b.deleted && (b.BehaviorType == 0 || b.TeacherId == u.Id) && b.BehaviorGroupId == n(g(q, "groupId"))
                            && (c != null && c.Behaviors.contains(b.BehaviorId)) != notIn)
                        l.add(behaviorJson(b));
                return m("result", 1, "msg", l, "totalrecords", l.size());
            }
            case "GetStatistical": {
                long cls = n(g(q, "classId"));
                List<E> es = filter(cls, -1, me, g(q, "behaviorId"), start, end);
                List<Object> l = new ArrayList<>();
                for (S s : students(cls)) l.add(studentStat(s, filter(es, s.StudentId)));
                return m("result", 1, "msg", m("ClassStatistics", classStat(es), "Students", l));
            }
            case "GetStatisticalByAllStudent": {
                List<E> es = filter(n(g(q, "classId")), -1, me, g(q, "behaviorId"), start, end);
                return m("result", 1, "msg", m("ClassStatistics", classStat(es), "BehaviorStatistics", behaviorStats(es)));
            }
            case "GetStatisticalByStudent": {
                S s = student(n(g(q, "studentId")));
                if (s == null) return m("result", 0, "msg", "学生不存在");
                List<E> es = filter(-1, s.StudentId, me, "", start, end);
                return m("result", 1, "msg", m("ClassStatistics", classStat(es), "StudentsStatistics", studentStat(s, es),
                        "BehaviorStatistics", behaviorStats(es)));
            }
            case "GetEvaluate":
            case "GetParentEvaluate": {
                long teacher = name.equals("GetEvaluate") ? me : -1;
                List<E> es = filter(n(g(q, "classId")), n(g(q, "studentId")), teacher, g(q, "behaviorId"), start, end);
                Collections.reverse(es);
                long sum = 0;
                for (E e : es) sum += e.Scores;
                List<Object> l = new ArrayList<>();
                for (E e : page(es, g(q, "pageSize"), g(q, "pageIndex"))) l.add(evaluateJson(e));
                return m("result", 1, "msg", l, "totalrecords", sum);
            }
            case "GetParentStudentStatistic":
            case "GetParentClassStatistic": {
                S s = u.Children.isEmpty() ? null : student(u.Children.get(0));
                if (s == null) return m("result", 0, "msg", "没有学生");
                List<E> mine = filter(-1, s.StudentId, -1, "", start, end), cl = filter(s.ClassId, -1, -1, "", start, end);
                return m("result", 1, "msg", m("ClassStatistics", classStat(cl), "StudentsStatistics", studentStat(s, mine),
                        "BehaviorStatistics", behaviorStats(name.equals("GetParentClassStatistic") ? cl : mine)));
            }
            case "PostAddBehavior": {
                B b = new B();
                b.BehaviorId = nextBehavior++;
                b.BehaviorType = 1;
                b.TeacherId = u.Id;
                setBehavior(b, q);
                st.behaviors.add(b);
                C c = cls(n(g(q, "classId")));
                if (c != null) c.Behaviors.add(b.BehaviorId);
                return m("result", "1", "msg", "添加成功", "objecrId", "" + b.BehaviorId);
            }
            case "PostUpdateBehavior": {
                B b = behavior(n(g(q, "behaviorId")));
                if (b == null || b.deleted || b.BehaviorType == 0) return m("result", "0", "msg", "该行为不能修改");
                setBehavior(b, q);
                return m("result", "1", "msg", "修改成功", "objecrId", "" + b.BehaviorId);
            }
            case "PostDeleteBehavior": {
                B b = behavior(n(g(q, "behaviorId")));
                if (b == null) return m("result", "0", "msg", "行为不存在");
                for (C c : st.classes) if (c.Teachers.contains(u.Id)) c.Behaviors.remove(b.BehaviorId);
                if (b.BehaviorType != 0 && b.TeacherId == u.Id) b.deleted = true;
                return m("result", "1", "msg", "删除成功");
            }
            case "PostAddEvaluate": {
                B b = behavior(n(g(q, "behaviorId")));
                if (b == null) return m("result", "0", "msg", "行为不存在");
                StringBuilder ids = new StringBuilder();
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (String sid : q.getOrDefault("studentId", Collections.emptyList())) {
                    E e = new E();
                    e.EvaluateId = nextEval++;
                    e.BehaviorId = b.BehaviorId;
                    e.ClassId = n(g(q, "classId"));
                    e.StudentId = n(sid);
                    e.TeacherId = u.Id;
                    e.Scores = b.Scores;
                    e.CreateTime = now;
                    evals.add(e);
                    ids.append(ids.length() > 0 ? "," : "").append(e.EvaluateId);
                }
                return m("result", "1", "msg", "评价成功", "objecrId", ids.toString());
            }
            case "PostRevokeEvaluate": {
                List<String> ids = q.getOrDefault("evaluateId", Collections.emptyList());
                evals.removeIf(e -> e.TeacherId == u.Id && ids.contains("" + e.EvaluateId));
                return m("result", "1", "msg", "撤销成功");
            }
            case "PostAddBehaviorQuote": {
                C c = cls(n(g(q, "classId")));
                if (c == null) return m("result", "0", "msg", "班级不存在");
                for (String id : q.getOrDefault("behaviorIds", Collections.emptyList()))
                    if (behavior(n(id)) != null && !c.Behaviors.contains(n(id))) c.Behaviors.add(n(id));
                return m("result", "1", "msg", "引用成功");
            }
            case "PostClearBubble": {
                for (String id : q.getOrDefault("userIds", Collections.emptyList())) bubbleBase.put(u.Id + ":" + n(id), nextEval - 1);
                return m("result", "1", "msg", "清除成功");
            }
        }
        return null;
    }

    private Object login(String uid, String pwd) {
        for (U u : st.users)
            if (u.account.equals(uid))
                return u.password.equals(pwd) ? m("result", 0, "msg", gson.toJson(userJson(u))) : m("result", 1, "msg", "密码错误");
        return m("result", 1, "msg", "用户不存在");
    }

    private Object children(long parentId) {
        List<Object> l = new ArrayList<>();
        for (U u : st.users)
            if (u.Id == parentId)
                for (long id : u.Children) {
                    S s = student(id);
                    l.add(m("UserId", s.StudentId, "UserName", s.StudentName, "PictureUrl", s.UserPhoto));
                }
        return m("st", 0, "msg", m("count", l.size(), "totalCount", l.size(), "list", l));
    }

    private Map<String, Object> userJson(U u) {
        long cls = 0;
        if (!u.Children.isEmpty() && student(u.Children.get(0)) != null) cls = student(u.Children.get(0)).ClassId;
        for (C c : st.classes) if (cls == 0 && c.Teachers.contains(u.Id)) cls = c.ClassId;
        return m("Id", u.Id, "Token", u.Token, "UserRole", u.UserRole, "account", u.account, "UserName", u.UserName,
                "nickName", u.nickName, "UserFace", u.UserFace, "ClassId", cls, "SchoolId", u.SchoolId, "SchoolName", u.SchoolName);
    }

    private Map<String, Object> behaviorJson(B b) {
        I img = null;
        for (I i : st.images) if (i.ImageId == b.ImageId) img = i;
        return m("BehaviorId", b.BehaviorId, "BehaviorName", b.BehaviorName, "BehaviorGroupId", b.BehaviorGroupId, "Scores", b.Scores,
                "ImageId", b.ImageId, "ImagePatch", img == null ? "" : img.ImagePath, "BehaviorType", b.BehaviorType, "TeacherId", b.TeacherId);
    }

    private Map<String, Object> evaluateJson(E e) {
        Map<String, Object> r = behaviorJson(behavior(e.BehaviorId));
        S s = student(e.StudentId);
        U t = null;
        for (U u : st.users) if (u.Id == e.TeacherId) t = u;
        r.putAll(m("EvaluateId", e.EvaluateId, "Scores", e.Scores, "StudentId", e.StudentId, "StudentName", s == null ? "" : s.StudentName,
                "UserPhoto", s == null ? "" : s.UserPhoto, "ClassId", e.ClassId, "TeacherId", e.TeacherId,
                "TeacherName", t == null ? "" : t.nickName, "TeacherSubject", t == null ? "" : t.Subject, "CreateTime", e.CreateTime));
        return r;
    }

    private void setBehavior(B b, Map<String, List<String>> q) {
        b.BehaviorName = g(q, "behaviorName");
        b.ImageId = n(g(q, "imageId"));
        b.BehaviorGroupId = n(g(q, "groupId"));
        b.Scores = n(g(q, "scores"));
    }

    private List<E> filter(long cls, long student, long teacher, String behaviorId, String start, String end) {
        List<E> l = new ArrayList<>();
        for (E e : evals) {
            String day = e.CreateTime.substring(0, 10);
            if ((cls <= 0 || e.ClassId == cls) && (student <= 0 || e.StudentId == student) && (teacher <= 0 || e.TeacherId == teacher)
                    && (blank(behaviorId) || e.BehaviorId == n(behaviorId))
                    && (blank(start) || day.compareTo(start) >= 0) && (blank(end) || day.compareTo(end) <= 0))
                l.add(e);
        }
        return l;
    }

    private static List<E> filter(List<E> es, long student) {
        List<E> l = new ArrayList<>();
        for (E e : es) if (e.StudentId == student) l.add(e);
        return l;
    }

    private static Map<String, Object> classStat(List<E> es) {
        int[] c = counts(es);
        return m("ClassEvaluateCount", es.size(), "ClassGoodCount", c[0], "ClassBadCount", c[1], "ClassTotalScores", c[2],
                "ClassPraised", praised(c[0], es.size()));
    }

    private static Map<String, Object> studentStat(S s, List<E> es) {
        int[] c = counts(es);
        return m("StudentId", s.StudentId, "StudentName", s.StudentName, "UserPhoto", s.UserPhoto, "First", s.First, "ClassId", s.ClassId,
                "EvaluateCount", es.size(), "GoodCount", c[0], "PraisedCount", c[0], "BadCount", c[1], "TotalScores", c[2], "Scores", c[2],
                "Praised", "" + praised(c[0], es.size()), "EvaluateTime", es.isEmpty() ? null : es.get(es.size() - 1).CreateTime);
    }

    private List<Object> behaviorStats(List<E> es) {
        Map<Long, long[]> by = new LinkedHashMap<>();
        for (E e : es) {
            long[] v = by.computeIfAbsent(e.BehaviorId, k -> new long[2]);
            v[0]++;
            v[1] += e.Scores;
        }
        List<Long> ids = new ArrayList<>(by.keySet());
        ids.sort(Comparator.comparingLong((Long id) -> behavior(id).BehaviorGroupId == 1 ? 0 : 1)
                .thenComparingLong(id -> -by.get(id)[0]).thenComparingLong(id -> id));
        List<Object> l = new ArrayList<>();
        for (long id : ids) {
            Map<String, Object> r = behaviorJson(behavior(id));
            r.put("EvaluateCount", by.get(id)[0]);
            r.put("TotalScores", by.get(id)[1]);
            l.add(r);
        }
        return l;
    }

    private static int[] counts(List<E> es) {
        int[] c = new int[3];
        for (E e : es) {
            if (e.Scores > 0) c[0]++;
            if (e.Scores < 0) c[1]++;
            c[2] += e.Scores;
        }
        return c;
    }

    private static int praised(int good, int count) { return count == 0 ? 0 : Math.round(good * 100f / count); }

    private static <T> List<T> page(List<T> all, String size, String index) {
        if (size.isEmpty() || index.isEmpty()) return all;
        int from = (int) ((n(index) - 1) * n(size));
        return from < 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, (int) Math.min(all.size(), from + n(size)));
    }

    private List<S> students(long cls) {
        List<S> l = new ArrayList<>();
        for (S s : st.students) if (s.ClassId == cls) l.add(s);
        l.sort(Comparator.comparing((S s) -> "#".equals(s.First) ? "~" : s.First).thenComparingLong(s -> s.StudentId));
        return l;
    }

    private S student(long id) { for (S s : st.students) if (s.StudentId == id) return s; return null; }

    private C cls(long id) { for (C c : st.classes) if (c.ClassId == id) return c; return null; }

    private B behavior(long id) { for (B b : st.behaviors) if (b.BehaviorId == id) return b; return null; }

    private U user(Map<String, List<String>> q) {
        for (U u : st.users) if (u.Token.equals(g(q, "toKen"))) return u;
        return null;
    }

    private static boolean blank(String s) { return s == null || s.isEmpty() || s.equals("null"); }

    private static long n(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return -1; }
    }

    private static String g(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, List<String>> form(String s) {
        Map<String, List<String>> r = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return r;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            r.computeIfAbsent(dec(pair.substring(0, i)), k -> new ArrayList<>()).add(dec(pair.substring(i + 1)));
        }
        return r;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void multipart(byte[] body, String ct, Map<String, List<String>> q, Map<String, byte[]> files) {
        String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher mt = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!mt.find()) continue;
            byte[] data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(mt.group(1), data);
            else q.computeIfAbsent(mt.group(1), k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static byte[] png(int rgb) {
        BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }
}
