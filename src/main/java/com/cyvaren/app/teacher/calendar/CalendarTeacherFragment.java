/*
 * Shows a teacher's calendar with its event list, a date-detail dialog and a logout popup.
 * onCreate asks the server for calendar events. When a non-empty list arrives, it is handed both
 * to the CalendarView and to the CalendarAdapter that onCreateView builds. The callback uses cv,
 * adapter and recyclerView, which onCreateView assigns, so the response is expected after the view
 * exists. Tapping a calendar date opens a dialog that lists that date's events through the inner
 * EventsListAdapter. The expand icon shows or hides the calendar. The logout button opens a
 * full-screen popup whose confirm choice logs out on the server and restarts the app at the login
 * screen.
 */
package com.cyvaren.app.teacher.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.parent.calendar.CalendarAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.parent.view.CalendarView;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetCalendarEventsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarTeacherFragment extends Fragment{
	private RecyclerView recyclerView;
	private ImageView expandImage;
	private CalendarView cv;
	private CalendarAdapter adapter;
	/**
	 * Pattern prints weekday, day of the month, month and year, in the default locale.
	 */
	private SimpleDateFormat diaplayFormat = new SimpleDateFormat("EEE dd MMM yyyy");
	private View mainContainer;
	private TextView noInfoTextView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent once per fragment creation; the listener runs later, so it must cope with the
		// fragment having been detached in the meantime.
		ServerApi.Common.getCalendarEvents(getActivity(), "", new ServerApi.OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>>() {
			@Override
			public void onFinishedListener(BaseResponse<List<GetCalendarEventsResponse>> calendarEventsResponse) {
				// A null activity means the fragment is no longer attached; returning here avoids
				// a toast or logout with no context.
				if (getActivity() == null) {
					return;
				}
				// Outcomes are checked in order: no connection, then success, then forced logout;
				// any other response changes nothing.
				if (calendarEventsResponse.isNoConnection()) {
					Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
				} else if (calendarEventsResponse.isOk()) {
					// Null or empty data only hides the list; the adapter keeps the empty list it
					// was created with.
					if (calendarEventsResponse.getData() != null && !calendarEventsResponse.getData().isEmpty()) {
						// The same event list feeds both the calendar view and the list adapter.
						cv.setDate(calendarEventsResponse.getData());
						adapter.setData(calendarEventsResponse.getData());
						recyclerView.setVisibility(View.VISIBLE);
					} else {
						recyclerView.setVisibility(View.GONE);
					}
				}else if (calendarEventsResponse.isLogout()){
					Tools.logout(getActivity());
				}
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_teacher_fragment, container, false);
		recyclerView = view.findViewById(R.id.recycler);
		expandImage = view.findViewById(R.id.expand_image);
		cv = view.findViewById(R.id.calendar_view);
		mainContainer = view.findViewById(R.id.main_container);
		noInfoTextView = view.findViewById(R.id.noinfotext);

		final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
		recyclerView.setLayoutAnimation(controller);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(linearLayoutManager);
		// Starts empty until the server callback fills it. cv.updateMainList receives this same
		// adapter instance, so the calendar and the list share it.
		adapter = new CalendarAdapter(getActivity(), new ArrayList<>(), true);
		cv.updateMainList(adapter);
		// Set before recyclerView.setAdapter, because RecyclerView.Adapter refuses to change
		// stable-id mode once it has registered observers.
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);
		view.findViewById(R.id.logout).setOnClickListener(v -> showPopupLogout());
		// A date tap passes that date and its events to showEventsDialog, which ignores a null or
		// empty list.
		cv.setonDateClickListener(this::showEventsDialog);
		expandImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources resources = v.getResources();
				// Toggles the calendar: a visible calendar becomes GONE and shows the down arrow;
				// otherwise the calendar is shown with the up arrow. GONE also frees its layout
				// space.
				if (cv.getVisibility() == View.VISIBLE) {
					cv.setVisibility(View.GONE);
					expandImage.setImageDrawable(resources.getDrawable(R.drawable.drawable_down));
				} else {
					cv.setVisibility(View.VISIBLE);
					expandImage.setImageDrawable(resources.getDrawable(R.drawable.drawable_up));
				}
			}
		});
		return view;
	}

	/**
	 * Builds a full-screen, transparent popup from logout_teacher_popup with a yes and a no
	 * choice, and anchors it to mainContainer.
	 */
	private void showPopupLogout(){
		PopupWindow popupWindow = new PopupWindow(getActivity());
		popupWindow.setAnimationStyle(R.style.MyAniam);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.logout_teacher_popup, null, false);
		popupWindow.setContentView(view);

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		TextView yesTextView = view.findViewById(R.id.yes_field);
		TextView noTextView = view.findViewById(R.id.no_field);
		// Named reference to this fragment, used in the anonymous logout callback for the toast
		// and startActivity.
		final CalendarTeacherFragment fragment = CalendarTeacherFragment.this;

		yesTextView.setOnClickListener(v -> {
					// The popup closes before the request is sent, so it is gone whatever the
					// server answers.
					popupWindow.dismiss();
					ServerApi.Auth.logout(getActivity(), new ServerApi.OnFinishedListener<BaseResponse>() {
						@Override
						public void onFinishedListener(BaseResponse baseResponse) {
							if (baseResponse.isNoConnection()) {
								Toast.makeText(fragment.getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
							} else if (baseResponse.isOk()) {
									// On success the stored session is cleared first, then the
									// login screen is started.
									new SharedPreferenceManager(getActivity()).logOut();
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									// NEW_TASK together with CLEAR_TASK empties the task, so Back
									// cannot return to the teacher screens after logout.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									fragment.startActivity(intent);
							}else if (baseResponse.isLogout()){
								Tools.logout(getActivity());
							}
						}
					});
				}
		);

		noTextView.setOnClickListener(v -> popupWindow.dismiss());
		// showAtLocation throws BadTokenException when the anchor's window token is no longer
		// valid; the exception is only logged, so no popup appears and nothing crashes.
		try {
			popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows a dialog listing the events of the tapped date, headed by that date in diaplayFormat.
	 * The dialog is sized to 90% of the fragment view's width.
	 */
	public void showEventsDialog(Date date, List<GetCalendarEventsResponse> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// The fragment's root width drives the dialog width: a 1080 px view gives (int) (0.9f *
		// 1080) = 972 px.
		int width = getView().getWidth();
		View view = getLayoutInflater().inflate(R.layout.calendar_dialog, null);
		RecyclerView recyclerView = view.findViewById(R.id.events);
		TextView dateField = view.findViewById(R.id.eventDate);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(new EventsListAdapter(data));
		dateField.setText(diaplayFormat.format(date));

		final Dialog dialog = new Dialog(getActivity());
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Starts from the dialog window's current attributes so that only width and height are
		// overridden.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = ((int) (0.9f * width));
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A window feature must be requested before setContentView, which is why this call comes
		// first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		// Applied after show(), replacing the window's default size with the 90% width and a
		// content-fitting height.
		dialog.getWindow().setAttributes(layoutParams);

	}

	/**
	 * Read-only adapter that shows each event's title in one row of the date dialog.
	 */
	private class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.EventsItemHolder> {
		List<GetCalendarEventsResponse> events;

		public EventsListAdapter(List<GetCalendarEventsResponse> events) {
			this.events = events;
		}

		@NonNull
		@Override
		public EventsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.dialog_events_item_layout, parent, false);
			EventsItemHolder eventsItemHolder = new EventsItemHolder(view);
			return eventsItemHolder;
		}

		@Override
		public void onBindViewHolder(@NonNull EventsItemHolder holder, int position) {
			GetCalendarEventsResponse getCalendarEventsResponse = events.get(position);
			holder.eventName.setText(getCalendarEventsResponse.title);
		}

		@Override
		public int getItemCount() {
			// A null list gives zero rows instead of failing.
			return events != null ? events.size() : 0;
		}

		class EventsItemHolder extends RecyclerView.ViewHolder {

			TextView eventName;

			public EventsItemHolder(@NonNull View itemView) {
				super(itemView);

				eventName = itemView.findViewById(R.id.eventname);
			}
		}
	}
}
