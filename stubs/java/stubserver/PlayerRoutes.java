/*
 * Stand-in server routes for the player: the files of a VHX or JW Player video (from
 * data/source-files.json, keyed by the source id), and live streams (served for as long as they
 * are live, 404 once ended) that the app's reachability check asks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class PlayerRoutes {
  static void register(StubServer server) throws java.io.IOException {
    Set<String> endedStreams = Collections.synchronizedSet(new HashSet<>());
    File data = new File(server.dataDir, "source-files.json");
    JsonObject sourceFiles = data.isFile()
        ? new JsonParser().parse(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
        : new JsonObject();
    // Relative URLs are made absolute on this server.
    server.route("GET", "/{appId}/videos/{sourceId}/files", req -> {
      String sourceId = req.params.get("sourceId");
      if (!sourceFiles.has(sourceId)) {
        return StubServer.Response.json(404, "{\"error\":\"no such video\"}");
      }
      JsonArray files = new JsonArray();
      for (JsonElement element : sourceFiles.getAsJsonArray(sourceId)) {
        JsonObject file = element.getAsJsonObject().deepCopy();
        String url = file.get("URL").getAsString();
        if (!url.contains("://")) {
          file.addProperty("URL", server.baseUrl() + url);
        }
        files.add(file);
      }
      return StubServer.Response.json(200, files);
    });
    // A live stream: a WAV that goes on while it is live, 404 once it has ended.
    server.route("GET", "/streams/{name}", req -> {
      String name = req.params.get("name");
      if (endedStreams.contains(name)) {
        return StubServer.Response.json(404, "{\"error\":\"stream ended\"}");
      }
      return StubServer.Response.stream("audio/wav", liveWav(name, endedStreams));
    });
    server.route("POST", "/streams/{name}/end", req -> {
      endedStreams.add(req.params.get("name"));
      return StubServer.Response.json(200, "{}");
    });
  }

  /**
   * A silent 8 kHz 16-bit mono WAV of open length (its header gives the largest sizes): the first
   * 30 s at once, then 16 bytes each millisecond as time passes, until the stream has ended.
   */
  private static InputStream liveWav(String name, Set<String> endedStreams) {
    byte[] header = SampleMedia.wav(0);
    ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(4, -1).putInt(40, -1);
    long start = System.currentTimeMillis();
    return new InputStream() {
      private long sent;

      @Override
      public int read() throws IOException {
        while (sent >= header.length + (System.currentTimeMillis() - start + 30000) * 16) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            throw new InterruptedIOException();
          }
        }
        if (endedStreams.contains(name)) {
          return -1;
        }
        int next = sent < header.length ? header[(int) sent] & 0xff : 0;
        sent++;
        return next;
      }
    };
  }
}
