// Stand-in school server (replaces the real school server for tests and local runs).
// The "common" group (ServerApi.Common.*): calls both the parent and the staff side make.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommonApi {
    public static void register(Router r) {
        r.open("common/time", c -> System.currentTimeMillis());
        r.on("common/getSchoolProfile", c -> schoolProfile(c.school));
        r.on("common/getNotification", c -> {
            // user_id = one user, or 0 = everyone whose type matches audience ("all", "student" = parents, "teacher" = staff)
            int me = c.user.id();
            return Json.sorted(Json.array(Json.where(c.school.list("notifications"), n -> Json.i(n, "user_id", 0) == me
                    || Json.i(n, "user_id", 0) == 0 && (Json.str(n, "audience").isEmpty() || Json.str(n, "audience").equals("all")
                    || Json.str(n, "audience").equals(c.user.type)))), "sent_at", true);
        });
        r.on("common/getCalendarEvents", CommonApi::calendarEvents);
        r.on("common/getDocuments", c -> Json.sorted(c.school.list("documents"), "created_at", true));
        r.on("common/getImageGalleries", c -> galleries(c.school, "image"));
        r.on("common/getVideoGalleries", c -> galleries(c.school, "video"));
        r.on("common/getGalleryFiles", c -> {
            int id = c.num("galleryId", -1);
            c.school.get("galleries", id, "Gallery");
            JsonArray files = Json.array(Json.where(c.school.list("gallery_files"), f -> Json.i(f, "gallery_id", 0) == id));
            return c.page(files, c.num("page", 1), c.num("perPage", 10));
        });
        r.on("common/addAbsentNote", CommonApi::addAbsentNote);
        r.on("common/registerDevice", c -> {
            String token = c.need("fcmToken");
            JsonObject d = Json.find(c.school.list("devices"), "fcm_token", token);
            if (d == null) d = c.school.add("devices", Json.obj("fcm_token", token));
            d.addProperty("user_id", c.user.id());
            d.addProperty("user_type", c.user.type);
            d.addProperty("registered_at", School.now());
            c.message = "Device registered";
            return null;
        });
        r.on("common/getDailyMessagesById", c -> messages(c, "daily"));
        r.on("common/getMedicalMessagesById", c -> messages(c, "medical"));
        r.on("common/sendDailyMessagesById", c -> send(c, "daily"));
        r.on("common/sendMedicalMessagesById", c -> send(c, "medical"));
        r.on("common/saveGateAttendance", CommonApi::saveGateAttendance);
    }

    /** GetSchoolProfileResponse: the seed "school" object plus "teachers" = every staff member. */
    public static JsonObject schoolProfile(School s) {
        JsonObject p = s.object("school").deepCopy();
        JsonArray teachers = new JsonArray();
        for (User u : s.users()) {
            if (u.isStudent()) continue;
            teachers.add(Json.obj("id", u.id(), "name", (u.s("title") + " " + u.fullName()).trim(), "avatar", u.avatar(),
                    "user_type", u.s("user_type"), "academic_type", u.s("academic_type"), "phone_no", u.s("phone_no"),
                    "designation", u.s("designation")));
        }
        p.add("teachers", teachers);
        return p;
    }

    /** month "" = all events; else "yyyy-M-d" (any day of the month) = the events that overlap that month. By start date. */
    static Object calendarEvents(Call c) {
        String month = c.str("month");
        if (month == null || month.trim().isEmpty()) return Json.sorted(c.school.list("calendar_events"), "start_date", false);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-M-d").parse(month.trim()));
        } catch (ParseException e) {
            throw ApiError.invalid("month must look like 2024-5-01");
        }
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String first = School.format(School.DATE, cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = School.format(School.DATE, cal.getTime());
        return Json.sorted(Json.array(Json.where(c.school.list("calendar_events"), e -> Json.str(e, "start_date").compareTo(last) <= 0
                && (Json.str(e, "end_date").isEmpty() ? Json.str(e, "start_date") : Json.str(e, "end_date")).compareTo(first) >= 0)), "start_date", false);
    }

    /** The galleries of a type ("image" or "video"), newest first, with total_files counted and a preview. */
    static JsonArray galleries(School s, String type) {
        JsonArray out = new JsonArray();
        for (JsonObject g : Json.objs(Json.sorted(s.list("galleries"), "created_at", true))) {
            if (!type.equals(Json.s(g, "type"))) continue;
            List<JsonObject> files = Json.where(s.list("gallery_files"), f -> Json.i(f, "gallery_id", 0) == Json.id(g));
            JsonObject o = g.deepCopy();
            o.addProperty("total_files", files.size());
            if (Json.str(o, "preview").isEmpty()) o.addProperty("preview", files.isEmpty() ? "" : Json.str(files.get(0), "link"));
            if (!o.has("updated_at")) o.addProperty("updated_at", Json.str(o, "created_at"));
            out.add(o);
        }
        return out;
    }

    /** body {reason, leaveDate, resumptionDate} (yyyy-MM-dd) -> kept in "absent_notes"; the class teachers (for a
     *  student) or the principal (for staff) get a notification. data = the message text. */
    static Object addAbsentNote(Call c) {
        String reason = c.need("reason");
        Date leave = date(c.need("leaveDate"), "leaveDate");
        Date resume = date(c.need("resumptionDate"), "resumptionDate");
        if (resume.before(leave)) throw ApiError.invalid("The resumption date must not be before the leave date");
        User u = c.user;
        JsonObject note = c.school.add("absent_notes", Json.obj("user_id", u.id(), "user_type", u.type, "name", u.fullName(),
                "avatar", u.avatar(), "class_id", u.i("class_id"), "section_id", u.i("section_id"), "department_id", u.i("department_id"),
                "class", c.school.name("classes", u.i("class_id")), "section", c.school.name("sections", u.i("section_id")),
                "leave_reason", reason, "date_absent", School.format(School.DATE, leave), "date_resumption", School.format(School.DATE, resume),
                "session_id", Json.id(c.school.currentSession()), "term_id", Json.id(c.school.currentTerm()), "created_at", School.now()));
        String text = u.fullName() + " will be absent from " + Json.str(note, "date_absent") + " and resume on " + Json.str(note, "date_resumption") + ": " + reason;
        for (User to : u.isStudent() ? classTeachers(c.school, u) : c.school.staffWithRole("principal")) {
            c.school.notify(to.id(), u, "Absent note", text, "");
        }
        c.message = "Absent note submitted";
        return "Absent note submitted";
    }

    static Date date(String text, String name) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(School.DATE);
            f.setLenient(false);
            return f.parse(text.trim());
        } catch (ParseException e) {
            throw ApiError.invalid(name + " must be a date like 2024-05-01");
        }
    }

    /** The staff who are class teacher of the student's class, section and department. */
    public static List<User> classTeachers(School s, User student) {
        List<User> out = new java.util.ArrayList<>();
        for (User u : s.staffWithRole("class_teacher")) {
            for (JsonObject ct : Json.objs(Json.arr(u.rec, "class_teacher_of"))) {
                if (Json.i(ct, "class_id", 0) == student.i("class_id") && Json.i(ct, "section_id", 0) == student.i("section_id")
                        && Json.i(ct, "department_id", 0) == student.i("department_id")) out.add(u);
            }
        }
        return out;
    }

    /** Daily or medical chat with the partner roomId (a user id): newest first; marks the partner's messages read. */
    static Object messages(Call c, String type) {
        int partner = c.num("roomId", -1);
        if (c.school.user(partner) == null) throw ApiError.notFound("Chat room not found");
        List<JsonObject> list = c.school.conversation(type, c.user.id(), partner);
        for (JsonObject m : list) if (Json.i(m, "sender_id", 0) == partner) m.addProperty("read", true);
        Collections.reverse(list);
        JsonArray out = new JsonArray();
        for (JsonObject m : list) out.add(Json.pick(m, "id", "sender_id", "receiver_id", "sender_name", "sender_avatar", "message", "file", "sent_at"));
        return out;
    }

    /** body {roomId (the partner's user id), message, file ("" or a data URI)} -> stored and pushed to the partner. */
    static Object send(Call c, String type) {
        int partner = c.num("roomId", -1);
        if (c.school.user(partner) == null) throw ApiError.notFound("Chat room not found");
        String text = c.str("message") == null ? "" : c.str("message").trim();
        String file = c.str("file") == null ? "" : c.str("file");
        if (text.isEmpty() && file.isEmpty()) throw ApiError.invalid("The message is empty");
        JsonObject m = c.school.sendMessage(type, c.user, partner, Collections.singletonList(partner), text, file);
        c.message = "Message sent";
        return Json.pick(m, "id", "sender_id", "receiver_id", "sender_name", "sender_avatar", "message", "file", "sent_at");
    }

    /** The security user's gate clock-in/out of a student: body {student: {student_id, name, ...}, status
     *  "clock-in"|"clock-out", flag, timeMillis} -> kept in "gate_attendance". */
    static Object saveGateAttendance(Call c) {
        if (!c.user.hasRole("security")) throw new ApiError(403, "Only security staff can record gate attendance");
        JsonObject st = c.obj("student");
        int id = Json.i(st, "student_id", Json.i(st, "id", -1));
        User student = c.school.user(id);
        if (student == null || !student.isStudent()) throw ApiError.notFound("Student not found");
        String status = c.need("status");
        if (!status.equals("clock-in") && !status.equals("clock-out")) throw ApiError.invalid("status must be clock-in or clock-out");
        long millis = body(c, "timeMillis", System.currentTimeMillis());
        Date at = new Date(millis);
        JsonObject rec = c.school.add("gate_attendance", Json.obj("student_id", id, "name", student.fullName(), "avatar", student.avatar(),
                "class_id", student.i("class_id"), "section_id", student.i("section_id"), "department_id", student.i("department_id"),
                "status", status, "date", School.format(School.DATE, at), "time", School.format("hh:mm a", at), "time_millis", millis,
                "flag", c.bool("flag"), "recorded_by", c.user.id(), "session_id", Json.id(c.school.currentSession()),
                "term_id", Json.id(c.school.currentTerm())));
        c.message = student.fullName() + (status.equals("clock-in") ? " clocked in" : " clocked out");
        return rec;
    }

    static long body(Call c, String name, long def) {
        try {
            return c.str(name) == null ? def : (long) Double.parseDouble(c.str(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
