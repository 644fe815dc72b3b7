/*
 * Settings screen that keeps six on/off preferences and a font size as strings in StorageUtil, and
 * draws each switch from its stored value. onCreate injects the views, registers with EventBus,
 * then reads every setting and writes back the value it displays. Taps flip a stored value through
 * switchConfig and redraw it through switchStyle. The font size buttons and the highlight switch
 * also post EventBus events, and onDestroy undoes the registration.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.event.RefreshPointWordLightEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ViewAnnotation(layoutId = R.layout.activity_setting)
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);

        // EventBus register throws for a class with no @Subscribe method. doNothing gives this
        // class one, so the registration succeeds.
        EventBus.getDefault().register(this);

        initConfigs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops its reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives RefreshExamDataEvent, including the events this screen posts itself, and ignores
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshExamDataEvent refreshExamDataEvent) {
    }

    public void refreshExamData() {
        EventBus.getDefault().post(new RefreshExamDataEvent());
    }

    /**
     * These fields are read only after injectActivity runs in onCreate, so declaring them below
     * the methods makes no difference.
     */
    @ViewAnnotation(viewId = R.id.todo_switch_btn1)
    private LinearLayout btnSwitch1;

    @ViewAnnotation(viewId = R.id.todo_switch_btn2)
    private LinearLayout btnSwitch2;

    @ViewAnnotation(viewId = R.id.todo_switch_btn3)
    private LinearLayout btnSwitch3;

    @ViewAnnotation(viewId = R.id.todo_switch_btn4)
    private LinearLayout btnSwitch4;

    @ViewAnnotation(viewId = R.id.todo_switch_btn5)
    private LinearLayout btnSwitch5;

    @ViewAnnotation(viewId = R.id.todo_switch_btn6)
    private LinearLayout btnSwitch6;

    @ViewAnnotation(viewId = R.id.btn_small)
    private TextView btnSmall;

    @ViewAnnotation(viewId = R.id.btn_middle)
    private TextView btnMiddle;

    @ViewAnnotation(viewId = R.id.btn_big)
    private TextView btnBig;

    private void initConfigs() {
        initConfig("auto_collect_word", "false");
        initConfig("auto_play_audio", "true");
        initConfig("auto_translate", "true");
        initConfig("point_word_light", "true");
        initConfig("auto_wrong", "false");
        initConfig("mine_word_ch", "true");
        // The stored size is parsed with Integer.valueOf. A non-numeric stored value throws
        // NumberFormatException here, and onCreate fails.
        initFontSizeConfig(Integer.valueOf(StorageUtil.get(this, "font_size","15")));
    }

    /**
     * Saves the size, greys all three buttons, then highlights one: 12 highlights small, 15
     * highlights middle, and any other value highlights big (so 18, or a stored 20, highlights
     * big).
     */
    private void initFontSizeConfig(int fontSize) {
        StorageUtil.put(this, "font_size",String.valueOf(fontSize));
        btnSmall.setBackgroundResource(R.drawable.round_gray_switch);
        btnMiddle.setBackgroundResource(R.drawable.round_gray_switch);
        btnBig.setBackgroundResource(R.drawable.round_gray_switch);
        if (fontSize == 12) {
            btnSmall.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(fontSize == 15){
            btnMiddle.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else{
            btnBig.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Shows the stored value, or the default, and stores what it shows, so that the first tap of
     * a switch that is on by default turns it off.
     */
    private void initConfig(String configName, String defaultValue) {
        // Only the exact string "true" counts as on. A stored "TRUE" or "1" is shown as off and
        // saved back as "false".
        boolean check = StorageUtil.get(this, configName, defaultValue).equals("true");
        StorageUtil.put(this, configName, String.valueOf(check));
        switchStyle(configName, check);
    }

    private void switchConfig(String configName) {
        boolean check;
        // Any stored value other than "true" is flipped to "true", and "true" is flipped to
        // "false". The new state is then passed to switchStyle, so the drawing matches storage.
        if (!StorageUtil.get(this, configName).equals("true")) {
            StorageUtil.put(this, configName, "true");
            check = true;
        } else {
            StorageUtil.put(this, configName, "false");
            check = false;
        }
        switchStyle(configName, check);
    }

    private void switchStyle(String configName, boolean check) {
        // On draws the accent background with the knob to the right, and off draws the grey one
        // with the knob to the left. A config name not listed here changes nothing.
        if (check) {

            if (configName.equals("auto_collect_word")) {
                btnSwitch1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch1.setGravity(Gravity.RIGHT);
            } else if (configName.equals("auto_play_audio")) {
                btnSwitch2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch2.setGravity(Gravity.RIGHT);
            } else if (configName.equals("auto_translate")) {
                btnSwitch3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch3.setGravity(Gravity.RIGHT);
            } else if (configName.equals("auto_wrong")) {
                btnSwitch4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch4.setGravity(Gravity.RIGHT);
            } else if (configName.equals("mine_word_ch")) {
                btnSwitch5.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch5.setGravity(Gravity.RIGHT);
            } else if (configName.equals("point_word_light")) {
                btnSwitch6.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnSwitch6.setGravity(Gravity.RIGHT);
            }
        } else {
            if (configName.equals("auto_collect_word")) {
                btnSwitch1.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch1.setGravity(Gravity.LEFT);
            } else if (configName.equals("auto_play_audio")) {
                btnSwitch2.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch2.setGravity(Gravity.LEFT);
            } else if (configName.equals("auto_translate")) {
                btnSwitch3.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch3.setGravity(Gravity.LEFT);
            } else if (configName.equals("auto_wrong")) {
                btnSwitch4.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch4.setGravity(Gravity.LEFT);
            } else if (configName.equals("mine_word_ch")) {
                btnSwitch5.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch5.setGravity(Gravity.LEFT);
            } else if (configName.equals("point_word_light")) {
                btnSwitch6.setBackgroundResource(R.drawable.round_gray_switch);
                btnSwitch6.setGravity(Gravity.LEFT);
            }
        }
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn1)
    public void clickSwitch1(View view) {
        switchConfig("auto_collect_word");
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn2)
    public void clickSwitch2(View view) {
        switchConfig("auto_play_audio");
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn3)
    public void clickSwitch3(View view) {
        switchConfig("auto_translate");
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn4)
    public void clickSwitch4(View view) {
        switchConfig("auto_wrong");
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn5)
    public void clickSwitch5(View view) {
        switchConfig("mine_word_ch");
    }

    @ViewAnnotation(onclick = R.id.follow_my_reply_toggle_btn6)
    public void clickSwitch6(View view) {
        // The value is stored before the event is posted, so subscribers that read
        // point_word_light get the new setting.
        switchConfig("point_word_light");
        EventBus.getDefault().post(new RefreshPointWordLightEvent());
    }

    @ViewAnnotation(onclick = R.id.btn_small)
    public void clickSmall(View view) {
        // Stores the size first, then posts RefreshExamDataEvent, so listeners reload with 12
        // already saved. The middle and big buttons do the same with 15 and 18.
        initFontSizeConfig(12);
        refreshExamData();
    }

    @ViewAnnotation(onclick = R.id.btn_middle)
    public void clickMiddle(View view) {
        initFontSizeConfig(15);
        refreshExamData();
    }

    @ViewAnnotation(onclick = R.id.btn_big)
    public void clickBig(View view) {
        initFontSizeConfig(18);
        refreshExamData();
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view){
        finish();
    }


}
