// Stand-in for the plug-in's meeting server: serves its endpoints from memory and logs each request.
package meeting.server;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MeetingServer {
	private record Room(JSONObject about, Map<String, String> members, Set<String> joined) {
	}

	private Map<String, String> uids = new HashMap<>();
	private Map<String, String> names = new HashMap<>();
	private Map<List<String>, String> ringing = new HashMap<>();
	private Set<Set<String>> talking = new HashSet<>();
	private Map<String, Room> rooms = new HashMap<>();
	private Set<String> finished = new HashSet<>();
	private List<String> log = new ArrayList<>();
	private Map<String, String> p;
	private String line;
	private String me;
	private HttpServer server;
	private int port;

	public MeetingServer(int port) { this.port = port; }

	public synchronized void addUser(String token, long uid, String name) {
		uids.put(token, "" + uid);
		names.put("" + uid, name);
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
	}

	public void stop() { server.stop(0); }

	public int getPort() { return port; }

	public synchronized List<String> log() { return List.copyOf(log); }

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		me = uids.get(ex.getRequestHeaders().getFirst("token"));
		p = new HashMap<>();
		line = "meeting-server: " + Objects.toString(me, "-") + " " + ex.getRequestMethod() + " " + path;
		Object answer;
		try {
			if (text.startsWith("{")) JSON.parseObject(text).forEach((k, v) -> put(k, "" + v));
			else for (String kv : text.split("&")) {
				String[] s = URLDecoder.decode(kv, UTF_8).split("=", 2);
				if (s.length == 2) put(s[0], s[1]);
			}
			answer = me == null ? 401 : route(path.replaceFirst("^/webrtc/(?=call|transmit)|^/livekit/(?=room)", ""));
		} catch (RuntimeException e) {
			answer = 400;
		}
		int status = answer instanceof Integer code ? code : 200;
		line += " -> " + status;
		log.add(line);
		System.out.println(line);
		byte[] body = (answer.equals(200) ? "" : answer.toString()).getBytes(UTF_8);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private void put(String key, String value) {
		p.merge(key, value, (a, b) -> a + "," + b);
		line += " " + key + "=" + value.replace("\r", "\\r").replace("\n", "\\n").replaceFirst("(?s)(.{40}).+", "$1...");
	}

	private Object route(String action) {
		String uid = p.get("uid");
		String tag = p.get("tag");
		Room r = rooms.get(tag);
		if (r == null && action.matches("room/(?!create).*")) return 404;
		if (action.matches("room/(remove|finish|microphone)") && !r.about.getString("uid").equals(me)) return 403;
		return switch (action) {
			case "call/video", "call/voice" -> {
				if (!names.containsKey(uid)) yield 404;
				ringing.put(List.of(me, uid), action.endsWith("video") ? "1" : "0");
				yield 200;
			}
			case "call/accept" -> ringing.remove(List.of(uid, me)) != null && talking.add(Set.of(me, uid)) ? 200 : 404;
			case "call/reject", "call/busy" -> ringing.remove(List.of(uid, me)) != null ? 200 : 404;
			case "call/cancel" -> ringing.remove(List.of(me, uid), p.get("mediaType")) ? 200 : 404;
			case "call/hangup" -> talking.remove(Set.of(me, uid)) ? 200 : 404;
			case "transmit/ice", "transmit/offer", "transmit/answer" -> talking.contains(Set.of(me, uid))
					|| ringing.containsKey(List.of(me, uid)) || ringing.containsKey(List.of(uid, me)) ? 200 : 404;
			case "room/create" -> {
				tag = "" + (10_000_000 + rooms.size());
				JSONObject about = new JSONObject().fluentPut("tag", tag).fluentPut("uid", Long.valueOf(me));
				rooms.put(tag, new Room(about, members(), new HashSet<>()));
				yield about.fluentPut("name", names.get(me)).fluentPut("description", p.get("subject"));
			}
			case "room/join" -> {
				if (finished.contains(tag)) yield 410;
				r.members.put(me, names.get(me));
				r.joined.add(me);
				// The join token is an unsigned JWT (alg none, empty signature) that carries only
				// sub, name and room. A LiveKit server accepts only access tokens signed with its
				// API secret, with the room grants under a video claim, so this token would not
				// connect to one.
				String token = b64(Map.of("alg", "none", "typ", "JWT")) + "."
						+ b64(Map.of("sub", me, "name", names.get(me), "room", tag)) + ".";
				yield ((JSONObject) r.about.clone()).fluentPut("token", token).fluentPut("members", r.members);
			}
			case "room/invite" -> {
				r.members.putAll(members());
				yield 200;
			}
			case "room/reject" -> !r.joined.contains(me) && r.members.remove(me) != null ? 200 : 404;
			case "room/quit" -> r.joined.remove(me) && r.members.remove(me) != null ? 200 : 404;
			case "room/remove" -> r.joined.remove(uid) | r.members.remove(uid) != null ? 200 : 404;
			case "room/finish" -> finished.add(tag) ? 200 : 410;
			case "room/message" -> r.joined.contains(me) ? 200 : 403;
			case "room/microphone" -> 200;
			default -> 404;
		};
	}

	private Map<String, String> members() {
		Map<String, String> out = new HashMap<>();
		for (String m : p.get("members").split(",")) out.put(m, Objects.requireNonNull(names.get(m)));
		return out;
	}

	private String b64(Object json) { return Base64.getUrlEncoder().withoutPadding().encodeToString(JSON.toJSONBytes(json)); }
}
