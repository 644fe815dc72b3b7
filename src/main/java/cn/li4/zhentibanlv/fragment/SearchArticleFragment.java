/*
 * Lists the question-type entries of the book in the pid argument and opens ExamTypeActivity for a
 * tapped entry. It posts to Tmlist/tmindex once when the view is created, keeps data.txlist when
 * success is 1, then builds the list view with ExamTypeAdapter in the fragment_exam_type layout.
 * Unlike ExamTypeFragment, it has no banner, does not reload on resume and sends every entry to
 * the same activity.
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
import cn.li4.zhentibanlv.activity.ExamTypeActivity;
import cn.li4.zhentibanlv.adapter.ExamTypeAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchArticleFragment extends Fragment {

    /**
     * Null until the first successful reply; the click handler is attached only after it is
     * filled.
     */
    private List<JSONObject> list;
    private ExamTypeAdapter examTypeAdapter;
    private ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_type, container, false);
        getData(view);
        return view;
    }

    private void getData(View view) {
        Map<String, String> param = new HashMap<>();
        // Requires arguments holding pid; a fragment created without arguments throws here.
        String pid = getArguments().getString("pid");
        param.put("pid", pid);
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Tmlist/tmindex", param, res -> {
            try {
                if (res.getInt("success") == 1) {
                    JSONArray jsonArray = res.getJSONObject("data").getJSONArray("txlist");
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    initListView(view);
                }
            } catch (Exception e) {
                // A reply without data.txlist, or with an element that is not an object, is only
                // printed and the list view is not built.
                e.printStackTrace();
            }
        });
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        examTypeAdapter = new ExamTypeAdapter(getContext(), R.layout.adapter_exam_type, list);
        listView.setAdapter(examTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ExamTypeActivity.class);
                try {
                    // A missing id is printed and the activity still starts, just without a txid
                    // extra.
                    intent.putExtra("txid", list.get(position).getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

    }
}
