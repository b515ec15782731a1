// Stand-in school server (replaces the real school server for tests and local runs).
// The parent's menu screens: events, suggestions, timetables, profile.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class ParentMenuApi {
    static final List<String> DAYS = Arrays.asList("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");
    /** Student record members a parent may change through editProfile (EditProfileParentModel's JSON names). */
    static final String[] EDITABLE = {"first_name", "middle_name", "last_name", "email", "phone_no", "dob", "gender", "address",
            "religion", "nin", "stay_with", "mother_first_name", "mother_middle_name", "mother_last_name", "mother_email",
            "mother_phone_no", "mother_address", "father_first_name", "father_middle_name", "father_last_name", "father_email",
            "father_phone_no", "father_address", "guardian_first_name", "guardian_middle_name", "guardian_last_name",
            "guardian_email", "guardian_phone_no", "guardian_address", "guardian_relation"};

    public static void register(Router r) {
        // GetSchoolEventResponse list, latest date first
        r.on("student/getSchoolEvent", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : Json.objs(Json.sorted(c.school.list("events"), "event_date", true))) {
                out.add(Json.pick(e, "event_title", "event_date", "event_venue", "event_description", "event_image", "start_time", "end_time"));
            }
            return out;
        });
        r.on("student/addSuggestion", ParentMenuApi::addSuggestion);
        r.on("student/getSuggestions", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : Json.objs(Json.sorted(c.school.list("suggestions"), "created_at", true))) {
                if (Json.i(s, "user_id", 0) != c.user.id()) continue;
                JsonArray replies = new JsonArray();
                for (JsonObject rep : Json.objs(Json.arr(s, "replies"))) replies.add(Json.pick(rep, "reply", "created_at"));
                JsonObject o = Json.pick(s, "suggestion_title", "suggestion_text", "suggestion_type", "created_at");
                o.add("replies", replies);
                out.add(o);
            }
            return out;
        });
        r.on("student/getProfile", c -> Json.obj("bio_data", bioData(c.school, c.user), "school_profile", schoolProfile(c.school, c.user),
                "parents", parents(c.user)));
        r.on("student/showdatainEditProfile", c -> Json.obj("bio_data", bioData(c.school, c.user), "parents", parents(c.user)));
        r.on("student/editProfile", ParentMenuApi::editProfile);
        r.on("student/getClassTimetable", ParentMenuApi::classTimetable);
        r.on("student/getExamTimetable", ParentMenuApi::examTimetable);
    }

    /** body {title, details, type "complaint"|"suggestion"} -> kept in "suggestions" for the school to reply to. */
    static Object addSuggestion(Call c) {
        String title = c.need("title").trim();
        String details = c.need("details").trim();
        String type = c.need("type");
        if (!type.equals("complaint") && !type.equals("suggestion")) throw ApiError.invalid("type must be complaint or suggestion");
        c.school.add("suggestions", Json.obj("user_id", c.user.id(), "name", c.user.fullName(), "suggestion_title", title,
                "suggestion_text", details, "suggestion_type", type, "created_at", School.now(), "replies", new JsonArray()));
        c.message = type.equals("complaint") ? "Complaint sent" : "Suggestion sent";
        return null;
    }

    static JsonObject bioData(School s, User u) {
        JsonObject country = Json.find(s.list("countries"), "id", u.i("country_id"));
        JsonObject state = country == null ? null : Json.find(Json.arr(country, "states"), "id", u.i("state_id"));
        JsonObject lga = state == null ? null : Json.find(Json.arr(state, "lga"), "id", u.i("lga_id"));
        List<User> teachers = CommonApi.classTeachers(s, u);
        User teacher = teachers.isEmpty() ? null : teachers.get(0);
        return Json.obj("first_name", u.s("first_name"), "middle_name", u.s("middle_name"), "last_name", u.s("last_name"),
                "avatar", u.avatar(), "state_of_origin", Json.str(state, "state_name"), "dob", u.s("dob"), "address", u.s("address"),
                "religion", u.s("religion"), "class_teacher", teacher == null ? "" : (teacher.s("title") + " " + teacher.fullName()).trim(),
                "teacher_avatar", teacher == null ? "" : teacher.avatar(), "lga", Json.str(lga, "lga_name"), "age", age(u.s("dob")),
                "country", Json.str(country, "country_name"), "nin", u.s("nin"));
    }

    /** Whole years since the date of birth ("" if none). */
    static String age(String dob) {
        if (dob.isEmpty()) return "";
        Calendar born = Calendar.getInstance();
        born.setTime(CommonApi.date(dob, "dob"));
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--;
        return String.valueOf(years);
    }

    static JsonObject schoolProfile(School s, User u) {
        return Json.obj("admission_no", u.s("admission_no"), "school_type", u.s("school_type"),
                "department", s.name("departments", u.i("department_id")), "club", s.name("clubs", u.i("club_id")),
                "team", s.name("teams", u.i("team_id")), "class", s.name("classes", u.i("class_id")),
                "division", s.name("sections", u.i("section_id")));
    }

    /** Father, mother and guardian, each only when a first name is on record. */
    static JsonArray parents(User u) {
        JsonArray out = new JsonArray();
        for (String p : new String[]{"father", "mother", "guardian"}) {
            if (u.s(p + "_first_name").isEmpty()) continue;
            String name = (u.s(p + "_first_name") + " " + u.s(p + "_middle_name") + " " + u.s(p + "_last_name")).trim().replaceAll("\\s+", " ");
            out.add(Json.obj("name", name, "relation", p, "email", u.s(p + "_email"), "phone", u.s(p + "_phone_no"),
                    "address", u.s(p + "_address")));
        }
        return out;
    }

    /** body {editProfileParentModel: {...}} -> the sent members are written to the student's record (a new avatar is
     *  stored as an upload) and the edit is kept in "profile_edits" for the school to review. */
    static Object editProfile(Call c) {
        JsonObject m = c.obj("editProfileParentModel");
        if (m.has("first_name") && Json.str(m, "first_name").trim().isEmpty() || m.has("last_name") && Json.str(m, "last_name").trim().isEmpty()) {
            throw ApiError.invalid("First name and last name are required");
        }
        JsonObject changes = new JsonObject();
        for (String k : EDITABLE) {
            JsonElement v = m.get(k);
            if (v == null || v.isJsonNull() || Json.str(m, k).equals(c.user.s(k))) continue;
            changes.addProperty(k, Json.str(m, k).trim());
        }
        if (!Json.str(m, "avatar").isEmpty() && !Json.str(m, "avatar").equals(c.user.avatar())) {
            changes.addProperty("avatar", c.school.saveUpload(Json.str(m, "avatar")));
        }
        for (String k : changes.keySet()) c.user.rec.add(k, changes.get(k));
        c.school.add("profile_edits", Json.obj("student_id", c.user.id(), "changes", changes, "status", "pending", "created_at", School.now()));
        c.message = "Profile updated";
        return null;
    }

    /** The student's class and arm timetable, or a staff member's own lessons: GetClassTimetableResponse rows in weekday order, then by start time. */
    static Object classTimetable(Call c) {
        User u = c.user;
        // a student's class, or a staff member's own lessons
        List<JsonObject> rows = Json.where(c.school.list("timetable"), t -> u.isStudent() ? Json.i(t, "class_id", 0) == u.i("class_id")
                && Json.i(t, "section_id", 0) == u.i("section_id") && Json.i(t, "department_id", 0) == u.i("department_id")
                : Json.i(t, "teacher_id", 0) == u.id());
        rows.sort(Comparator.<JsonObject>comparingInt(t -> DAYS.indexOf(Json.str(t, "day").toLowerCase())).thenComparing(t -> Json.str(t, "start_time")));
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject o = slot(c.school, t);
            o.addProperty("day", Json.str(t, "day").toLowerCase());
            o.addProperty("class", c.school.name("classes", Json.i(t, "class_id", 0)));
            o.addProperty("section", c.school.name("sections", Json.i(t, "section_id", 0)));
            out.add(o);
        }
        return out;
    }

    /** The exams of the student's class and department, or a staff member's own: GetExamTimetableResponse rows by date and start time. */
    static Object examTimetable(Call c) {
        User u = c.user;
        List<JsonObject> rows = Json.where(c.school.list("exam_timetable"), t -> u.isStudent() ? Json.i(t, "class_id", 0) == u.i("class_id")
                && Json.i(t, "department_id", 0) == u.i("department_id") : Json.i(t, "teacher_id", 0) == u.id());
        rows.sort(Comparator.<JsonObject, String>comparing(t -> Json.str(t, "date")).thenComparing(t -> Json.str(t, "start_time")));
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject o = slot(c.school, t);
            Calendar day = Calendar.getInstance();
            day.setTime(CommonApi.date(Json.str(t, "date"), "date"));
            o.addProperty("day", DAYS.get((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            out.add(o);
        }
        return out;
    }

    /** The members both timetables share: teacher (by teacher_id), subject (by subject_id), times, date, description. */
    static JsonObject slot(School s, JsonObject t) {
        User teacher = s.user(Json.i(t, "teacher_id", 0));
        return Json.obj("teacher", teacher == null ? "" : (teacher.s("title") + " " + teacher.fullName()).trim(),
                "teacher_avatar", teacher == null ? "" : teacher.avatar(), "subject", s.name("subjects", Json.i(t, "subject_id", 0)),
                "start_time", Json.str(t, "start_time"), "end_time", Json.str(t, "end_time"), "date", Json.str(t, "date"),
                "description", Json.str(t, "description"));
    }
}
