/*
 * Stand-in server routes for progress tracking and the customer's calendar events (watched and
 * scheduled), kept in memory per customer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TrackingRoutes {
  static void register(StubServer server) {
    // customer id → progress reports / events, oldest first
    Map<String, List<JsonObject>> progress = new HashMap<>();
    Map<String, List<JsonObject>> events = new HashMap<>();
    server.route("POST", "/{appId}/customers/{customerId}/progress", req -> {
      JsonObject report = req.json();
      if (!report.has("ItemId")) {
        return StubServer.Response.json(400, "{\"error\":\"ItemId missing\"}");
      }
      synchronized (progress) {
        progress.computeIfAbsent(req.params.get("customerId"), k -> new ArrayList<>()).add(report);
      }
      return StubServer.Response.json(200, "{}");
    });
    server.route("GET", "/{appId}/customers/{customerId}/progress", req -> {
      synchronized (progress) {
        return StubServer.Response.json(200, toArray(progress.get(req.params.get("customerId"))));
      }
    });
    // A completion ("watched") or a schedule; the answer holds all the customer's events.
    server.route("POST", "/{appId}/customers/{customerId}/events", req -> {
      JsonObject body = req.json();
      if (!body.has("itemId") || !body.has("eventType") || !body.has("eventDate")) {
        return StubServer.Response.json(400, "{\"error\":\"itemId, eventType and eventDate are needed\"}");
      }
      JsonObject event = new JsonObject();
      event.addProperty("ItemId", body.get("itemId").getAsString());
      copy(body, "itemParentId", event, "ItemParentId");
      copy(body, "courseId", event, "ItemCourseId");
      copy(body, "itemType", event, "ItemType");
      copy(body, "dataSource", event, "DataSource");
      copy(body, "sourceId", event, "SourceId");
      copy(body, "userTimeZone", event, "UserTimeZone");
      event.addProperty("EventType", body.get("eventType").getAsString());
      event.addProperty("Datetime", body.get("eventDate").getAsString());
      JsonObject answer = new JsonObject();
      synchronized (events) {
        List<JsonObject> list = events.computeIfAbsent(req.params.get("customerId"), k -> new ArrayList<>());
        list.add(event);
        answer.add("events", toArray(list));
      }
      return StubServer.Response.json(200, answer);
    });
    // The events of a month ("yyyy-MM"), or all of them without one.
    server.route("GET", "/{appId}/customers/{customerId}/events", req -> {
      String month = req.query.get("month");
      JsonArray list = new JsonArray();
      synchronized (events) {
        for (JsonObject event : events.getOrDefault(req.params.get("customerId"), new ArrayList<>())) {
          if (month == null || event.get("Datetime").getAsString().startsWith(month)) {
            list.add(event);
          }
        }
      }
      JsonObject answer = new JsonObject();
      answer.add("events", list);
      return StubServer.Response.json(200, answer);
    });
  }

  private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
    if (from.has(fromKey) && !from.get(fromKey).isJsonNull()) {
      to.addProperty(toKey, from.get(fromKey).getAsString());
    }
  }

  private static JsonArray toArray(List<JsonObject> list) {
    JsonArray array = new JsonArray();
    if (list != null) {
      list.forEach(array::add);
    }
    return array;
  }
}
