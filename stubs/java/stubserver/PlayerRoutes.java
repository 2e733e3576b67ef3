/*
 * Stand-in server routes for the player: the files of a VHX or JW Player video, and live streams
 * (served while live, 404 once ended) that the app's reachability check asks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PlayerRoutes {
  static void register(StubServer server) {
    Set<String> endedStreams = Collections.synchronizedSet(new HashSet<>());
    // The catalogue video whose SourceId (VHX) or JWPlayerId (JW Player) is the id keeps its
    // source's files under "SourceFiles"; relative URLs are made absolute.
    server.route("GET", "/{appId}/videos/{sourceId}/files", req -> {
      String key = "JWPlayer".equals(req.query.get("source")) ? "JWPlayerId" : "SourceId";
      JsonObject video = find(server.catalogue, key, req.params.get("sourceId"));
      if (video == null || !video.has("SourceFiles")) return StubServer.Response.json(404, "{\"error\":\"no such video\"}");
      JsonArray files = new JsonArray();
      for (JsonElement element : video.getAsJsonArray("SourceFiles")) {
        JsonObject file = element.getAsJsonObject().deepCopy();
        String url = file.get("URL").getAsString();
        if (!url.contains("://")) file.addProperty("URL", server.baseUrl() + url);
        if (video.has("VideoId")) file.addProperty("VideoId", video.get("VideoId").getAsString());
        files.add(file);
      }
      return StubServer.Response.json(200, files);
    });
    // A live stream: a WAV sample while it is live, 404 once it has ended.
    server.route("GET", "/streams/{name}", req -> {
      String name = req.params.get("name");
      if (endedStreams.contains(name)) return StubServer.Response.json(404, "{\"error\":\"stream ended\"}");
      return StubServer.Response.bytes("audio/wav", SampleMedia.make(name.replaceAll("\\.\\w+$", "") + ".wav"));
    });
    server.route("POST", "/streams/{name}/end", req -> {
      endedStreams.add(req.params.get("name"));
      return StubServer.Response.json(200, "{}");
    });
  }

  /** The first object anywhere in the tree whose string member key equals value. */
  static JsonObject find(JsonElement element, String key, String value) {
    if (element.isJsonArray()) {
      for (JsonElement child : element.getAsJsonArray()) {
        JsonObject found = find(child, key, value);
        if (found != null) return found;
      }
    } else if (element.isJsonObject()) {
      JsonObject object = element.getAsJsonObject();
      if (object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsString().equals(value)) return object;
      for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
        JsonObject found = find(entry.getValue(), key, value);
        if (found != null) return found;
      }
    }
    return null;
  }
}
