package com.cyvaren.app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import schoolserver.School;
import schoolserver.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the chat tests. The chat screens never remove their Firebase listeners, so the
 * listeners of earlier tests keep polling in this process and would take the "messages" entries
 * of their signed-in user; after each test the session's user is set to id 0, which no entry
 * names, so those listeners leave later tests' entries alone.
 */
abstract class ChatTest extends ServerBackedTest {

    @After
    public void retireListeners() {
        BaseResponse<LoginResponse> nobody = new Gson().fromJson("{\"status\":200,\"data\":{\"id\":0}}",
                new TypeToken<BaseResponse<LoginResponse>>() {
                }.getType());
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setUserInfo(nobody);
    }

    static School school() {
        return server.getSchool();
    }

    static User user(int id) {
        return school().user(id);
    }

    /** A daily/medical room as the server lists it for me, as the app's model (e.g. for a push's "room" extra). */
    static GetMessagesRoomResponse room(String type, int me, int partner) {
        JsonObject room = school().room(type, user(me), user(partner));
        return new Gson().fromJson(room.toString().replace("\"/files/", "\"" + server.getBaseUrl() + "files/"),
                GetMessagesRoomResponse.class);
    }

    /** The other side's device sending a message: stored and pushed to the receivers as the server does. */
    static void sendAs(String type, int from, int roomId, String text, Integer... receivers) {
        school().sendMessage(type, user(from), roomId, Arrays.asList(receivers), text, "");
    }

    /** While my chat with partner is open, otherSender's message to me arrives, then the partner's: the first is
     *  not shown here and its live entry stays in Firebase for its own room. */
    static void otherRoomMessageIsLeft(RecyclerView messages, String type, int me, int otherSender, String otherText,
                                       int partner, String text) {
        sendAs(type, otherSender, me, otherText, me);
        sendAs(type, partner, me, text, me);
        waitUntil(() -> rows(messages).contains(text));
        assertFalse(rows(messages).contains(otherText));
        assertTrue(school().look("messages", null).getAsJsonObject("children").toString().contains(otherText));
    }

    /** Lays the list out and returns every text of its rows. */
    static List<String> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return texts(recycler);
    }

    static View row(RecyclerView recycler, int position) {
        rows(recycler);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** A finger tap on a row (for lists that listen to touches rather than clicks). */
    static void tap(RecyclerView recycler, int position) {
        fingerTap(recycler, row(recycler, position));
    }

    static RecyclerView recycler(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    static int count(RecyclerView recycler) {
        return recycler.getAdapter().getItemCount();
    }

    /** The message of the latest dialog (framework or support AlertDialog). */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
