// Stand-in school server (replaces the real school server for tests and local runs).
// The teacher's staff and student attendance and absent notes.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherHomeApi {
    public static void register(Router r) {
        r.on("teacher/addStaffAttendance", c -> staffAttendance(c, c.need("status"), c.str("absentNote"),
                c.str("latitude"), c.str("longitude"), School.now()));
        // StaffAttendanceWorker: the record kept offline, with its URL-encoded date_time.
        r.on("attendance/staff", c -> staffAttendance(c, c.need("status"), c.str("message"),
                c.str("latitude"), c.str("longitude"), decode(c.need("date_time"))));
        r.on("teacher/getAttendanceStatus", c -> {
            User u = c.school.userByName("teacher", c.need("userName"));
            if (u == null) throw ApiError.notFound("Staff not found");
            c.message = status(c.school, u);
            return Json.obj("message", c.message);
        });
        r.on("teacher/addStudentAttendance", c -> studentAttendance(c, c.obj("studentAttendanceRequest")));
        // StudentAttendanceWorker: the StudentAttendanceRequest itself is the body.
        r.on("attendance/student", c -> studentAttendance(c, c.body));
        r.on("teacher/getStudentAttendancesByclassdepartment", TeacherHomeApi::classList);
        r.on("teacher/getAbsentNoteByClassdepartment", c -> {
            int cls = c.num("classId", 0), sec = c.num("sectionId", 0), dep = c.num("departmentId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject n : Json.objs(Json.sorted(c.school.list("absent_notes"), "created_at", true))) {
                if ("student".equals(Json.s(n, "user_type")) && Json.i(n, "class_id", 0) == cls
                        && Json.i(n, "section_id", 0) == sec && Json.i(n, "department_id", 0) == dep) {
                    out.add(Json.pick(n, "avatar", "name", "leave_reason", "date_absent", "date_resumption", "class", "section"));
                }
            }
            return out;
        });
        r.on("teacher/getAttendances", TeacherHomeApi::history);
    }

    /** Staff clock-in / clock-out / absent at a moment ("yyyy-MM-dd HH:mm:ss"), kept in "staff_attendance".
     *  One clock-in and one clock-out a day; clock-out needs that day's clock-in; absent needs a reason. */
    static Object staffAttendance(Call c, String status, String note, String lat, String lon, String at) {
        if (!status.equals("clock-in") && !status.equals("clock-out") && !status.equals("absent")) {
            throw ApiError.invalid("status must be clock-in, clock-out or absent");
        }
        note = note == null ? "" : note.trim();
        if (status.equals("absent") && note.isEmpty()) throw ApiError.invalid("Please provide absent reason");
        if (at.length() < 19) throw ApiError.invalid("date_time must look like 2024-05-01 13:45:00");
        String day = at.substring(0, 10);
        User u = c.user;
        JsonObject in = today(c.school, u, day, "clock-in"), out = today(c.school, u, day, "clock-out");
        if (status.equals("clock-in") && in != null) throw ApiError.invalid("You already clocked in at " + Json.str(in, "time"));
        if (status.equals("clock-out") && in == null) throw ApiError.invalid("You have not clocked in on " + day);
        if (status.equals("clock-out") && out != null) throw ApiError.invalid("You already clocked out at " + Json.str(out, "time"));
        if (!status.equals("absent") && today(c.school, u, day, "absent") != null) throw ApiError.invalid("You are marked absent on " + day);
        String time = time(at);
        c.school.add("staff_attendance", Json.obj("user_id", u.id(), "name", u.fullName(), "avatar", u.avatar(),
                "status", status, "message", note, "latitude", lat == null ? "" : lat, "longitude", lon == null ? "" : lon,
                "date", day, "time", time, "date_time", at, "session_id", Json.id(c.school.currentSession()),
                "term_id", Json.id(c.school.currentTerm())));
        c.message = status.equals("clock-in") ? "Clocked in at " + time : status.equals("clock-out") ? "Clocked out at " + time
                : "Absence recorded for " + day;
        return null;
    }

    static JsonObject today(School s, User u, String day, String status) {
        for (JsonObject a : Json.objs(s.list("staff_attendance"))) {
            if (Json.i(a, "user_id", 0) == u.id() && day.equals(Json.str(a, "date")) && status.equals(Json.str(a, "status"))) return a;
        }
        return null;
    }

    /** What the staff member's attendance is today, in words. */
    static String status(School s, User u) {
        String day = School.today();
        JsonObject in = today(s, u, day, "clock-in"), out = today(s, u, day, "clock-out"), absent = today(s, u, day, "absent");
        if (absent != null) return "Absent today: " + Json.str(absent, "message");
        if (out != null) return "Clocked in at " + Json.str(in, "time") + ", clocked out at " + Json.str(out, "time");
        if (in != null) return "Clocked in at " + Json.str(in, "time");
        return "You have not clocked in today";
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String time(String timestamp) {
        try {
            return School.format("hh:mm a", new SimpleDateFormat(School.TIMESTAMP).parse(timestamp));
        } catch (ParseException e) {
            throw ApiError.invalid("date must look like 2024-05-01 13:45:00");
        }
    }

    /** {date "yyyy-MM-dd HH:mm:ss", attendance [{student_id, status "present"|"absent"}]} -> one record per student and day in
     *  "attendance" (a second save of the day replaces the first). Class teachers of the student's class, the principal and
     *  the vice principal may save. */
    static Object studentAttendance(Call c, JsonObject req) {
        String date = Json.str(req, "date");
        if (date.length() < 10) throw ApiError.invalid("date is required");
        String day = School.format(School.DATE, CommonApi.date(date.substring(0, 10), "date"));
        String time = date.length() >= 19 ? time(date) : School.format("hh:mm a", new Date());
        List<JsonObject> items = Json.objs(Json.arr(req, "attendance"));
        if (items.isEmpty()) throw ApiError.invalid("No Students found.");
        boolean head = c.user.hasRole("principal") || c.user.hasRole("vice_principal");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject item : items) {
            User st = c.school.user(Json.i(item, "student_id", -1));
            if (st == null || !st.isStudent()) throw ApiError.notFound("Student not found: " + Json.str(item, "student_id"));
            String status = Json.str(item, "status");
            if (!status.equals("present") && !status.equals("absent")) throw ApiError.invalid("status must be present or absent");
            if (!head && !classTeacherOf(c.user, st)) {
                throw new ApiError(403, "You are not the class teacher of " + st.fullName());
            }
            records.add(Json.obj("student_id", st.id(), "name", st.fullName(), "avatar", st.avatar(),
                    "class_id", st.i("class_id"), "section_id", st.i("section_id"), "department_id", st.i("department_id"),
                    "status", status, "date", day, "time", time, "recorded_by", c.user.id(),
                    "session_id", Json.id(c.school.currentSession()), "term_id", Json.id(c.school.currentTerm())));
        }
        int present = 0;
        for (JsonObject rec : records) {
            JsonObject old = record(c.school, Json.i(rec, "student_id", 0), day);
            if (old != null) c.school.remove("attendance", old);
            c.school.add("attendance", rec);
            if (Json.str(rec, "status").equals("present")) present++;
        }
        c.message = "Attendance saved for " + day + ": " + present + " present, " + (records.size() - present) + " absent";
        return null;
    }

    static boolean classTeacherOf(User teacher, User student) {
        for (JsonObject ct : Json.objs(Json.arr(teacher.rec, "class_teacher_of"))) {
            if (Json.i(ct, "class_id", 0) == student.i("class_id") && Json.i(ct, "section_id", 0) == student.i("section_id")
                    && Json.i(ct, "department_id", 0) == student.i("department_id")) return true;
        }
        return false;
    }

    static JsonObject record(School s, int studentId, String day) {
        for (JsonObject a : Json.objs(s.list("attendance"))) {
            if (Json.i(a, "student_id", 0) == studentId && day.equals(Json.str(a, "date"))) return a;
        }
        return null;
    }

    /** The students of a class, section and department by name, each with that day's class attendance status ("" = not taken). */
    static Object classList(Call c) {
        String day = School.format(School.DATE, CommonApi.date(c.need("date"), "date"));
        int cls = c.num("classId", 0), sec = c.num("sectionId", 0), dep = c.num("departmentId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (User st : c.school.users()) {
            if (!st.isStudent() || st.i("class_id") != cls || st.i("section_id") != sec || st.i("department_id") != dep) continue;
            JsonObject rec = record(c.school, st.id(), day);
            out.add(Json.obj("student_id", String.valueOf(st.id()), "name", st.fullName(), "class", c.school.name("classes", cls),
                    "section", c.school.name("sections", sec), "department", c.school.name("departments", dep),
                    "status", rec == null ? "" : Json.str(rec, "status"), "avatar", st.avatar()));
        }
        return Json.sorted(Json.array(out), "name", false);
    }

    /** query {type "class"|"gate", start_date, end_date ("dd-MM-yyyy" or ""), search (part of a student's name), session_id,
     *  class_id, section_id, department_id ("0" = any), limit}: class or gate attendance records, newest first. */
    static Object history(Call c) {
        JsonObject q = c.obj("query");
        String list = "gate".equalsIgnoreCase(Json.str(q, "type")) ? "gate_attendance" : "attendance";
        String from = day(Json.str(q, "start_date"), "start_date"), to = day(Json.str(q, "end_date"), "end_date");
        String search = Json.str(q, "search").trim().toLowerCase();
        int session = Json.i(q, "session_id", 0), cls = Json.i(q, "class_id", 0), sec = Json.i(q, "section_id", 0),
                dep = Json.i(q, "department_id", 0), limit = Json.i(q, "limit", 100);
        JsonArray out = new JsonArray();
        for (JsonObject a : Json.objs(Json.sorted(c.school.list(list), "date", true))) {
            String day = Json.str(a, "date");
            if (!Json.str(a, "name").toLowerCase().contains(search) || from != null && day.compareTo(from) < 0
                    || to != null && day.compareTo(to) > 0 || session > 0 && Json.i(a, "session_id", 0) != session
                    || cls > 0 && Json.i(a, "class_id", 0) != cls || sec > 0 && Json.i(a, "section_id", 0) != sec
                    || dep > 0 && Json.i(a, "department_id", 0) != dep) continue;
            out.add(Json.obj("student_id", Json.str(a, "student_id"), "name", Json.str(a, "name"),
                    "class", c.school.name("classes", Json.i(a, "class_id", 0)), "section", c.school.name("sections", Json.i(a, "section_id", 0)),
                    "department", c.school.name("departments", Json.i(a, "department_id", 0)), "status", Json.str(a, "status"),
                    "date", day, "time", Json.str(a, "time"), "avatar", Json.str(a, "avatar")));
            if (out.size() >= limit) break;
        }
        return out;
    }

    /** "dd-MM-yyyy" (the app's search dates) as "yyyy-MM-dd"; null when empty. */
    static String day(String text, String name) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
            f.setLenient(false);
            return School.format(School.DATE, f.parse(text.trim()));
        } catch (ParseException e) {
            throw ApiError.invalid(name + " must be a date like 01-05-2024");
        }
    }
}
