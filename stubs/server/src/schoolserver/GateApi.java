// Stand-in school server (replaces the real school server for tests and local runs).
// The security gate's calls.
package schoolserver;

public class GateApi {
    public static void register(Router r) {
    }
}
