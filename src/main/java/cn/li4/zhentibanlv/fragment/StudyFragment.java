/*
 * Builds the study tab's menu. onCreateView inflates the layout and gives each button a listener
 * that starts one screen. Five buttons go through open and start their activity with no extras.
 * The key words button also passes the stored pid, so that screen opens on the exam paper last
 * saved to storage.
 */
package cn.li4.zhentibanlv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ChangeBookActivity;
import cn.li4.zhentibanlv.activity.NoteListActivity;
import cn.li4.zhentibanlv.activity.PointWordSentenceActivity;
import cn.li4.zhentibanlv.activity.PzListActivity;
import cn.li4.zhentibanlv.activity.SentenceListActivity;
import cn.li4.zhentibanlv.activity.WrongSubjectListActivity;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * 学习 tab: opens the wrong-question book, collected sentences and passages, key words and
 * sentences, my notes and the word book.
 */
public class StudyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        view.findViewById(R.id.btn_wrong_subject).setOnClickListener(v -> open(WrongSubjectListActivity.class));
        view.findViewById(R.id.btn_sentence_collect).setOnClickListener(v -> open(SentenceListActivity.class));
        view.findViewById(R.id.btn_pz_collect).setOnClickListener(v -> open(PzListActivity.class));
        view.findViewById(R.id.btn_my_note).setOnClickListener(v -> open(NoteListActivity.class));
        view.findViewById(R.id.btn_change_book).setOnClickListener(v -> open(ChangeBookActivity.class));
        view.findViewById(R.id.btn_point_word_sentence).setOnClickListener(v -> {
            // 重点字词句 of the exam last opened (ExamUtils.saveParams keeps its pid)
            Intent intent = new Intent(getActivity(), PointWordSentenceActivity.class);
            // The pid is read when the button is tapped, so a paper opened after this view was
            // built is still the one used.
            intent.putExtra("pid", StorageUtil.get(getActivity(), "pid"));
            startActivity(intent);
        });
        return view;
    }

    /**
     * getActivity() serves as the context, so this works only while the fragment is attached.
     */
    private void open(Class<?> activity) {
        startActivity(new Intent(getActivity(), activity));
    }
}
