/*
 * Shows and edits the signed-in user's account and exam-preparation profile, and replaces the
 * avatar from the camera or gallery. On creation the views are bound from annotations, the
 * activity subscribes to EventBus, and two form posts fill the screen: one with account data and
 * one with the exam profile. Each in-page edit handler collects a choice through a dialog and
 * posts it to Personinfo/setkyinfo, and a success answer re-fetches the profile so the screen
 * shows what the server stored. The avatar flow runs a permission check, then capture or pick,
 * then a half-size copy saved to the media store, then an upload. A successful upload raises
 * RefreshUserInfoEvent, which this activity also receives and answers by reloading the account
 * data, while mFilePath and alertDialog carry state between these callbacks.
 */
package cn.li4.zhentibanlv.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.BottomSelectDialog;
import cn.li4.zhentibanlv.dialog.BottomSelectInputDialog;
import cn.li4.zhentibanlv.dialog.InputDialog;
import cn.li4.zhentibanlv.dialog.SearchSchoolDialog;
import cn.li4.zhentibanlv.dialog.SelectImgTypeDialog;
import cn.li4.zhentibanlv.dialog.SelectMajorDialog;
import cn.li4.zhentibanlv.dialog.TipTopDialog;
import cn.li4.zhentibanlv.event.RefreshShangAnEvent;
import cn.li4.zhentibanlv.event.RefreshUserInfoEvent;
import cn.li4.zhentibanlv.event.RefreshUserInfoFragmentEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_user_info)
public class UserInfoActivity extends AppCompatActivity {

    /**
     * Each view field below stays null until AnnotationUtils.injectActivity runs in onCreate, so
     * no network callback may touch them before that call.
     */
    @ViewAnnotation(viewId = R.id.head_img)
    private ImageView imgHeadImg;

    @ViewAnnotation(viewId = R.id.top_username)
    private TextView tvTopUsername;

    @ViewAnnotation(viewId = R.id.tv_userid)
    private TextView tvUserId;

    @ViewAnnotation(viewId = R.id.tv_username)
    private TextView tvUsername;

    @ViewAnnotation(viewId = R.id.tv_phone)
    private TextView tvPhone;

    @ViewAnnotation(viewId = R.id.tv_grade)
    private TextView tvGrade;

    @ViewAnnotation(viewId = R.id.tv_exam_time)
    private TextView tvExamTime;

    @ViewAnnotation(viewId = R.id.tv_state)
    private TextView tvState;

    @ViewAnnotation(viewId = R.id.tv_times)
    private TextView tvTimes;

    @ViewAnnotation(viewId = R.id.tv_school)
    private TextView tvSchool;

    @ViewAnnotation(viewId = R.id.tv_major)
    private TextView tvMajor;

    @ViewAnnotation(viewId = R.id.tv_target_school)
    private TextView tvTargetSchool;

    @ViewAnnotation(viewId = R.id.tv_target_major)
    private TextView tvTargetMajor;

    @ViewAnnotation(viewId = R.id.tv_en_level)
    private TextView tvEnLevel;

    @ViewAnnotation(viewId = R.id.tv_target_en_level)
    private TextView tvTargetEnLevel;

    /**
     * The permission request codes double as indexes into the permissions array below: 0 selects
     * CAMERA and 1 selects WRITE_EXTERNAL_STORAGE, so the values and the array order must change
     * together.
     */
    private final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0;
    private final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1;

    /**
     * These codes go to startActivityForResult, so they are read only by onActivityResult;
     * REQUEST_CODE_FROM_CAMERA shares the value 1 with the storage permission code without a
     * clash, because permission results arrive through onRequestPermissionsResult instead.
     */
    private final int REQUEST_CODE_FROM_PHOTO = 2;
    private final int REQUEST_CODE_FROM_CAMERA = 1;

    /**
     * Holds the media-store file path of the last resized avatar, set in onActivityResult just
     * before it is passed to uploadImg.
     */
    private String imgString = "";

    /**
     * Camera target path, written by openCamera and read back in onActivityResult once the camera
     * returns; it lives on the instance because the path must survive between the two calls.
     */
    private String mFilePath = "";
    /**
     * Built lazily by permissionDialog and reused after that, so the denial prompt is only created
     * once per activity.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before getUserInfo and getTargetInfo, whose callbacks write to the injected
        // views.
        AnnotationUtils.injectActivity(this);

        // Registration pairs with the unregister in onDestroy and lets refreshUserInfo receive
        // events, including the one uploadImg posts.
        EventBus.getDefault().register(this);

        // The two loads are separate form posts with no ordering between them; each fills its own
        // group of views.
        getUserInfo();
        getTargetInfo();
    }


    /**
     * 关闭
     *
     * @param view 点击btn_close
     */
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * 跳转修改名字
     *
     * @param view 点击item_menu_modify_name
     */
    @ViewAnnotation(onclick = R.id.item_menu_modify_name)
    public void goModifyName(View view) {
        startActivity(new Intent(this, ModifyNameActivity.class));
    }

    /**
     * 跳转修改手机号
     *
     * @param view 点击item_menu_modify_phone
     */
    @ViewAnnotation(onclick = R.id.item_menu_modify_phone)
    public void goModifyPhone(View view) {
        startActivity(new Intent(this, ModifyBindPhoneActivity.class));
    }

    /**
     * 跳转修改密码
     *
     * @param view 点击item_menu_modify_psw
     */
    @ViewAnnotation(onclick = R.id.item_menu_modify_psw)
    public void goModifyPsw(View view) {
        startActivity(new Intent(this, ModifyPswActivity.class));
    }

    /**
     * 绑定微信
     *
     * @param view 点击item_menu_bind_wx
     */
    @ViewAnnotation(onclick = R.id.item_menu_bind_wx)
    public void bindWx(View view) {
        startActivity(new Intent(this, BindWxActivity.class));
    }

    /**
     * 跳转注销账号
     *
     * @param view 点击item_menu_cancellation_account
     */
    @ViewAnnotation(onclick = R.id.item_menu_cancellation_account)
    public void goCancellation(View view) {
        startActivity(new Intent(this, CancellationAccountActivity.class));
    }


    /**
     * 选择考研年份
     *
     * @param view 点击item_menu_year
     */
    @ViewAnnotation(onclick = R.id.item_menu_year)
    public void selectYear(View view) {
        // Offers the three classes after the current year. If the current year is Y, the list
        // reads Y+1, Y+2, Y+3, each labelled with an exam in December of the year before it, e.g.
        // "Y+1届 (Y年12月考试)".
        List<String> list = new ArrayList<>();
        int nowY = Integer.valueOf(DateUtils.getYear(DateUtils.todayStr()));
        for (int i = 0; i < 3; i++) {
            nowY++;
            list.add(nowY + "届 (" + (nowY - 1) + "年12月考试)");
        }

        BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.setData("请选择您的考研年份", list);
        dialog.setConfirmOnclickListener(new BottomSelectDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(int i) {
                // The year is read again when the user confirms instead of being taken from the
                // list, and index i maps back to class Y+1+i with exam year Y+i and month 12,
                // matching the label chosen.
                int nowY = Integer.valueOf(DateUtils.getYear(DateUtils.todayStr()));
                saveTargetInfoYear((nowY + 1 + i) + "", (nowY + i) + "", "12");
            }
        });
        dialog.show();
    }

    /**
     * 选择状态
     *
     * @param view 点击item_menu_state
     */
    @ViewAnnotation(onclick = R.id.item_menu_state)
    public void selectState(View view) {
        // The server receives the one-based position, so 在校, 在职 and 脱产 are sent as 1, 2 and 3;
        // reordering this list changes the stored codes.
        List<String> list = new ArrayList<>();
        list.add("在校");
        list.add("在职");
        list.add("脱产");

        BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.setData("请选择目前状态", list);
        dialog.setConfirmOnclickListener(new BottomSelectDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(int i) {
                saveTargetInfo("userstatus", (i + 1) + "");
            }
        });
        dialog.show();
    }

    /**
     * 选择备考战役
     *
     * @param view 点击item_menu_exam_times
     */
    @ViewAnnotation(onclick = R.id.item_menu_exam_times)
    public void selectExamTimes(View view) {
        // Same one-based scheme as the state list: 一战 sends 1, 二战 sends 2, N战 sends 3 as testnum.
        List<String> list = new ArrayList<>();
        list.add("一战");
        list.add("二战");
        list.add("N战");

        BottomSelectDialog dialog = new BottomSelectDialog(this);
        dialog.setData("请选择备考状态", list);
        dialog.setConfirmOnclickListener(new BottomSelectDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(int i) {
                saveTargetInfo("testnum", (i + 1) + "");
            }
        });
        dialog.show();
    }

    /**
     * 选择学校
     *
     * @param view 点击item_menu_select_school
     */
    @ViewAnnotation(onclick = R.id.item_menu_select_school)
    public void selectSchool(View view) {
        //初始化 url 参数
        Map<String, String> params = new HashMap<>();
        // The school list is fetched fresh on each tap, and the dialog only opens when success
        // equals 1; any other answer, or a parse error swallowed by the catch, leaves the screen
        // unchanged.
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/getschool",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject tmp = data.getJSONObject(i);
                                // Only each entry's name goes into the dialog, and the chosen name
                                // string itself is what gets saved.
                                list.add(tmp.getString("name"));
                            }

                            SearchSchoolDialog dialog = new SearchSchoolDialog(UserInfoActivity.this);
                            dialog.setData(list);
                            dialog.setConfirmOnclickListener(new SearchSchoolDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onConfirm(String school) {
                                    saveTargetInfo("ug_shcool", school);
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
    }

    /**
     * 输入本科专业
     *
     * @param view 点击item_menu_input_major
     */
    @ViewAnnotation(onclick = R.id.item_menu_input_major)
    public void inputMajor(View view) {
        // The typed text is saved as-is under ug_shcool_major; the dialog decides what it returns.
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle("修改本科专业");
        dialog.setConfirmOnclickListener("确定", new InputDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick(String s) {
                saveTargetInfo("ug_shcool_major", s);
            }
        });

        dialog.show();
    }


    /**
     * 选择目标学校
     *
     * @param view 点击item_menu_select_targetschool
     */
    @ViewAnnotation(onclick = R.id.item_menu_select_targetschool)
    public void selectTargetSchool(View view) {
        //初始化 url 参数
        Map<String, String> params = new HashMap<>();
        // Same school list and dialog as selectSchool; the only difference is that the choice is
        // saved under objectschool, the target school.
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/getschool",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject tmp = data.getJSONObject(i);
                                list.add(tmp.getString("name"));
                            }

                            SearchSchoolDialog dialog = new SearchSchoolDialog(UserInfoActivity.this);
                            dialog.setData(list);
                            dialog.setConfirmOnclickListener(new SearchSchoolDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onConfirm(String school) {
                                    saveTargetInfo("objectschool", school);
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 选择目标院校专业
     *
     * @param view 点击item_menu_select_targetmajor
     */
    @ViewAnnotation(onclick = R.id.item_menu_select_targetmajor)
    public void selectTargetMajor(View view) {
        //初始化 url 参数
        Map<String, String> params = new HashMap<>();
        // The "code" value 10 is sent as given, and the answer nests the list one level deeper, at
        // data.data, which is handed to SelectMajorDialog as a raw JSONArray.
        params.put("code", "10");
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/getkyzyinitpanel",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            JSONArray data = jsonObject.getJSONObject("data").getJSONArray("data");
                            SelectMajorDialog dialog = new SelectMajorDialog(UserInfoActivity.this);
                            dialog.setData(data);
                            dialog.setConfirmOnclickListener(new SelectMajorDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onConfirm(String name) {
                                    saveTargetInfo("object_shcool_major", name);
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 选择英语水平
     *
     * @param view 点击item_menu_select_en
     */
    @ViewAnnotation(onclick = R.id.item_menu_select_en)
    public void selectEnLevel(View view) {
        // Level positions are sent one-based, so 四级 is 1 and 没考过 is 5, together with whatever
        // score the dialog returns.
        BottomSelectInputDialog dialog = new BottomSelectInputDialog(this);
        List<String> list = new ArrayList<>();
        list.add("四级");
        list.add("六级");
        list.add("专四");
        list.add("专八");
        list.add("没考过");
        dialog.setData("请选择您的英语水平", list);
        dialog.setConfirmOnclickListener(new BottomSelectInputDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(int i, String score) {
                saveTargetInfoEnLevel((i + 1) + "", score);
            }
        });
        dialog.show();
    }


    /**
     * 选择备考目标
     *
     * @param view 点击item_menu_select_targeten
     */
    @ViewAnnotation(onclick = R.id.item_menu_select_targeten)
    public void selectTargetEnLevel(View view) {
        // 英语一 is sent as 1 and 英语二 as 2 under testobject, with the score as testobjectfen.
        BottomSelectInputDialog dialog = new BottomSelectInputDialog(this);
        List<String> list = new ArrayList<>();
        list.add("英语一");
        list.add("英语二");
        dialog.setData("请选择您的备考目标", list);
        dialog.setConfirmOnclickListener(new BottomSelectInputDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(int i, String score) {
                saveTargetInfoTargetEnLevel((i + 1) + "", score);
            }
        });
        dialog.show();
    }


    /**
     * Sends the class year, exam year and exam month in one request so the three values are stored
     * together.
     */
    private void saveTargetInfoYear(String kygrade, String kytestyear, String kytestmonth) {
        Map<String, String> params = new HashMap<>();
        params.put("kygrade", kygrade);
        params.put("kytestyear", kytestyear);
        params.put("kytestmonth", kytestmonth);
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/setkyinfo",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            // 发射事件
                            EventBus.getDefault().post(new RefreshShangAnEvent());

                            // The profile is reloaded from the server rather than set locally, so
                            // the labels show the server's values.
                            getTargetInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Generic single-field save used by the list and text editors; key is the server field name,
     * for example "userstatus" or "objectschool".
     */
    private void saveTargetInfo(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/setkyinfo",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            getTargetInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * A null score is replaced by "0" so the form always carries englishlevelfen, for example when
     * 没考过 is chosen and the dialog gives no score.
     */
    private void saveTargetInfoEnLevel(String level, String fen) {
        Map<String, String> params = new HashMap<>();
        params.put("englishlevel", level);
        if (fen == null) {
            fen = "0";
        }
        params.put("englishlevelfen", fen);
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/setkyinfo",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            getTargetInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Unlike saveTargetInfoEnLevel, fen is put into the form as passed, with no substitution for
     * null.
     */
    private void saveTargetInfoTargetEnLevel(String level, String fen) {
        Map<String, String> params = new HashMap<>();
        params.put("testobject", level);
        params.put("testobjectfen", fen);
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/setkyinfo",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            getTargetInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * 退出登录
     *
     * @param view 点击logout
     */
    @ViewAnnotation(onclick = R.id.logout)
    public void logout(View view) {
        // Dropping session_key logs the user out on this device; the app's launch intent is then
        // started with FLAG_ACTIVITY_CLEAR_TOP to return to the entry screen.
        StorageUtil.remove(this, "session_key");
        final Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it leads to view updates. The RefreshUserInfoFragmentEvent
     * is posted first so another screen can refresh too, then this screen reloads its own account
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoEvent event) {
        // 发射事件
        EventBus.getDefault().post(new RefreshUserInfoFragmentEvent());

        getUserInfo();
    }

    private void getUserInfo() {
        //初始化 url 参数
        Map<String, String> params = new HashMap<>();
        // The account endpoint takes no parameters; the session comes from OkHttpRequestUtil.
        OkHttpRequestUtil.getInstance().formPost(this, "User/index",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            // The avatar is loaded with the values 30, "#FFFFFF" and 2 passed to
                            // ImageUtil, which decides how they are applied.
                            ImageUtil.loadImage(this, data.getString("headimg"), this.imgHeadImg, 30, "#FFFFFF", 2);
                            this.tvTopUsername.setText(data.getString("nickname"));
                            this.tvUserId.setText(data.getString("userid"));
                            this.tvUsername.setText(data.getString("nickname"));
                            String oldPhone = data.getString("phone");
                            // Masks the middle four digits: an 11-digit value such as 12345678901
                            // becomes 123****8901. A value shorter than 11 characters throws here,
                            // the catch below absorbs it, and the phone label and cached JSON are
                            // then not set.
                            String newPhone = oldPhone.substring(0, 3) + "****" + oldPhone.substring(7, 11);
                            this.tvPhone.setText(newPhone);

                            // The whole data object is cached under ztbl_userinfo so other code
                            // can read the account without a request; it is written only after
                            // every view has been filled.
                            StorageUtil.put(this, "ztbl_userinfo", data.toString());
                        } else {
                            // Any answer other than success 1 shows the server message and opens
                            // LoginActivity, without finishing this activity.
                            ToastUtil.toast(this, jsonObject.getString("msg"));

                            this.startActivity(new Intent(this, LoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getTargetInfo() {
        //初始化 url 参数
        Map<String, String> params = new HashMap<>();
        // Unlike User/index, this answer carries its fields at the top level of the JSON, not
        // under data.
        OkHttpRequestUtil.getInstance().formPost(this, "Personinfo/getkyinfo",
                params, jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {

                            // A missing or JSON-null field becomes Java null so it can be tested;
                            // the exam-time label is set only when kygrade is present.
                            Integer kygrade = jsonObject.isNull("kygrade") ? null : jsonObject.getInt("kygrade");
                            Integer kytestyear = jsonObject.isNull("kytestyear") ? null : jsonObject.getInt("kytestyear");
                            if (kygrade != null) {
                                this.tvGrade.setText(kygrade + "届");
                                this.tvExamTime.setText("(" + kytestyear + "年12月考试)");
                            }

                            // Status and attempt count come back as objects, and only their name
                            // field is shown; when one is absent its label keeps its previous
                            // text.
                            JSONObject userstatus = jsonObject.isNull("userstatus") ? null : jsonObject.getJSONObject("userstatus");
                            if (userstatus != null) {
                                this.tvState.setText(userstatus.getString("name"));
                            }
                            JSONObject testnum = jsonObject.isNull("testnum") ? null : jsonObject.getJSONObject("testnum");
                            if (testnum != null) {
                                this.tvTimes.setText(testnum.getString("name"));
                            }

                            // Absent fields are mapped to the string "null" and then skipped, so a
                            // server value that is literally "null" is skipped as well, and the
                            // label keeps its old text.
                            String ug_shcool = jsonObject.isNull("ug_shcool") ? "null" : jsonObject.getString("ug_shcool");
                            if (!ug_shcool.equals("null")) {
                                this.tvSchool.setText(ug_shcool);
                            }
                            String ug_shcool_major = jsonObject.isNull("ug_shcool_major") ? "null" : jsonObject.getString("ug_shcool_major");
                            if (!ug_shcool_major.equals("null")) {
                                this.tvMajor.setText(ug_shcool_major);
                            }
                            String objectschool = jsonObject.isNull("objectschool") ? "null" : jsonObject.getString("objectschool");
                            if (!objectschool.equals("null")) {
                                this.tvTargetSchool.setText(objectschool);
                            }
                            String object_shcool_major = jsonObject.isNull("object_shcool_major") ? "null" : jsonObject.getString("object_shcool_major");
                            if (!object_shcool_major.equals("null")) {
                                this.tvTargetMajor.setText(object_shcool_major);
                            }

                            // Level is an object with a name, while the score is a separate
                            // top-level field read as text.
                            JSONObject englishlevel = jsonObject.isNull("englishlevel") ? null : jsonObject.getJSONObject("englishlevel");
                            String englishlevelfen = jsonObject.isNull("englishlevelfen") ? null : jsonObject.getString("englishlevelfen");
                            if (englishlevel != null) {
                                String name = englishlevel.getString("name");
                                // 没考过 is shown alone; any other level appears as name plus score,
                                // e.g. level 六级 with score 500 gives "六级 | 500分".
                                if (name.equals("没考过")) {
                                    this.tvEnLevel.setText(name);
                                } else {
                                    this.tvEnLevel.setText(name + " | " + englishlevelfen + "分");
                                }
                            }
                            JSONObject testobject = jsonObject.isNull("testobject") ? null : jsonObject.getJSONObject("testobject");
                            String testobjectfen = jsonObject.isNull("testobjectfen") ? null : jsonObject.getString("testobjectfen");
                            if (testobject != null) {
                                String name = testobject.getString("name");
                                // The target is always shown with its score in the same "name |
                                // score分" form, with no special case for any name.
                                this.tvTargetEnLevel.setText(name + " | " + testobjectfen + "分");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

    }

    /**
     * 更换头像
     *
     * @param view 点击head_img
     */
    @ViewAnnotation(onclick = R.id.head_img)
    public void changeHeadImg(View view) {
        // Option 1 from the dialog means camera and leads to request code 0; every other option
        // leads to the gallery with code 1.
        SelectImgTypeDialog dialog = new SelectImgTypeDialog(this);
        dialog.setOnClickListener(new SelectImgTypeDialog.OnClickListener() {
            @Override
            public void onClick(int i) {
                if (i == 1) {
                    checkPermission(TAKE_PHOTO_PERMISSION_REQUEST_CODE);
                } else {
                    checkPermission(WRITE_SDCARD_PERMISSION_REQUEST_CODE);
                }
            }
        });
        dialog.show();

    }

    /**
     * 去相册
     */
    private void openStorage() {
        // Below API 23 storage permission is granted at install, so the gallery opens directly. On
        // API 23 and up a missing grant triggers a request whose result comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 跳转到图库
                startActivityForResult(intent, REQUEST_CODE_FROM_PHOTO);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // 跳转到图库
            startActivityForResult(intent, REQUEST_CODE_FROM_PHOTO);
        }
    }

    /**
     * 去拍照
     */
    private void openCamera() {

        // The file name embeds Calendar's current time through Date.toString, so it contains
        // spaces and colons, and it ends in .png. The path is kept in mFilePath for
        // onActivityResult.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/" + "IMG" + Calendar.getInstance().getTime() + ".png";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // android 7.0以上进行适配
            File outputImgFile = new File(mFilePath);
            String imgPath = outputImgFile.getAbsolutePath();
            takePhotoBiggerThan7(imgPath);
        } else {
            // 调用系统相机
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 将拍摄的照片保存的指定的位置
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
            // The camera writes to mFilePath, and onActivityResult reads that same path when
            // requestCode is REQUEST_CODE_FROM_CAMERA.
            startActivityForResult(intentCamera, REQUEST_CODE_FROM_CAMERA);
        }
    }

    /**
     * 针对Android 7.0进行适配 拍照大于7.0 使用
     */
    private void takePhotoBiggerThan7(String mImgPath) {
        try {
            // 通过媒体库登记照片的保存位置
            ContentValues contentValues = new ContentValues(1);
            // Registering DATA as mImgPath ties the new media-store row to the same path held in
            // mFilePath, so the file that onActivityResult opens is the one the camera wrote
            // through the content URI.
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.Media.DATA, mImgPath);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            Intent intent_takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read and write grants let the camera app write through the content URI returned
            // by insert.
            intent_takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent_takePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // EXTRA_OUTPUT is added only when the insert returned a URI; the intent is started
            // either way.
            if (uri != null) {
                intent_takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent_takePhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            startActivityForResult(intent_takePhoto, REQUEST_CODE_FROM_CAMERA);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Indexed by the request codes: permissions[0] is CAMERA and permissions[1] is
     * WRITE_EXTERNAL_STORAGE, which is how checkPermission turns a code into a permission.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Single-permission arrays passed to requestPermissions, so only the permission for the chosen
     * source is asked for: permissions0 for the camera, permissions1 for the gallery.
     */
    String[] permissions0 = new String[]{
            Manifest.permission.CAMERA,
    };

    String[] permissions1 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * list holds at most one entry, the permission for this code when it is not yet granted. An
     * empty list means the source opens at once; otherwise an explanation dialog is shown and the
     * system request runs at the same time, with code carried through to
     * onRequestPermissionsResult.
     */
    private void checkPermission(int code) {
        List<String> list = new ArrayList<>();
        // 只检查本次操作所需的权限
        if (ContextCompat.checkSelfPermission(this, permissions[code]) != PackageManager.PERMISSION_GRANTED) {

            list.add(permissions[code]);
        }
        if (list.size() <= 0) {
            if (code == TAKE_PHOTO_PERMISSION_REQUEST_CODE) {
                openCamera();
            } else {
                openStorage();
            }
        } else {
            TipTopDialog tipDialog = new TipTopDialog(this);
            tipDialog.setMessage((code == TAKE_PHOTO_PERMISSION_REQUEST_CODE ? "相机" : "相册") + "使用权限说明：用于修改头像");
            tipDialog.setConfirmOnclickListener("确定", new TipTopDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    tipDialog.dismiss();

                }
            });
            tipDialog.show();
            // The request code is the same value passed in, so the result callback knows which
            // source to open once the permission is granted.
            ActivityCompat.requestPermissions(this, code == TAKE_PHOTO_PERMISSION_REQUEST_CODE ? permissions0 : permissions1, code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, since each request asks for a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request gives an empty grantResults array, which the length check treats as
        // a denial and answers with the settings prompt.
        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else {

                    permissionDialog();
                }
                break;
            }

            case WRITE_SDCARD_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openStorage();

                } else {

                    permissionDialog();
                }
                break;
            }

        }
    }

    /**
     * Built once and kept in alertDialog, so later denials show the same dialog again instead of
     * stacking new ones.
     */
    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。" +
                            "如若需要，请单击【设置】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //关闭(退出)当前对话框
                                    cancelPermissionDialog();

                                    // The package: URI opens this app's details page in system
                                    // settings, where the user can grant the permission by hand;
                                    // the screen does not retry by itself on return.
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            })

                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    cancelPermissionDialog();
                                }
                            }).create();
        }
        alertDialog.show();
    }


    private void cancelPermissionDialog() {

        // Only reached from the dialog's own buttons, by which point permissionDialog has already
        // set alertDialog.
        alertDialog.cancel();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sources end the same way: decode, halve, save a copy to the media store, resolve
        // its file path, upload. A result other than RESULT_OK, such as a cancel, does nothing.
        if (requestCode == REQUEST_CODE_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    // 从照相机获取
                    FileInputStream fis = new FileInputStream(mFilePath);
                    // The photo is read back from mFilePath, the path openCamera chose, not from
                    // the returned Intent.
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // A ratio of 0.5 halves each side, e.g. a 4000x3000 photo becomes 2000x1500,
                    // about a quarter of the pixels to upload.
                    bitmap = scaleBitmap(bitmap, 0.5f);
                    // insertImage saves the resized bitmap as a new gallery entry and returns its
                    // content URI as text, or null when it fails, in which case nothing is
                    // uploaded.
                    String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),
                            bitmap,
                            "IMG" + Calendar.getInstance().getTime(),
                            null);
                    if (inserted == null) {
                        return;
                    }
                    Uri path = Uri.parse(inserted);
                    // The content URI is turned into a file path because uploadImg sends a file by
                    // path.
                    String imgPathHCYS = UriToFile(path);
                    LogUtil.log(imgPathHCYS);

                    imgString = imgPathHCYS;

                    uploadImg(imgString);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == REQUEST_CODE_FROM_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    // For a pick, the chosen image's content URI comes in the result Intent.
                    Uri uri = data.getData();
                    Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    bit = scaleBitmap(bit, 0.5f);
                    String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),
                            bit,
                            "IMG" + Calendar.getInstance().getTime(),
                            null);
                    if (inserted == null) {
                        return;
                    }
                    Uri path = Uri.parse(inserted);
                    String imgPathHCYS = UriToFile(path);

                    imgString = imgPathHCYS;
                    LogUtil.log(imgString);

                    uploadImg(imgString);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the file at imgString as the headimg form field. Success posts RefreshUserInfoEvent,
     * which this activity's refreshUserInfo receives to reload the account data and notify other
     * screens; any other answer shows the message and opens LoginActivity.
     */
    private void uploadImg(String imgString) {
        LogUtil.log(imgString);

        OkHttpRequestUtil.getInstance().formFilePost(this, "User/save",
                imgString, "headimg", jsonObject -> {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                            event.setAction("头像修改成功");
                            // 发射事件
                            EventBus.getDefault().post(event);

                        } else {
                            ToastUtil.toast(this, jsonObject.getString("msg"));

                            this.startActivity(new Intent(this, LoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /****
     * uri转地址
     * @param uri
     * @return
     */
    public String UriToFile(Uri uri) {
        // Reads the DATA column, the file-system path of the media item, from the first row the
        // query returns.
        String[] data = {MediaStore.Images.ImageColumns.DATA};

        Cursor cursor = getContentResolver().query(uri, data, null, null, null);

        // The URI points at a single image, so the first row is the one wanted.
        cursor.moveToFirst(); // 游标移到第一项

        String imgPath = cursor.getString(cursor.getColumnIndex(data[0]));

        cursor.close();

        return imgPath;
    }

    /**
     * A null input returns null, so a failed decode passes through without an exception here.
     */
    public Bitmap scaleBitmap(Bitmap origin, float ratio) {

        if (origin == null) {

            return null;

        }

        int width = origin.getWidth();

        int height = origin.getHeight();

        Matrix matrix = new Matrix();

        // Scaling both axes by the same ratio keeps the aspect ratio; createBitmap applies the
        // matrix over the full source area.
        matrix.preScale(ratio, ratio);

        // The last argument, false, turns off bilinear filtering, so the shrunken image is sampled
        // without smoothing.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);  // 按 ratio 缩放图片

        return newBM;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so EventBus keeps no reference to a destroyed
        // activity and delivers it no events.
        EventBus.getDefault().unregister(this);
    }
}
