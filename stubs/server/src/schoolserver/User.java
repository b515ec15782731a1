// Stand-in school server (replaces the real school server for tests and local runs).
// A signed-in person: a student (parent login, type "student") or a staff member (type "teacher").
// The record is the live seed object from school.json ("students" or "staff"), so edits to it are kept.
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class User {
    public final String type;
    public final JsonObject rec;

    User(String type, JsonObject rec) {
        this.type = type;
        this.rec = rec;
    }

    /** Ids are unique across staff and students (staff 1.., students 101..), as chat messages mix both. */
    public int id() {
        return Json.id(rec);
    }

    public boolean isStudent() {
        return "student".equals(type);
    }

    public boolean isStaff() {
        return !isStudent();
    }

    public String s(String name) {
        return Json.str(rec, name);
    }

    public int i(String name) {
        return Json.i(rec, name, 0);
    }

    public String username() {
        return s("user_name");
    }

    public String fullName() {
        return (s("first_name") + " " + (s("middle_name").isEmpty() ? "" : s("middle_name") + " ") + s("last_name")).trim();
    }

    public String avatar() {
        return s("avatar");
    }

    /** Staff roles from the seed: principal, vice_principal, class_teacher, subject_teacher, exam_officer, security, medical, bursar. */
    public boolean hasRole(String role) {
        for (JsonElement e : Json.arr(rec, "roles")) if (role.equals(e.getAsString())) return true;
        return false;
    }

    @Override
    public String toString() {
        return type + ":" + id() + ":" + username();
    }
}
