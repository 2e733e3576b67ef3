/* Stand-in server routes: the resource and audio files the catalogue names, under /files/ (Config.getThumbnailURI), read from data/media/. */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaRoutes {
  private static final Map<String, String> TYPES = new HashMap<>();

  static {
    TYPES.put("pdf", "application/pdf");
    TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    TYPES.put("epub", "application/epub+zip");
    TYPES.put("png", "image/png");
    TYPES.put("jpg", "image/jpeg");
    TYPES.put("jpeg", "image/jpeg");
    TYPES.put("mp3", "audio/mpeg");
    TYPES.put("wav", "audio/wav");
    TYPES.put("m4a", "audio/mp4");
    TYPES.put("aac", "audio/aac");
    TYPES.put("mov", "video/quicktime");
  }

  /** A file of data/media, or else the sample made for a name that a data file lists (SampleMedia); 404 for others. */
  static void register(StubServer server) throws java.io.IOException {
    Set<String> listed = new HashSet<>();
    for (File data : server.dataDir.listFiles((dir, name) -> name.endsWith(".json"))) {
      Matcher m = Pattern.compile("\"(?:[^\"]*/)?([^\"/]*)\"").matcher(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
      while (m.find()) {
        listed.add(m.group(1));
      }
    }
    server.route("GET", "/files/{name}", req -> {
      String name = req.params.get("name");
      File file = new File(new File(server.dataDir, "media"), name);
      byte[] body = file.isFile() && !name.contains("/") ? Files.readAllBytes(file.toPath()) : listed.contains(name) ? SampleMedia.make(name) : null;
      if (body == null) {
        return StubServer.Response.json(404, "{\"error\":\"no such file\"}");
      }
      String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
      return StubServer.Response.bytes(TYPES.getOrDefault(ext, "application/octet-stream"), body);
    });
  }
}
