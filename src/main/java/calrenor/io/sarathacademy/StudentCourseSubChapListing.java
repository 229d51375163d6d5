/*
 * Shows the chapters of one subject for the logged-in student, marks the ones the student may not
 * open, and routes taps to a topic list or a single topic screen. onCreate binds the views. init
 * then reads the subject, class and content type from the launching Intent, and reads the stored
 * student record from shared preferences. When the device is online, GetAccess fills accessList
 * with per-chapter topic access and, when it finishes, starts GetChapterTopicsBySubId. That task
 * loads chaptertopicList, locks chapters using accessList and hands the list to
 * ChapterListAdapter. The two requests must run in that order because the locking step reads
 * accessList.
 */
package calrenor.io.sarathacademy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calrenor.io.sarathacademy.Model.Chaptertopic;
import calrenor.io.sarathacademy.Model.ChaptertopicNew;
import calrenor.io.sarathacademy.Model.StudentObj;
import calrenor.io.sarathacademy.Model.TopicNew;
import calrenor.io.sarathacademy.Utils.NetworkConnectivity;
import calrenor.io.sarathacademy.Utils.Utils;

public class StudentCourseSubChapListing extends AppCompatActivity {
    private static final String TAG = "DevLog -" + StudentCourseSubChapListing.class.getName();
    /**
     * Chapters with their topics, filled in GetChapterTopicsBySubId.onPostExecute and shared by
     * reference with the adapter, which reads it on every bind and tap.
     */
    List<Chaptertopic> chaptertopicList = new ArrayList<>();
    /**
     * Per-chapter topic access from the access request. It must be filled before the chapter list
     * is processed, and is passed whole to CourseChapTopicListing when a multi-topic chapter
     * opens.
     */
    List<ChaptertopicNew> accessList = new ArrayList<>();
    /**
     * classId, subId and contentType come from the launching Intent; sectionId comes from the
     * stored student record.
     */
    String subId, classId, contentType, sectionId;
    SharedPreferences sh_Pref;
    StudentObj sObj;
    @BindView(R.id.tv_subTitle)
    TextView tvSubTitle;
    @BindView(R.id.img_sub)
    CircleImageView imgSub;
    @BindView(R.id.tv_chapCount)
    TextView tvChapCount;
    @BindView(R.id.rell_toolbar)
    LinearLayout rellToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_chaplist)
    RecyclerView rvChaplist;
    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_sub_chap_listing);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // init must run before any request starts, since both background tasks read sh_Pref,
        // subId, classId, sectionId and contentType, which it sets.
        init();

        // When offline, no request is made and the list stays empty; only the connection alert is
        // shown.
        if (NetworkConnectivity.isConnected(this)) {
            new GetAccess().execute();
        } else {
            new Utils().alertDialog(1, this, getString(R.string.error_connect), getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    private void init() {
        rvChaplist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvChaplist.setItemAnimator(new DefaultItemAnimator());

        // Preferences file holding the serialized student under "studentObj" plus the "schema" and
        // "access" values read later by the tasks.
        sh_Pref = getSharedPreferences("calrenorPlus", MODE_PRIVATE);
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);

        Intent intent = getIntent();
        Log.v(TAG, "subjectId " + intent.getStringExtra("subjectId"));
        Log.v(TAG, "subjectName " + intent.getStringExtra("subjectName"));
        Log.v(TAG, "subjectGroup " + intent.getStringExtra("subjectGroup"));
        Log.v(TAG, "contentType " + intent.getStringExtra("contentType"));
        Log.v(TAG, "className " + intent.getStringExtra("className"));
        Log.v(TAG, "classId " + intent.getStringExtra("classId"));
        classId = intent.getStringExtra("classId");
        subId = intent.getStringExtra("subjectId");
        contentType = intent.getStringExtra("contentType");

        // The section id comes from the stored student rather than the Intent, so it reflects the
        // logged-in student's own section.
        sectionId = sObj.getClassCourseSectionId();

        String subjectGroup = intent.getStringExtra("subjectGroup");
        // The subject group string both titles the screen and picks the header icon. Switch on a
        // String is case-sensitive, so a value such as "maths" matches no case and gets the
        // generic icon.
        tvSubTitle.setText(subjectGroup);
        switch (subjectGroup) {
            case "Telugu":
                imgSub.setImageResource(R.drawable.ic_bg_telugu);
                break;
            case "Hindi":
                imgSub.setImageResource(R.drawable.ic_bg_hindi);
                break;
            case "English":
                imgSub.setImageResource(R.drawable.ic_bg_english);
                break;
            case "Maths":
                imgSub.setImageResource(R.drawable.ic_bg_maths);
                break;
            case "GeneralKnowledge":
                imgSub.setImageResource(R.drawable.ic_bg_gk);
                break;
            case "Science":
                imgSub.setImageResource(R.drawable.ic_bg_science);
                break;
            case "Physics":
                imgSub.setImageResource(R.drawable.ic_bg_physics);
                break;
            case "Chemistry":
                imgSub.setImageResource(R.drawable.ic_bg_chemistry);
                break;
            case "Biology":
                imgSub.setImageResource(R.drawable.ic_bg_biology);
                break;
            case "SocialScience":
                imgSub.setImageResource(R.drawable.ic_bg_social);
                break;
            default:
                imgSub.setImageResource(R.drawable.ic_bg_generic);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow as a back press; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Binds chaptertopicList rows (number, name, lock icon) and decides where a tap leads from the
     * chapter's access flag and topic count.
     */
    class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
        Context context;
        List<Chaptertopic> chapList;

        public ChapterListAdapter(Context con, List<Chaptertopic> chapList) {
            this.chapList = chapList;
            context = con;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cv_chapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvChapName.setText(chapList.get(position).getChapterName());
            // Chapter numbers follow list order, not a server field: position 0 shows "1",
            // position 4 shows "5".
            holder.tvChapNo.setText("" + (position + 1));

            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's lock state.
            if (chapList.get(position).isAccessible()) {
                holder.imgLock.setVisibility(View.GONE);
            } else {
                holder.imgLock.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Access is checked again at tap time, so tapping a locked row only shows a
                    // toast.
                    if (chapList.get(position).isAccessible()) {

                        // More than one topic opens the topic list with all topics, accessList and
                        // the first topic's id and name. Exactly one topic skips the list and
                        // opens that topic directly. No topics shows a toast.
                        if (chapList.get(position).getTopics().size() > 1) {
                            Intent intent = new Intent(context, CourseChapTopicListing.class);
                            intent.putExtra("topicList", (Serializable) chapList.get(position).getTopics());
                            // courseId is forwarded straight from this screen's own Intent; it is
                            // not kept in a field.
                            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                            intent.putExtra("classId", classId);
                            // Passes the displayed title, which init set from the subjectGroup
                            // extra.
                            intent.putExtra("subjectGroup", tvSubTitle.getText().toString());
                            intent.putExtra("subId", subId);
                            intent.putExtra("chapterName", chapList.get(position).getChapterName());
                            intent.putExtra("chapterId", chapList.get(position).getChapterId());
                            intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                            intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                            intent.putExtra("contentType", contentType);
                            intent.putExtra("AccessList", (Serializable) accessList);
                            context.startActivity(intent);
                        } else if (chapList.get(position).getTopics().isEmpty()) {
                            Toast.makeText(StudentCourseSubChapListing.this, getString(R.string.not_available), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(context, StudentCourseTopicView.class);
                            Log.v(TAG, "" + getIntent().getStringExtra("courseId"));
                            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                            intent.putExtra("classId", classId);
                            intent.putExtra("subId", subId);
                            intent.putExtra("chapterId", chapList.get(position).getChapterId());
                            intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                            intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                            intent.putExtra("contentType", contentType);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(StudentCourseSubChapListing.this, "Not Accessible!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.chapList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvChapNo, tvChapName;
            ImageView imgLock;

            ViewHolder(View view) {
                super(view);

                tvChapNo = view.findViewById(R.id.tv_chapNo);
                tvChapName = view.findViewById(R.id.tv_chapName);
                imgLock = view.findViewById(R.id.img_lock);
            }
        }
    }

    /**
     * First request: loads which chapter topics the student's section may access, then chains the
     * chapter request when done.
     */
    private class GetAccess extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentCourseSubChapListing.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // dismisses it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            // On IOException this literal text is returned. JSONObject cannot parse it as an
            // object, so onPostExecute catches a JSONException and leaves accessList unchanged.
            String responseString = "null";
            // Each task builds its own client with 30-second connect, write and read timeouts;
            // execute() below blocks this background thread until the reply or a timeout.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            Log.v(TAG, "Student CCSS responce - " + "http://app-host.example/contentAccessBySection" + "?schemaName=" + sh_Pref.getString("schema", "") + "&subjectId=" + subId + "&sectionId=" + sectionId + "&contentType=" + contentType);
            // Access is scoped by schema, subject, the student's section and content type; this
            // query carries no class id.
            Request request = new Request.Builder().url("http://app-host.example/contentAccessBySection" + "?schemaName=" + sh_Pref.getString("schema", "") + "&subjectId=" + subId + "&sectionId=" + sectionId + "&contentType=" + contentType).build();
            try {
                Response response = client.newCall(request).execute();
                responseString = response.body().string();

                Log.v(TAG, "Student CCSS responce - " + responseString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // StatusCode is compared as text, ignoring case. Any other code keeps the
                    // previous accessList contents.
                    if (obj.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray mainArray = obj.getJSONArray("ContentOwner");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ChaptertopicNew>>() {
                        }.getType();
                        // Cleared first so the list holds only this response's entries.
                        accessList.clear();
                        accessList.addAll(gson.fromJson(mainArray.toString(), listType));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Dismissed before the next task shows its own dialog. The chapter request starts
            // whether this one parsed or not; after a failure or non-200 reply on first load,
            // accessList is empty and nothing gets locked.
            loading.dismiss();
            new GetChapterTopicsBySubId().execute();
        }
    }

    /**
     * Second request: loads chapters and topics for the class and subject, applies locks from
     * accessList, then shows the list or the not-available text.
     */
    private class GetChapterTopicsBySubId extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentCourseSubChapListing.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            // As in GetAccess, a failed call returns this text, which fails JSON parsing and leads
            // to the not-available text.
            String responseString = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            Log.v(TAG, "Student CCSS responce - " + "http://app-host.example/getChapterTopicsBySubId" + "?schemaName=" + sh_Pref.getString("schema", "") + "&classId=" + classId + "&subjectId=" + subId + "&contentOwner=COLLEGE,CEDZ" + "&contentType=" + contentType);
            // Unlike the access request, this one is keyed by class id rather than section and
            // sends two fixed content owner values.
            Request request = new Request.Builder().url("http://app-host.example/getChapterTopicsBySubId" + "?schemaName=" + sh_Pref.getString("schema", "") + "&classId=" + classId + "&subjectId=" + subId + "&contentOwner=COLLEGE,CEDZ" + "&contentType=" + contentType).build();
            try {
                Response response = client.newCall(request).execute();
                responseString = response.body().string();

                Log.v(TAG, "Student CCSS responce - " + responseString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray mainArray = obj.getJSONArray("Chaptertopics");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Chaptertopic>>() {
                        }.getType();
                        chaptertopicList.clear();
                        chaptertopicList.addAll(gson.fromJson(mainArray.toString(), listType));
                        // A chapter is locked when every one of its topics has access id "0"
                        if (!sh_Pref.getString("access", "").equalsIgnoreCase("NA")) {
                            for (int i = 0; i < chaptertopicList.size(); i++) {
                                // Matching is by chapter id, ignoring case. Every matching access
                                // entry is checked, and a match can only lock a chapter, never
                                // unlock it.
                                for (int j = 0; j < accessList.size(); j++) {
                                    Log.v(TAG, "ids " + accessList.get(j).getChapterId() + chaptertopicList.get(i).getChapterId());
                                    if (accessList.get(j).getChapterId().equalsIgnoreCase(chaptertopicList.get(i).getChapterId())) {
                                        List<TopicNew> accTopicList = accessList.get(j).getChapterTopic();
                                        int lockedTopics = 0;
                                        for (int k = 0; k < accTopicList.size(); k++) {
                                            if (accTopicList.get(k).getChaptertopicAccessId().equalsIgnoreCase("0")) {
                                                lockedTopics++;
                                            }
                                        }
                                        // Access ids "0","0" give 2 == 2 and lock the chapter,
                                        // while "0","1" give 1 != 2 and leave it open. An entry
                                        // with no topics gives 0 == 0 and also locks.
                                        if (lockedTopics == accTopicList.size()) {
                                            chaptertopicList.get(i).setAccessible(false);
                                        }
                                    }

                                }
                            }
                        }
                        Log.v(TAG, "StudentList Size " + chaptertopicList.size());
                        // The count label and adapter are set only when chapters exist. Otherwise
                        // just the empty-state text shows, and the count label keeps its layout
                        // value.
                        if (chaptertopicList.size() > 0) {
                            rvChaplist.setVisibility(View.VISIBLE);
                            tvNotavailable.setVisibility(View.GONE);
                            Log.v(TAG, "DevLog - " + chaptertopicList.size());
                            tvChapCount.setText(chaptertopicList.size() + " Chapters");
                            // The adapter receives the field list itself, so later changes to
                            // chaptertopicList change what it shows.
                            rvChaplist.setAdapter(new ChapterListAdapter(StudentCourseSubChapListing.this, chaptertopicList));
                        } else {
                            rvChaplist.setVisibility(View.GONE);
                            tvNotavailable.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the not-available text but leaves the list's
                    // visibility as it was.
                    tvNotavailable.setVisibility(View.VISIBLE);
                }
            }
            // Dismissed after a parse error or non-200 reply as well as on success.
            loading.dismiss();
        }
    }
}
