// Stand-in school server (replaces the real school server for tests and local runs).
// Report entry, comments and ratings, and the results computed from the stored scores.
// A score is kept in "scores" as {student_id, session_id, term_id, subject_id, ca_id (0 = the term exam), score,
// is_disabled}; a CA is worth its session "ca[].value", the exam the session's "exam". Comments and ratings are kept
// in "comments" as the AddCommentToRequest JSON. The rating words, domains, skills and stock teacher comments are
// the seed member "report_settings" (reports.json).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ReportsApi {
    public static void register(Router r) {
        r.on("teacher/getDateReport", ReportsApi::dateReport);
        r.on("teacher/getStudentsBySubject", ReportsApi::studentsBySubject);
        r.on("teacher/getStudentByClassSectionDepartment",
                c -> classData(c.school, c.num("classId", 0), c.num("sectionId", 0), c.num("departmentId", 0)));
        r.on("teacher/getStudentsByClassForPrincipal",
                c -> classData(c.school, c.num("classId", 0), c.num("divisionId", 0), c.num("departmentId", 0)));
        r.on("teacher/getSubjectsByStudent", ReportsApi::subjectsByStudent);
        r.on("teacher/addReport", c -> {
            int n = store(c.school, c.obj("addReportRequest"));
            c.message = "Report added for " + n + (n == 1 ? " subject" : " subjects");
            return null;
        });
        r.on("report/entry", c -> {
            store(c.school, c.body);
            c.message = "Report added";
            return c.body;
        });
        r.on("teacher/getCommentAndRatings", ReportsApi::commentAndRatings);
        r.on("teacher/submitCommentAndRatings", ReportsApi::submitCommentAndRatings);
        r.on("teacher/getCaResult", c -> {
            JsonArray cas = new JsonArray();
            cas.add(Json.obj("id", c.num("caId", -1)));
            return termResult(c, cas);
        });
        r.on("teacher/getResultForAllCa", c -> termResult(c, c.arr("cas")));
        r.on("teacher/getTermResult", c -> termResult(c, null));
        r.on("teacher/getSessionResult", ReportsApi::sessionResult);
    }

    // ---- entry ---------------------------------------------------------------------------------------------

    /** GetReportDataResponse: the session open for report entry (the current one, whose terms and CAs the
     *  response carries) and the subjects the user enters scores for (all of them for exam officers and the
     *  principal's office, else the ones the teacher teaches). */
    static Object dateReport(Call c) {
        School s = c.school;
        JsonObject session = s.currentSession();
        boolean all = c.user.hasRole("exam_officer") || c.user.hasRole("principal") || c.user.hasRole("vice_principal");
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : Json.objs(Json.arr(c.user.rec, "teaches"))) {
            if (!ids.contains(Json.i(t, "subject_id", 0))) ids.add(Json.i(t, "subject_id", 0));
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject o : Json.objs(s.list("subjects"))) {
            if (!all && !ids.contains(Json.id(o))) continue;
            subjects.add(Json.obj("id", Json.id(o), "subject", Json.str(o, "name"), "department", s.name("departments", Json.i(o, "department_id", 0)),
                    "class", s.name("classes", Json.i(o, "class_id", 0)), "total", Json.i(session, "exam", 0), "ca", cas(session, true)));
        }
        JsonArray sessions = new JsonArray();
        sessions.add(Json.pick(session, "id", "session"));
        return Json.obj("sessions", sessions, "terms", terms(session), "ca", cas(session, true), "subjects", subjects,
                "students", new JsonArray());
    }

    /** The students of the subject's class and department in one division, each with the stored scores of the term. */
    static Object studentsBySubject(Call c) {
        School s = c.school;
        JsonObject subject = s.get("subjects", c.num("subjectId", -1), "Subject");
        JsonObject session = s.get("sessions", c.num("sessionId", -1), "Session");
        int termId = c.num("termId", -1);
        JsonArray out = new JsonArray();
        for (JsonObject st : students(s, Json.i(subject, "class_id", 0), c.num("divisionId", 0), Json.i(subject, "department_id", 0))) {
            List<JsonObject> mine = scores(s, Json.id(st), Json.id(session), termId, Json.id(subject));
            JsonObject exam = part(mine, 0);
            boolean disabled = disabled(mine);
            out.add(Json.obj("student_id", Json.id(st), "name", new User("student", st).fullName(), "avatar", Json.str(st, "avatar"),
                    "term_score", exam == null ? null : exam.get("score"), "is_score_entered", !disabled,
                    "ca_scores", caScores(session, mine), "is_disabled", disabled));
        }
        return out;
    }

    /** GetSubjectDataResponse list: the subjects of the student's class and department, with the term's stored scores. */
    static Object subjectsByStudent(Call c) {
        School s = c.school;
        JsonObject st = s.get("students", c.num("studentId", -1), "Student");
        JsonObject session = s.get("sessions", c.num("sessionId", -1), "Session");
        int termId = c.num("termId", -1);
        JsonArray out = new JsonArray();
        for (JsonObject sub : classSubjects(s, Json.i(st, "class_id", 0), Json.i(st, "department_id", 0))) {
            List<JsonObject> mine = scores(s, Json.id(st), Json.id(session), termId, Json.id(sub));
            JsonObject exam = part(mine, 0);
            out.add(Json.obj("subject_id", Json.id(sub), "subject_name", Json.str(sub, "name"),
                    "term_score", exam == null ? null : text(exam), "score", null, "ca_scores", caScores(session, mine),
                    "is_disabled", disabled(mine)));
        }
        return out;
    }

    /** Keeps the scores of an AddReportRequest (type "ca" with ca_id, or "term" = the exam). Returns how many. */
    static int store(School s, JsonObject req) {
        int student = Json.i(req, "student_id", -1);
        s.get("students", student, "Student");
        JsonObject session = s.get("sessions", Json.i(req, "session_id", -1), "Session");
        int termId = Json.i(req, "term_id", -1);
        if (Json.find(Json.arr(session, "terms"), "id", termId) == null) throw ApiError.notFound("Term not found");
        int caId = "ca".equals(Json.s(req, "type")) ? Json.i(req, "ca_id", -1) : 0;
        if (caId != 0 && Json.find(Json.arr(session, "ca"), "id", caId) == null) throw ApiError.invalid("ca_id is required");
        int n = 0;
        synchronized (s) {
            for (JsonObject sub : Json.objs(Json.arr(req, "subjects"))) {
                int subjectId = Json.i(sub, "subject_id", -1);
                s.get("subjects", subjectId, "Subject");
                List<JsonObject> mine = scores(s, student, Json.id(session), termId, subjectId);
                JsonObject rec = part(mine, caId);
                if (rec == null && Json.s(sub, "score") == null) continue;
                if (rec == null) {
                    rec = s.add("scores", Json.obj("student_id", student, "session_id", Json.id(session), "term_id", termId,
                            "subject_id", subjectId, "ca_id", caId));
                    mine.add(rec);
                }
                if (Json.s(sub, "score") != null) rec.add("score", sub.get("score"));
                rec.addProperty("updated_at", School.now());
                // Not taking the subject is one flag for the subject's whole term.
                for (JsonObject o : mine) o.addProperty("is_disabled", Json.bool(sub, "is_disabled"));
                n++;
            }
        }
        return n;
    }

    // ---- comments and ratings ------------------------------------------------------------------------------

    static Object commentAndRatings(Call c) {
        JsonObject o = comment(c.school, c.str("studentId"), c.num("sessionId", -1), c.num("termId", -1));
        if (o != null) return o;
        return Json.obj("domains", new JsonArray(), "p_skills", new JsonArray(), "session_id", c.num("sessionId", -1),
                "term_id", c.num("termId", -1), "student_id", c.str("studentId"), "teacher_comments", "");
    }

    static Object submitCommentAndRatings(Call c) {
        JsonObject req = c.obj("addCommentToRequest");
        if (Json.str(req, "teacher_comments").trim().isEmpty()) throw ApiError.invalid("teacher_comments is required");
        c.school.get("students", Json.i(req, "student_id", -1), "Student");
        JsonObject old = comment(c.school, Json.str(req, "student_id"), Json.i(req, "session_id", -1), Json.i(req, "term_id", -1));
        if (old != null) c.school.remove("comments", old);
        JsonObject rec = req.deepCopy();
        rec.remove("id");
        rec.addProperty("teacher_id", c.user.id());
        rec.addProperty("updated_at", School.now());
        c.school.add("comments", rec);
        c.message = "Comments and ratings saved";
        return null;
    }

    static JsonObject comment(School s, String studentId, int sessionId, int termId) {
        for (JsonObject o : Json.objs(s.list("comments"))) {
            if (Json.str(o, "student_id").equals(studentId) && Json.i(o, "session_id", 0) == sessionId && Json.i(o, "term_id", 0) == termId) return o;
        }
        return null;
    }

    // ---- results -------------------------------------------------------------------------------------------

    /** GetStudentReportResultResponse of one term: per subject, the percentage of the marks entered; cas = only those
     *  CAs (by id), null = the whole term (all CAs and the exam). No entries = an empty result ("Report not Ready"). */
    static Object termResult(Call c, JsonArray cas) {
        School s = c.school;
        JsonObject session = s.get("sessions", c.num("sessionId", -1), "Session");
        JsonObject term = Json.find(Json.arr(session, "terms"), "id", c.num("termId", -1));
        if (term == null) throw ApiError.notFound("Term not found");
        List<Integer> parts = null;
        if (cas != null) {
            parts = new ArrayList<>();
            for (JsonObject o : Json.objs(cas)) parts.add(Json.id(o));
        }
        JsonArray result = new JsonArray();
        for (JsonObject sub : Json.objs(Json.sorted(s.list("subjects"), "name", false))) {
            double[] sum = sum(session, scores(s, c.num("studentId", -1), Json.id(session), Json.id(term), Json.id(sub)), parts);
            if (sum[1] > 0) result.add(Json.obj("subject", Json.str(sub, "name"), "term", Json.str(term, "term"), "percentage", percent(sum)));
        }
        return Json.obj("grades", new JsonArray(), "result", result, "pdf_link", "");
    }

    /** Per term of the session: the percentage of all the marks entered in that term, over every subject. */
    static Object sessionResult(Call c) {
        School s = c.school;
        JsonObject session = s.get("sessions", c.num("sessionId", -1), "Session");
        JsonArray result = new JsonArray();
        for (JsonObject term : Json.objs(Json.arr(session, "terms"))) {
            double[] sum = sum(session, scores(s, c.num("studentId", -1), Json.id(session), Json.id(term), -1), null);
            if (sum[1] > 0) result.add(Json.obj("subject", "", "term", Json.str(term, "term"), "percentage", percent(sum)));
        }
        return Json.obj("grades", new JsonArray(), "result", result, "pdf_link", "");
    }

    /** {obtained, possible} over the entries taking part (parts = CA ids, null = all), skipping subjects not taken. */
    static double[] sum(JsonObject session, List<JsonObject> entries, List<Integer> parts) {
        double[] sum = new double[2];
        for (JsonObject e : entries) {
            int ca = Json.i(e, "ca_id", 0);
            if (Json.bool(e, "is_disabled") || Json.s(e, "score") == null || parts != null && !parts.contains(ca)) continue;
            sum[0] += e.get("score").getAsDouble();
            sum[1] += ca == 0 ? Json.i(session, "exam", 0) : Json.i(Json.find(Json.arr(session, "ca"), "id", ca), "value", 0);
        }
        return sum;
    }

    static double percent(double[] sum) {
        return Math.round(sum[0] * 1000 / sum[1]) / 10.0;
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    /** GetClassDataResponse: the students of a class/division/department, the class subjects (total = the exam's
     *  marks), the current session's terms and CAs, and the rating settings. */
    static Object classData(School s, int classId, int sectionId, int departmentId) {
        JsonObject session = s.currentSession();
        JsonArray students = new JsonArray();
        for (JsonObject st : students(s, classId, sectionId, departmentId)) {
            students.add(Json.obj("student_id", String.valueOf(Json.id(st)), "name", new User("student", st).fullName(),
                    "class", s.name("classes", classId), "section", s.name("sections", sectionId),
                    "department", s.name("departments", departmentId), "status", "active", "avatar", Json.str(st, "avatar")));
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : classSubjects(s, classId, departmentId)) {
            subjects.add(Json.obj("id", Json.id(sub), "subject", Json.str(sub, "name"), "total", Json.i(session, "exam", 0)));
        }
        JsonObject settings = s.object("report_settings");
        return Json.obj("students", students, "subjects", subjects, "ca", cas(session, false), "terms", terms(session),
                "ratings", Json.arr(settings, "ratings"), "domains", Json.arr(settings, "domains"),
                "psychometric_skills", Json.arr(settings, "psychometric_skills"), "teacher_comments", settings.get("teacher_comments"));
    }

    static List<JsonObject> students(School s, int classId, int sectionId, int departmentId) {
        return Json.where(s.list("students"), st -> Json.i(st, "class_id", 0) == classId && Json.i(st, "section_id", 0) == sectionId
                && Json.i(st, "department_id", 0) == departmentId);
    }

    static List<JsonObject> classSubjects(School s, int classId, int departmentId) {
        return Json.where(s.list("subjects"), o -> Json.i(o, "class_id", 0) == classId && Json.i(o, "department_id", 0) == departmentId);
    }

    /** The stored entries of a student's subject (subjectId -1 = every subject) in one term. */
    static List<JsonObject> scores(School s, int studentId, int sessionId, int termId, int subjectId) {
        return Json.where(s.list("scores"), o -> Json.i(o, "student_id", 0) == studentId && Json.i(o, "session_id", 0) == sessionId
                && Json.i(o, "term_id", 0) == termId && (subjectId == -1 || Json.i(o, "subject_id", 0) == subjectId));
    }

    static JsonObject part(List<JsonObject> entries, int caId) {
        for (JsonObject o : entries) if (Json.i(o, "ca_id", -1) == caId) return o;
        return null;
    }

    static boolean disabled(List<JsonObject> entries) {
        return !entries.isEmpty() && Json.bool(entries.get(0), "is_disabled");
    }

    /** [{ca_id, ca_score}] for every CA of the session; ca_score is null until entered. */
    static JsonArray caScores(JsonObject session, List<JsonObject> entries) {
        JsonArray out = new JsonArray();
        for (JsonObject ca : Json.objs(Json.arr(session, "ca"))) {
            JsonObject e = part(entries, Json.id(ca));
            out.add(Json.obj("ca_id", Json.id(ca), "ca_score", e == null ? null : text(e)));
        }
        return out;
    }

    /** A stored score as the app shows it: "8" or "7.5". */
    static String text(JsonObject entry) {
        JsonElement v = entry.get("score");
        if (v == null || v.isJsonNull()) return null;
        double d = v.getAsDouble();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static JsonArray terms(JsonObject session) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Json.objs(Json.arr(session, "terms"))) out.add(Json.pick(t, "id", "term"));
        return out;
    }

    static JsonArray cas(JsonObject session, boolean withValue) {
        JsonArray out = new JsonArray();
        for (JsonObject ca : Json.objs(Json.arr(session, "ca"))) {
            JsonObject o = Json.obj("id", Json.id(ca), "ca", Json.str(ca, "ca"));
            if (withValue) o.addProperty("value", Json.str(ca, "value"));
            out.add(o);
        }
        return out;
    }
}
