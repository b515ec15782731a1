// Stand-in school server (replaces the real school server for tests and local runs).
// Reference data both sides read: the student's report sessions, the school data, the current session and term, staff and students.
package schoolserver;

public class SharedApi {
    public static void register(Router r) {
    }
}
