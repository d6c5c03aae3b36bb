// Stand-in for the app's server (Memory.host), which can't be had here: it answers the calls that
// shared/API.md lists, from data.txt beside this file and from what the app sends, on loopback.
// Run alone: java stubs/api/ApiServer.java PORT (0: a free port); tests call ApiServer.start(0).
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	/** Where data.txt and files/ are, from the project's root or from this folder. */
	static final File DIR = new File("stubs/api").isDirectory() ? new File("stubs/api") : new File(".");
	static final String[] TYPES = { "", "投诉", "咨询", "建议" };

	/** The tables of data.txt, each a list of rows; rows that the app sends are added here. */
	public final Map<String, List<Map<String, String>>> data = new HashMap<>();
	final Map<String, Integer> votes = new HashMap<>();
	final HttpServer server;
	public final String address;

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0])).address);
	}

	/** Starts a server with fresh data on 127.0.0.1:port (0: a free one). */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	ApiServer(int port) throws IOException {
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::handle);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Stops answering: the app then sees no server. */
	public void stop() {
		server.stop(0);
	}

	void load() throws IOException {
		List<Map<String, String>> rows = null;
		String[] cols = null;
		for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.startsWith("[")) {
				rows = new ArrayList<>();
				data.put(line.substring(1, line.length() - 1), rows);
				cols = null;
			} else if (cols == null) {
				cols = line.split("\\|", -1);
			} else {
				String[] v = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i] : "");
				rows.add(row);
			}
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/api/".length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("files/")) {
				File f = new File(DIR, path);
				if (!f.isFile() || path.contains("..")) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				}
				return;
			}
			String out;
			String type = "text/plain; charset=utf-8";
			synchronized (this) {
				if (path.equals("a.aspx")) {
					out = read(q, base);
				} else if (path.equals("p.aspx")) {
					out = write(q);
				} else {
					out = page(path, q);
					type = "text/html; charset=utf-8";
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type, out.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	String read(Map<String, String> q, String base) {
		String a = q.get("a");
		List<Map<String, String>> rows = new ArrayList<>();
		switch (String.valueOf(a)) {
		case "articlelist":
			for (Map<String, String> r : data.get("articles")) {
				if (r.get("acid").equals(q.get("cid"))) {
					rows.add(absolute(pick(r, "id", "atitle", "acontent", "adate", "aimage", "acid"), "aimage", base));
				}
			}
			return list(rows, q);
		case "articletop":
			for (Map<String, String> r : data.get("articles")) {
				if (r.get("acid").equals(q.get("cid")) && !r.get("aimage").isEmpty()) {
					rows.add(absolute(pick(r, "id", "atitle", "aimage"), "aimage", base));
				}
			}
			return list(rows, q);
		case "placelist2":
			for (Map<String, String> r : data.get("places")) {
				if (r.get("t").equals(q.get("t")) && r.get("p").equals(q.get("p"))
						&& (q.get("l") == null || r.get("l").equals(q.get("l")))) {
					rows.add(pick(r, "id", "pname"));
				}
			}
			return list(rows, q);
		case "deplink":
			for (Map<String, String> r : data.get("links")) {
				if (r.get("target").equals(q.get("target"))) {
					rows.add(absolute(pick(r, "id", "dname", "durl"), "durl", base));
				}
			}
			return list(rows, q);
		case "surveylist":
			for (Map<String, String> r : data.get("surveys")) rows.add(pick(r, "id", "sname", "date"));
			return list(rows, q);
		case "suggestlist":
			for (Map<String, String> r : data.get("suggests")) {
				boolean match = r.get("tel").equals(q.get("number")) && (q.get("name") != null
						? r.get("fclient").equals(q.get("name")) : r.get("type").equals(type(q.get("t"))));
				if (match) rows.add(pick(r, "id", "fclient", "fdate", "ftitle", "freply"));
			}
			return list(rows, q);
		case "chatlist":
			for (Map<String, String> r : data.get("chats")) {
				if (r.get("client").equals(q.get("client"))) rows.add(pick(r, "id", "client", "mdate", "mcontent"));
			}
			return list(rows, q);
		case "login":
			for (Map<String, String> r : data.get("users")) {
				if (r.get("number").equals(q.get("number")) && r.get("pwd").equals(q.get("pwd"))) {
					return json(List.of(pick(r, "number", "name")));
				}
			}
			return json(List.of(Map.of("result", "0")));
		default:
			return null;
		}
	}

	String write(Map<String, String> q) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if ("suggest".equals(q.get("a"))) {
			Map<String, String> r = new LinkedHashMap<>();
			r.put("id", nextId("suggests"));
			r.put("fclient", q.getOrDefault("name", ""));
			r.put("tel", q.getOrDefault("tel", ""));
			r.put("type", q.getOrDefault("type", ""));
			r.put("fdate", now);
			r.put("ftitle", q.getOrDefault("title", ""));
			r.put("freply", "");
			r.put("email", q.getOrDefault("email", ""));
			r.put("content", q.getOrDefault("content", ""));
			r.put("dep", q.getOrDefault("dep", ""));
			data.get("suggests").add(r);
			return json(List.of(Map.of("result", "提交成功")));
		}
		if ("sendchat".equals(q.get("a"))) {
			Map<String, String> r = new LinkedHashMap<>();
			r.put("id", nextId("chats"));
			r.put("client", q.getOrDefault("imei", ""));
			r.put("mdate", now);
			r.put("mcontent", q.getOrDefault("content", ""));
			data.get("chats").add(r);
			return json(List.of(Map.of("result", "1")));
		}
		return null;
	}

	String page(String path, Map<String, String> q) {
		String id = q.getOrDefault("id", "");
		switch (path) {
		case "article.aspx": {
			Map<String, String> r = find("articles", "id", id);
			if (r == null) return null;
			String video = r.get("video").isEmpty() ? ""
					: "<button onclick=\"android.play('" + r.get("video") + "')\">播放视频</button>";
			return html(r.get("atitle"), "<p>" + r.get("adate") + "</p><p>" + esc(r.get("acontent")) + "</p>" + video);
		}
		case "survey.aspx": {
			Map<String, String> r = find("surveys", "id", id);
			if (r == null) return null;
			String[] choices = r.get("choices").split("/");
			if (q.containsKey("vote")) {
				votes.merge(id + "/" + q.get("vote"), 1, Integer::sum);
				return html(r.get("sname"), "<script>android.finish('投票成功');</script>");
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < choices.length; i++) {
				b.append("<p><a href=\"survey.aspx?id=").append(id).append("&vote=").append(i).append("\">")
						.append(esc(choices[i])).append("</a></p>");
			}
			return html(r.get("sname"), b.toString());
		}
		case "surveyresult.aspx": {
			Map<String, String> r = find("surveys", "id", id);
			if (r == null) return null;
			String[] choices = r.get("choices").split("/");
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < choices.length; i++) {
				b.append("<p>").append(esc(choices[i])).append("：").append(votes.getOrDefault(id + "/" + i, 0)).append("</p>");
			}
			return html(r.get("sname"), b.toString());
		}
		case "place.aspx": {
			Map<String, String> r = find("places", "id", id);
			return r == null ? null : html(r.get("pname"), "");
		}
		case "tel.aspx": {
			Map<String, String> r = find("pages", "title", q.getOrDefault("title", ""));
			return r == null ? null : html(r.get("title"), r.get("html"));
		}
		default:
			return null;
		}
	}

	/** A list answer: the header object, then the rows newest first by id, paged by minid/maxid. */
	static String list(List<Map<String, String>> rows, Map<String, String> q) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			int id = Integer.parseInt(r.get("id"));
			if (q.containsKey("minid") && id >= Integer.parseInt(q.get("minid"))) continue;
			if (q.containsKey("maxid") && id <= Integer.parseInt(q.get("maxid"))) continue;
			out.add(r);
		}
		out.sort((x, y) -> Integer.parseInt(y.get("id")) - Integer.parseInt(x.get("id")));
		out = new ArrayList<>(out.subList(0, Math.min(10, out.size())));
		out.add(0, Map.of("count", String.valueOf(out.size())));
		return json(out);
	}

	static String json(List<Map<String, String>> rows) {
		StringBuilder b = new StringBuilder("[");
		for (Map<String, String> r : rows) {
			if (b.length() > 1) b.append(',');
			b.append('{');
			int n = 0;
			for (Map.Entry<String, String> e : r.entrySet()) {
				if (n++ > 0) b.append(',');
				b.append('"').append(code(e.getKey())).append("\":\"").append(code(e.getValue())).append('"');
			}
			b.append('}');
		}
		return b.append(']').toString();
	}

	/** The protocol's codes for the characters that JsonUtil.TagFilter turns back. */
	static String code(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			int i = "[]{}\":,'".indexOf(c);
			b.append(i < 0 ? String.valueOf(c) : "<%" + (i + 1) + "%>");
		}
		return b.toString();
	}

	static Map<String, String> pick(Map<String, String> r, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, r.get(k));
		return m;
	}

	static Map<String, String> absolute(Map<String, String> r, String key, String base) {
		if (r.get(key).startsWith("/")) r.put(key, base + r.get(key));
		return r;
	}

	static String type(String t) {
		try {
			return TYPES[Integer.parseInt(t)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : data.get(table)) {
			if (r.get(key).equals(value)) return r;
		}
		return null;
	}

	String nextId(String table) {
		int max = 0;
		for (Map<String, String> r : data.get(table)) max = Math.max(max, Integer.parseInt(r.get("id")));
		return String.valueOf(max + 1);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			q.put(decode(k), decode(v));
		}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
				+ esc(title) + "</h2>" + body + "</body></html>";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
