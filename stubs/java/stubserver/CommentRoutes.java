/*
 * Stand-in server routes: comments of a video or a collection with their replies, posting,
 * replying and reporting, kept in memory. Posting needs the signed-in customer's access token (CustomerRoutes).
 * Seed comments may be given in data/comments.json: {"video/<id>": [comment, ...], ...}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class CommentRoutes {

  static void register(StubServer server) throws java.io.IOException {
    Map<String, List<JsonObject>> comments = new HashMap<>();
    List<JsonObject> reports = new ArrayList<>();
    int[] nextId = {1};
    File seed = new File(server.dataDir, "comments.json");
    if (seed.isFile()) {
      JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
      for (Map.Entry<String, JsonElement> e : data.entrySet()) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : e.getValue().getAsJsonArray()) {
          JsonObject comment = c.getAsJsonObject();
          if (!comment.has("Responses")) {
            comment.add("Responses", new JsonArray());
          }
          list.add(comment);
        }
        comments.put(e.getKey(), list);
      }
    }

    server.route("GET", "/{appId}/comments/{type}/{id}", req -> {
      synchronized (comments) {
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonObject c : comments.getOrDefault(req.params.get("type") + "/" + req.params.get("id"), new ArrayList<>())) {
          list.add(c);
          total += 1 + c.getAsJsonArray("Responses").size();
        }
        JsonObject body = new JsonObject();
        body.add("Comments", list);
        body.addProperty("Total", total);
        return StubServer.Response.json(200, body);
      }
    });

    server.route("POST", "/{appId}/comments/{type}/{id}", req -> {
      String name = customer(req);
      String text = req.value("Text");
      if (name == null) {
        return StubServer.Response.json(401, "{\"error\":\"sign in first\"}");
      }
      if (text == null || text.trim().isEmpty()) {
        return StubServer.Response.json(400, "{\"error\":\"empty comment\"}");
      }
      synchronized (comments) {
        JsonObject comment = comment(server, "c" + nextId[0]++, null, name, text.trim());
        comments.computeIfAbsent(req.params.get("type") + "/" + req.params.get("id"), k -> new ArrayList<>()).add(0, comment);
        return StubServer.Response.json(201, comment);
      }
    });

    server.route("POST", "/{appId}/comments/{type}/{id}/{commentId}/replies", req -> {
      String name = customer(req);
      String text = req.value("Text");
      if (name == null) {
        return StubServer.Response.json(401, "{\"error\":\"sign in first\"}");
      }
      if (text == null || text.trim().isEmpty()) {
        return StubServer.Response.json(400, "{\"error\":\"empty comment\"}");
      }
      synchronized (comments) {
        JsonObject root = find(comments.get(req.params.get("type") + "/" + req.params.get("id")), req.params.get("commentId"));
        if (root == null) {
          return StubServer.Response.json(404, "{\"error\":\"no such comment\"}");
        }
        JsonObject reply = comment(server, "c" + nextId[0]++, root.get("Id").getAsString(), name, text.trim());
        root.getAsJsonArray("Responses").add(reply);
        return StubServer.Response.json(201, reply);
      }
    });

    server.route("POST", "/{appId}/comments/{type}/{id}/{commentId}/reports", req -> {
      synchronized (comments) {
        String key = req.params.get("type") + "/" + req.params.get("id");
        String commentId = req.params.get("commentId");
        boolean known = false;
        for (JsonObject c : comments.getOrDefault(key, new ArrayList<>())) {
          known |= c.get("Id").getAsString().equals(commentId);
          for (JsonElement r : c.getAsJsonArray("Responses")) {
            known |= r.getAsJsonObject().get("Id").getAsString().equals(commentId);
          }
        }
        if (!known) {
          return StubServer.Response.json(404, "{\"error\":\"no such comment\"}");
        }
        JsonObject report = new JsonObject();
        report.addProperty("Item", key);
        report.addProperty("CommentId", commentId);
        report.addProperty("Reporter", customer(req));
        reports.add(report);
        return StubServer.Response.json(201, report);
      }
    });

    server.route("GET", "/{appId}/comments/reports", req -> {
      synchronized (comments) {
        return StubServer.Response.json(200, reports);
      }
    });
  }

  private static JsonObject find(List<JsonObject> list, String id) {
    for (JsonObject c : list == null ? new ArrayList<JsonObject>() : list) {
      if (c.get("Id").getAsString().equals(id)) {
        return c;
      }
    }
    return null;
  }

  private static JsonObject comment(StubServer server, String id, String parentId, String name, String text) {
    JsonObject c = new JsonObject();
    c.addProperty("Id", id);
    if (parentId != null) {
      c.addProperty("ParentId", parentId);
    }
    c.addProperty("Name", name);
    c.addProperty("Text", text);
    c.addProperty("Avatar", "");
    c.addProperty("Date", date(server, new Date()));
    c.add("Responses", new JsonArray());
    return c;
  }

  /** The date as the app's data source sends it: ISO with Z for VHX and Uscreen, else "yyyy-MM-dd HH:mm:ss". */
  private static String date(StubServer server, Date date) {
    String source = appProperty(server, "DataSource");
    boolean iso = "VHX".equals(source) || "Uscreen".equals(source);
    SimpleDateFormat format = new SimpleDateFormat(iso ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd HH:mm:ss");
    if (iso) {
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    return format.format(date);
  }

  /** The name of the signed-in customer whose access token the request sends, or null. */
  private static String customer(StubServer.Request req) {
    CustomerRoutes.Customer c = CustomerRoutes.customerForToken(req.header("Authorization"));
    return c == null ? null : c.name != null ? c.name : c.email;
  }

  private static String appProperty(StubServer server, String key) {
    JsonElement properties = server.catalogue.get("AppProperties");
    return properties != null && properties.getAsJsonObject().has(key) ? properties.getAsJsonObject().get(key).getAsString() : null;
  }
}
