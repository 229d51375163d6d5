/*
 * Shows the topics of one chapter, taken as a serialized list from the launching intent, and opens
 * a topic view when an unlocked row is tapped. onCreate binds the views and toolbar, then init
 * reads shared preferences and intent extras. For a student with restricted access, init marks
 * topics inaccessible using the chapter access list. It then fills the adapter and sets the header
 * title and subject image. The adapter reuses the activity's sh_Pref and intent extras in its
 * click handler, so init must run before any row can be tapped.
 */
package calrenor.io.sarathacademy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import calrenor.io.sarathacademy.Model.ChaptertopicNew;
import calrenor.io.sarathacademy.Model.Topic;
import calrenor.io.sarathacademy.Model.TopicNew;

public class CourseChapTopicListing extends AppCompatActivity {

    /**
     * Log tag for the verbose logs below.
     */
    private static final String TAG = "Jordan -" + CourseChapTopicListing.class.getName();
    /**
     * Assigned in init and read again by the adapter's click handler.
     */
    SharedPreferences sh_Pref;

    @BindView(R.id.img_sub)
    CircleImageView imgSub;
    @BindView(R.id.tv_subTitle)
    TextView tvSubTitle;
    @BindView(R.id.tv_topicCount)
    TextView tvTopicCount;
    @BindView(R.id.rell_toolbar)
    LinearLayout rellToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_topiclist)
    RecyclerView rvTopiclist;

    /**
     * The adapter receives this same list instance, so accessibility flags set in init are the
     * ones rows display.
     */
    List<Topic> topicList = new ArrayList<>();
    List<ChaptertopicNew> accessList = new ArrayList<>();
    List<TopicNew> topicAccessList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chap_topic_listing);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();
    }

    private void init() {
        sh_Pref= getSharedPreferences("calrenorPlus",MODE_PRIVATE);


        rvTopiclist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvTopiclist.setItemAnimator(new DefaultItemAnimator());


        topicList.clear();
        // The "topicList" extra must be present; ArrayList.addAll throws NullPointerException on a
        // null collection.
        topicList.addAll((List<Topic>) getIntent().getSerializableExtra("topicList"));

        Log.v(TAG,"access"+sh_Pref.getString("access",""));
        // Students with restricted access get locked topics marked from the chapter access list
        if(sh_Pref.getBoolean("admin_loggedin",false)||sh_Pref.getBoolean("teacher_loggedin",false)||sh_Pref.getString("access","").equalsIgnoreCase("NA")){

        }else {

            // The "AccessList" extra is read only on this branch; admins, teachers and access "NA"
            // never need it.
            accessList.addAll((List<ChaptertopicNew>) getIntent().getSerializableExtra("AccessList"));
            Log.v(TAG,"access size"+accessList.size());

            // Gathers the topic entries of every access entry whose chapter id matches the
            // "chapterId" extra, ignoring case; several matching entries all contribute.
            for(int i = 0;i<accessList.size();i++){
                if(accessList.get(i).getChapterId().equalsIgnoreCase(getIntent().getStringExtra("chapterId"))){
                    topicAccessList.addAll(accessList.get(i).getChapterTopic());
                }
            }

            // A topic is locked when any gathered entry has the same topic id, ignoring case, and
            // access id "0". Example: topic "T5" with entries ("t5","1") and ("T5","0") ends up
            // locked. Topics with no entry keep the flag they arrived with.
            for(int j = 0; j<topicList.size();j++){
                for(int k = 0;k<topicAccessList.size();k++){
                    Log.v(TAG,"ids - "+topicAccessList.get(k).getTopicId()+" "+topicList.get(j).getTopicId());
                    if((topicAccessList.get(k).getTopicId().equalsIgnoreCase(topicList.get(j).getTopicId()) && topicAccessList.get(k).getChaptertopicAccessId().equalsIgnoreCase("0"))){
                        // Flags are only ever cleared here, never set back to true.
                        topicList.get(j).setAccessible(false);
                    }
                }
            }
        }


        // The count includes locked topics.
        tvTopicCount.setText(topicList.size() + " Topics");
        rvTopiclist.setAdapter(new TopicListAdapter(CourseChapTopicListing.this, topicList));

        // The "subjectGroup" extra must be present, because a switch on a null String throws
        // NullPointerException.
        String subject = getIntent().getStringExtra("subjectGroup");
        // Header reads "subject . chapterName", e.g. "Physics . Optics".
        tvSubTitle.setText(subject+" . "+getIntent().getStringExtra("chapterName"));
        // Matching is exact and case-sensitive; any other value, such as "maths", gets the generic
        // image.
        switch (subject) {
            case "Maths":
                imgSub.setImageResource(R.drawable.ic_bg_maths);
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
            case "Science":
                imgSub.setImageResource(R.drawable.ic_bg_science);
                break;
            case "GeneralKnowledge":
                imgSub.setImageResource(R.drawable.ic_bg_gk);
                break;
            case "Telugu":
                imgSub.setImageResource(R.drawable.ic_bg_telugu);
                break;
            case "SocialScience":
                imgSub.setImageResource(R.drawable.ic_bg_social);
                break;
            case "Hindi":
                imgSub.setImageResource(R.drawable.ic_bg_hindi);
                break;
            case "English":
                imgSub.setImageResource(R.drawable.ic_bg_english);
                break;
            default:
                imgSub.setImageResource(R.drawable.ic_bg_generic);
                break;
        }
    }

    /**
     * Renders each topic as a numbered row with a lock icon for inaccessible topics.
     */
    class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
        List<Topic> topicList;
        Context context;

        public TopicListAdapter(Context context, List<Topic> topicList) {
            this.topicList = topicList;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the chapter card layout, reused here for topic rows.
            View view = LayoutInflater.from(context).inflate(R.layout.cv_chapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicListAdapter.ViewHolder holder, final int position) {
            holder.tvChapName.setText(topicList.get(position).getTopicName());
            // The number shown is the 1-based row position, not a topic id.
            holder.tvChapNo.setText("" + (position + 1));

            // Both branches set visibility because holders are recycled; otherwise a lock from an
            // earlier row could persist.
            if(topicList.get(position).isAccessible()){
                holder.imgLock.setVisibility(View.GONE);
            }else {
                holder.imgLock.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a locked topic does nothing.
                    if (topicList.get(position).isAccessible()) {
                        // The admin and teacher flags are checked first, so they win over the
                        // student flag; with none of the three flags set, the tap does nothing.
                        if(sh_Pref.getBoolean("admin_loggedin",false)||sh_Pref.getBoolean("teacher_loggedin",false)) {
                            Intent intent1 = new Intent(context, TeacherCourseTopicView.class);
                            intent1.putExtra("topicId", topicList.get(position).getTopicId());
                            intent1.putExtra("topicName", topicList.get(position).getTopicName());

                            // Passes on the schema and chapter from this activity's own launching
                            // intent.
                            intent1.putExtra("schemaName",getIntent().getStringExtra("schemaName"));
                            intent1.putExtra("chapterId",getIntent().getStringExtra("chapterId"));

                            context.startActivity(intent1);

                        }else if (sh_Pref.getBoolean("studentloggedin",false)){
                            // The student view instead receives course, class, subject and chapter
                            // ids plus the content type, all copied from this activity's intent.
                            Intent intent1 = new Intent(context, StudentCourseTopicView.class);
                            Log.v(TAG,""+getIntent().getStringExtra("courseId"));
                            intent1.putExtra("courseId",getIntent().getStringExtra("courseId"));
                            intent1.putExtra("classId",getIntent().getStringExtra("classId"));
                            intent1.putExtra("subId",getIntent().getStringExtra("subId"));
                            intent1.putExtra("chapterId",getIntent().getStringExtra("chapterId"));

                            intent1.putExtra("topicId", topicList.get(position).getTopicId());
                            intent1.putExtra("topicName", topicList.get(position).getTopicName());
                            intent1.putExtra("contentType",getIntent().getStringExtra("contentType"));



                            context.startActivity(intent1);
                        }

                    }



                }
            });
        }

        @Override
        public int getItemCount() {
            return topicList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvChapName;
            TextView tvChapNo;

            ImageView imgLock;

            ViewHolder(View view) {
                super(view);
                tvChapNo = view.findViewById(R.id.tv_chapNo);
                tvChapName = view.findViewById(R.id.tv_chapName);
                imgLock = view.findViewById(R.id.img_lock);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }
}
