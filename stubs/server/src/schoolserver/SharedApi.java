// Stand-in school server (replaces the real school server for tests and local runs).
// Reference data both sides read: the student's report sessions, the school data, the current session and term, staff and students.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedApi {
    public static void register(Router r) {
        r.on("student/getReport", c -> Json.obj("sessions", reportSessions(c.school)));
        r.on("teacher/getSchoolData", SharedApi::schoolData);
        r.on("teacher/getCurrentsessiontermStatus", c -> sessionTermStatus(c.school));
        r.on("teacher/getBasicTeacherdata", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject k : teacherClasses(c.school, c.user)) {
                out.add(Json.obj("class_id", Json.i(k, "class_id", 0), "section_id", Json.i(k, "section_id", 0),
                        "department_id", Json.i(k, "department_id", 0), "classdepartmentsectiondata", label(c.school, k)));
            }
            return out;
        });
        r.on("teacher/getStudents", SharedApi::students);
    }

    /** GetStudentReportResponse.sessions: every session with its terms and CAs (Session {session, id, terms[{term, id}], ca[{ca, id}]}). */
    static JsonArray reportSessions(School s) {
        JsonArray out = new JsonArray();
        for (JsonObject ses : Json.objs(s.list("sessions"))) {
            JsonArray terms = new JsonArray();
            for (JsonObject t : Json.objs(Json.arr(ses, "terms"))) terms.add(Json.pick(t, "term", "id"));
            JsonArray cas = new JsonArray();
            for (JsonObject ca : Json.objs(Json.arr(ses, "ca"))) cas.add(Json.pick(ca, "ca", "id"));
            out.add(Json.obj("session", Json.str(ses, "session"), "id", Json.id(ses), "terms", terms, "ca", cas));
        }
        return out;
    }

    /** GetSchoolDataResponse: the school's departments, classes (with their subjects) and sections, every class teacher,
     *  and the signed-in teacher's own subjects (assignment_subjects, from "teaches") and classes with their sections
     *  (classes_divisions, from "teaches" and "class_teacher_of"). */
    static Object schoolData(Call c) {
        School s = c.school;
        JsonArray departments = new JsonArray();
        for (JsonObject d : Json.objs(s.list("departments"))) departments.add(Json.obj("id", Json.id(d), "values", Json.str(d, "name")));
        JsonArray classes = new JsonArray();
        for (JsonObject k : Json.objs(s.list("classes"))) {
            JsonArray subjects = new JsonArray();
            for (JsonObject sub : Json.where(s.list("subjects"), x -> Json.i(x, "class_id", 0) == Json.id(k))) {
                subjects.add(Json.obj("id", Json.id(sub), "subject_name", Json.str(sub, "name"),
                        "department", s.name("departments", Json.i(sub, "department_id", 0))));
            }
            classes.add(Json.obj("id", Json.id(k), "values", Json.str(k, "name"), "subjects", subjects));
        }
        JsonArray divisions = new JsonArray();
        for (JsonObject d : Json.objs(s.list("sections"))) divisions.add(Json.obj("id", Json.id(d), "values", Json.str(d, "name")));
        JsonArray classTeachers = new JsonArray();
        for (User u : s.users()) {
            if (u.isStudent()) continue;
            for (JsonObject k : Json.objs(Json.arr(u.rec, "class_teacher_of"))) {
                int cls = Json.i(k, "class_id", 0), sec = Json.i(k, "section_id", 0), dep = Json.i(k, "department_id", 0);
                classTeachers.add(Json.obj("id", u.id(), "department_id", String.valueOf(dep), "department_name", s.name("departments", dep),
                        "class_id", cls, "class_name", s.name("classes", cls), "section_id", sec, "section_name", s.name("sections", sec),
                        "name", (u.s("title") + " " + u.fullName()).trim(), "avatar", u.avatar()));
            }
        }
        JsonArray assignmentSubjects = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject t : Json.objs(Json.arr(c.user.rec, "teaches"))) {
            JsonObject sub = s.byId("subjects", Json.i(t, "subject_id", 0));
            if (sub == null || seen.contains(Json.id(sub))) continue;
            seen.add(Json.id(sub));
            int cls = Json.i(sub, "class_id", 0), dep = Json.i(sub, "department_id", 0);
            assignmentSubjects.add(Json.obj("id", Json.id(sub), "subject_name", Json.str(sub, "name"), "class_id", cls,
                    "class", s.name("classes", cls), "department_id", dep, "department", s.name("departments", dep)));
        }
        Map<Integer, JsonObject> byClass = new LinkedHashMap<>();
        List<JsonObject> mine = new ArrayList<>(Json.objs(Json.arr(c.user.rec, "class_teacher_of")));
        mine.addAll(Json.objs(Json.arr(c.user.rec, "teaches")));
        for (JsonObject k : mine) {
            int cls = Json.i(k, "class_id", 0), sec = Json.i(k, "section_id", 0);
            JsonObject cd = byClass.computeIfAbsent(cls, id -> Json.obj("id", id, "name", s.name("classes", id), "sections", new JsonArray()));
            JsonArray sections = cd.getAsJsonArray("sections");
            if (Json.find(sections, "id", sec) == null) sections.add(Json.obj("id", sec, "name", s.name("sections", sec)));
        }
        return Json.obj("departments", departments, "classes", classes, "division_arm", divisions, "class_teachers", classTeachers,
                "assignment_subjects", assignmentSubjects, "classes_divisions", Json.array(byClass.values()));
    }

    /** SessionTermstatus: sessiontermdata = "<session> Session, <term>" of the current term; sessionstatus = whether today
     *  falls inside that term ("In Session"), between it and the next term ("On Break, resumes <date>"), or after the last. */
    static JsonObject sessionTermStatus(School s) {
        JsonObject ses = s.currentSession(), term = s.currentTerm();
        String today = School.today();
        String status;
        if (today.compareTo(Json.str(term, "start_date")) < 0) {
            status = "Resumes " + pretty(Json.str(term, "start_date"));
        } else if (today.compareTo(Json.str(term, "end_date")) <= 0) {
            status = "In Session";
        } else {
            JsonObject next = null;
            for (JsonObject x : Json.objs(s.list("sessions"))) {
                for (JsonObject t : Json.objs(Json.arr(x, "terms"))) {
                    if (Json.str(t, "start_date").compareTo(today) > 0 && (next == null || Json.str(t, "start_date").compareTo(Json.str(next, "start_date")) < 0)) next = t;
                }
            }
            status = next == null ? "Session Ended" : "On Break, resumes " + pretty(Json.str(next, "start_date"));
        }
        return Json.obj("sessionstatus", status, "sessiontermdata", Json.str(ses, "session") + " Session, " + Json.str(term, "term"));
    }

    private static String pretty(String date) {
        try {
            return School.format("dd MMM yyyy", new SimpleDateFormat(School.DATE).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The class/section/department sets a staff member works with: principal and vice principal = every set the school's
     *  students and class teachers are in; others = the classes they are class teacher of, else the classes they teach. */
    static List<JsonObject> teacherClasses(School s, User u) {
        List<JsonObject> src = new ArrayList<>();
        if (u.hasRole("principal") || u.hasRole("vice_principal")) {
            for (User x : s.users()) {
                if (x.isStudent()) src.add(x.rec);
                else src.addAll(Json.objs(Json.arr(x.rec, "class_teacher_of")));
            }
        } else {
            src.addAll(Json.objs(Json.arr(u.rec, "class_teacher_of")));
            if (src.isEmpty()) src.addAll(Json.objs(Json.arr(u.rec, "teaches")));
        }
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject k : src) {
            out.putIfAbsent(Json.i(k, "class_id", 0) + "/" + Json.i(k, "section_id", 0) + "/" + Json.i(k, "department_id", 0), k);
        }
        List<JsonObject> list = new ArrayList<>(out.values());
        list.sort((a, b) -> label(s, a).compareTo(label(s, b)));
        return list;
    }

    static String label(School s, JsonObject k) {
        return s.name("classes", Json.i(k, "class_id", 0)) + " " + s.name("sections", Json.i(k, "section_id", 0))
                + " - " + s.name("departments", Json.i(k, "department_id", 0));
    }

    /** List<GetStudentsResponse>: every student for the principal, vice principal and security; otherwise the students of
     *  the classes the staff member is class teacher of. status = the student's class attendance today ("" if not taken). */
    static Object students(Call c) {
        User u = c.user;
        boolean all = u.hasRole("principal") || u.hasRole("vice_principal") || u.hasRole("security");
        List<JsonObject> mine = Json.objs(Json.arr(u.rec, "class_teacher_of"));
        String today = School.today();
        JsonArray out = new JsonArray();
        for (JsonObject st : Json.objs(c.school.list("students"))) {
            boolean inClass = false;
            for (JsonObject k : mine) {
                inClass |= Json.i(k, "class_id", 0) == Json.i(st, "class_id", 0) && Json.i(k, "section_id", 0) == Json.i(st, "section_id", 0)
                        && Json.i(k, "department_id", 0) == Json.i(st, "department_id", 0);
            }
            if (!all && !inClass) continue;
            String status = "";
            for (JsonObject a : Json.objs(c.school.list("attendance"))) {
                if (Json.i(a, "student_id", 0) == Json.id(st) && Json.str(a, "date").startsWith(today)) status = Json.str(a, "status");
            }
            User s = new User("student", st);
            out.add(Json.obj("student_id", String.valueOf(s.id()), "name", s.fullName(), "class", c.school.name("classes", s.i("class_id")),
                    "section", c.school.name("sections", s.i("section_id")), "department", c.school.name("departments", s.i("department_id")),
                    "status", status, "avatar", s.avatar()));
        }
        return out;
    }
}
