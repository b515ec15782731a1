// Stand-in school server (replaces the real school server for tests and local runs).
// The parent's menu screens: events, suggestions, timetables, profile.
package schoolserver;

public class ParentMenuApi {
    public static void register(Router r) {
    }
}
