/*
 * Stand-in for the app's own server (catalogue, login, comments, watchlist, events, progress, files).
 * That server can't be had here, so this is a small HTTP server on loopback that keeps its state in
 * memory and serves the catalogue from the data file it is given. Each area registers its routes below.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

  public interface Handler {
    Response handle(Request request) throws Exception;
  }

  public static final class Request {
    public String method;
    public String path;
    public Map<String, String> query = new HashMap<>();
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
    public byte[] body;

    public String bodyText() {
      return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    public JsonObject json() {
      String text = bodyText();
      return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /** A form or query value, or a JSON body's string member. */
    public String value(String key) {
      if (query.containsKey(key)) {
        return query.get(key);
      }
      String text = bodyText();
      if (text.startsWith("{")) {
        JsonObject o = json();
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
      }
      return parseQuery(text).get(key);
    }

    public String header(String name) {
      return headers.get(name.toLowerCase());
    }
  }

  public static final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;
    /** A body of open length, sent in chunks as it comes until it ends; body is then empty. */
    public InputStream stream;

    public Response(int status, String contentType, byte[] body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    public static Response json(int status, Object value) {
      String text = value instanceof String ? (String) value : GSON.toJson(value);
      return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] body) {
      return new Response(200, contentType, body);
    }

    public static Response stream(String contentType, InputStream stream) {
      Response response = new Response(200, contentType, new byte[0]);
      response.stream = stream;
      return response;
    }
  }

  private static final class Route {
    final String method;
    final Pattern pattern;
    final List<String> names;
    final Handler handler;

    Route(String method, Pattern pattern, List<String> names, Handler handler) {
      this.method = method;
      this.pattern = pattern;
      this.names = names;
      this.handler = handler;
    }
  }

  public static final Gson GSON = new Gson();

  public final File dataDir;
  public final JsonObject catalogue;
  public final List<String> log = new ArrayList<>();
  private final List<Route> routes = new ArrayList<>();
  private HttpServer server;

  /** dataDir holds catalogue.json and the media files it names. */
  public StubServer(File dataDir) throws IOException {
    this.dataDir = dataDir;
    this.catalogue = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    CatalogueRoutes.register(this);
    WatchlistRoutes.register(this);
    CustomerRoutes.register(this);
    CommentRoutes.register(this);
    MediaRoutes.register(this);
    PlayerRoutes.register(this);
    TrackingRoutes.register(this);
  }

  /** Path patterns take {name} segments, read back from Request.params. */
  public void route(String method, String path, Handler handler) {
    List<String> names = new ArrayList<>();
    Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
    StringBuffer regex = new StringBuffer();
    while (m.find()) {
      names.add(m.group(1));
      m.appendReplacement(regex, "([^/]+)");
    }
    m.appendTail(regex);
    routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
  }

  public StubServer start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::serve);
    server.start();
    return this;
  }

  public void stop() {
    if (server != null) {
      server.stop(0);
    }
  }

  /** The base URL the app is pointed at, ending with "/". */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      Request request = new Request();
      request.method = exchange.getRequestMethod();
      request.path = exchange.getRequestURI().getRawPath();
      request.query = parseQuery(exchange.getRequestURI().getRawQuery());
      exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
      request.body = readAll(exchange.getRequestBody());
      synchronized (log) {
        log.add(request.method + " " + request.path);
      }
      response = dispatch(request);
    } catch (Exception e) {
      response = Response.json(500, "{\"error\":\"" + e + "\"}");
    }
    exchange.getResponseHeaders().add("Content-Type", response.contentType);
    if (response.stream != null) {
      // Sent on a thread of its own, so the server goes on answering other requests meanwhile.
      exchange.sendResponseHeaders(response.status, 0);
      InputStream stream = response.stream;
      Thread sender = new Thread(() -> {
        byte[] buffer = new byte[16000];
        try (OutputStream out = exchange.getResponseBody(); InputStream in = stream) {
          for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
          }
        } catch (IOException e) {
          // The client has gone.
        }
      });
      sender.setDaemon(true);
      sender.start();
      return;
    }
    exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(response.body);
    }
  }

  private Response dispatch(Request request) throws Exception {
    for (Route route : routes) {
      Matcher m = route.pattern.matcher(request.path);
      if (route.method.equals(request.method) && m.matches()) {
        for (int i = 0; i < route.names.size(); i++) {
          request.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
        }
        return route.handler.handle(request);
      }
    }
    return Response.json(404, "{\"error\":\"not found\"}");
  }

  static Map<String, String> parseQuery(String raw) {
    Map<String, String> map = new HashMap<>();
    if (raw == null || raw.isEmpty()) {
      return map;
    }
    for (String pair : raw.split("&")) {
      int i = pair.indexOf('=');
      try {
        map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
      } catch (java.io.UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
    return map;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
