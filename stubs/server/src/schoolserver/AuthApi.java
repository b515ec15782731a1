// Stand-in school server (replaces the real school server for tests and local runs).
// The "auth" group (ServerApi.Auth.*): login/logout and the self-registration steps. All but logout are open.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AuthApi {
    public static void register(Router r) {
        r.open("auth/login", AuthApi::login);
        r.on("auth/logout", c -> {
            c.school.forgetToken(c.token);
            c.message = "Logged out";
            return null;
        });
        r.open("auth/checkLogin", AuthApi::checkLogin);
        r.open("auth/registrationData", c -> {
            JsonArray countries = new JsonArray();
            for (JsonObject o : Json.objs(c.school.list("countries"))) countries.add(Json.pick(o, "id", "country_name"));
            return Json.obj("countries", countries);
        });
        r.open("auth/getState", c -> {
            JsonObject country = Json.find(c.school.list("countries"), "id", c.num("countryId", -1));
            return country == null ? new JsonArray() : Json.arr(country, "states").deepCopy();
        });
        r.open("auth/getSchoolRelatedData", c -> {
            School s = c.school;
            JsonArray subjects = new JsonArray();
            for (JsonObject o : Json.objs(s.list("subjects"))) {
                subjects.add(Json.obj("id", Json.id(o), "subject_name", Json.str(o, "name"),
                        "department_name", s.name("departments", Json.i(o, "department_id", 0)), "class_name", s.name("classes", Json.i(o, "class_id", 0))));
            }
            JsonArray sessions = new JsonArray();
            for (JsonObject o : Json.objs(s.list("sessions"))) sessions.add(Json.obj("id", Json.id(o), "name", Json.str(o, "session")));
            return Json.obj("classes", idNames(s, "classes"), "divisions", idNames(s, "sections"), "departments", idNames(s, "departments"),
                    "clubs", idNames(s, "clubs"), "teams", idNames(s, "teams"), "sessions", sessions, "subjects", subjects);
        });
        r.open("auth/registration", AuthApi::registration);
        r.open("auth/registrationStaff", AuthApi::registrationStaff);
    }

    /** body {username, password, userType: "student" (a parent's login) | "teacher" (staff)} -> LoginResponse JSON. */
    static Object login(Call c) {
        String type = "teacher".equalsIgnoreCase(c.str("userType")) ? "teacher" : "student";
        User u = c.school.userByName(type, c.need("username"));
        if (u == null || !u.s("password").equals(c.need("password"))) {
            throw new ApiError(400, "Invalid username or password");
        }
        c.message = "Login successful";
        return loginData(c.school, u, c.school.newToken(u));
    }

    /** The LoginResponse JSON for a user (member names of LoginResponse, plus ids others may use). */
    public static JsonObject loginData(School s, User u, String token) {
        JsonObject o = Json.obj("id", u.id(), "api_token", token, "user_name", u.username(),
                "first_name", u.s("first_name"), "middle_name", u.s("middle_name"), "last_name", u.s("last_name"),
                "email", u.s("email"), "avatar", u.avatar(), "address", u.s("address"), "phone_no", u.s("phone_no"),
                "gender", u.s("gender"), "school_id", Json.i(s.object("school"), "id", 1),
                "school_name", Json.str(s.object("school"), "school_name"));
        if (u.isStudent()) {
            o.addProperty("user_type", "student");
            o.addProperty("staff_type", "");
            o.addProperty("country", countryName(s, u.i("country_id")));
            o.addProperty("class", s.name("classes", u.i("class_id")));
            o.addProperty("division_arm", s.name("sections", u.i("section_id")));
            o.addProperty("department", s.name("departments", u.i("department_id")));
            o.addProperty("class_id", u.i("class_id"));
            o.addProperty("section_id", u.i("section_id"));
            o.addProperty("department_id", u.i("department_id"));
            o.addProperty("admission_no", u.s("admission_no"));
        } else {
            o.addProperty("user_type", u.s("user_type"));
            o.addProperty("staff_type", u.s("staff_type"));
            o.addProperty("country", u.s("country"));
            o.addProperty("designation", u.s("designation"));
            o.addProperty("staff_id", u.s("staff_id"));
            o.add("roles", Json.arr(u.rec, "roles").deepCopy());
        }
        o.addProperty("is_class_teacher", u.hasRole("class_teacher"));
        o.addProperty("is_principal", u.hasRole("principal"));
        o.addProperty("is_vice_principal", u.hasRole("vice_principal"));
        o.addProperty("is_teacher", u.hasRole("class_teacher") || u.hasRole("subject_teacher"));
        o.addProperty("is_exam_officer", u.hasRole("exam_officer"));
        o.addProperty("is_security", u.hasRole("security"));
        return o;
    }

    /** [{id, name}] of a seed list (SchoolRelatedResponse.EntClass). */
    static JsonArray idNames(School s, String list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : Json.objs(s.list(list))) out.add(Json.pick(o, "id", "name"));
        return out;
    }

    static String countryName(School s, int id) {
        JsonObject c = Json.find(s.list("countries"), "id", id);
        return c == null ? "" : Json.str(c, "country_name");
    }

    /** Staff registration step 1: is this login name free, and is the password usable? */
    static Object checkLogin(Call c) {
        String name = c.need("username").trim();
        String password = c.need("password");
        if (name.contains(" ")) throw ApiError.invalid("The username must not contain spaces");
        if (password.length() < 6) throw ApiError.invalid("The password must be at least 6 characters");
        if (nameTaken(c.school, name)) throw ApiError.invalid("The username " + name + " is already taken");
        c.message = "The username is available";
        return null;
    }

    /** Taken by a user or by a pending registration. */
    static boolean nameTaken(School s, String name) {
        if (s.userByName(null, name) != null) return true;
        for (String list : new String[]{"registrations", "staff_registrations"}) {
            for (JsonObject o : Json.objs(s.list(list))) {
                if (name.equalsIgnoreCase(Json.str(o, "user_name")) || name.equalsIgnoreCase(Json.str(o, "userName"))) return true;
            }
        }
        return false;
    }

    /** body {registrationStudentModel: {...}} -> kept in "registrations" as pending. */
    static Object registration(Call c) {
        JsonObject m = c.obj("registrationStudentModel").deepCopy();
        if (Json.str(m, "first_name").trim().isEmpty() || Json.str(m, "last_name").trim().isEmpty()) {
            throw ApiError.invalid("First name and last name are required");
        }
        String name = Json.str(m, "user_name").trim();
        if (!name.isEmpty() && nameTaken(c.school, name)) throw ApiError.invalid("The username " + name + " is already taken");
        m.addProperty("avatar", c.school.saveUpload(Json.str(m, "avatar")));
        m.addProperty("status", "pending");
        m.addProperty("created_at", School.now());
        m.remove("id");
        c.school.add("registrations", m);
        c.message = "Registration received. The school will review it and contact you.";
        return Json.obj("id", Json.id(m), "status", "pending");
    }

    /** body {registrationStaffModel: {...}} -> kept in "staff_registrations" as pending. */
    static Object registrationStaff(Call c) {
        JsonObject m = c.obj("registrationStaffModel").deepCopy();
        String name = Json.str(m, "user_name").isEmpty() ? Json.str(m, "userName") : Json.str(m, "user_name");
        if (name.trim().isEmpty()) throw ApiError.invalid("user_name is required");
        if (Json.str(m, "first_name").trim().isEmpty() || Json.str(m, "last_name").trim().isEmpty()) {
            throw ApiError.invalid("First name and last name are required");
        }
        if (nameTaken(c.school, name.trim())) throw ApiError.invalid("The username " + name.trim() + " is already taken");
        if (m.has("avatar")) m.addProperty("avatar", c.school.saveUpload(Json.str(m, "avatar")));
        m.addProperty("status", "pending");
        m.addProperty("created_at", School.now());
        m.remove("id");
        c.school.add("staff_registrations", m);
        c.message = "Registration received. The school will review it.";
        return Json.obj("id", Json.id(m), "status", "pending");
    }
}
