// Stand-in school server (replaces the real school server for tests and local runs).
// The parent's timeline, attendance and fees.
package schoolserver;

public class ParentHomeApi {
    public static void register(Router r) {
    }
}
