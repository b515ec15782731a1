// Stand-in school server (replaces the real school server for tests and local runs).
// The teacher's assignments, staff profile, transfer letter and analytics.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeacherMenuApi {
    public static void register(Router r) {
        r.on("teacher/addAssignment", TeacherMenuApi::addAssignment);
        r.on("teacher/getAssignmentHistory", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : Json.objs(Json.sorted(Json.array(Json.where(c.school.list("assignments"),
                    a -> Json.i(a, "teacher_id", 0) == c.user.id())), "created_at", true))) {
                out.add(Json.obj("id", Json.id(a), "assignment", Json.str(a, "assignment"),
                        "subject", c.school.name("subjects", Json.i(a, "subject_id", 0)), "class", c.school.name("classes", Json.i(a, "class_id", 0)),
                        "division", c.school.name("sections", Json.i(a, "section_id", 0)), "created_at", Json.str(a, "created_at"),
                        "added_at", Json.str(a, "added_at").isEmpty() ? Json.str(a, "created_at") : Json.str(a, "added_at")));
            }
            return out;
        });
        r.on("teacher/getProfile", c -> profile(c.school, staff(c)));
        r.on("teacher/updateProfile", TeacherMenuApi::updateProfile);
        r.on("teacher/getTransferLetter", c -> {
            List<JsonObject> mine = Json.where(Json.sorted(c.school.list("transfer_letters"), "created_at", true),
                    l -> Json.i(l, "staff_id", 0) == c.user.id());
            if (mine.isEmpty()) throw ApiError.notFound("No transfer letter has been added for you");
            JsonObject l = mine.get(0);
            User by = c.school.user(Json.i(l, "added_by", 0));
            return Json.obj("school", Json.str(l, "school"), "pdf", Json.str(l, "pdf"),
                    "added_by_name", by == null ? "" : by.fullName(), "added_by_avatar", by == null ? "" : by.avatar(),
                    "created_at", Json.obj("date", Json.str(l, "created_at"), "timezone", "Africa/Lagos"));
        });
        r.on("teacher/getCurrentsessionterm", c -> Json.obj("session_id", Json.id(c.school.currentSession()),
                "term_id", Json.id(c.school.currentTerm())));
        r.on("teacher/getAnalyticsData", TeacherMenuApi::analytics);
    }

    static User staff(Call c) {
        if (!c.user.isStaff()) throw new ApiError(403, "Only staff have a staff profile");
        return c.user;
    }

    /** body {assigmentRequest: {class_id, division_arm_id, department_id, subject_id, assignment}} -> kept in "assignments"
     *  (GetAssignmentsResponse and GetAssignmentHistoryResponse names plus the ids); the parents of that class are notified. */
    static Object addAssignment(Call c) {
        User t = staff(c);
        JsonObject a = c.obj("assigmentRequest");
        String text = Json.str(a, "assignment").trim();
        if (text.isEmpty()) throw ApiError.invalid("Please type the assignment details");
        JsonObject cls = c.school.get("classes", Json.i(a, "class_id", -1), "Class");
        JsonObject section = c.school.get("sections", Json.i(a, "division_arm_id", -1), "Division");
        JsonObject dept = c.school.get("departments", Json.i(a, "department_id", -1), "Department");
        JsonObject subject = c.school.get("subjects", Json.i(a, "subject_id", -1), "Subject");
        if (Json.i(subject, "class_id", 0) != Json.id(cls) || Json.i(subject, "department_id", 0) != Json.id(dept)) {
            throw ApiError.invalid(Json.str(subject, "name") + " is not taught in " + Json.str(cls, "name") + " " + Json.str(dept, "name"));
        }
        JsonObject rec = c.school.add("assignments", Json.obj("teacher_id", t.id(), "teacher", (t.s("title") + " " + t.fullName()).trim(),
                "teacher_avatar", t.avatar(), "class_id", Json.id(cls), "section_id", Json.id(section), "department_id", Json.id(dept),
                "subject_id", Json.id(subject), "subject", Json.str(subject, "name"), "class", Json.str(cls, "name"),
                "division", Json.str(section, "name"), "department", Json.str(dept, "name"), "assignment", text,
                "session_id", Json.id(c.school.currentSession()), "term_id", Json.id(c.school.currentTerm()),
                "created_at", School.now(), "added_at", School.today()));
        for (User u : c.school.users()) {
            if (u.isStudent() && u.i("class_id") == Json.id(cls) && u.i("section_id") == Json.id(section) && u.i("department_id") == Json.id(dept)) {
                c.school.notify(u.id(), t, "New " + Json.str(subject, "name") + " assignment", text, "");
            }
        }
        c.message = "Assignment added successfully";
        return rec;
    }

    /** GetTeacherProfileResponse of a staff member: bio_data, school (classes, subjects and departments from the
     *  "teaches" and "class_teacher_of" lists, or the departments the staff member chose) and next_of_kin. */
    static JsonObject profile(School s, User u) {
        JsonObject bio = Json.obj("avatar", u.avatar(), "first_name", u.s("first_name"), "middle_name", u.s("middle_name"),
                "last_name", u.s("last_name"), "email", u.s("email"), "address", u.s("address"), "country", u.s("country"),
                "state_of_origin", u.s("state"), "lga", u.s("lga"), "age", age(u.s("dob")), "nin", u.s("nin"), "dob", u.s("dob"),
                "religion", u.s("religion"), "marital_status", u.s("marital_status"));
        List<JsonObject> links = Json.objs(Json.arr(u.rec, "class_teacher_of"));
        links.addAll(Json.objs(Json.arr(u.rec, "teaches")));
        Map<String, Set<String>> classSections = new LinkedHashMap<>();
        Set<String> subjects = new LinkedHashSet<>();
        Set<Integer> deptIds = new LinkedHashSet<>();
        for (JsonObject l : links) {
            classSections.computeIfAbsent(s.name("classes", Json.i(l, "class_id", 0)), k -> new LinkedHashSet<>())
                    .add(s.name("sections", Json.i(l, "section_id", 0)));
            if (l.has("subject_id")) subjects.add(s.name("subjects", Json.i(l, "subject_id", 0)));
            deptIds.add(Json.i(l, "department_id", 0));
        }
        if (u.rec.has("departments")) {
            deptIds.clear();
            for (JsonElement e : Json.arr(u.rec, "departments")) deptIds.add(e.getAsInt());
        }
        JsonArray classDivisions = new JsonArray();
        for (Map.Entry<String, Set<String>> e : classSections.entrySet()) {
            JsonArray sections = new JsonArray();
            for (String name : e.getValue()) sections.add(Json.obj("name", name));
            classDivisions.add(Json.obj("name", e.getKey(), "sections", sections));
        }
        JsonArray subjectArr = new JsonArray();
        for (String name : subjects) subjectArr.add(Json.obj("subject_name", name));
        JsonArray depts = new JsonArray();
        for (int id : deptIds) if (s.byId("departments", id) != null) depts.add(Json.obj("id", id, "name", s.name("departments", id)));
        JsonObject school = Json.obj("staff_id", u.s("staff_id"), "staff_type", u.s("staff_type"), "academic_type", u.s("academic_type"),
                "designation", u.s("designation"), "date_of_joining", u.s("date_of_joining"), "employment_status", u.s("employment_status"),
                "class_divisions", classDivisions, "subjects", subjectArr, "departments", depts);
        JsonObject kin = nextOfKin(s, u, false);
        return Json.obj("bio_data", bio, "school", school, "next_of_kin", kin == null ? Json.obj("kin_first_name", "", "kin_middle_name", "",
                "kin_last_name", "", "relation", "", "phone", "", "email_address", "", "home_address", "")
                : Json.pick(kin, "kin_first_name", "kin_middle_name", "kin_last_name", "relation", "phone", "email_address", "home_address"));
    }

    /** The staff member's entry in "staff_next_of_kin" (created empty when create is set). */
    static JsonObject nextOfKin(School s, User u, boolean create) {
        JsonObject kin = Json.find(s.list("staff_next_of_kin"), "staff_id", u.id());
        return kin == null && create ? s.add("staff_next_of_kin", Json.obj("staff_id", u.id())) : kin;
    }

    static String age(String dob) {
        if (dob.isEmpty()) return "";
        Calendar born = Calendar.getInstance();
        born.setTime(CommonApi.date(dob, "dob"));
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) years--;
        return String.valueOf(years);
    }

    /** body {staffEditProfileModel: StaffEditProfileModel (snake_case)}: the members sent replace the staff record's
     *  (avatar only when a new photo is sent); the departments chosen and the next of kin are kept too. */
    static Object updateProfile(Call c) {
        User u = staff(c);
        JsonObject m = c.obj("staffEditProfileModel");
        for (String name : new String[]{"first_name", "last_name"}) {
            if (m.has(name) && Json.str(m, name).trim().isEmpty()) throw ApiError.invalid(name.replace('_', ' ') + " is required");
        }
        if (!Json.str(m, "dob").isEmpty()) CommonApi.date(Json.str(m, "dob"), "dob");
        for (String name : new String[]{"first_name", "middle_name", "last_name", "email", "address", "religion", "marital_status", "dob", "nin"}) {
            if (Json.s(m, name) != null) u.rec.addProperty(name, Json.str(m, name).trim());
        }
        if (!Json.str(m, "avatar").isEmpty()) u.rec.addProperty("avatar", c.school.saveUpload(Json.str(m, "avatar")));
        if (m.has("departments") && m.get("departments").isJsonArray()) {
            JsonArray ids = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("departments")) ids.add(Json.id(c.school.get("departments", e.getAsInt(), "Department")));
            u.rec.add("departments", ids);
        }
        String[][] kinNames = {{"kin_first_name", "kin_first_name"}, {"kin_middle_name", "kin_middle_name"}, {"kin_last_name", "kin_last_name"},
                {"kin_relation", "relation"}, {"kin_phone", "phone"}, {"kin_email", "email_address"}, {"kin_address", "home_address"}};
        for (String[] n : kinNames) {
            if (Json.s(m, n[0]) != null) nextOfKin(c.school, u, true).addProperty(n[1], Json.str(m, n[0]).trim());
        }
        c.message = "Information updated.";
        return Json.obj();
    }

    /** body {date ("" = today, else yyyy-MM-dd), sessionId, termId}: GetAnalyticDataResponse counted from the school's
     *  records: students and staff by kind; class attendance ("attendance"), gate clock-in/out ("gate_attendance") and staff
     *  attendance ("staff_attendance") of that date, each person counted once per status; the fee status of each student
     *  for the fees ("fees") of that session and term against their payments ("payments"). */
    static Object analytics(Call c) {
        String day = c.str("date") == null || c.str("date").trim().isEmpty() ? School.today()
                : School.format(School.DATE, CommonApi.date(c.str("date"), "date"));
        int sessionId = c.num("sessionId", 0);
        int termId = c.num("termId", 0);
        c.school.get("sessions", sessionId, "Session");
        int students = 0, male = 0, female = 0, paid = 0, part = 0, unpaid = 0, staff = 0, academic = 0;
        for (User u : c.school.users()) {
            if (u.isStudent()) {
                students++;
                if (u.s("gender").equalsIgnoreCase("male")) male++;
                if (u.s("gender").equalsIgnoreCase("female")) female++;
                double owed = 0, paidIn = 0;
                for (JsonObject f : Json.objs(c.school.list("fees"))) {
                    if (Json.i(f, "session_id", 0) != sessionId || Json.i(f, "term_id", 0) != termId
                            || Json.i(f, "class_id", 0) != 0 && Json.i(f, "class_id", 0) != u.i("class_id")
                            || Json.i(f, "student_id", 0) != 0 && Json.i(f, "student_id", 0) != u.id()) continue;
                    double cost = 0;
                    for (JsonObject item : Json.objs(Json.arr(f, "items"))) cost += number(item, "cost");
                    owed += cost > 0 ? cost : number(f, "amount");
                    for (JsonObject p : Json.objs(c.school.list("payments"))) {
                        int fee = Json.i(p, "fee_id", Json.i(p, "receipt_id", 0));
                        String status = Json.str(p, "status");
                        if (Json.i(p, "student_id", 0) == u.id() && fee == Json.id(f) && !status.equals("rejected") && !status.equals("declined")) {
                            paidIn += p.has("paid_amount") ? number(p, "paid_amount") : number(p, "amount");
                        }
                    }
                }
                if (owed > 0 && paidIn >= owed) paid++;
                else if (owed > 0 && paidIn > 0) part++;
                else if (owed > 0) unpaid++;
            } else {
                staff++;
                if (u.s("academic_type").equals("academic")) academic++;
            }
        }
        return Json.obj(
                "students", Json.obj("total_students", students, "male_students", male, "female_students", female,
                        "class_attendance", Json.obj("present_count", count(c.school, "attendance", day, "present"),
                                "absent_count", count(c.school, "attendance", day, "absent")),
                        "gate_attendance", Json.obj("clockin_count", count(c.school, "gate_attendance", day, "clock-in"),
                                "clockout_count", count(c.school, "gate_attendance", day, "clock-out")),
                        "fee", Json.obj("paid", paid, "partly_paid", part, "non_paid", unpaid)),
                "staff", Json.obj("total_staffs", staff, "academic_staffs", academic, "nonacademic_staffs", staff - academic,
                        "gate_staff_attendance", Json.obj("clockin_count", count(c.school, "staff_attendance", day, "clock-in"),
                                "clockout_count", count(c.school, "staff_attendance", day, "clock-out"),
                                "absent_count", count(c.school, "staff_attendance", day, "absent"))));
    }

    /** How many people have a record of the status on the day in the list (by student_id, else user_id / staff_id). */
    static int count(School s, String list, String day, String status) {
        Set<Integer> people = new LinkedHashSet<>();
        for (JsonObject a : Json.objs(s.list(list))) {
            String when = Json.str(a, "date").isEmpty() ? Json.str(a, "date_time") : Json.str(a, "date");
            if (when.startsWith(day) && status.equalsIgnoreCase(Json.str(a, "status"))) {
                people.add(Json.i(a, "student_id", Json.i(a, "user_id", Json.i(a, "staff_id", 0))));
            }
        }
        return people.size();
    }

    static double number(JsonObject o, String name) {
        try {
            return Double.parseDouble(Json.str(o, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
