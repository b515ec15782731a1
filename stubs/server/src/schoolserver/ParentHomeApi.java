// Stand-in school server (replaces the real school server for tests and local runs).
// The parent's timeline, attendance and fees.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ParentHomeApi {
    public static void register(Router r) {
        r.on("student/getAssignments", ParentHomeApi::assignments);
        r.on("student/getAttendances", ParentHomeApi::attendances);
        r.on("student/getAllFees", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : Json.objs(Json.sorted(c.school.list("fees"), "created_at", true))) out.add(fee(c, f, false));
            return out;
        });
        r.on("student/getSchoolFee", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : Json.objs(Json.sorted(c.school.list("fees"), "created_at", true))) {
                if (Json.i(f, "class_id", 0) == c.user.i("class_id")) out.add(fee(c, f, true));
            }
            return out;
        });
        r.on("student/addfee", ParentHomeApi::addFee);
    }

    /** body {page}: the assignments teachers posted for the student's class and section (list "assignments"), newest first, ten a page. */
    static Object assignments(Call c) {
        User me = c.user;
        List<JsonObject> mine = Json.where(c.school.list("assignments"), a -> Json.i(a, "class_id", 0) == me.i("class_id")
                && Json.i(a, "section_id", Json.i(a, "division_arm_id", 0)) == me.i("section_id")
                && (Json.i(a, "department_id", 0) == 0 || Json.i(a, "department_id", 0) == me.i("department_id")));
        JsonArray out = new JsonArray();
        for (JsonObject a : Json.objs(Json.sorted(Json.array(mine), "created_at", true))) {
            User teacher = c.school.user(Json.i(a, "teacher_id", 0));
            String subject = Json.str(a, "subject");
            out.add(Json.obj("teacher", teacher == null ? Json.str(a, "teacher") : (teacher.s("title") + " " + teacher.fullName()).trim(),
                    "teacher_avatar", teacher == null ? Json.str(a, "teacher_avatar") : teacher.avatar(),
                    "subject", subject.isEmpty() ? c.school.name("subjects", Json.i(a, "subject_id", 0)) : subject,
                    "assignment", Json.str(a, "assignment"), "created_at", Json.str(a, "created_at"),
                    "added_at", Json.str(a, "added_at").isEmpty() ? Json.str(a, "created_at") : Json.str(a, "added_at")));
        }
        return c.page(out, c.num("page", 1), 10);
    }

    /** body {fromDate, toDate ("dd-MM-yyyy" or empty), sessionId, termId (-1 = any), type "Class" | "Gate", limit}: the student's
     *  class attendance (list "attendance", saved by teachers) or gate attendance ("gate_attendance", saved by security), newest first. */
    static Object attendances(Call c) {
        String list = "Gate".equalsIgnoreCase(c.str("type")) ? "gate_attendance" : "attendance";
        String from = day(c.str("fromDate"), "fromDate");
        String to = day(c.str("toDate"), "toDate");
        int sessionId = c.num("sessionId", -1);
        int termId = c.num("termId", -1);
        List<JsonObject> all = Json.objs(c.school.list(list));
        java.util.Collections.reverse(all); // later saved first within a day
        JsonArray out = new JsonArray();
        for (JsonObject a : Json.objs(Json.sorted(Json.array(all), "date", true))) {
            if (Json.i(a, "student_id", 0) != c.user.id()) continue;
            String date = Json.str(a, "date");
            String d = date.length() >= 10 ? date.substring(0, 10) : date;
            JsonObject[] st = termOf(c.school, d);
            int sid = Json.i(a, "session_id", st == null ? 0 : Json.id(st[0]));
            int tid = Json.i(a, "term_id", st == null ? 0 : Json.id(st[1]));
            if (from != null && d.compareTo(from) < 0 || to != null && d.compareTo(to) > 0
                    || sessionId > 0 && sid != sessionId || termId > 0 && tid != termId) continue;
            String time = Json.str(a, "time");
            if (time.isEmpty() && date.length() >= 16) time = date.substring(11, 16);
            out.add(Json.obj("status", Json.str(a, "status"), "date", d, "time", time));
            if (out.size() >= c.num("limit", 100)) break;
        }
        return out;
    }

    /** "dd-MM-yyyy" as "yyyy-MM-dd"; null when empty. */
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

    /** The session and term whose dates hold the day (yyyy-MM-dd), or null. */
    static JsonObject[] termOf(School s, String day) {
        for (JsonObject ses : Json.objs(s.list("sessions"))) {
            for (JsonObject t : Json.objs(Json.arr(ses, "terms"))) {
                if (Json.str(t, "start_date").compareTo(day) <= 0 && Json.str(t, "end_date").compareTo(day) >= 0) return new JsonObject[]{ses, t};
            }
        }
        return null;
    }

    /** A fee record (list "fees": class_id, session_id, term_id, items, ...) as GetAllFeeResponse or, withStudentFee, as
     *  GetSchoolFeeResponse with the student's payment state computed from the payments made against it (list "payments"). */
    static JsonObject fee(Call c, JsonObject f, boolean withStudentFee) {
        JsonObject session = c.school.byId("sessions", Json.i(f, "session_id", 0));
        JsonObject term = session == null ? null : Json.find(Json.arr(session, "terms"), "id", Json.i(f, "term_id", 0));
        double total = total(f);
        double paid = paid(c.school, Json.id(f), c.user.id());
        JsonObject o = Json.obj("id", Json.id(f), "school_type", Json.str(f, "school_type"), "class", c.school.name("classes", Json.i(f, "class_id", 0)),
                "session", session == null ? "" : Json.str(session, "session"), "term", term == null ? "" : Json.str(term, "term"),
                "description", Json.str(f, "description"), "account_no", Json.str(f, "account_no"), "created_at", Json.str(f, "created_at"),
                "items", Json.arr(f, "items"));
        if (!withStudentFee) {
            o.addProperty("balance", Math.max(0, total - paid));
            o.addProperty("updated_at", Json.str(f, "updated_at").isEmpty() ? Json.str(f, "created_at") : Json.str(f, "updated_at"));
            return o;
        }
        JsonArray sf = new JsonArray();
        sf.add(Json.obj("outstanding_amount", Math.max(0, total - paid),
                "payment_status", paid >= total ? "paid" : paid > 0 ? "partly_paid" : "not_paid",
                "pdf_link", "/files/fee-receipt-" + Json.id(f) + "-" + c.user.id() + ".pdf"));
        o.add("student_fee", sf);
        return o;
    }

    static double total(JsonObject fee) {
        double t = 0;
        for (JsonObject i : Json.objs(Json.arr(fee, "items"))) t += Double.parseDouble(Json.str(i, "cost").isEmpty() ? "0" : Json.str(i, "cost"));
        return t;
    }

    static double paid(School s, int feeId, int studentId) {
        double p = 0;
        for (JsonObject pay : Json.where(s.list("payments"), x -> Json.i(x, "fee_id", 0) == feeId && Json.i(x, "student_id", 0) == studentId)) {
            p += Double.parseDouble(Json.str(pay, "paid_amount"));
        }
        return p;
    }

    /** body {payment: {paid_amount, attachment (a data URI of the receipt photo)}, receiptId (the fee's id)}: records the payment. */
    static Object addFee(Call c) {
        JsonObject fee = c.school.get("fees", c.num("receiptId", -1), "Fee");
        if (Json.i(fee, "class_id", 0) != c.user.i("class_id")) throw ApiError.notFound("Fee not found");
        JsonObject pay = c.obj("payment");
        double amount;
        try {
            amount = Double.parseDouble(Json.str(pay, "paid_amount"));
        } catch (NumberFormatException e) {
            throw ApiError.invalid("paid_amount is required");
        }
        if (amount <= 0) throw ApiError.invalid("The amount must be more than 0");
        if (Json.str(pay, "attachment").isEmpty()) throw ApiError.invalid("The receipt is required");
        c.school.add("payments", Json.obj("fee_id", Json.id(fee), "student_id", c.user.id(), "paid_amount", amount,
                "receipt", c.school.saveUpload(Json.str(pay, "attachment")), "paid_at", School.now()));
        c.message = "School Fee Added";
        return null;
    }
}
