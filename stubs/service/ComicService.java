/*
 * A stand-in for the comic web service that the app reads from (not the real one). Every request
 * is an HTTP POST to "/" with form params; the answers are the JSON files under data/, looked up
 * by the ids asked for, with "{base}" replaced by this server's address. GET /img/<name> serves
 * data/img/<name>. Anything unknown gets 404 with an empty body, which the app takes as a failure.
 *
 * Run: java stubs/service/ComicService.java [--port N] [--version V] [--update-url U]
 *      [--adprovider TYPE] [--adprovider-key KEY]
 * The first line printed is the base URL, e.g. http://127.0.0.1:8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComicService {
	private static Path dataDir;
	private static String base;
	/** Values given on the command line, replacing those of the data files. */
	private static String version, updateUrl, adProvider, adProviderKey;

	public static void main(String[] args) throws IOException {
		int port = 0;
		for (int i = 0; i < args.length; i += 2) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--version": version = args[i + 1]; break;
			case "--update-url": updateUrl = args[i + 1]; break;
			case "--adprovider": adProvider = args[i + 1]; break;
			case "--adprovider-key": adProviderKey = args[i + 1]; break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		// data/ lies beside this source file
		String source = System.getProperty("jdk.launcher.sourcefile", "stubs/service/ComicService.java");
		dataDir = Paths.get(source).toAbsolutePath().getParent().resolve("data");

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ComicService::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.out.println(base);
		System.out.flush();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (method.equals("GET") && path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
				Path file = dataDir.resolve("img").resolve(path.substring(5));
				if (Files.isRegularFile(file)) {
					send(ex, "image/png", Files.readAllBytes(file));
					return;
				}
			} else if (method.equals("POST") && path.equals("/")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer = answer(form(body));
				if (answer != null) {
					send(ex, "application/json; charset=utf-8",
							answer.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			ex.sendResponseHeaders(404, -1);
		} finally {
			ex.close();
		}
	}

	/** The JSON text for a request, or null when the request or its id is unknown. */
	private static String answer(Map<String, String> p) throws IOException {
		String c = p.get("c"), a = p.get("a"), id = p.get("id"), type = p.get("type");
		if ("cartoons".equals(c) && "view".equals(a)) {
			return read("books", id);
		} else if ("cartoons".equals(c) && "section".equals(a)) {
			return read("chapters", id);
		} else if ("market".equals(c) && "recommended_apps".equals(a)) {
			return read(null, "apps");
		} else if ("mobiles".equals(c) && type != null && type.startsWith("android-mini-")) {
			String book = type.substring("android-mini-".length());
			if ("version".equals(a)) {
				String json = read("versions", book);
				if (json != null) {
					return "{\"version\": " + quote(version != null ? version : field(json, "version"))
							+ ", \"url\": " + quote(updateUrl != null ? updateUrl : field(json, "url")) + "}";
				}
			} else if ("adprovider".equals(a)) {
				String json = read("adproviders", book);
				if (json != null) {
					return "{\"adprovider_type\": " + quote(adProvider != null ? adProvider : field(json, "adprovider_type"))
							+ ", \"adprovider_appkey\": " + quote(adProviderKey != null ? adProviderKey : field(json, "adprovider_appkey")) + "}";
				}
			}
		}
		return null;
	}

	/** data/[dir/]name.json as text, or null if the name is not plain or there is no such file. */
	private static String read(String dir, String name) throws IOException {
		if (name == null || !name.matches("[A-Za-z0-9_]+")) {
			return null;
		}
		Path file = (dir == null ? dataDir : dataDir.resolve(dir)).resolve(name + ".json");
		return Files.isRegularFile(file) ? Files.readString(file) : null;
	}

	/** The value of a string field of a flat JSON object (no escapes inside). */
	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
