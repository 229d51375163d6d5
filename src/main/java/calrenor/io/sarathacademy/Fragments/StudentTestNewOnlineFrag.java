/*
 * Shows the logged-in student's active online tests, grouped by month, and decides on a tap
 * whether a test can be opened. The student record stored in shared preferences supplies the ids
 * for a background HTTP request. The JSON reply fills a shared list that feeds a vertical list of
 * months, each holding a horizontal list of test cards, while a shimmer skeleton covers the screen
 * until two seconds after the reply. Tapping a card's button either opens the results screen or
 * stores the chosen test and holder in fields and fetches the server clock. examStatus then
 * compares the server time with the test window and opens a test screen or shows a dialog.
 */
package calrenor.io.sarathacademy.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calrenor.io.sarathacademy.JEETestMarksDivision;
import calrenor.io.sarathacademy.Model.StudentObj;
import calrenor.io.sarathacademy.Model.StudentOnlineTestObj;
import calrenor.io.sarathacademy.Model.StudentOnlineTests;
import calrenor.io.sarathacademy.R;
import calrenor.io.sarathacademy.StudentOnlineTestActivity;
import calrenor.io.sarathacademy.StudentOnlineTestResult;
import calrenor.io.sarathacademy.Utils.NetworkConnectivity;
import calrenor.io.sarathacademy.Utils.Utils;

public class StudentTestNewOnlineFrag extends Fragment {
    /**
     * Log tag shared by the fragment and its inner classes.
     */
    private static final String TAG = StudentTestNewOnlineFrag.class.getName();
    View newOnlineView;
    /**
     * Released in onDestroyView, after which the bound views below must not be touched.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_tests)
    RecyclerView rvTests;
    SharedPreferences sh_Pref;
    /**
     * Parsed from preferences in init; its student and branch ids feed the request URL and every
     * intent this fragment starts.
     */
    StudentObj sObj;
    /**
     * Shared list that is cleared and refilled in place on each successful reply; the delayed
     * visibility step reads its size, so it must stay the same object.
     */
    List<StudentOnlineTests> studentOnlineTests = new ArrayList<>();
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.tv_recordsotavailable)
    TextView tvRecordsNotAvailable;
    /**
     * Test chosen by the last tap, written before GetServerTime starts and read when it finishes;
     * a second tap before the first reply arrives replaces it.
     */
    StudentOnlineTestObj selStudentOnlineTestObj;
    @BindView(R.id.shimmerSkeleton)
    ShimmerLayout shimmer;
    @BindView(R.id.skeletonLayout)
    LinearLayout skeletonLayout;
    /**
     * Holder whose button was tapped and disabled, so GetServerTime can enable that button again
     * whatever the outcome.
     */
    MonthTestListAdapter.ViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newOnlineView = inflater.inflate(R.layout.fragment_activeonline, container, false);
        // Binding must come before init, since init and showSkeleton use the bound views.
        unbinder = ButterKnife.bind(this, newOnlineView);

        init();
        return newOnlineView;
    }

    private void init() {
        sh_Pref = getActivity().getSharedPreferences("calrenorPlus", Context.MODE_PRIVATE);
        // The student record is kept in preferences as a JSON string and read back with Gson.
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);

        // The skeleton appears as soon as the view exists; only the delayed step in
        // GetStudentTests.onPostExecute hides it.
        showSkeleton();

        rvTests.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same path as onResume, including the connectivity
                // check.
                refresh();

            }

        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    void refresh() {
        // When offline, no request starts and only the dialog from Utils is shown.
        if (NetworkConnectivity.isConnected(getActivity())) {
            new GetStudentTests().execute();
        } else {
            new Utils().alertDialog(1, getActivity(), getString(R.string.error_connect), getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    /**
     * Fetches the month-grouped test list off the main thread and updates the list views on the
     * main thread once the reply arrives.
     */
    private class GetStudentTests extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays the literal text "null" when the call throws. new JSONObject then rejects it
            // in onPostExecute, and the catch there shows the empty-records message.
            String result = "null";

            // Each phase (connect, write, read) may take up to 30 seconds before the call fails
            // with an IOException.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "URL - http://tests.example/getStudentTests?schemaName=" + getActivity().getSharedPreferences("calrenorPlus", Context.MODE_PRIVATE).getString("schema", "") + "&studentId=" + sObj.getStudentId() + "&branchId=" + sObj.getBranchId() + "&flag=active");

            // The query carries the school schema name from preferences, the student and branch
            // ids, and flag=active.
            Request request = new Request.Builder()
                    .url("http://tests.example/getStudentTests?schemaName=" + getActivity().getSharedPreferences("calrenorPlus", Context.MODE_PRIVATE).getString("schema", "") + "&studentId=" + sObj.getStudentId() + "&branchId=" + sObj.getBranchId() + "&flag=active")
                    .build();
            try {
                // A blocking execute is acceptable here because doInBackground runs on a worker
                // thread.
                Response response = client.newCall(request).execute();
                // The body is read whatever the HTTP status. Success is judged later by the
                // StatusCode field inside the JSON, not by the HTTP code.
                result = response.body().string();
                Log.v(TAG, "Online Test List Responce- " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The view may have been destroyed and unbound while the request ran; the bound fields
            // cannot be used then.
            if (getView() == null) {
                return;
            }

            // Stops the pull-to-refresh spinner whether or not the reply parses.
            swipeContainer.setRefreshing(false);
            if (getActivity() != null && isAdded()) {
                if (s != null) {
                    try {
                        JSONObject resObjs = new JSONObject(s);
                        // StatusCode is compared as text, so both a JSON string "200" and a number
                        // 200 pass.
                        if (resObjs.getString("StatusCode").equalsIgnoreCase("200")) {
                            JSONArray jsonArray = resObjs.getJSONArray("StudentTest");

                            Gson gson = new Gson();
                            // TypeToken keeps the generic element type so Gson builds
                            // StudentOnlineTests objects rather than maps.
                            Type type = new TypeToken<List<StudentOnlineTests>>() {
                            }.getType();
                            // Clearing and refilling keeps the same list instance that the delayed
                            // runnable reads.
                            studentOnlineTests.clear();
                            studentOnlineTests.addAll(gson.fromJson(jsonArray.toString(), type));

                            Log.v(TAG, "studentOnlineTests size- " + studentOnlineTests.size());

                            if (studentOnlineTests.size() > 0) {

                                // Reverses the server's order in place, so a reply ordered A, B, C
                                // is displayed C, B, A.
                                Collections.reverse(studentOnlineTests);
                                // A new adapter copies the list on every successful refresh. When
                                // the list is empty, no adapter is set and the delayed step hides
                                // the list.
                                rvTests.setAdapter(new OnlineTestListAdapter(studentOnlineTests));
                            }

                        } else {
                            // A non-200 status only shows the message here. The delayed step still
                            // decides the final visibility from the list size.
                            tvRecordsNotAvailable.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        tvRecordsNotAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs on the main thread because onPostExecute does. It keeps the skeleton up for
            // 2000 ms after the reply and then shows either the list or the empty-records text.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view can be destroyed during the two-second wait.
                    if (getView() == null) {
                        return;
                    }
                    if (studentOnlineTests.size() > 0) {
                        rvTests.setVisibility(View.VISIBLE);
                        tvRecordsNotAvailable.setVisibility(View.GONE);
                    } else {
                        rvTests.setVisibility(View.GONE);
                        tvRecordsNotAvailable.setVisibility(View.VISIBLE);
                    }

                    // Hides the placeholder once the real content or the message is ready.
                    shimmer.setVisibility(View.GONE);
                    skeletonLayout.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Outer adapter with one row per month group; each row hosts its own horizontal list of test
     * cards.
     */
    private class OnlineTestListAdapter extends RecyclerView.Adapter<OnlineTestListAdapter.ViewHolder> {

        List<StudentOnlineTests> testList;

        public OnlineTestListAdapter(List<StudentOnlineTests> studentOnlineTests) {
            // Copying decouples the adapter from the shared list, which later refreshes clear and
            // refill.
            this.testList = new ArrayList<>();
            testList.addAll(studentOnlineTests);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_months, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // getCurrentMonth yields the one-based month as text, for example "3" for March, and a
            // group whose monthId matches it is labelled THIS MONTH. The year is not compared.
            if (testList.get(position).getMonthId().equalsIgnoreCase(getCurrentMonth())) {
                holder.tvMonth.setText("THIS MONTH");
            } else {
                holder.tvMonth.setText(testList.get(position).getMonthName());
            }

            // Every bind sets a fresh horizontal layout manager and nested adapter on the row's
            // inner list.
            holder.rvTests.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            holder.rvTests.setAdapter(new MonthTestListAdapter(testList.get(position).getTests()));
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvMonth;
            RecyclerView rvTests;

            public ViewHolder(View itemView) {
                super(itemView);
                tvMonth = itemView.findViewById(R.id.tv_month);
                rvTests = itemView.findViewById(R.id.rv_tests);
            }
        }
    }

    /**
     * Inner adapter that draws one card per test within a month and sends button taps to the
     * results screen or to GetServerTime.
     */
    private class MonthTestListAdapter extends RecyclerView.Adapter<MonthTestListAdapter.ViewHolder> {

        List<StudentOnlineTestObj> testList;

        public MonthTestListAdapter(List<StudentOnlineTestObj> studentOnlineTestObj) {
            this.testList = new ArrayList<>();
            testList.addAll(studentOnlineTestObj);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cv_onlinetest, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss", reformats it as "HH:mm dd/MM/yyyy" and turns the 24-hour
         * time into 12-hour form. Inside this adapter it is used in place of the fragment's
         * convertDate of the same name.
         */
        String convertDate(String date) {
            String timeAndDate = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sourceDate = null;
            try {
                sourceDate = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
            String formattedDate = targetFormat.format(sourceDate);

            // Splits into the time part and the date part, for example "15:05" and the dd/MM/yyyy
            // date.
            String tDate[] = formattedDate.split(" ");
            String rTime[] = tDate[0].split(":");
            // Hours 13 to 23 lose 12 and get PM: 15:05 becomes "3:05 PM" followed by the date.
            if (Integer.parseInt(rTime[0]) > 12) {
                int pmHour = Integer.parseInt(rTime[0]) - 12;
                timeAndDate = pmHour + ":" + rTime[1] + " PM" + " " + tDate[1];
            } else if (Integer.parseInt(rTime[0]) < 12) {
                // Hours 0 to 11 get AM, with 0 shown as 12: 00:30 becomes "12:30 AM" and 09:10
                // becomes "9:10 AM", since parseInt drops the leading zero.
                timeAndDate = (Integer.parseInt(rTime[0]) == 0 ? 12 : Integer.parseInt(rTime[0])) + ":" + rTime[1] + " AM" + " " + tDate[1];
            } else {
                // Only hour 12 reaches here and keeps its value with PM: 12:10 becomes "12:10 PM".
                timeAndDate = Integer.parseInt(rTime[0]) + ":" + rTime[1] + " PM" + " " + tDate[1];
            }
            return timeAndDate;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvTestName.setText(testList.get(position).getTestName());
            holder.tvCategory.setText(testList.get(position).getTestCategoryName());
            // The card shows the start time in the 12-hour form built above.
            holder.tvStart.setText(convertDate(testList.get(position).getTestStartDate()));

            // COMPLETED tests get a "View Results" button; any other status string is shown on the
            // button as given.
            if (testList.get(position).getStudentTestStatus().equalsIgnoreCase("COMPLETED")) {
                holder.tvStartTest.setText("View Results");
            } else {
                holder.tvStartTest.setText(testList.get(position).getStudentTestStatus());
            }

            // The listener decides its action from the button's current label, not from the status
            // field.
            holder.tvStartTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button stays disabled until the tap's outcome is known. Each branch here
                    // and in GetServerTime enables it again.
                    holder.tvStartTest.setEnabled(false);

                    // Stored so GetServerTime can reach this button after its request finishes.
                    viewHolder = holder;

                    if (!holder.tvStartTest.getText().toString().equalsIgnoreCase("View Results")) {
                        Log.v(TAG, "testId - " + testList.get(position).getTestId());

                        selStudentOnlineTestObj = testList.get(position);

                        // Whether the test may open is decided by the server's clock, not the
                        // device's, once GetServerTime replies.
                        new GetServerTime().execute();

                    } else {
                        holder.tvStartTest.setEnabled(true);

                        // The results screen gets the student id, test id and section template
                        // name, plus a nav flag set to true.
                        Intent intent = new Intent(getActivity(), StudentOnlineTestResult.class);
                        intent.putExtra("studentId", sObj.getStudentId());
                        intent.putExtra("testId", testList.get(position).getTestId());
                        intent.putExtra("jeeSectionTemplate", testList.get(position).getMjeeSectionTemplateName());
                        intent.putExtra("nav", true);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTestName;
            TextView tvCategory;
            TextView tvStart;
            TextView tvStartTest;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTestName = itemView.findViewById(R.id.tv_test_name);
                tvStart = itemView.findViewById(R.id.tv_start_date_time);
                tvCategory = itemView.findViewById(R.id.tv_test_category);
                tvStartTest = itemView.findViewById(R.id.tv_startTest);
            }
        }
    }

    /**
     * Fetches the server's current date and time and uses it to open the selected test or to
     * explain why it cannot open.
     */
    private class GetServerTime extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String result = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "URL - " + "http://tests.example/getDateAndTime");

            Request request = new Request.Builder()
                    .url("http://tests.example/getDateAndTime")
                    .build();
            try {
                Response response = client.newCall(request).execute();
                result = response.body().string();
                Log.v(TAG, "ServerDate - " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skips all work if the fragment has been removed from its activity while the request
            // ran.
            if (!isAdded()) {
                return;
            }

            try {
                // The reply must hold a dateTime value in the same "yyyy-MM-dd HH:mm:ss" form that
                // examStatus parses.
                JSONObject jsonObject = new JSONObject(s);

                int status = examStatus(selStudentOnlineTestObj.getTestStartDate(), selStudentOnlineTestObj.getTestEndDate(), jsonObject.getString("dateTime"));

                // Status 1 means the server time lies strictly between start and end, so the test
                // can open.
                if (status == 1) {
                    // A template name of "NA" opens StudentOnlineTestActivity; any other name
                    // opens JEETestMarksDivision. Both get the same extras.
                    if (selStudentOnlineTestObj.getMjeeSectionTemplateName().equalsIgnoreCase("NA")) {
                        viewHolder.tvStartTest.setEnabled(true);

                        Intent intent = new Intent(getActivity(), StudentOnlineTestActivity.class);
                        intent.putExtra("studentId", sObj.getStudentId());
                        intent.putExtra("testId", selStudentOnlineTestObj.getTestId());
                        intent.putExtra("testName", selStudentOnlineTestObj.getTestName());
                        intent.putExtra("testTime", selStudentOnlineTestObj.getTestDuration());
                        intent.putExtra("correctMarks", selStudentOnlineTestObj.getCorrectAnswerMarks());
                        intent.putExtra("wrongMarks", selStudentOnlineTestObj.getWrongAnswerMarks());
                        intent.putExtra("testCategory", selStudentOnlineTestObj.getTestCategory());
                        intent.putExtra("jeeSectionTemplate", selStudentOnlineTestObj.getMjeeSectionTemplateName());
                        startActivity(intent);
                    } else {
                        viewHolder.tvStartTest.setEnabled(true);

                        Intent intent = new Intent(getActivity(), JEETestMarksDivision.class);
                        intent.putExtra("studentId", sObj.getStudentId());
                        intent.putExtra("testId", selStudentOnlineTestObj.getTestId());
                        intent.putExtra("testName", selStudentOnlineTestObj.getTestName());
                        intent.putExtra("testTime", selStudentOnlineTestObj.getTestDuration());
                        intent.putExtra("correctMarks", selStudentOnlineTestObj.getCorrectAnswerMarks());
                        intent.putExtra("wrongMarks", selStudentOnlineTestObj.getWrongAnswerMarks());
                        intent.putExtra("testCategory", selStudentOnlineTestObj.getTestCategory());
                        intent.putExtra("jeeSectionTemplate", selStudentOnlineTestObj.getMjeeSectionTemplateName());
                        startActivity(intent);
                    }
                } else if (examStatus(selStudentOnlineTestObj.getTestStartDate(), selStudentOnlineTestObj.getTestEndDate(), jsonObject.getString("dateTime")) == 2) {
                    viewHolder.tvStartTest.setEnabled(true);

                    // The dialog shows the end time in 12-hour form from the fragment's
                    // convertDate.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Sorry...!")
                            .setMessage("Exam has ended at " + convertDate(selStudentOnlineTestObj.getTestEndDate()))
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .show();
                } else {
                    // Status 0: the test has not started yet.
                    viewHolder.tvStartTest.setEnabled(true);

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Plase wait...!")
                            .setMessage("Exam is Scheduled at " + convertDate(selStudentOnlineTestObj.getTestStartDate()))
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .show();
                }

            } catch (JSONException e) {
                // A reply that is not a JSON object, such as the "null" text left after a network
                // failure, lands here. The button is enabled again and the internet error is
                // shown.
                e.printStackTrace();
                viewHolder.tvStartTest.setEnabled(true);
                Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called only from init, so it fills the freshly bound skeleton container once per created
     * view.
     */
    private void showSkeleton() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.skeleton_test_online, null, false);
        skeletonLayout.addView(view);
        tvRecordsNotAvailable.setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        skeletonLayout.setVisibility(View.VISIBLE);
        shimmer.startShimmerAnimation();
        // Keeps the placeholder drawn above the list while both are visible.
        skeletonLayout.bringToFront();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, the bound fields refer to unbound views, which is why the async callbacks
        // check getView first.
        unbinder.unbind();
    }

    private String getCurrentMonth() {
        // Calendar.MONTH is zero-based. The int addition runs before the string concatenation, so
        // January (0) gives "1" and December (11) gives "12".
        return Calendar.getInstance().get(Calendar.MONTH) + 1 + "";
    }

    // 0 = not started yet, 1 = running, 2 = ended, judged by the server time
    int examStatus(String startEx, String endEx, String serverDate) {
        Date startExam = null;
        Date endExam = null;
        Date serverTime = null;

        // The test start, test end and server time must all use this one pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            startExam = dateFormat.parse(startEx);
            endExam = dateFormat.parse(endEx);
            serverTime = dateFormat.parse(serverDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int rStatus = 0;

        // Both comparisons are strict. A server time equal to the start gives 0, and one equal to
        // the end gives 2; for example, with a 10:00 to 11:00 window, 10:30 gives 1 and 11:00
        // gives 2.
        if (serverTime.after(startExam)) {
            if (serverTime.before(endExam)) {
                rStatus = 1;
            } else {
                rStatus = 2;
            }
        } else {
            rStatus = 0;
        }

        // Writes the computed status to standard output.
        System.out.println("Current time => " + rStatus);

        return rStatus;
    }

    /**
     * Fragment-level copy of the 12-hour formatter, used by the GetServerTime dialogs; it builds
     * the same text as the adapter's version.
     */
    String convertDate(String date) {

        String timeAndDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sourceDate = null;
        try {
            sourceDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy");
        String formattedDate = targetFormat.format(sourceDate);

        String tDate[] = formattedDate.split(" ");
        String rTime[] = tDate[0].split(":");
        if (Integer.parseInt(rTime[0]) > 12) {
            int pmHour = Integer.parseInt(rTime[0]) - 12;
            timeAndDate = pmHour + ":" + rTime[1] + " PM" + " " + tDate[1];
        } else if (Integer.parseInt(rTime[0]) < 12) {
            timeAndDate = (Integer.parseInt(rTime[0]) == 0 ? 12 : Integer.parseInt(rTime[0])) + ":" + rTime[1] + " AM" + " " + tDate[1];
        } else {
            timeAndDate = Integer.parseInt(rTime[0]) + ":" + rTime[1] + " PM" + " " + tDate[1];
        }
        return timeAndDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the fragment is currently shown, so a hidden page does not start a
        // request on resume.
        if (isVisible()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Becoming visible detaches and reattaches this fragment, which destroys and recreates its
        // view. onCreateView and init run again, bringing back the skeleton, and the fragment
        // reaches onResume again, where refresh runs.
        if (visible) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }
}
