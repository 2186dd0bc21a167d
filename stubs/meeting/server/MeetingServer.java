// Stand-in for the meeting server (the plug-in's backend): an in-process HTTP server on 127.0.0.1 that
// serves the call and room endpoints from memory and logs one line per request.
package meeting.server;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MeetingServer {
    private static class Call {
        long from, to, type;
        String state = "CALLING";
        Call(long a, long b, long t) { from = a; to = b; type = t; }
    }

    private static class Room {
        String tag, subject;
        long creator;
        Set<Long> invited = new LinkedHashSet<>(), joined = new LinkedHashSet<>(), removed = new HashSet<>();
        boolean finished;
        Room(String t, long c, String s) { tag = t; creator = c; subject = s; }
    }

    private static class Fail extends RuntimeException {
        int status;
        Fail(int s, String why) { super(why); status = s; }
    }

    private final Map<String, Long> uids = new HashMap<>();
    private final Map<Long, String> names = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private Map<String, List<String>> p;
    private HttpServer server;
    private int port;

    public MeetingServer(int port) { this.port = port; }

    public synchronized void addUser(String token, long uid, String name) {
        uids.put(token, uid);
        names.put(uid, name);
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() { if (server != null) server.stop(0); }

    public synchronized int getPort() { return port; }

    public synchronized List<String> log() { return new ArrayList<>(log); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, List<String>> params = new LinkedHashMap<>();
        try {
            if (path.startsWith("/webrtc/transmit/"))
                JSON.parseObject(text).forEach((k, v) -> params.put(k, Collections.singletonList(Objects.toString(v, null))));
            else if (!text.isEmpty()) for (String kv : text.split("&")) {
                String[] s = kv.split("=", 2);
                params.computeIfAbsent(URLDecoder.decode(s[0], UTF_8), k -> new ArrayList<>()).add(URLDecoder.decode(s.length > 1 ? s[1] : "", UTF_8));
            }
        } catch (RuntimeException ignored) {
        }
        int status = 200;
        String body;
        synchronized (this) {
            p = params;
            String token = ex.getRequestHeaders().getFirst("token");
            Long me = token == null ? null : uids.get(token);
            try {
                need(me != null, 401, "unknown token");
                body = Objects.toString(route(me, path), "");
            } catch (RuntimeException e) {
                status = e instanceof Fail f ? f.status : 400;
                body = e instanceof Fail ? e.getMessage() : "bad request";
            }
            var line = new StringBuilder("meeting-server: " + (me == null ? "-" : me) + " " + ex.getRequestMethod() + " " + path);
            params.forEach((k, vs) -> vs.forEach(v -> {
                v = String.valueOf(v).replace("\r", "\\r").replace("\n", "\\n");
                line.append(' ').append(k).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v);
            }));
            log.add(line.append(" -> ").append(status).toString());
            System.out.println(line);
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject route(long my, String path) {
        String act = path.substring(path.lastIndexOf('/') + 1);
        if (path.matches("/webrtc/call/(video|voice)")) {
            long uid = num("uid");
            need(names.containsKey(uid), 404, "unknown user");
            need(uid != my, 400, "cannot call yourself");
            calls.add(new Call(my, uid, act.equals("video") ? 1 : 0));
        } else if (path.matches("/webrtc/call/(accept|reject|busy)")) {
            find(num("uid"), my, false, "CALLING").state = act.equals("accept") ? "ACCEPTED" : "ENDED";
        } else if (path.equals("/webrtc/call/cancel")) {
            Call c = find(my, num("uid"), false, "CALLING");
            need(c.type == num("mediaType"), 404, "no such call");
            c.state = "ENDED";
        } else if (path.equals("/webrtc/call/hangup")) {
            find(my, num("uid"), true, "ACCEPTED").state = "ENDED";
        } else if (path.matches("/webrtc/transmit/(ice|offer|answer)")) {
            Call c = find(my, num("uid"), true, "CALLING|ACCEPTED");
            need(act.equals("ice") || c.state.equals("ACCEPTED"), 409, "call not accepted");
            one("content");
        } else if (path.equals("/livekit/room/create")) {
            List<Long> members = members();
            need(!members.isEmpty(), 400, "no members");
            String tag;
            do tag = String.format("%08d", new Random().nextInt(100_000_000)); while (rooms.containsKey(tag));
            Room r = new Room(tag, my, opt("subject"));
            r.invited.addAll(members);
            rooms.put(tag, r);
            return describe(r);
        } else if (path.matches("/livekit/room/(join|invite|reject|quit|remove|finish|message|microphone)")) {
            Room r = rooms.get(one("tag"));
            need(r != null, 404, "unknown room");
            need(!act.matches("remove|finish|microphone") || r.creator == my, 403, "creator only");
            need(!act.matches("invite|message") || r.joined.contains(my), 403, "not in room");
            need(!act.matches("join|invite|message|finish") || !r.finished, 410, "room finished");
            switch (act) {
                case "join" -> {
                    need(!r.removed.contains(my), 403, "removed from room");
                    r.invited.remove(my);
                    r.joined.add(my);
                    JSONObject members = new JSONObject(true);
                    for (Set<Long> set : List.of(r.joined, r.invited))
                        for (long m : set) members.put(String.valueOf(m), names.get(m));
                    String claims = new JSONObject(true).fluentPut("sub", String.valueOf(my)).fluentPut("name", names.get(my))
                            .fluentPut("room", r.tag).toJSONString();
                    return describe(r).fluentPut("members", members)
                            .fluentPut("token", b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(claims) + ".");
                }
                case "invite" -> members().stream().filter(m -> !r.joined.contains(m)).forEach(m -> {
                    r.removed.remove(m);
                    r.invited.add(m);
                });
                case "reject" -> need(r.invited.remove(my), 404, "not invited");
                case "quit" -> need(r.joined.remove(my), 404, "not in room");
                case "remove" -> {
                    long uid = num("uid");
                    need(r.joined.remove(uid) | r.invited.remove(uid), 404, "not a member");
                    r.removed.add(uid);
                }
                case "finish" -> r.finished = true;
                case "message" -> need(!one("content").isBlank(), 400, "empty message");
                case "microphone" -> need(one("enable").matches("true|false"), 400, "bad enable");
            }
        } else need(false, 404, "not found");
        return null;
    }

    private static void need(boolean ok, int status, String reason) { if (!ok) throw new Fail(status, reason); }

    private Call find(long from, long to, boolean either, String states) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            boolean pair = c.from == from && c.to == to || either && c.from == to && c.to == from;
            if (pair && c.state.matches(states)) return c;
        }
        throw new Fail(404, "no such call");
    }

    private JSONObject describe(Room r) {
        return new JSONObject(true).fluentPut("tag", r.tag).fluentPut("uid", r.creator)
                .fluentPut("name", names.get(r.creator)).fluentPut("description", r.subject);
    }

    private List<Long> members() {
        List<Long> out = new ArrayList<>();
        for (String v : p.getOrDefault("members", List.of())) out.add(Long.parseLong(v.trim()));
        for (long m : out) need(names.containsKey(m), 400, "unknown user " + m);
        return out;
    }

    private String opt(String key) { return p.containsKey(key) ? p.get(key).get(0) : null; }

    private String one(String key) {
        need(opt(key) != null, 400, "missing " + key);
        return opt(key);
    }

    private long num(String key) { return Long.parseLong(one(key).trim()); }

    private static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(UTF_8)); }
}
