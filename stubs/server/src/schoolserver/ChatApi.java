// Stand-in school server (replaces the real school server for tests and local runs).
// Medical, daily and group chats. Daily and medical rooms are the partner's user id (School.room / conversation;
// the messages themselves go through CommonApi). Groups live in list "groups": {id, name, owner_id, members
// [student ids], class_id, section_id, department_id, created_at, read {userId: last read message id}}; their
// messages are "messages" of type "group" whose room_id is the group id.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatApi {
    public static void register(Router r) {
        // The parent's medical rooms: one per medical staff member, plus anyone they already have a medical chat with.
        r.on("student/getMedicalMessages", c -> rooms(c, "medical"));
        r.on("teacher/getMessagesRooms", c -> {
            String type = c.need("type");
            if (!type.equals("medical") && !type.equals("daily")) throw ApiError.invalid("type must be medical or daily");
            return rooms(c, type);
        });
        r.on("teacher/getGroups", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Json.objs(c.school.list("groups"))) if (canSee(c.user, g)) out.add(groupRoom(c.school, c.user, g));
            return Json.sorted(Json.array(out), "sent_at", true);
        });
        r.on("teacher/getGroupMembers", c -> {
            JsonArray members = new JsonArray();
            for (JsonElement id : Json.arr(group(c, c.num("groupId", -1)), "members")) {
                User u = c.school.user(id.getAsInt());
                if (u != null) members.add(Json.obj("id", u.id(), "name", u.fullName(), "avatar", u.avatar()));
            }
            return Json.obj("members", members);
        });
        r.on("teacher/getGroupMessage", c -> {
            JsonObject g = group(c, c.num("groupId", -1));
            List<JsonObject> msgs = groupMessages(c.school, Json.id(g));
            if (!msgs.isEmpty()) read(g).addProperty(String.valueOf(c.user.id()), Json.id(msgs.get(msgs.size() - 1)));
            Collections.reverse(msgs);
            JsonArray out = new JsonArray();
            for (JsonObject m : msgs) out.add(Json.pick(m, "id", "sender_id", "receiver_id", "sender_name", "sender_avatar", "message", "file", "sent_at"));
            return out;
        });
        r.on("teacher/sendGroupMessage", c -> {
            JsonObject g = group(c, c.num("groupId", -1));
            String text = c.str("message") == null ? "" : c.str("message").trim();
            String file = c.str("file") == null ? "" : c.str("file");
            if (text.isEmpty() && file.isEmpty()) throw ApiError.invalid("The message is empty");
            Set<Integer> to = new LinkedHashSet<>();
            to.add(Json.i(g, "owner_id", 0));
            for (JsonElement id : Json.arr(g, "members")) to.add(id.getAsInt());
            to.remove(c.user.id());
            JsonObject m = c.school.sendMessage("group", c.user, Json.id(g), new ArrayList<>(to), text, file);
            read(g).addProperty(String.valueOf(c.user.id()), Json.id(m));
            c.message = "Message sent";
            return Json.pick(m, "id", "sender_id", "receiver_id", "sender_name", "sender_avatar", "message", "file", "sent_at");
        });
        r.on("teacher/createGroup", ChatApi::saveGroup);
        r.on("teacher/deleteGroup", c -> {
            JsonObject g = ownGroup(c, Json.i(c.obj("groupRequest"), "group_id", -1));
            c.school.remove("groups", g);
            c.message = "Group \"" + Json.str(g, "name") + "\" deleted";
            return null;
        });
        // The students a staff member can chat with, by name, with their daily chat's last message.
        r.on("teacher/getStudentForChat", c -> students(c, s -> teaches(c.user, s)));
        r.on("teacher/getStudentForChatTeacherapi", c -> {
            int cls = c.num("classId", -1), sec = c.num("sectionId", -1), dep = c.num("departmentId", -1);
            return students(c, s -> s.i("class_id") == cls && s.i("section_id") == sec && s.i("department_id") == dep);
        });
    }

    /** Daily or medical rooms of the caller, latest message first. A parent's medical partners are the medical staff;
     *  medical staff have every student; daily partners are the students a teacher teaches (and, for a parent, the
     *  staff who teach the child); anyone with an earlier chat of that type is added. */
    static JsonArray rooms(Call c, String type) {
        User me = c.user;
        Set<User> partners = new LinkedHashSet<>();
        for (User u : c.school.users()) {
            if (u.isStudent() == me.isStudent()) continue;
            User staff = me.isStaff() ? me : u, student = me.isStaff() ? u : me;
            if (type.equals("medical") ? staff.hasRole("medical") : teaches(staff, student)) partners.add(u);
            else if (!c.school.conversation(type, me.id(), u.id()).isEmpty()) partners.add(u);
        }
        List<JsonObject> out = new ArrayList<>();
        for (User u : partners) out.add(c.school.room(type, me, u));
        out.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "sent_at")).reversed().thenComparing(o -> Json.str(o, "name")));
        return Json.array(out);
    }

    /** Whether the staff member has the student: all students for the principal, vice principal and medical staff,
     *  else those in a class/section/department the staff member is class teacher of or teaches. */
    static boolean teaches(User staff, User student) {
        if (staff.hasRole("principal") || staff.hasRole("vice_principal") || staff.hasRole("medical")) return true;
        List<JsonObject> classes = new ArrayList<>(Json.objs(Json.arr(staff.rec, "class_teacher_of")));
        classes.addAll(Json.objs(Json.arr(staff.rec, "teaches")));
        for (JsonObject t : classes) {
            if (Json.i(t, "class_id", 0) == student.i("class_id") && Json.i(t, "section_id", 0) == student.i("section_id")
                    && Json.i(t, "department_id", 0) == student.i("department_id")) return true;
        }
        return false;
    }

    static JsonArray students(Call c, java.util.function.Predicate<User> which) {
        if (!c.user.isStaff()) throw new ApiError(403, "Only staff can pick students");
        List<JsonObject> out = new ArrayList<>();
        for (User s : c.school.users()) {
            if (!s.isStudent() || !which.test(s)) continue;
            JsonObject room = c.school.room("daily", c.user, s);
            out.add(Json.obj("id", s.id(), "name", s.fullName(), "avatar", s.avatar(), "last_message", Json.str(room, "last_message"),
                    "un_read", Json.i(room, "un_read", 0), "sent_at", Json.str(room, "sent_at")));
        }
        return Json.sorted(Json.array(out), "name", false);
    }

    // ---- groups --------------------------------------------------------------------------------------------

    static boolean canSee(User u, JsonObject g) {
        if (Json.i(g, "owner_id", 0) == u.id()) return true;
        for (JsonElement id : Json.arr(g, "members")) if (id.getAsInt() == u.id()) return true;
        return false;
    }

    /** The group, if the caller owns it or is a member (else 404). */
    static JsonObject group(Call c, int id) {
        JsonObject g = c.school.get("groups", id, "Group");
        if (!canSee(c.user, g)) throw ApiError.notFound("Group not found");
        return g;
    }

    static JsonObject ownGroup(Call c, int id) {
        JsonObject g = group(c, id);
        if (Json.i(g, "owner_id", 0) != c.user.id()) throw new ApiError(403, "Only the group's creator can change it");
        return g;
    }

    static JsonObject read(JsonObject g) {
        if (!g.has("read") || !g.get("read").isJsonObject()) g.add("read", new JsonObject());
        return g.getAsJsonObject("read");
    }

    static List<JsonObject> groupMessages(School s, int groupId) {
        return Json.where(s.list("messages"), m -> "group".equals(Json.s(m, "type")) && Json.i(m, "room_id", 0) == groupId);
    }

    /** GetMessagesRoomResponse of a group for the user: last message, and un_read = others' messages after the
     *  last one the user fetched. */
    static JsonObject groupRoom(School s, User me, JsonObject g) {
        List<JsonObject> msgs = groupMessages(s, Json.id(g));
        JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        int seen = Json.i(read(g), String.valueOf(me.id()), 0), unread = 0;
        for (JsonObject m : msgs) if (Json.i(m, "sender_id", 0) != me.id() && Json.id(m) > seen) unread++;
        User owner = s.user(Json.i(g, "owner_id", 0));
        return Json.obj("id", Json.id(g), "name", Json.str(g, "name"), "un_read", unread,
                "last_message", last == null ? "" : Json.str(last, "message"), "sent_at", last == null ? Json.str(g, "created_at") : Json.str(last, "sent_at"),
                "members", Json.arr(g, "members"), "class", s.name("classes", Json.i(g, "class_id", 0)),
                "division", s.name("sections", Json.i(g, "section_id", 0)), "avatar", owner == null ? "" : owner.avatar(), "user_type", "group");
    }

    /** body {groupRequest: {name, members [student ids], group_id ("" = a new group)}} -> the group's room. */
    static Object saveGroup(Call c) {
        if (!c.user.isStaff()) throw new ApiError(403, "Only staff can create groups");
        JsonObject req = c.obj("groupRequest");
        String name = Json.str(req, "name").trim();
        if (name.isEmpty()) throw ApiError.invalid("The group name is required");
        JsonArray members = new JsonArray();
        User first = null;
        for (JsonElement e : Json.arr(req, "members")) {
            User s = c.school.user(e.getAsInt());
            if (s == null || !s.isStudent()) throw ApiError.notFound("Student " + e.getAsString() + " not found");
            if (first == null) first = s;
            members.add(s.id());
        }
        if (first == null) throw ApiError.invalid("Pick at least one student");
        boolean edit = !Json.str(req, "group_id").isEmpty();
        JsonObject g = edit ? ownGroup(c, Json.i(req, "group_id", -1))
                : c.school.add("groups", Json.obj("owner_id", c.user.id(), "created_at", School.now(), "read", new JsonObject()));
        g.addProperty("name", name);
        g.add("members", members);
        g.addProperty("class_id", first.i("class_id"));
        g.addProperty("section_id", first.i("section_id"));
        g.addProperty("department_id", first.i("department_id"));
        c.message = "Group \"" + name + "\" " + (edit ? "updated" : "created");
        return groupRoom(c.school, c.user, g);
    }
}
