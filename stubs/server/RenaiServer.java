import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's server, which is not part of the project and can't be had. It answers
 * /renai/servlet/Apn (rq=1 to 7) and /renai/scenario/<file> on loopback for whatever host the URL
 * names: the game reaches it as its HTTP proxy. Stories and episodes come from catalogue.txt in
 * the folder it is given, chapter files from that folder or else from the class path (the game's
 * bundled chapter). Save slots and system flags are kept in memory.
 *
 * Usage: java RenaiServer <port> <folder>
 */
public class RenaiServer {
	static final int PART = 1024 * 300;

	final File folder;
	final Map<String, String> stories = new LinkedHashMap<>();
	final Map<String, List<String[]>> episodes = new HashMap<>();
	final Map<String, String[][]> slots = new HashMap<>();
	final Map<String, String> systemFlags = new HashMap<>();

	RenaiServer(File folder) throws IOException {
		this.folder = folder;
		for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split(" ");
			if (f[0].equals("story")) {
				stories.put(f[1], f[2]);
			} else if (f[0].equals("episode")) {
				episodes.computeIfAbsent(f[1], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 2, 5));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	public static HttpServer start(int port, File folder) throws IOException {
		RenaiServer s = new RenaiServer(folder);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/renai/servlet/Apn", x -> s.reply(x, s.apn(query(x)).getBytes(StandardCharsets.UTF_8)));
		http.createContext("/renai/scenario/", x -> s.reply(x, s.scenario(x.getRequestURI().getPath().substring(16))));
		http.start();
		return http;
	}

	static Map<String, String> query(HttpExchange x) {
		Map<String, String> q = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) q.put(p.substring(0, i), p.substring(i + 1));
			}
		}
		return q;
	}

	void reply(HttpExchange x, byte[] body) throws IOException {
		if (body == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		}
		x.close();
	}

	/** A reply: lines split on '\n', "0" on the first line on success. */
	synchronized String apn(Map<String, String> q) {
		String st = q.get("st"), ep = q.get("ep"), sv = q.get("sv");
		StringBuilder r = new StringBuilder("0\n");
		switch (String.valueOf(q.get("rq"))) {
		case "1":
			stories.forEach((no, name) -> r.append(no).append(' ').append(name).append('\n'));
			return r.toString();
		case "2":
			if (!episodes.containsKey(st)) return "1";
			for (String[] e : episodes.get(st)) r.append(String.join(" ", e)).append(' ').append(size(e[2])).append('\n');
			return r.toString();
		case "4":
			String[] e = episode(st, ep);
			if (e == null) return "1";
			for (int i = 0; i < 3; i++) r.append(slotLine(st, e, e, i)).append('\n');
			return r.toString();
		case "3":
			List<String[]> list = episodes.get(st);
			e = episode(st, ep);
			if (e == null || list.indexOf(e) == 0) return "1";
			String[] before = list.get(list.indexOf(e) - 1);
			for (int i = 0; i < 3; i++) {
				r.append(slotLine(st, before, e, i)).append(' ').append(before[0]).append(' ').append(i + 1).append('\n');
			}
			return r.toString();
		case "5":
			String[] slot = slot(st, ep, sv);
			if (slot == null) return "1";
			r.append(slot[0]).append('\n');
			for (int f : flags(slot[1], 0)) r.append(f).append('\n');
			return r.toString();
		case "6":
			String dt = q.get("dt");
			int i = slotIndex(sv);
			if (episode(st, ep) == null || flags(dt, 0) == null || i < 0 || q.get("sl") == null) return "1";
			slots.computeIfAbsent(st + "/" + ep, k -> new String[3][])[i] = new String[] {q.get("sl"), dt};
			return "0";
		case "7":
			if (flags(q.get("dt"), 51) == null) return "1";
			systemFlags.put(st, q.get("dt"));
			return "0";
		default:
			return "1";
		}
	}

	String[] episode(String st, String ep) {
		for (String[] e : episodes.getOrDefault(st, new ArrayList<>())) {
			if (e[0].equals(ep)) return e;
		}
		return null;
	}

	static int slotIndex(String sv) {
		return Arrays.asList("1", "2", "3").indexOf(sv);
	}

	String[] slot(String st, String ep, String sv) {
		String[][] s = slots.get(st + "/" + ep);
		return s == null || slotIndex(sv) < 0 ? null : s[slotIndex(sv)];
	}

	/**
	 * valid (negative when empty) and two texts for the save of the episode saved, then the file
	 * and size of the chapter it is loaded with.
	 */
	String slotLine(String st, String[] saved, String[] chapter, int i) {
		boolean used = slot(st, saved[0], String.valueOf(i + 1)) != null;
		return (used ? (i + 1) + " " + saved[1] + " No." + (i + 1) : "-1 ---- ----") + " " + chapter[2] + " "
				+ size(chapter[2]);
	}

	/** The flags of dt from flag first on: those at 0, 10, 20 and 30 past 51 or 0 have two digits. */
	static int[] flags(String dt, int first) {
		int n = first == 0 ? 51 : 85;
		int[] f = new int[n];
		int p = 0;
		for (int i = 0; i < n; i++) {
			int w = (i == 0 || i == 10 || i == 20 || i == 30) ? 2 : 1;
			if (dt == null || p + w > dt.length() || !dt.substring(p, p + w).matches("[0-9]+")) return null;
			f[i] = Integer.parseInt(dt.substring(p, p + w));
			p += w;
		}
		return p == dt.length() ? f : null;
	}

	int size(String file) {
		byte[] b = chapter(file);
		return b == null ? 0 : b.length;
	}

	byte[] chapter(String file) {
		try {
			if (file.contains("/")) return null;
			File f = new File(folder, file);
			if (f.isFile()) return Files.readAllBytes(f.toPath());
			try (InputStream in = RenaiServer.class.getResourceAsStream("/" + file)) {
				if (in == null) return null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** A chapter file, or its part n of 300 KB when asked for as <file>.00n. */
	byte[] scenario(String name) {
		byte[] whole = chapter(name);
		if (whole != null || !name.matches(".*\\.[0-9]{3}")) return whole;
		whole = chapter(name.substring(0, name.length() - 4));
		int n = Integer.parseInt(name.substring(name.length() - 3));
		if (whole == null || n < 1 || (n - 1) * PART >= whole.length) return null;
		return Arrays.copyOfRange(whole, (n - 1) * PART, Math.min(n * PART, whole.length));
	}
}
