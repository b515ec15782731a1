/*
 * Collects the app's server calls as static methods grouped by role in Auth, Common, Student and
 * Teacher, plus a few top-level ones. Each of these turns its arguments into name and value pairs
 * and hands them to post. post builds the JSON body, adds the stored bearer token, enqueues the
 * request on the shared OkHttp client and parses the reply with a TypeToken built from the data
 * type the caller names. deliver then passes the result to the listener on the main thread.
 * sendPostRequest is a separate, blocking path that returns the raw reply text instead of a
 * BaseResponse.
 */
package com.cyvaren.app.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvaren.app.Constants;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.auth.RegistrationStudentModel;
import com.cyvaren.app.parent.menu.items.fee.Addfee;
import com.cyvaren.app.parent.menu.items.student.profile.EditProfileParentModel;
import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.request.AddCommentToRequest;
import com.cyvaren.app.server.model.request.AddReportRequest;
import com.cyvaren.app.server.model.request.AssigmentRequest;
import com.cyvaren.app.server.model.request.GroupRequest;
import com.cyvaren.app.server.model.request.StudentAttendanceRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetAbsentNoteResponse;
import com.cyvaren.app.server.model.response.GetAllFeeResponse;
import com.cyvaren.app.server.model.response.GetAssignmentHistoryResponse;
import com.cyvaren.app.server.model.response.GetAssignmentsResponse;
import com.cyvaren.app.server.model.response.GetCalendarEventsResponse;
import com.cyvaren.app.server.model.response.GetClassTimetableResponse;
import com.cyvaren.app.server.model.response.GetDocumentsResponse;
import com.cyvaren.app.server.model.response.GetEditProfilepageResponse;
import com.cyvaren.app.server.model.response.GetExamTimetableResponse;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;
import com.cyvaren.app.server.model.response.GetGroupMemberResponse;
import com.cyvaren.app.server.model.response.GetImageGalleriesResponse;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.GetProfileResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.GetSchoolEventResponse;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.server.model.response.GetStudentAttendanceResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;
import com.cyvaren.app.server.model.response.GetStudentsForChatResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.GetSubjectDataResponse;
import com.cyvaren.app.server.model.response.GetSuggestionsResponse;
import com.cyvaren.app.server.model.response.GetVideoGalleriesResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.server.model.response.NotificationResponse;
import com.cyvaren.app.server.model.response.RegisterData;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;
import com.cyvaren.app.server.model.response.student.GetAttendanceResponse;
import com.cyvaren.app.server.model.response.teacher.GetAnalyticDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;
import com.cyvaren.app.server.model.response.teacher.UpdatedTeacherProfileresponse;
import com.cyvaren.app.teacher.menu.item.analytics.CurrentTermSessionResponse;
import com.cyvaren.app.teacher.menu.item.analytics.SessionTermstatus;
import com.cyvaren.app.teacher.menu.item.staff.edit_profile.StaffEditProfileModel;
import com.cyvaren.app.teacher.menu.item.transfer.GetTransferLetterResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the school server. Every call is POST {BASE_URL}api/{group}/{method} with a JSON object
 * holding one member per argument, sent with the signed-in user's bearer token. The reply envelope is
 * parsed into a BaseResponse and handed to the listener on the main thread; a call that cannot reach
 * the server gives a BaseResponse whose isNoConnection() is true.
 */
public class ServerApi {

    /**
     * Called once per request on the main thread, for failures as well; a failed call arrives as a
     * BaseResponse whose status tells it apart, not as an exception.
     */
    public interface OnFinishedListener<T> {
        void onFinishedListener(T response);
    }

    /**
     * The sendGroupMessage overload that takes this interface wraps it into an OnFinishedListener
     * and forwards the reply to OnResponseCallback.
     */
    public interface ApiCallback<T> {
        void OnResponseCallback(T response);
    }

    /**
     * One client is shared by every request, so connections and threads are pooled across calls;
     * each request also passes through NetworkRetryInterceptor.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new NetworkRetryInterceptor())
            .build();

    private static final Gson gson = new Gson();

    /**
     * For models whose JSON members are marked with @Expose (the other fields are local state).
     */
    private static final Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public ServerApi() {
    }

    /**
     * Posts body to url and waits for the reply. Returns the reply text, or "error" when the server
     * cannot be reached or does not answer with success; never null.
     */
    public String sendPostRequest(Context context, String url, Headers headers, RequestBody body) {
        // The given headers replace any defaults on the builder, so the caller must supply every
        // header the request needs.
        Request request = new Request.Builder().url(url).headers(headers).post(body).build();
        // execute blocks the calling thread until the reply arrives, so this cannot run on the
        // main thread, where Android throws NetworkOnMainThreadException. Try-with-resources
        // closes the response and frees its connection.
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status, such as 404 or 500, gives "error" and the body is not read.
            if (!response.isSuccessful() || response.body() == null) {
                return "error";
            }
            // Reads the whole body into memory as a String.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * A Class cannot carry a type argument, so list(StateData.class) builds List<StateData>; Gson
     * then creates StateData objects instead of generic maps.
     */
    private static Type list(Type element) {
        return TypeToken.getParameterized(List.class, element).getType();
    }

    /**
     * POSTs {BASE_URL}api/{path} with the members given as name, value pairs and calls listener on
     * the main thread with the reply parsed as BaseResponse<dataType>.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void post(Context context, String path, Type dataType, final OnFinishedListener listener, Object... members) {
        // members alternates names and values, for example "countryId", 12 becomes
        // {"countryId":12}. An odd count throws ArrayIndexOutOfBoundsException before any request
        // is sent. A call with no members sends {}.
        JsonObject json = new JsonObject();
        for (int i = 0; i < members.length; i += 2) {
            Object value = members[i + 1];
            // The Gson is chosen per value, so one body can mix a model sent through exposeGson
            // with plain strings and numbers.
            json.add((String) members[i], (hasExposedFields(value) ? exposeGson : gson).toJsonTree(value));
        }
        Request.Builder request = new Request.Builder()
                .url(Constants.BASE_URL + "api/" + path)
                .post(RequestBody.create(Constants.JSON, json.toString()));
        // The token is read on every call, so a new login takes effect at once. A null context or
        // empty token sends no authorization header, as with a login before any session exists.
        String token = context == null ? "" : new SharedPreferenceManager(context).getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            request.header("authorization", "Bearer " + token);
        }
        // For example, list(StateData.class) gives BaseResponse<List<StateData>>, and Object.class
        // leaves data as Gson's generic maps and lists.
        final Type type = TypeToken.getParameterized(BaseResponse.class, dataType).getType();
        // enqueue returns at once; both callbacks run on an OkHttp background thread, which is why
        // results go through deliver.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, such as no network, a timeout or a cancel, becomes the
                // same noConnection response, so the listener cannot tell them apart.
                deliver(listener, BaseResponse.noConnection("No Internet"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null when the body is empty, since Gson returns null for empty input, or
                // when reading or parsing throws; the catch lets both cases fall through to the
                // fallback below.
                BaseResponse result = null;
                try {
                    result = gson.fromJson(response.body().string(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    // No envelope in the reply: an error, never ok.
                    result = new BaseResponse();
                    // An unparsable body on a 2xx reply is marked 500 so it is not taken as
                    // success, while other replies keep their code; for example, HTTP 200 with an
                    // HTML page gives 500, and HTTP 404 gives 404.
                    result.setStatusCode(response.isSuccessful() ? 500 : response.code());
                    result.setMessage("Unexpected reply from the server (HTTP " + response.code() + ")");
                }
                // This callback owns the response, so it is closed here after the body has been
                // read, in every branch.
                response.close();
                deliver(listener, result);
            }
        });
    }

    /**
     * A new Handler on the main looper queues the listener after the main thread's current work. A
     * null listener, as saveGateAttendance passes, means the reply is dropped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(final OnFinishedListener listener, final BaseResponse response) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFinishedListener(response));
        }
    }

    /**
     * Looks only at the fields declared by the value's runtime class, not at inherited ones. A
     * List or a map of models therefore goes through the plain Gson, and so do its elements.
     */
    private static boolean hasExposedFields(Object value) {
        if (value == null) {
            return false;
        }
        for (Field field : value.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(Expose.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paths start with auth/; apart from that these calls go through post exactly like the rest.
     */
    public static class Auth {

        public static void login(Context context, String username, String password, String userType, OnFinishedListener<BaseResponse<LoginResponse>> listener) {
            // Sends {"username":…,"password":…,"userType":…}; reading the returned LoginResponse
            // is up to the caller.
            post(context, "auth/login", LoginResponse.class, listener, "username", username, "password", password, "userType", userType);
        }

        public static void logout(Context context, OnFinishedListener<BaseResponse> listener) {
            // No members, so the body is {}; any data comes back as Gson's generic Object.
            post(context, "auth/logout", Object.class, listener);
        }

        public static void registration(Context context, RegistrationStudentModel registrationStudentModel, OnFinishedListener<BaseResponse> listener) {
            // The model is nested under "registrationStudentModel" and goes through exposeGson if
            // its class declares @Expose fields.
            post(context, "auth/registration", Object.class, listener, "registrationStudentModel", registrationStudentModel);
        }

        public static void registrationData(Context context, OnFinishedListener<BaseResponse<RegisterData>> listener) {
            post(context, "auth/registrationData", RegisterData.class, listener);
        }

        public static void registrationStaff(Context context, RegistrationStaffModel registrationStaffModel, OnFinishedListener<BaseResponse> listener) {
            post(context, "auth/registrationStaff", Object.class, listener, "registrationStaffModel", registrationStaffModel);
        }

        public static void checkLogin(Context context, String username, String password, OnFinishedListener<BaseResponse> listener) {
            post(context, "auth/checkLogin", Object.class, listener, "username", username, "password", password);
        }

        public static void getSchoolRelatedData(Context context, OnFinishedListener<BaseResponse<SchoolRelatedResponse>> listener) {
            post(context, "auth/getSchoolRelatedData", SchoolRelatedResponse.class, listener);
        }

        public static void getState(Context context, Integer countryId, OnFinishedListener<BaseResponse<List<StateData>>> listener) {
            // countryId is an Integer, so a null is passed on to the plain Gson.
            post(context, "auth/getState", list(StateData.class), listener, "countryId", countryId);
        }
    }

    /**
     * Paths start with common/.
     */
    public static class Common {

        /**
         * data: the server's current time in epoch milliseconds.
         */
        public static void getTime(Context context, OnFinishedListener<BaseResponse<Long>> listener) {
            post(context, "common/time", Long.class, listener);
        }

        public static void addAbsentNote(Context context, String reason, String leaveDate, String resumptionDate, OnFinishedListener<BaseResponse<String>> listener) {
            post(context, "common/addAbsentNote", String.class, listener, "reason", reason, "leaveDate", leaveDate, "resumptionDate", resumptionDate);
        }

        public static void getCalendarEvents(Context context, String month, OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>> listener) {
            // month is sent as the caller formats it; nothing here checks it.
            post(context, "common/getCalendarEvents", list(GetCalendarEventsResponse.class), listener, "month", month);
        }

        public static void getDailyMessagesById(Context context, String roomId, OnFinishedListener<BaseResponse<List<GetMessagesResponse>>> listener) {
            // roomId goes as a JSON string here and in getMedicalMessagesById.
            post(context, "common/getDailyMessagesById", list(GetMessagesResponse.class), listener, "roomId", roomId);
        }

        public static void getDocuments(Context context, OnFinishedListener<BaseResponse<List<GetDocumentsResponse>>> listener) {
            post(context, "common/getDocuments", list(GetDocumentsResponse.class), listener);
        }

        public static void getGalleryFiles(Context context, int galleryId, int page, int perPage, OnFinishedListener<BaseResponse<List<GetGalleryFilesResponse>>> listener) {
            // galleryId, page and perPage are sent as JSON numbers.
            post(context, "common/getGalleryFiles", list(GetGalleryFilesResponse.class), listener, "galleryId", galleryId, "page", page, "perPage", perPage);
        }

        public static void getImageGalleries(Context context, OnFinishedListener<BaseResponse<List<GetImageGalleriesResponse>>> listener) {
            post(context, "common/getImageGalleries", list(GetImageGalleriesResponse.class), listener);
        }

        public static void getMedicalMessagesById(Context context, String roomId, OnFinishedListener<BaseResponse<List<GetMessagesResponse>>> listener) {
            post(context, "common/getMedicalMessagesById", list(GetMessagesResponse.class), listener, "roomId", roomId);
        }

        public static void getNotification(Context context, OnFinishedListener<BaseResponse<List<NotificationResponse>>> listener) {
            post(context, "common/getNotification", list(NotificationResponse.class), listener);
        }

        public static void getSchoolProfile(Context context, OnFinishedListener<BaseResponse<GetSchoolProfileResponse>> listener) {
            post(context, "common/getSchoolProfile", GetSchoolProfileResponse.class, listener);
        }

        public static void getVideoGalleries(Context context, OnFinishedListener<BaseResponse<List<GetVideoGalleriesResponse>>> listener) {
            post(context, "common/getVideoGalleries", list(GetVideoGalleriesResponse.class), listener);
        }

        public static void registerDevice(Context context, String fcmToken, OnFinishedListener<BaseResponse> listener) {
            // Sends the device's Firebase Cloud Messaging token under "fcmToken".
            post(context, "common/registerDevice", Object.class, listener, "fcmToken", fcmToken);
        }

        public static void sendDailyMessagesById(Context context, int roomId, String message, String file, OnFinishedListener<BaseResponse> listener) {
            // roomId is an int here, so it goes as a JSON number, while sendMedicalMessagesById
            // sends its roomId as a string.
            post(context, "common/sendDailyMessagesById", Object.class, listener, "roomId", roomId, "message", message, "file", file);
        }

        public static void sendMedicalMessagesById(Context context, String roomId, String message, String file, OnFinishedListener<BaseResponse> listener) {
            post(context, "common/sendMedicalMessagesById", Object.class, listener, "roomId", roomId, "message", message, "file", file);
        }
    }

    /**
     * Paths start with student/. No call here sends a student id; each request carries only its
     * members and the bearer token.
     */
    public static class Student {

        public static void addSuggestion(Context context, String title, String details, String type, OnFinishedListener<BaseResponse> listener) {
            post(context, "student/addSuggestion", Object.class, listener, "title", title, "details", details, "type", type);
        }

        public static void addfee(Context context, Addfee payment, int receiptId, OnFinishedListener<BaseResponse> listener) {
            // The payment object is nested under "payment" next to the numeric receiptId.
            post(context, "student/addfee", Object.class, listener, "payment", payment, "receiptId", receiptId);
        }

        public static void editProfile(Context context, EditProfileParentModel editProfileParentModel, OnFinishedListener<BaseResponse> listener) {
            // Sends the model that EditBioDataFragment fills, nested under
            // "editProfileParentModel".
            post(context, "student/editProfile", Object.class, listener, "editProfileParentModel", editProfileParentModel);
        }

        public static void getAllFees(Context context, OnFinishedListener<BaseResponse<List<GetAllFeeResponse>>> listener) {
            post(context, "student/getAllFees", list(GetAllFeeResponse.class), listener);
        }

        public static void getAssignments(Context context, int page, OnFinishedListener<BaseResponse<List<GetAssignmentsResponse>>> listener) {
            post(context, "student/getAssignments", list(GetAssignmentsResponse.class), listener, "page", page);
        }

        public static void getAttendances(Context context, String fromDate, String toDate, int sessionId, int termId, String type, int limit, OnFinishedListener<BaseResponse<List<GetAttendanceResponse>>> listener) {
            // Sends seven members, for example
            // {"fromDate":…,"toDate":…,"sessionId":3,"termId":1,"type":…,"limit":10}.
            post(context, "student/getAttendances", list(GetAttendanceResponse.class), listener, "fromDate", fromDate, "toDate", toDate,
                    "sessionId", sessionId, "termId", termId, "type", type, "limit", limit);
        }

        public static void getClassTimetable(Context context, OnFinishedListener<BaseResponse<List<GetClassTimetableResponse>>> listener) {
            post(context, "student/getClassTimetable", list(GetClassTimetableResponse.class), listener);
        }

        public static void getExamTimetable(Context context, OnFinishedListener<BaseResponse<List<GetExamTimetableResponse>>> listener) {
            post(context, "student/getExamTimetable", list(GetExamTimetableResponse.class), listener);
        }

        public static void getMedicalMessages(Context context, boolean showProgress, OnFinishedListener<BaseResponse<List<GetMessagesRoomResponse>>> listener) {
            post(context, "student/getMedicalMessages", list(GetMessagesRoomResponse.class), listener);
        }

        public static void getProfile(Context context, OnFinishedListener<BaseResponse<GetProfileResponse>> listener) {
            post(context, "student/getProfile", GetProfileResponse.class, listener);
        }

        public static void getReport(Context context, OnFinishedListener<BaseResponse<GetStudentReportResponse>> listener) {
            post(context, "student/getReport", GetStudentReportResponse.class, listener);
        }

        public static void getSchoolEvent(Context context, OnFinishedListener<BaseResponse<List<GetSchoolEventResponse>>> listener) {
            post(context, "student/getSchoolEvent", list(GetSchoolEventResponse.class), listener);
        }

        public static void getSchoolFee(Context context, OnFinishedListener<BaseResponse<List<GetSchoolFeeResponse>>> listener) {
            post(context, "student/getSchoolFee", list(GetSchoolFeeResponse.class), listener);
        }

        public static void getSuggestions(Context context, OnFinishedListener<BaseResponse<List<GetSuggestionsResponse>>> listener) {
            post(context, "student/getSuggestions", list(GetSuggestionsResponse.class), listener);
        }

        public static void showdatainEditProfile(Context context, OnFinishedListener<BaseResponse<GetEditProfilepageResponse>> listener) {
            post(context, "student/showdatainEditProfile", GetEditProfilepageResponse.class, listener);
        }
    }

    /**
     * Paths start with teacher/.
     */
    public static class Teacher {

        public static void addAssignment(Context context, AssigmentRequest assigmentRequest, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/addAssignment", Object.class, listener, "assigmentRequest", assigmentRequest);
        }

        public static void addReport(Context context, AddReportRequest addReportRequest, boolean showProgress, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/addReport", Object.class, listener, "addReportRequest", addReportRequest);
        }

        public static void addStaffAttendance(Context context, String status, String absentNote, String latitude, String longitude, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/addStaffAttendance", Object.class, listener, "status", status, "absentNote", absentNote, "latitude", latitude, "longitude", longitude);
        }

        public static void addStudentAttendance(Context context, StudentAttendanceRequest studentAttendanceRequest, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/addStudentAttendance", Object.class, listener, "studentAttendanceRequest", studentAttendanceRequest);
        }

        public static void createGroup(Context context, GroupRequest groupRequest, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/createGroup", Object.class, listener, "groupRequest", groupRequest);
        }

        public static void deleteGroup(Context context, GroupRequest groupRequest, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/deleteGroup", Object.class, listener, "groupRequest", groupRequest);
        }

        public static void getAbsentNoteByClassdepartment(Context context, int classId, int sectionId, int departmentId, OnFinishedListener<BaseResponse<List<GetAbsentNoteResponse>>> listener) {
            post(context, "teacher/getAbsentNoteByClassdepartment", list(GetAbsentNoteResponse.class), listener, "classId", classId, "sectionId", sectionId, "departmentId", departmentId);
        }

        public static void getAnalyticsData(Context context, String date, int sessionId, int termId, OnFinishedListener<BaseResponse<GetAnalyticDataResponse>> listener) {
            post(context, "teacher/getAnalyticsData", GetAnalyticDataResponse.class, listener, "date", date, "sessionId", sessionId, "termId", termId);
        }

        public static void getAssignmentHistory(Context context, OnFinishedListener<BaseResponse<List<GetAssignmentHistoryResponse>>> listener) {
            post(context, "teacher/getAssignmentHistory", list(GetAssignmentHistoryResponse.class), listener);
        }

        public static void getAttendanceStatus(Context context, String userName, OnFinishedListener<BaseResponse> listener) {
            // The data is parsed as GetAttendanceStatusResponse, but the listener takes a raw
            // BaseResponse, so the caller casts getData.
            post(context, "teacher/getAttendanceStatus", GetAttendanceStatusResponse.class, listener, "userName", userName);
        }

        public static void getAttendances(Context context, HashMap<String, String> query, OnFinishedListener<BaseResponse<List<GetStudentAttendanceResponse>>> listener) {
            // The map becomes a nested JSON object, each entry a string member, for example
            // {"query":{"a":"1"}}.
            post(context, "teacher/getAttendances", list(GetStudentAttendanceResponse.class), listener, "query", query);
        }

        public static void getBasicTeacherdata(Context context, OnFinishedListener<BaseResponse<List<GetTeacherBasicData>>> listener) {
            post(context, "teacher/getBasicTeacherdata", list(GetTeacherBasicData.class), listener);
        }

        public static void getCaResult(Context context, String studentId, String sessionId, String termId, String caId, OnFinishedListener<BaseResponse<GetStudentReportResultResponse>> listener) {
            post(context, "teacher/getCaResult", GetStudentReportResultResponse.class, listener, "studentId", studentId, "sessionId", sessionId, "termId", termId, "caId", caId);
        }

        public static void getCurrentsessionterm(Context context, OnFinishedListener<BaseResponse<CurrentTermSessionResponse>> listener) {
            post(context, "teacher/getCurrentsessionterm", CurrentTermSessionResponse.class, listener);
        }

        public static void getCurrentsessiontermStatus(Context context, OnFinishedListener<BaseResponse<SessionTermstatus>> listener) {
            post(context, "teacher/getCurrentsessiontermStatus", SessionTermstatus.class, listener);
        }

        public static void getDateReport(Context context, OnFinishedListener<BaseResponse<GetReportDataResponse>> listener) {
            post(context, "teacher/getDateReport", GetReportDataResponse.class, listener);
        }

        public static void getGroupMembers(Context context, Integer groupId, OnFinishedListener<BaseResponse<GetGroupMemberResponse>> listener) {
            post(context, "teacher/getGroupMembers", GetGroupMemberResponse.class, listener, "groupId", groupId);
        }

        public static void getGroupMessage(Context context, String groupId, OnFinishedListener<BaseResponse<List<GetMessagesResponse>>> listener) {
            post(context, "teacher/getGroupMessage", list(GetMessagesResponse.class), listener, "groupId", groupId);
        }

        /**
         * Unlike most calls, the listener comes before the flag here.
         */
        public static void getGroups(Context context, OnFinishedListener<BaseResponse<List<GetMessagesRoomResponse>>> listener, boolean showProgress) {
            post(context, "teacher/getGroups", list(GetMessagesRoomResponse.class), listener);
        }

        public static void getMessagesRooms(Context context, String type, boolean showProgress, OnFinishedListener<BaseResponse<List<GetMessagesRoomResponse>>> listener) {
            post(context, "teacher/getMessagesRooms", list(GetMessagesRoomResponse.class), listener, "type", type);
        }

        public static void getProfile(Context context, OnFinishedListener<BaseResponse<GetTeacherProfileResponse>> listener) {
            post(context, "teacher/getProfile", GetTeacherProfileResponse.class, listener);
        }

        public static void getResultForAllCa(Context context, String studentId, ArrayList<GetStudentReportResponse.Session.Ca> cas, String sessionId, String termId, OnFinishedListener<BaseResponse<GetStudentReportResultResponse>> listener) {
            // cas goes as a JSON array under "cas", serialized with the plain Gson because the
            // value is an ArrayList.
            post(context, "teacher/getResultForAllCa", GetStudentReportResultResponse.class, listener, "studentId", studentId, "cas", cas, "sessionId", sessionId, "termId", termId);
        }

        public static void getSchoolData(Context context, OnFinishedListener<BaseResponse<GetSchoolDataResponse>> listener) {
            post(context, "teacher/getSchoolData", GetSchoolDataResponse.class, listener);
        }

        public static void getSessionResult(Context context, String studentId, String sessionId, OnFinishedListener<BaseResponse<GetStudentReportResultResponse>> listener) {
            post(context, "teacher/getSessionResult", GetStudentReportResultResponse.class, listener, "studentId", studentId, "sessionId", sessionId);
        }

        public static void getStudentAttendancesByclassdepartment(Context context, String date, int classId, int sectionId, int departmentId, OnFinishedListener<BaseResponse<List<GetStudentsResponse>>> listener) {
            post(context, "teacher/getStudentAttendancesByclassdepartment", list(GetStudentsResponse.class), listener, "date", date, "classId", classId, "sectionId", sectionId, "departmentId", departmentId);
        }

        public static void getStudentByClassSectionDepartment(Context context, int classId, int sectionId, int departmentId, OnFinishedListener<BaseResponse<GetClassDataResponse>> listener) {
            post(context, "teacher/getStudentByClassSectionDepartment", GetClassDataResponse.class, listener, "classId", classId, "sectionId", sectionId, "departmentId", departmentId);
        }

        public static void getStudentForChat(Context context, OnFinishedListener<BaseResponse<List<GetStudentsForChatResponse>>> listener, boolean showProgress) {
            post(context, "teacher/getStudentForChat", list(GetStudentsForChatResponse.class), listener);
        }

        public static void getStudentForChatTeacherapi(Context context, int classId, int sectionId, int departmentId, OnFinishedListener<BaseResponse<List<GetStudentsForChatResponse>>> listener, boolean showProgress) {
            post(context, "teacher/getStudentForChatTeacherapi", list(GetStudentsForChatResponse.class), listener, "classId", classId, "sectionId", sectionId, "departmentId", departmentId);
        }

        public static void getStudents(Context context, OnFinishedListener<BaseResponse<List<GetStudentsResponse>>> listener) {
            post(context, "teacher/getStudents", list(GetStudentsResponse.class), listener);
        }

        public static void getStudentsBySubject(Context context, String subjectId, Integer sessionId, Integer termId, int divisionId, OnFinishedListener<BaseResponse<List<GetReportDataResponse.Student>>> listener) {
            post(context, "teacher/getStudentsBySubject", list(GetReportDataResponse.Student.class), listener, "subjectId", subjectId, "sessionId", sessionId, "termId", termId, "divisionId", divisionId);
        }

        public static void getSubjectsByStudent(Context context, Integer studentId, Integer sessionId, Integer termId, OnFinishedListener<BaseResponse<List<GetSubjectDataResponse>>> listener) {
            post(context, "teacher/getSubjectsByStudent", list(GetSubjectDataResponse.class), listener, "studentId", studentId, "sessionId", sessionId, "termId", termId);
        }

        public static void getTermResult(Context context, String studentId, String sessionId, String termId, OnFinishedListener<BaseResponse<GetStudentReportResultResponse>> listener) {
            post(context, "teacher/getTermResult", GetStudentReportResultResponse.class, listener, "studentId", studentId, "sessionId", sessionId, "termId", termId);
        }

        public static void sendGroupMessage(Context context, String groupId, String message, String file, OnFinishedListener<BaseResponse> listener) {
            post(context, "teacher/sendGroupMessage", Object.class, listener, "groupId", groupId, "message", message, "file", file);
        }

        /**
         * The cast picks the OnFinishedListener overload; without it the method reference would
         * match both overloads and fail to compile.
         */
        public static void sendGroupMessage(Context context, String groupId, String message, String file, final ApiCallback<BaseResponse> callback) {
            sendGroupMessage(context, groupId, message, file, (OnFinishedListener<BaseResponse>) callback::OnResponseCallback);
        }

        public static void updateProfile(Context context, StaffEditProfileModel staffEditProfileModel, OnFinishedListener<BaseResponse<UpdatedTeacherProfileresponse>> listener) {
            // Unlike the other update calls here, the reply data is parsed, into
            // UpdatedTeacherProfileresponse.
            post(context, "teacher/updateProfile", UpdatedTeacherProfileresponse.class, listener, "staffEditProfileModel", staffEditProfileModel);
        }
    }

    /**
     * Records a gate clock-in/out for a student identified by fingerprint; nobody waits for the
     * reply.
     */
    public static void saveGateAttendance(Context context, com.cyvaren.app.security.Student student, String status, boolean flag, long timeMillis) {
        // With no listener the reply is dropped. Student has no @Expose field, so the plain Gson
        // writes student_id, name and avatar, and it skips the transient fingerprint, which keeps
        // the template off the request. timeMillis goes as a JSON number.
        post(context, "common/saveGateAttendance", Object.class, null, "student", student, "status", status, "flag", flag, "timeMillis", timeMillis);
    }

    public static void submitCommentAndRatings(Context context, AddCommentToRequest addCommentToRequest, OnFinishedListener<BaseResponse> listener) {
        // Outside the Teacher group, but the path still starts with teacher/.
        post(context, "teacher/submitCommentAndRatings", Object.class, listener, "addCommentToRequest", addCommentToRequest);
    }

    public static void getCommentAndRatings(Context context, Integer sessionId, Integer termId, String studentId, OnFinishedListener<BaseResponse<AddCommentToRequest>> listener) {
        // The reply is parsed into AddCommentToRequest, the same class that
        // submitCommentAndRatings sends.
        post(context, "teacher/getCommentAndRatings", AddCommentToRequest.class, listener, "sessionId", sessionId, "termId", termId, "studentId", studentId);
    }

    public static void getStudentsByClassForPrincipal(Context context, Integer classId, Integer divisionId, Integer departmentId, boolean showProgress, OnFinishedListener<BaseResponse<GetClassDataResponse>> listener) {
        // The members are named classId, divisionId and departmentId, and each Integer may be
        // null.
        post(context, "teacher/getStudentsByClassForPrincipal", GetClassDataResponse.class, listener, "classId", classId, "divisionId", divisionId, "departmentId", departmentId);
    }

    public static void getTransferLetter(Context context, OnFinishedListener<BaseResponse<GetTransferLetterResponse>> listener) {
        // No members, so the body is {}.
        post(context, "teacher/getTransferLetter", GetTransferLetterResponse.class, listener);
    }
}
