/*
 * Hosts ExamYearFragment and ExamTypeFragment in a ViewPager2 and keeps a two-tab header in step
 * with the visible page. Both fragments get one Bundle carrying the pid extra from the launching
 * Intent, and pid also picks the title. onPageChange restyles the header: the page-change callback
 * runs it when the user swipes, and the two tab buttons call it directly before they move the
 * pager.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TabPagerAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.fragment.ExamTypeFragment;
import cn.li4.zhentibanlv.fragment.ExamYearFragment;
import cn.li4.zhentibanlv.utils.AnnotationUtils;

import java.util.ArrayList;
import java.util.List;

@ViewAnnotation(layoutId = R.layout.activity_exam_nav)
public class ExamNavActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.viewpager)
    private ViewPager2 viewPager2;

    @ViewAnnotation(viewId = R.id.tv_exam_tab1)
    private TextView tv1;
    @ViewAnnotation(viewId = R.id.tv_exam_tab2)
    private TextView tv2;
    @ViewAnnotation(viewId = R.id.v_exam_tab1)
    private View v1;
    @ViewAnnotation(viewId = R.id.v_exam_tab2)
    private View v2;

    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);
        List<Fragment> list = new ArrayList<>();
        ExamYearFragment tab1 = new ExamYearFragment();
        // One Bundle is shared by both fragments, so both read the same pid, which the launcher
        // must pass as a String extra.
        Bundle bundle = new Bundle();
        String pid = getIntent().getStringExtra("pid");
        bundle.putString("pid", pid);
        tab1.setArguments(bundle);
        ExamTypeFragment tab2 = new ExamTypeFragment();
        tab2.setArguments(bundle);
        list.add(tab1);
        list.add(tab2);
        TabPagerAdapter tab = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());
        tab.setFragmentList(list);
        viewPager2.setAdapter(tab);
        // Keeps the header styling in step when the user swipes between pages, not only when a tab
        // is tapped.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {//切换回调
                onPageChange(position);
            }
        });
        
        // The pid values 12 to 15 each set one fixed title, and any other value leaves the title
        // from the layout.
        if (pid.equals("12")) {
            tvTitle.setText("考研英语一");
        } else if (pid.equals("13")) {
            tvTitle.setText("考研英语二");
        } else if (pid.equals("14")) {
            tvTitle.setText("英语四级");
        } else if (pid.equals("15")) {
            tvTitle.setText("英语六级");
        }
    }

    @ViewAnnotation(onclick = R.id.close_act)
    public void closeAct(View v) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.open_setting)
    public void openSetting(View v) {
        Intent intent = new Intent(ExamNavActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.swtich1)
    public void swtich1(View v) {
        // Styles the header first and then moves the pager; if the page actually changes, the
        // callback runs onPageChange(0) again with the same result.
        onPageChange(0);
        viewPager2.setCurrentItem(0);
    }

    @ViewAnnotation(onclick = R.id.swtich2)
    public void swtich2(View v) {
        onPageChange(1);
        viewPager2.setCurrentItem(1);
    }

    /**
     * Position 0 makes the first tab bold and dark and shows v1; any other position does the same
     * for the second tab and v2, so only the values 0 and 1 are meaningful.
     */
    private void onPageChange(int position) {
        if (position == 0) {
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setTextColor(Color.parseColor("#272625"));
            tv2.setTypeface(Typeface.DEFAULT);
            tv2.setTextColor(Color.parseColor("#8C9095"));
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
        } else {
            tv2.setTypeface(Typeface.DEFAULT_BOLD);
            tv2.setTextColor(Color.parseColor("#272625"));
            tv1.setTypeface(Typeface.DEFAULT);
            tv1.setTextColor(Color.parseColor("#8C9095"));
            v2.setVisibility(View.VISIBLE);
            v1.setVisibility(View.GONE);
        }
    }

}
