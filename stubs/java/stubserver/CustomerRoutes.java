/*
 * Stand-in server routes for customers: sign-in against the accounts in accounts.json (data dir), passport,
 * refusing a purchase, the products a customer owns, and the app's products (the catalogue's "products").
 * Sign-in answers with a random access token; a signed-in request sends it as the header
 * "Authorization: Bearer <token>". Other areas look the customer up with CustomerRoutes.customerForToken(header or token).
 * Nothing here is a real service's secret: it checks what it is given against its own data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CustomerRoutes {

  static final class Customer {
    final String id;
    final String email;
    final String userName;
    final String name;
    final String password;
    final String passportId;
    final Set<String> sourceProductIds = new LinkedHashSet<>();

    Customer(String id, String email, String userName, String name, String password, String passportId) {
      this.id = id;
      this.email = email;
      this.userName = userName;
      this.name = name;
      this.password = password;
      this.passportId = passportId;
    }
  }

  /** The access tokens of every running server (each server has its own accounts). */
  private static final Map<String, Customer> tokens = new ConcurrentHashMap<>();
  private static final SecureRandom random = new SecureRandom();

  /** The signed-in customer for an access token (or an "Authorization" header value), or null. */
  static Customer customerForToken(String token) {
    if (token == null) {
      return null;
    }
    return tokens.get(token.replaceFirst("^Bearer ", "").trim());
  }

  static void register(StubServer server) throws IOException {
    Map<String, Customer> customers = new LinkedHashMap<>();
    File file = new File(server.dataDir, "accounts.json");
    if (file.exists()) {
      JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
      for (JsonElement e : data.getAsJsonArray("accounts")) {
        JsonObject a = e.getAsJsonObject();
        Customer c = new Customer(str(a, "CustomerId"), str(a, "Email"), str(a, "UserName"), str(a, "Name"), str(a, "Password"), str(a, "PassportId"));
        if (a.has("SourceProductIds")) {
          a.getAsJsonArray("SourceProductIds").forEach(id -> c.sourceProductIds.add(id.getAsString()));
        }
        customers.put(c.id, c);
      }
    }

    server.route("GET", "/{appId}/products", req ->
        StubServer.Response.json(200, server.catalogue.has("products") ? server.catalogue.get("products") : new JsonArray()));

    server.route("POST", "/{appId}/customers/login", req -> {
      String login = req.value("Email");
      if (blank(login)) {
        return error(400, "Email is required.");
      }
      Customer c = find(customers, login);
      if (c == null || !passwordMatches(c, req.value("Password"))) {
        return error(401, "Incorrect email or password.");
      }
      return StubServer.Response.json(200, customerJson(c, newToken(c)));
    });

    server.route("POST", "/{appId}/passport", req -> {
      Customer c = find(customers, req.value("username"));
      if (c == null || blank(req.value("password")) || !passwordMatches(c, req.value("password"))) {
        return error(401, "Incorrect password.");
      }
      if (blank(c.passportId)) {
        return StubServer.Response.json(202, new JsonObject());
      }
      JsonObject o = new JsonObject();
      o.addProperty("PassportId", c.passportId);
      o.addProperty("Expires", Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
      return StubServer.Response.json(200, o);
    });

    // The real server has Google Play verify a purchase's token, which can't happen here: a purchase is refused and nothing is recorded.
    server.route("POST", "/{appId}/purchases", req -> error(403, "The purchase token could not be verified."));

    server.route("PUT", "/{appId}/customers/{id}/products", req -> error(403, "The purchase token could not be verified."));

    server.route("GET", "/{appId}/customers/{id}/products", req -> {
      Customer c = signedIn(req);
      if (c == null) {
        return error(401, "Sign in first.");
      }
      JsonObject o = new JsonObject();
      JsonArray ids = new JsonArray();
      c.sourceProductIds.forEach(ids::add);
      o.add("SourceProductIds", ids);
      return StubServer.Response.json(200, o);
    });
  }

  /** The token's customer when it is the one the path names. */
  private static Customer signedIn(StubServer.Request req) {
    Customer c = customerForToken(req.header("Authorization"));
    return c != null && c.id.equals(req.params.get("id")) ? c : null;
  }

  private static Customer find(Map<String, Customer> customers, String login) {
    if (blank(login)) {
      return null;
    }
    synchronized (customers) {
      for (Customer c : customers.values()) {
        if (login.trim().equalsIgnoreCase(c.email) || login.trim().equals(c.userName)) {
          return c;
        }
      }
    }
    return null;
  }

  /** An account with a password needs that password; one without (email sign-in) needs none. */
  private static boolean passwordMatches(Customer c, String given) {
    return blank(c.password) || c.password.equals(given);
  }

  private static String newToken(Customer c) {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    StringBuilder token = new StringBuilder();
    for (byte b : bytes) {
      token.append(String.format("%02x", b));
    }
    tokens.put(token.toString(), c);
    return token.toString();
  }

  private static JsonObject customerJson(Customer c, String token) {
    JsonObject o = new JsonObject();
    o.addProperty("CustomerId", c.id);
    o.addProperty("Email", c.email);
    o.addProperty("Name", c.name);
    o.addProperty("AccessToken", token);
    return o;
  }

  private static StubServer.Response error(int status, String message) {
    JsonObject o = new JsonObject();
    o.addProperty("error", message);
    return StubServer.Response.json(status, o);
  }

  private static String str(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
  }

  private static boolean blank(String s) {
    return s == null || s.trim().isEmpty();
  }
}
