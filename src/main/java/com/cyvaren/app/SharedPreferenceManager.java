package com.cyvaren.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.auth.RegistrationStudentModel;
import com.cyvaren.app.firebase.DeleteTokenTask;
import com.cyvaren.app.server.model.request.StudentAttendanceRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Stores session, school, attendance, registration and unread-count values in one private
 * preferences file, mostly as Gson JSON strings. Each instance has its own editor, so the
 * synchronized blocks only order writes made through the same instance.
 */
public class SharedPreferenceManager {

    private SharedPreferences pref;

    private Context context;

    private SharedPreferences.Editor editor;

    private static final String PREF_NAME = "pref";

    private static final String USER_INFO = "userInfo";

    private static final String USER_TYPE = "userType";

    private static final String IS_CLASS_TEACHER = "is_class_teacher";

    private static final String TEACHER_REPORT = "teacher_report";

    private static final String SCHOOL_INFO = "schoolInfo";

    private static final String SCHOOL_NAME = "schoolName";

    private static final String LATITUDE = "lat";

    private static final String LONGITUDE = "lon";

    private static final String STUDENT_ATTENDANCE = "studentAttendace";

    public static final String STUDENT_REGISTRATION_DATA = "studentRegistrationData";

    public static final String STAFF_REGISTRATION_DATA = "staffRegistrationData";

    private static final String CHAT_COUNT = "chat_count";

    private static final String MEDICAL_CHAT_COUNT = "medical_chat_count";

    private static final String EVENT_COUNT = "event_count";

    private static final String REPORT_COUNT = "report_count";

    private static final String SUGGESTION_COUNT = "suggestion_count";

    private static final String DOCUMENT_COUNT = "document_count";

    private static final String TOTAL_PERSONAL_UNREAD_COUNT = "total_personal_unread_count";

    private static final String TOTAL_GROUP_UNREAD_COUNT = "total_group_unread_count";

    private static final String TOTAL_MEDICAL_UNREAD_COUNT = "total_medical_unread_count";

    private int userName;

    public SharedPreferenceManager(Context ctx) {
        this.context = ctx;
        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
        pref = this.context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    /**
     * Returns "" rather than null when nobody is logged in, and isLoggedIn relies on that.
     */
    public String getAccessToken() {
        synchronized (this) {
            if (getUserInfo() != null) {
                return getUserInfo().getData().getApiToken();
            }
            return "";
        }
    }

    /**
     * Gson returns null for the "" default, so this is null after logout, after clearCache and
     * before the first login.
     */
    public BaseResponse<LoginResponse> getUserInfo() {
        synchronized (this) {
            Gson gson = new Gson();
            Type type = new TypeToken<BaseResponse<LoginResponse>>() {
            }.getType();
            return gson.fromJson(pref.getString(USER_INFO, ""), type);
        }
    }

    /**
     * commit() writes synchronously, so a read straight after this call sees the new user.
     */
    public void setUserInfo(BaseResponse<LoginResponse> loginResponse) {
        synchronized (this) {
            String student = new Gson().toJson(loginResponse);
            editor.putString(USER_INFO, student);
            editor.commit();
        }

    }

    public boolean isStudent() {
        synchronized (this) {
            return pref.getBoolean(USER_TYPE, false);
        }
    }

    /**
     * Only looks at the stored user after isLoggedIn has confirmed a non-empty token.
     */
    public boolean isSecurity() {
        if (isLoggedIn()) {
            BaseResponse<LoginResponse> response = getUserInfo();
            if (response != null && response.getData() != null) {
                return response.getData().isSecurity();
            }
        }
        return false;
    }

    public void setStudent(boolean student) {
        synchronized (this) {
            editor.putBoolean(USER_TYPE, student);
            editor.commit();
        }
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Token deletion runs on the shared thread pool and is not awaited before the local data is
     * reset. Only session keys are reset: school name, location, attendance and registration
     * drafts stay. The counters are set to 0, the same value their getters return when a key is
     * missing.
     */
    public void logOut() {
        DeleteTokenTask task = new DeleteTokenTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        synchronized (this) {
            editor.putString(USER_INFO, "");
            editor.putString(SCHOOL_INFO, "");
            editor.putBoolean(USER_TYPE, false);
            editor.putString(TEACHER_REPORT, "");
            editor.putBoolean(IS_CLASS_TEACHER, false);
            editor.putInt(CHAT_COUNT, 0);
            editor.putInt(MEDICAL_CHAT_COUNT, 0);
            editor.putInt(EVENT_COUNT, 0);
            editor.putInt(DOCUMENT_COUNT, 0);
            editor.putInt(REPORT_COUNT, 0);
            editor.putInt(SUGGESTION_COUNT, 0);
            editor.putInt(TOTAL_PERSONAL_UNREAD_COUNT, 0);
            editor.putInt(TOTAL_GROUP_UNREAD_COUNT, 0);
            editor.putInt(TOTAL_MEDICAL_UNREAD_COUNT, 0);
            editor.commit();
        }
    }

    /**
     * Removes every key in this file, including registration drafts and unsynced attendance, which
     * logOut keeps.
     */
    public void clearCache() {
        synchronized (this) {
            editor.clear();
            editor.commit();
        }
    }

    public GetSchoolProfileResponse getSchoolInfo() {
        synchronized (this) {
            Gson gson = new Gson();
            Type type = new TypeToken<GetSchoolProfileResponse>() {
            }.getType();
            // Null when no profile is saved or after logout, because SCHOOL_INFO is then "".
            return gson.fromJson(pref.getString(SCHOOL_INFO, ""), type);
        }
    }

    public void saveSchoolInfo(GetSchoolProfileResponse loginResponse) {
        synchronized (this) {
            String model = new Gson().toJson(loginResponse);
            editor.putString(SCHOOL_INFO, model);
            editor.commit();
        }

    }

    public void setShoolName(String schoolName) {
        synchronized (this) {
            editor.putString(SCHOOL_NAME, schoolName);
            editor.commit();
        }
    }

    public String getSchoolName() {
        synchronized (this) {
            return pref.getString(SCHOOL_NAME, "");
        }
    }

    public HashMap<String, String> getStudentAttendance() {
        synchronized (this) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Null when nothing is stored. This key also holds the unsynced attendance request, so
            // the two shapes overwrite each other.
            return gson.fromJson(pref.getString(STUDENT_ATTENDANCE, ""), type);
        }
    }

    public void setStudentAttendance(HashMap<String, String> studentAttendance) {
        synchronized (this) {
            String model = new Gson().toJson(studentAttendance);
            editor.putString(STUDENT_ATTENDANCE, model);
            editor.commit();
        }
    }

    /**
     * Coordinates are kept as strings, for example 12.5 becomes "12.5". The getters return "" when
     * no location is set, so callers must handle that before parsing.
     */
    public void setLoc(double latitude, double longitude) {
        synchronized (this) {
            editor.putString(LATITUDE, String.valueOf(latitude));
            editor.putString(LONGITUDE, String.valueOf(longitude));
            editor.commit();
        }
    }

    public String getLat() {
        synchronized (this) {
            return pref.getString(LATITUDE, "");
        }
    }

    public String getLon() {
        synchronized (this) {
            return pref.getString(LONGITUDE, "");
        }
    }

    public HashMap<String, String> getTeacherReportInfo() {
        synchronized (this) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> teacherReport = gson.fromJson(pref.getString(TEACHER_REPORT, ""), type);
            // Never returns null. An empty map stands in for a missing or reset report.
            return teacherReport != null ? teacherReport : new HashMap<String, String>();
        }
    }

    public void setTeacherReportInfo(HashMap<String, String> teacherReport) {
        synchronized (this) {
            String model = new Gson().toJson(teacherReport);
            editor.putString(TEACHER_REPORT, model);
            editor.commit();
        }
    }

    public void setIsClassteacher(boolean isClassTeacher) {
        synchronized (this) {
            editor.putBoolean(IS_CLASS_TEACHER, isClassTeacher);
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // reads in this process see it immediately.
            editor.apply();
        }
    }

    public boolean isClassTeacher() {
        return pref.getBoolean(IS_CLASS_TEACHER, false);
    }

    /**
     * Takes JSON that has already been serialized. It replaces whatever is under
     * STUDENT_ATTENDANCE, including a map stored by setStudentAttendance.
     */
    public void saveUnSyncStudentAttendeceData(String saveStudentAttendanceModel) {
        synchronized (this) {
            editor.putString(STUDENT_ATTENDANCE, saveStudentAttendanceModel);
            editor.apply();
        }
    }

    public void clearStudentAttendeceData() {
        synchronized (this) {
            editor.remove(STUDENT_ATTENDANCE);
            editor.commit();
        }
    }

    public StudentAttendanceRequest getUnSyncStudentAttendeceData() {
        synchronized (this) {
            String data = pref.getString(STUDENT_ATTENDANCE, "");
            // Null for an empty value and for content that does not parse as a
            // StudentAttendanceRequest, for example a map written by setStudentAttendance.
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                try {
                    StudentAttendanceRequest model = gson.fromJson(data, StudentAttendanceRequest.class);
                    return model;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public void saveStaffRegistraionData(RegistrationStaffModel registraionDataModel) {
        String registrationModel = new Gson().toJson(registraionDataModel);
        editor.putString(STAFF_REGISTRATION_DATA, registrationModel).apply();

    }

    @Nullable
    public RegistrationStaffModel getRegistrationStaffData() {
        // The null default and TextUtils.isEmpty together treat a missing or empty draft as
        // absent.
        String registrationData = pref.getString(STAFF_REGISTRATION_DATA, null);
        if (!TextUtils.isEmpty(registrationData)) {
            Gson gson = new Gson();
            RegistrationStaffModel model = gson.fromJson(registrationData, RegistrationStaffModel.class);
            return model;
        }
        return null;
    }

    /**
     * Accepts any key, including the public registration keys above.
     */
    public void clearData(String key) {
        editor.remove(key).apply();
    }

    public void saveStudentRegistrationData(RegistrationStudentModel registrationStudentModel) {
        String registrationModel = new Gson().toJson(registrationStudentModel);
        editor.putString(STUDENT_REGISTRATION_DATA, registrationModel).apply();
    }

    @Nullable
    public RegistrationStudentModel getStudentRegistrationModel() {
        String registrationData = pref.getString(STUDENT_REGISTRATION_DATA, null);
        if (!TextUtils.isEmpty(registrationData)) {
            Gson gson = new Gson();
            RegistrationStudentModel model = gson.fromJson(registrationData, RegistrationStudentModel.class);
            return model;
        }
        return null;
    }

    public void setUnreadChatCount(int count) {
        synchronized (this) {
            editor.putInt(CHAT_COUNT, count).apply();
        }
    }

    public int getUnreadChatCount() {
        return pref.getInt(CHAT_COUNT, 0);
    }

    public void setMedicalMessageCount(int count) {
        synchronized (this) {
            editor.putInt(MEDICAL_CHAT_COUNT, count).apply();
        }
    }

    public int getMedicalMessageCount() {
        return pref.getInt(MEDICAL_CHAT_COUNT, 0);
    }

    public void setEventCount(int count) {
        synchronized (this) {
            editor.putInt(EVENT_COUNT, count).apply();
        }
    }

    public int getEventCount() {
        return pref.getInt(EVENT_COUNT, 0);
    }

    public void setReportCount(int count) {
        synchronized (this) {
            editor.putInt(REPORT_COUNT, count).apply();
        }
    }

    public int getReportCount() {
        return pref.getInt(REPORT_COUNT, 0);
    }

    public void setSuggestionCount(int count) {
        synchronized (this) {
            editor.putInt(SUGGESTION_COUNT, count).apply();
        }
    }

    public int getSuggestionCount() {
        return pref.getInt(SUGGESTION_COUNT, 0);
    }

    public void setDocumentCount(int count) {
        synchronized (this) {
            editor.putInt(DOCUMENT_COUNT, count).apply();
        }
    }

    public int getDocumentCount() {
        return pref.getInt(DOCUMENT_COUNT, 0);
    }

    public void setTotalPersonalUnreadCount(int count) {
        synchronized (this) {
            editor.putInt(TOTAL_PERSONAL_UNREAD_COUNT, count).apply();
        }
    }

    public int getTotalPersonalUnreadCount() {
        return pref.getInt(TOTAL_PERSONAL_UNREAD_COUNT, 0);
    }

    public void setTotalGroupUnreadCount(int count) {
        synchronized (this) {
            editor.putInt(TOTAL_GROUP_UNREAD_COUNT, count).apply();
        }
    }

    public int getTotalGroupUnreadCount() {
        return pref.getInt(TOTAL_GROUP_UNREAD_COUNT, 0);
    }

    public void setTotalMedicalUnreadCount(int count) {
        synchronized (this) {
            editor.putInt(TOTAL_MEDICAL_UNREAD_COUNT, count).apply();
        }
    }

    public int getTotalMedicalUnreadCount() {
        return pref.getInt(TOTAL_MEDICAL_UNREAD_COUNT, 0);
    }
}
