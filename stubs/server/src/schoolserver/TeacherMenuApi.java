// Stand-in school server (replaces the real school server for tests and local runs).
// The teacher's assignments, staff profile, transfer letter and analytics.
package schoolserver;

public class TeacherMenuApi {
    public static void register(Router r) {
    }
}
