/*
 * Lets a teacher rate one student's affective domains and psychometric skills for a session and
 * term, add a comment, and submit them to the server. onCreate reads the class data, session,
 * student and term index from the launching intent, fills the header, and wires two
 * AffectiveDomineAdapter lists whose rating changes go into the domains and skills lists.
 * fetchRatingParameters loads the domain and skill names, splits the rating legend over two
 * columns, and asks the server for saved ratings and comment, which are merged into the same
 * lists. uploadReport sends those lists with the chosen comment, and the result dialog closes the
 * screen.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.AddCommentToRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.teacher.menu.AffectiveDomineAdapter;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.ExpandablePopupWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentRatingActivity extends AppCompatActivity {

    private EditText commentsView;
    private TextView basicComments;
    private GetClassDataResponse response;
    private RatingAdapter ratingAdapter1;
    private RatingAdapter ratingAdapter2;
    RecyclerView recyclerView;
    AffectiveDomineAdapter affectiveDomineAdapter;
    List<String> affectveDomains;
    AffectiveDomineAdapter physcoMatricAdapter;
    RecyclerView physcoMatricListView;
    List<String> psychometricsSkills;
    private int class_id;
    private int section_id;
    private String studentId;
    private GetReportDataResponse.Session currentsession;
    private RadioGroup commentsGroup;
    /**
     * Ratings to upload, filled both by the adapters' change listeners and by ratings loaded from
     * the server, and sent as they are by uploadReport.
     */
    private List<AddCommentToRequest.Domain> domains;
    private List<AddCommentToRequest.PsychometricsSkills> skills;
    private int selectedCommentPosition = -1;
    GetStudentsResponse studentsResponse;
    /**
     * Index into response.terms that picks the term shown in the header, fetched from the server
     * and uploaded.
     */
    private Integer termPos;
    private ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));
        }
        setContentView(R.layout.activity_comment_rating);
        commentsView = findViewById(R.id.et_comment);
        TextView userNameField = findViewById(R.id.user_name_field);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        profileImage = findViewById(R.id.user_image);
        TextView classField = findViewById(R.id.class_field);
        TextView termField = findViewById(R.id.term_sesion);
        TextView textView645 = findViewById(R.id.textView645);
        TextView textView643 = findViewById(R.id.textView643);
        TextView departmentField = findViewById(R.id.departmnent);
        new SharedPreferenceManager(this);
        // termPos defaults to 0 when the extra is absent; the result, session and student extras
        // are dereferenced below without checks, so the caller must supply them.
        termPos = getIntent().getIntExtra("termPos", 0);
        response = (GetClassDataResponse) getIntent().getSerializableExtra("result");
        currentsession = (GetReportDataResponse.Session)getIntent().getSerializableExtra("session");
        studentsResponse = (GetStudentsResponse) getIntent().getSerializableExtra("student");
        studentId = studentsResponse.studentId;
        class_id = getIntent().getIntExtra("class_id", 0);
        section_id = getIntent().getIntExtra("section_id", 0);
        textView645.setText(currentsession.session);
        // termPos must index an existing entry of response.terms, or this get throws.
        termField.setText(response.terms.get(termPos).term);
        textView643.setText("Session");
        userNameField.setText(String.format("%s", studentsResponse.name));
        Picasso.get().load(studentsResponse.avatar)
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .transform(new CircleTransform())
                .into(profileImage);
        classField.setText(String.format("%s - %s", studentsResponse.className, studentsResponse.section));
        departmentField.setText(studentsResponse.department);
        RecyclerView ratingsListView1 = findViewById(R.id.ratingsListView1);
        ratingsListView1.setLayoutManager(new LinearLayoutManager(this));
        ratingAdapter1 = new RatingAdapter();
        ratingAdapter1.setHasStableIds(true);
        ratingsListView1.setAdapter(ratingAdapter1);

        RecyclerView ratingsListView2 = findViewById(R.id.ratingsListView2);
        ratingsListView2.setLayoutManager(new LinearLayoutManager(this));
        ratingAdapter2 = new RatingAdapter();
        ratingAdapter2.setHasStableIds(true);
        ratingsListView2.setAdapter(ratingAdapter2);

        recyclerView= findViewById(R.id.rv_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // affectveDomains is still null here; fetchRatingParameters supplies the list through
        // setData once both adapters exist.
        affectiveDomineAdapter = new AffectiveDomineAdapter(this,affectveDomains,"Affective Domains",response.ratings);
        affectiveDomineAdapter.setHasStableIds(true);
        recyclerView.setAdapter(affectiveDomineAdapter);
        physcoMatricListView = findViewById(R.id.physcoMatricListView);
        physcoMatricAdapter = new AffectiveDomineAdapter(this,psychometricsSkills,"Psychometric",response.ratings);
        physcoMatricListView.setLayoutManager(new LinearLayoutManager(this));
        physcoMatricAdapter.setHasStableIds(true);
        physcoMatricListView.setAdapter(physcoMatricAdapter);
        skills = new ArrayList<>();
        domains = new ArrayList<>();
        // pos indexes response.ratings, the rating legend, so the stored rating is that legend
        // text. An entry equal to one already in skills has its rating overwritten in place rather
        // than being appended a second time.
        physcoMatricAdapter.setOnRatingChangeListner((p, pos) -> {
              AddCommentToRequest.PsychometricsSkills rating =
                    new AddCommentToRequest.PsychometricsSkills(p, response.ratings.get(pos));
              if(!skills.contains(rating))
                  skills.add(rating);
              else{
                  int index = skills.indexOf(rating);
                  skills.get(index).rating = rating.rating;
              }
        });
        // Same merge for domains: the equal entry is updated if present, and a new one is appended
        // otherwise.
        affectiveDomineAdapter.setOnRatingChangeListner((p, pos) -> {
              AddCommentToRequest.Domain domain =
                    new AddCommentToRequest.Domain(p, response.ratings.get(pos));
              if(!domains.contains(domain))
                  domains.add(domain);
              else{
                  int index = domains.indexOf(domain);
                  domains.get(index).rating = domain.rating;
              }
        });
        basicComments = findViewById(R.id.basicComments);
        commentsGroup = findViewById(R.id.commentsGroup);
        // Only one comment input is visible at a time; uploadReport reads from whichever one the
        // checked button names.
        commentsGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(R.id.customComment == checkedId)
                onCustomCommentSelected();
            else if(R.id.basicComment == checkedId)
                onBasicCommentSelected();
        });
        // Must run after the adapters and the skills and domains lists are created, because it
        // fills the adapters and its server callback adds to those lists.
        fetchRatingParameters();

        findViewById(R.id.upload_btn).setOnClickListener(v -> uploadReport());
        basicComments.setOnClickListener(v -> showSelectCommentDropDown());
    }

    private void onCustomCommentSelected(){
        commentsView.setVisibility(View.VISIBLE);
        basicComments.setVisibility(View.GONE);
    }

    private void onBasicCommentSelected(){
        commentsView.setVisibility(View.GONE);
        basicComments.setVisibility(View.VISIBLE);
    }

    private void uploadReport() {
        String comment;
        // Any state other than the basic button checked, including no button checked, takes the
        // text from the free-text field.
        if(commentsGroup.getCheckedRadioButtonId() == R.id.basicComment)
            comment = basicComments.getText().toString();
        else
            comment = commentsView.getText().toString();
        // Rejects an empty comment and the literal text "Select Comment", so a basic comment field
        // still showing that text is not uploaded.
        if(TextUtils.isEmpty(comment) || comment.equals("Select Comment")){
            Toast.makeText(this, "Please add a valid teacher comment", Toast.LENGTH_SHORT).show();
            return;
        }

        AddCommentToRequest request = new AddCommentToRequest();
        // Both lists hold the loaded ratings plus any changed on this screen, so unchanged saved
        // ratings are resent along with the edits.
        request.domains = domains;
        request.p_skills = skills;
        request.session_id = currentsession.id;
        request.term_id = response.terms.get(termPos).id;
        request.student_id = studentId;
        request.class_id = class_id;
        request.section_id = section_id;
        request.teacher_comments = comment;

        ServerApi.submitCommentAndRatings(this, request,
                new ServerApi.OnFinishedListener<BaseResponse>() {
                    @Override
                    public void onFinishedListener(BaseResponse response) {
                        // Either outcome opens a dialog whose OK button finishes the activity, so
                        // a failed upload also leaves the screen.
                        if(response.isOk()){
                            showResponseDialog("Success!", "Comments and Rating added successfully");
                        }else{
                            showResponseDialog("Failure!", "Failed to upload");
                        }
                    }
                });
    }

    /**
     * Shared by both upload outcomes; the single OK button dismisses and finishes, so there is no
     * way to stay on the screen after a result.
     */
    private void showResponseDialog(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create();
        builder.show();
    }

    private void fetchRatingParameters(){
        affectveDomains = response.domains;
        affectiveDomineAdapter.setData(affectveDomains);
        psychometricsSkills = response.psychometricSkils;
        physcoMatricAdapter.setData(psychometricsSkills);
        fetchCommentAndRatings();
        // Rating legend is split across two columns
        int split = Math.min(response.ratings.size() / 2 + 1, response.ratings.size());
        // split = min(size/2 + 1, size). 5 ratings give 3, so column one holds indices 0-2 and
        // column two holds 3-4. 1 rating gives 1 and an empty second column. 0 ratings give 0,
        // where min keeps subList(0, 1) from throwing on an empty list.
        List<String > list1 = response.ratings.subList(0, split);
        List<String> list2 = response.ratings.subList(split, response.ratings.size());
        // Both halves are subList views over response.ratings, not copies.
        ratingAdapter1.setData(list1);
        ratingAdapter2.setData(list2);
    }

    private void fetchCommentAndRatings(){
          // The lambda's response parameter is the server reply and shadows the response field
          // inside this callback.
          ServerApi.getCommentAndRatings(this, currentsession.id, response.terms.get(termPos).id, studentId,
                  response -> {
              if(response.isOk()){
                  AddCommentToRequest requestResponse = response.getData();
                  List<AffectiveDomineAdapter.Rating> ratings;
                  // A null or empty list from the server leaves that adapter's ratings untouched.
                  if(requestResponse.p_skills != null && !requestResponse.p_skills.isEmpty()){
                      ratings = new ArrayList<>();
                      for(AddCommentToRequest.PsychometricsSkills pr : requestResponse.p_skills){
                          AddCommentToRequest.PsychometricsSkills loadedSkill = new AddCommentToRequest
                                  .PsychometricsSkills(pr.skill, pr.rating);
                          // Loaded entries are appended only when no equal entry exists; an
                          // existing equal entry keeps its current rating.
                          if(!skills.contains(loadedSkill))
                              skills.add(loadedSkill);
                          ratings.add(new AffectiveDomineAdapter.Rating(pr.skill, pr.rating));
                      }
                      physcoMatricAdapter.setRatings(ratings);
                  }
                  if(requestResponse.domains != null && !requestResponse.domains.isEmpty()){
                      ratings = new ArrayList<>();
                      for (AddCommentToRequest.Domain d : requestResponse.domains){
                          AddCommentToRequest.Domain loadedDomain = new AddCommentToRequest.Domain(d.domain, d.rating);
                          if(!domains.contains(loadedDomain))
                              domains.add(loadedDomain);
                          ratings.add(new AffectiveDomineAdapter.Rating(d.domain, d.rating));
                      }
                      affectiveDomineAdapter.setRatings(ratings);
                  }
                  // The saved comment always goes into the free-text field, whichever radio button
                  // is checked; the basic comment field is not restored.
                  commentsView.setText(requestResponse.teacher_comments);
              }
          });
    }

    private void showSelectCommentDropDown() {
        // teacherComments is dereferenced without a check and must be present in the class data.
        GetClassDataResponse.Comments comments = response.teacherComments;

        HashMap<String, List<String>> map = new HashMap<>();
        // Only categories with a non-null, non-empty list are added, each keyed by a display
        // label.
        if(comments.interest != null && !comments.interest.isEmpty())
            map.put("Interests and Talents", comments.interest);
        if(comments.behaviors != null && !comments.behaviors.isEmpty())
            map.put("Behavior", comments.behaviors);
        if(comments.workhabits != null && !comments.workhabits.isEmpty())
            map.put("Work Habits", comments.workhabits);
        if(comments.attitudes != null && !comments.attitudes.isEmpty())
            map.put("Attitude", comments.attitudes);
        if(comments.characters != null && !comments.characters.isEmpty())
            map.put("Character", comments.characters);
        if(comments.socialSkills != null && !comments.socialSkills.isEmpty())
            map.put("Social Skills", comments.socialSkills);
        if(comments.timeManagements != null && !comments.timeManagements.isEmpty())
            map.put("Time Management", comments.timeManagements);
        if(comments.participations != null && !comments.participations.isEmpty())
            map.put("Participation", comments.participations);

        // HashMap order is unspecified, so the labels are sorted to give a fixed alphabetical
        // group order, for example Attitude before Behavior.
        List<String> groups = new ArrayList<>(map.keySet());
        Collections.sort(groups);

        ExpandablePopupWindow popupWindow = new ExpandablePopupWindow(this, groups, map,
                value -> {
                    // The picked value becomes the basic comment text that uploadReport sends when
                    // the basic button is checked.
                    basicComments.setText(value);
                });
        // Height is a fixed 800 pixels; width matches the comment field so the drop-down lines up
        // under it.
        popupWindow.setHeight(800);
        popupWindow.setWidth(basicComments.getWidth());
        popupWindow.showAsDropDown(basicComments);
        popupWindow.setOutsideTouchable(true);
    }
}
