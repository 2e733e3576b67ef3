/*
 * Stand-in server routes for the signed-in customer's watchlist and favourites, kept in memory.
 * GET lists, POST {ItemId, ItemType, SourceItemId} adds, DELETE .../{itemType}/{itemId} removes;
 * every answer is {"Responses": [...]}, the list after the change. The bearer token must belong to
 * the customer the path names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WatchlistRoutes {
  static void register(StubServer server) {
    for (String list : new String[] {"watchlist", "favourites"}) {
      // customer id → entries, oldest first
      Map<String, List<JsonObject>> lists = new HashMap<>();
      long[] nextId = {1};
      String path = "/{appId}/customers/{customerId}/" + list;
      server.route("GET", path, req -> {
        if (!signedIn(req)) {
          return unauthorized();
        }
        synchronized (lists) {
          return answer(lists.get(req.params.get("customerId")));
        }
      });
      server.route("POST", path, req -> {
        if (!signedIn(req)) {
          return unauthorized();
        }
        JsonObject body = req.json();
        String itemId = body.has("ItemId") ? body.get("ItemId").getAsString() : "";
        String itemType = body.has("ItemType") ? body.get("ItemType").getAsString() : "";
        if (itemId.isEmpty() || itemType.isEmpty()) {
          return StubServer.Response.json(400, "{\"error\":\"ItemId and ItemType are needed\"}");
        }
        String sourceId = body.has("SourceItemId") && !body.get("SourceItemId").isJsonNull() ? body.get("SourceItemId").getAsString() : "";
        synchronized (lists) {
          List<JsonObject> entries = lists.computeIfAbsent(req.params.get("customerId"), k -> new ArrayList<>());
          if (find(entries, itemType, itemId) == null) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Id", nextId[0]++);
            entry.addProperty("ItemId", itemId);
            entry.addProperty("ItemType", itemType);
            entry.addProperty("SourceItemId", sourceId);
            if (itemType.equals("video")) {
              entry.addProperty("VideoId", itemId);
              entry.addProperty("SourceVideoId", sourceId);
            }
            entries.add(entry);
          }
          return answer(entries);
        }
      });
      server.route("DELETE", path + "/{itemType}/{itemId}", req -> {
        if (!signedIn(req)) {
          return unauthorized();
        }
        synchronized (lists) {
          List<JsonObject> entries = lists.computeIfAbsent(req.params.get("customerId"), k -> new ArrayList<>());
          JsonObject entry = find(entries, req.params.get("itemType"), req.params.get("itemId"));
          if (entry == null) {
            return StubServer.Response.json(404, "{\"error\":\"not in the list\"}");
          }
          entries.remove(entry);
          return answer(entries);
        }
      });
    }
  }

  private static boolean signedIn(StubServer.Request req) {
    CustomerRoutes.Customer c = CustomerRoutes.customerForToken(req.header("Authorization"));
    return c != null && c.id.equals(req.params.get("customerId"));
  }

  private static StubServer.Response unauthorized() {
    return StubServer.Response.json(401, "{\"error\":\"sign in first\"}");
  }

  private static JsonObject find(List<JsonObject> entries, String itemType, String itemId) {
    for (JsonObject e : entries) {
      if (e.get("ItemType").getAsString().equals(itemType) && e.get("ItemId").getAsString().equals(itemId)) {
        return e;
      }
    }
    return null;
  }

  private static StubServer.Response answer(List<JsonObject> entries) {
    JsonArray array = new JsonArray();
    if (entries != null) {
      entries.forEach(array::add);
    }
    JsonObject o = new JsonObject();
    o.add("Responses", array);
    return StubServer.Response.json(200, o);
  }
}
