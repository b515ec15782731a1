// Stand-in school server (replaces the real school server for tests and local runs).
// The "student" group: the parent side's calls (ServerApi.Student.*), answered for the signed-in student.
package schoolserver;

public class StudentApi {
    public static void register(Router r) {
        // r.on("student/<method>", c -> ...);  one line per ServerApi.Student method
    }
}
