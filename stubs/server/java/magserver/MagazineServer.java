/*
 * A STAND-IN for the app's magazine API server, not the real one. The real server can't be had, so
 * tests and local runs use this small one: it serves the app's /api/*.php endpoints on a loopback
 * port, computing every answer from the data file magazines.txt beside this class on the class
 * path, gzip-compressed, as {"head":{"status","msg","id"},"body":{...}}, and serves /img/... as
 * small solid-colour PNG placeholders. Requests are POSTs with a form body k=v&...&end=; a query
 * string is ignored.
 */
package magserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class MagazineServer {

	/** One magazine issue of the data file. */
	static class Mag {
		String id, name, cate, brand, letter;
		boolean featured;
		int order, pages;
	}

	private final List<String[]> cates = new ArrayList<>();
	/** Newest first. */
	private final List<Mag> mags = new ArrayList<>();
	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;
	private final String startId = Long.toString(System.currentTimeMillis(), 36);
	private final AtomicLong counter = new AtomicLong();

	private MagazineServer(int port) throws IOException {
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "magserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts a server on the port (0: any free one). */
	public static MagazineServer start(int port) throws IOException {
		MagazineServer s = new MagazineServer(port);
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		MagazineServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in magazine server at " + s.baseUrl());
		Thread.currentThread().join();
	}

	private void load() throws IOException {
		InputStream in = MagazineServer.class.getResourceAsStream("magazines.txt");
		if (in == null) {
			throw new IOException("magserver/magazines.txt is not on the class path");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split("\\|");
				if (f[0].equals("C")) {
					cates.add(new String[] { f[1], f[2] });
				} else if (f[0].equals("M")) {
					Mag m = new Mag();
					m.id = f[1];
					m.name = f[2];
					m.cate = f[3];
					m.brand = f[4];
					m.letter = f[5];
					m.featured = f[6].equals("1");
					m.order = Integer.parseInt(f[7]);
					m.pages = Integer.parseInt(f[8]);
					mags.add(m);
				}
			}
		}
		mags.sort(Comparator.comparingInt((Mag m) -> m.order).reversed());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] png = png(path.startsWith("/img/page/") ? 48 : 24, path.startsWith("/img/page/") ? 64 : 32,
						(path.hashCode() & 0x7f7f7f) + 0x404040);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.length);
				ex.getResponseBody().write(png);
				return;
			}
			Map<String, Object> body = answer(path, readForm(ex.getRequestBody()));
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Map<String, Object> head = new LinkedHashMap<>();
			head.put("status", 200);
			head.put("msg", "ok");
			head.put("id", startId + "-" + counter.incrementAndGet());
			Map<String, Object> root = new LinkedHashMap<>();
			root.put("head", head);
			root.put("body", body);
			StringBuilder sb = new StringBuilder();
			json(sb, root);
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (OutputStream out = new GZIPOutputStream(gz)) {
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, gz.size());
			gz.writeTo(ex.getResponseBody());
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** The body for an API path, or null for an unknown path. */
	private Map<String, Object> answer(String path, Map<String, String> form) {
		Map<String, Object> body = new LinkedHashMap<>();
		switch (path) {
		case "/api/index.php":
			body.put("focus", items(page(filter(m -> m.featured), form)));
			body.put("new", items(page(mags, form)));
			break;
		case "/api/cate.php":
			List<Object> data = new ArrayList<>();
			for (String[] c : cates) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("cateId", c[0]);
				item.put("cateName", c[1]);
				item.put("cateCover", base + "/img/cate/" + c[0] + ".png");
				data.add(item);
			}
			body.put("data", data);
			break;
		case "/api/lists.php":
			List<Mag> inCate = filter(m -> m.cate.equals(form.get("c")));
			Mag chosen = find(form.get("m"));
			List<Mag> shown = form.get("m") == null ? inCate
					: filter(m -> inCate.contains(m) && chosen != null && m.brand.equals(chosen.brand));
			body.put("magazine", items(page(shown, form)));
			List<Object> brands = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Mag m : inCate) {
				if (!seen.contains(m.brand)) {
					seen.add(m.brand);
					Map<String, Object> item = item(m);
					item.put("magName", m.brand);
					brands.add(item);
				}
			}
			body.put("brand", brands);
			break;
		case "/api/recommend.php":
			String letter = form.getOrDefault("l", "").toLowerCase();
			body.put("magazine", items(page(filter(m -> m.letter.equals(letter)), form)));
			break;
		case "/api/search.php":
			String k = form.getOrDefault("k", "");
			body.put("magazine", items(page(filter(m -> !k.isEmpty() && m.name.contains(k)), form)));
			break;
		case "/api/content.php":
			Mag mag = find(form.get("m"));
			List<Object> content = new ArrayList<>();
			for (int i = 1; mag != null && i <= mag.pages; i++) {
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("pageUrl", base + "/img/page/" + mag.id + "/" + i + ".png");
				p.put("pageThumbUrl", base + "/img/thumb/" + mag.id + "/" + i + ".png");
				content.add(p);
			}
			body.put("magName", mag == null ? "" : mag.name);
			body.put("content", content);
			body.put("magazine", items(filter(m -> mag != null && m != mag && m.brand.equals(mag.brand))));
			break;
		default:
			return null;
		}
		return body;
	}

	private List<Mag> filter(Predicate<Mag> p) {
		List<Mag> list = new ArrayList<>();
		for (Mag m : mags) {
			if (p.test(m)) {
				list.add(m);
			}
		}
		return list;
	}

	private Mag find(String id) {
		for (Mag m : mags) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** Page p (1-based, p<=0 the first) of s rows; the whole list without s. */
	private static List<Mag> page(List<Mag> list, Map<String, String> form) {
		if (form.get("s") == null) {
			return list;
		}
		int s = Integer.parseInt(form.get("s"));
		int p = Math.max(1, Integer.parseInt(form.getOrDefault("p", "1")));
		int from = Math.min(list.size(), (p - 1) * s);
		return list.subList(from, Math.min(list.size(), from + s));
	}

	private Map<String, Object> item(Mag m) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("magId", m.id);
		item.put("magName", m.name);
		item.put("magCover", base + "/img/cover/" + m.id + ".png");
		return item;
	}

	private List<Object> items(List<Mag> list) {
		List<Object> out = new ArrayList<>();
		for (Mag m : list) {
			out.add(item(m));
		}
		return out;
	}

	private static void json(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep);
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				sb.append(sep);
				json(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (v instanceof Number) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** A w x h PNG of one RGB colour, made by hand. */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", pixels.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
