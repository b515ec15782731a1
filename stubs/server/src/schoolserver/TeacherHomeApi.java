// Stand-in school server (replaces the real school server for tests and local runs).
// The teacher's staff and student attendance and absent notes.
package schoolserver;

public class TeacherHomeApi {
    public static void register(Router r) {
    }
}
