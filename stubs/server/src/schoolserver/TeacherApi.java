// Stand-in school server (replaces the real school server for tests and local runs).
// The "teacher" group: the staff side's calls (ServerApi.Teacher.*), plus the top-level ServerApi calls and the
// workers' literal URLs (api/attendance/staff, api/attendance/student, api/report/entry).
package schoolserver;

public class TeacherApi {
    public static void register(Router r) {
        // r.on("teacher/<method>", c -> ...);  one line per ServerApi.Teacher method
    }
}
