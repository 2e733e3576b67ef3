/* Stand-in server routes: the catalogue (app properties, localized strings, tabs, videos). */
package stubserver;

final class CatalogueRoutes {
  static void register(StubServer server) {
  }
}
