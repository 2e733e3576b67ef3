/* Stand-in server routes: the catalogue (app properties, localized strings, tabs, videos), under any app id. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CatalogueRoutes {
  static void register(StubServer server) {
    server.route("GET", "/{appId}/properties", req -> StubServer.Response.json(200, section(server, "AppProperties", new JsonObject())));
    server.route("GET", "/{appId}/localizations", req -> StubServer.Response.json(200, section(server, "LocalizedStrings", new JsonObject())));
    server.route("GET", "/{appId}/tabs", req -> StubServer.Response.json(200, section(server, "Tabs", new JsonArray())));
    server.route("GET", "/{appId}/videos", req -> StubServer.Response.json(200, section(server, "Videos", new JsonArray())));
    server.route("GET", "/{appId}/tabs/{id}", req -> one(server, "Tabs", "TabId", req.params.get("id")));
    server.route("GET", "/{appId}/videos/{id}", req -> one(server, "Videos", "VideoId", req.params.get("id")));
  }

  private static JsonElement section(StubServer server, String key, JsonElement empty) {
    return server.catalogue.has(key) ? server.catalogue.get(key) : empty;
  }

  private static StubServer.Response one(StubServer server, String list, String idKey, String id) {
    for (JsonElement element : section(server, list, new JsonArray()).getAsJsonArray()) {
      JsonObject item = element.getAsJsonObject();
      if (item.has(idKey) && item.get(idKey).getAsString().equals(id)) {
        return StubServer.Response.json(200, item);
      }
    }
    return StubServer.Response.json(404, "{\"error\":\"not found\"}");
  }
}
