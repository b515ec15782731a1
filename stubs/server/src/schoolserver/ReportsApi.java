// Stand-in school server (replaces the real school server for tests and local runs).
// Report entry, comments and ratings, and the results computed from the stored scores.
package schoolserver;

public class ReportsApi {
    public static void register(Router r) {
    }
}
