/*
 * Shows a two-pane year browser for the book in the pid argument: the left list holds years in
 * reverse server order and the right list holds the entries of the selected year. getData fetches
 * data.yearlist once when the view is created, marks the first year selected and its first entry
 * expanded, then builds both panes. For pid 12 or 13 the right pane uses ExamYearRightAdapter and
 * a tap opens an exam screen; for any other pid it uses ExamYearRight46Adapter and a tap toggles
 * that entry's isExpand flag. Handlers change the shared lists in place and then call
 * notifyDataSetChanged so the adapters redraw.
 */
package cn.li4.zhentibanlv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.ExamYearLeftAdapter;
import cn.li4.zhentibanlv.adapter.ExamYearRight46Adapter;
import cn.li4.zhentibanlv.adapter.ExamYearRightAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamYearFragment extends Fragment {

    private ListView listView1;
    private ExamYearLeftAdapter examYearLeftAdapter;
    private ExamYearRight46Adapter examYearRight46Adapter;

    private ListView listView2;
    private ExamYearRightAdapter examYearRightAdapter;

    /**
     * Year objects, each with an isSelect flag and its own data array; after a load or a tap
     * exactly one of them is marked selected.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Entries of the selected year; the adapters hold this exact instance, so taps refill it with
     * clear and add instead of assigning a new list.
     */
    private List<JSONObject> list1 = new ArrayList<>();
    /**
     * Year of the selected left item, given to the right adapter and, as a string, to the exam
     * screen.
     */
    private int mYear;
    private View mFragmentView;
    private String mPid;
    /**
     * True until the first onResume, which skips rebuilding because onCreateView has already
     * started getData.
     */
    private boolean mIsFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_year, container, false);
        mFragmentView = view;
        // Data is fetched only here; later resumes rebuild the panes from the lists already held.
        getData(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        } else {
            // mPid is set at the start of getData before the request goes out, so it is set by any
            // later resume; before the reply arrives, the lists are still empty.
            if (mPid.equals("12") || mPid.equals("13")) {
                initListView(mFragmentView);
            } else {
                initListView1(mFragmentView);
            }
        }


    }

    private void getData(View view) {
        Map<String, String> param = new HashMap<>();
        // Requires arguments holding pid; a fragment created without arguments throws here.
        String pid = getArguments().getString("pid");
        mPid = pid;
        param.put("pid", pid);
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Tmlist/tmindex", param, res -> {
            try {
                if (res.getInt("success") == 1) {
                    JSONArray jsonArray = res.getJSONObject("data").getJSONArray("yearlist");
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every year starts unselected; the first one after reversing is then
                        // marked.
                        jsonObject.put("isSelect", false);
                        list.add(jsonObject);
                    }
                    //倒序
                    Collections.reverse(list);

                    // Reversal puts the server's last year first, e.g. [A, B, C] becomes [C, B, A]
                    // and C is selected; an empty yearlist makes get(0) throw, which the catch
                    // below only prints, so no pane is built.
                    list.get(0).put("isSelect", true);
                    mYear = list.get(0).getInt("year");

                    list1 = new ArrayList<>();
                    JSONArray jsonArray1 = list.get(0).getJSONArray("data");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        // Only the first entry of the selected year starts expanded.
                        if (i == 0) {
                            jsonObject.put("isExpand", true);
                        } else {
                            jsonObject.put("isExpand", false);
                        }
                        list1.add(jsonObject);
                    }

                    // Pid 12 or 13 selects the plain right adapter; any other pid selects the
                    // expandable one.
                    if (pid.equals("12") || pid.equals("13")) {
                        initListView(view);
                    } else {
                        initListView1(view);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initListView(View view) {
        listView1 = (ListView) view.findViewById(R.id.list_view1);
        listView2 = (ListView) view.findViewById(R.id.list_view2);
        // The left adapter gets the same list, so the isSelect changes below show after
        // notifyDataSetChanged.
        examYearLeftAdapter = new ExamYearLeftAdapter(getContext(), R.layout.adapter_exam_year_left, list);
        listView1.setAdapter(examYearLeftAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改list的状态为选中
                try {
                    // Marks only the tapped year as selected.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = list.get(i);
                        if (i == position) {
                            jsonObject.put("isSelect", true);
                        } else {
                            jsonObject.put("isSelect", false);
                        }
                    }
                    examYearLeftAdapter.notifyDataSetChanged();
                    mYear = list.get(position).getInt("year");
                    // examYearRightAdapter is assigned later in this method, but taps can only
                    // arrive after the method has finished.
                    examYearRightAdapter.setYear(mYear);

                    //修改list1的数据
                    list1.clear();
                    // In this branch the refilled entries are not given an isExpand flag.
                    JSONArray jsonArray = list.get(position).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list1.add(jsonObject);
                    }
                    examYearRightAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        //listview2
        examYearRightAdapter = new ExamYearRightAdapter(getContext(), R.layout.adapter_exam_year_right, list1);
        examYearRightAdapter.setYear(mYear);
        listView2.setAdapter(examYearRightAdapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject tempObj = list1.get(position);
                try {
                    // A missing id is printed and nothing is opened.
                    int pzId = tempObj.getInt("id");
                    Intent intent;
                    // Tablets open ExamPadActivity, phones ExamPhoneActivity, with the same
                    // extras.
                    if (DensityUtil.isPad(getContext())) {
                        intent = new Intent(getActivity(), ExamPadActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ExamPhoneActivity.class);
                    }
                    intent.putExtra("pzId", pzId);
                    // year is sent as a string and pid as received.
                    intent.putExtra("year", String.valueOf(mYear));
                    intent.putExtra("pid", mPid);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListView1(View view) {
        listView1 = (ListView) view.findViewById(R.id.list_view1);
        listView2 = (ListView) view.findViewById(R.id.list_view2);
        examYearLeftAdapter = new ExamYearLeftAdapter(getContext(), R.layout.adapter_exam_year_left, list);
        listView1.setAdapter(examYearLeftAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改list的状态为选中
                try {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = list.get(i);
                        if (i == position) {
                            jsonObject.put("isSelect", true);
                        } else {
                            jsonObject.put("isSelect", false);
                        }
                    }
                    examYearLeftAdapter.notifyDataSetChanged();
                    mYear = list.get(position).getInt("year");
                    examYearRight46Adapter.setYear(mYear);

                    //修改list1的数据
                    list1.clear();
                    JSONArray jsonArray = list.get(position).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Refilling resets expansion: only the first entry of the newly chosen
                        // year is expanded, e.g. a third entry expanded earlier collapses.
                        if (i == 0) {
                            jsonObject.put("isExpand", true);
                        } else {
                            jsonObject.put("isExpand", false);
                        }
                        list1.add(jsonObject);
                    }
                    examYearRight46Adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        //listview2
        examYearRight46Adapter = new ExamYearRight46Adapter(getContext(), R.layout.adapter_exam_year_right_46, list1);
        examYearRight46Adapter.setYear(mYear);
        listView2.setAdapter(examYearRight46Adapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<JSONObject> list2 = new ArrayList<>();
                try {
                    for (int i = 0; i < list1.size(); i++) {
                        JSONObject jsonObject = list1.get(i);
                        if (i == position) {
                            // getBoolean throws if isExpand is missing; in this branch every entry
                            // has it set, either by getData or by the year tap.
                            if (jsonObject.getBoolean("isExpand")) {
                                jsonObject.put("isExpand", false);
                            } else {
                                jsonObject.put("isExpand", true);
                            }

                        }
                        list2.add(jsonObject);
                    }
                    // Copying back through list2 keeps the same objects in the same order, so only
                    // the tapped entry's flag changes and list1 stays the instance the adapter
                    // holds.
                    list1.clear();
                    list1.addAll(list2);
                    examYearRight46Adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
