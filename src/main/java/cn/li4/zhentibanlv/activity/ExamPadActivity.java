/*
 * Runs the landscape exam screen for one paper: it reads the paper id, book id, year, suit and
 * month from the launching intent, fetches the navigation list and the paper content with form
 * POSTs, then fills the header, the left passage view, the right panel and the timer from the
 * response. mChapterMode (1 reading, 2 solving) and mChapterType (from pzinfo.newtypes) together
 * decide which right-hand panel, footer buttons and timer display are shown. Types 3 and 8 use
 * separate writing and translation tab flows. A DrawingBoardController built in onCreate is handed
 * to the left and right drawing boards each time data loads, and it stores strokes under a key
 * built from the paper id and current mode. EventBus events trigger reloads, timer ticks,
 * highlight refreshes and a chained clearing of the answer sheet, and leaving the screen saves
 * board data and, for types 3 and 8, the typed answer.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.TranslateAiResult;
import cn.li4.zhentibanlv.dialog.AnswerDialog;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog1;
import cn.li4.zhentibanlv.dialog.LoadingDialog1;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.dialog.WordPadDialog;
import cn.li4.zhentibanlv.event.ClearAnswerSheetEvent;
import cn.li4.zhentibanlv.event.CountDownEvent;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.event.RefreshPointWordLightEvent;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ExamGuide;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.GsonUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CustomTimeView;
import cn.li4.zhentibanlv.view.DragFloatActionButton;
import cn.li4.zhentibanlv.view.ExamFooterView;
import cn.li4.zhentibanlv.view.ExamHeaderView;
import cn.li4.zhentibanlv.view.ExamLeftTopView;
import cn.li4.zhentibanlv.view.ExamLeftView;
import cn.li4.zhentibanlv.view.ExamRightAnaSubjectView;
import cn.li4.zhentibanlv.view.ExamRightView;
import cn.li4.zhentibanlv.view.PopOperationView;
import cn.li4.zhentibanlv.view.paint.DrawingBoardController;
import cn.li4.zhentibanlv.view.paint.DrawingBoardView;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPadView;

import com.google.common.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tablet exam activity; mBookId, mSubjectList and aiResult are not declared here, so they come
 * from BaseExamActivity, as do refreshAiResult and onAiResultRefresh.
 */
public class ExamPadActivity extends BaseExamActivity {
    /**
     * Kept as a String although the intent delivers an int; tryGoToPhoneActivity parses it back
     * with Integer.valueOf, and it is the id sent to backtm_new and compared against each nav
     * entry's "id".
     */
    private String mPid = "";//试卷id
    private String mYear = "";//试卷年份
    private String mMonth = "";//月份，模拟题有
    private String mSuit = "";//套卷，对应模拟题有
    public String mChapterTitle = "";//试卷标题
    private int mChapterMode = 1;//1：读题，2：解题
    /**
     * Read from pzinfo.newtypes on every successful load; 3 and 8 route the header tabs to the
     * writing variants, and 1, 2, 4, 6, 7 and 9 are the types isSupportBoardChapter accepts for
     * the right drawing board.
     */
    private int mChapterType = 1;
    private String mEnglishType;

    private JSONObject mData;
    private int mEnglishTypeNum;
    private int mChapterSubType = 0;//试卷子类型
    /**
     * Only read and written through isIsTranslate and setIsTranslate; nothing in this class
     * changes it.
     */
    private boolean mIsTranslate = true;
    /**
     * Public so other views can write it; onDestroy persists it under "time_" plus the paper id
     * when the timer was running.
     */
    public String mTimeStr = null;
    public int mNavIndex = 0;
    /**
     * Filled by ExamUtils.initNavData once the nav request returns; refreshData rewrites each
     * entry's isSelected flag, and initParams only reads the book parameters while this list is
     * still empty.
     */
    private List<JSONObject> mNavDataList = new ArrayList<>();

    public ExamHeaderView examHeaderView;
    public ExamLeftView examLeftView;
    public ExamLeftTopView examLeftTopView;
    public ExamRightView examRightView;
    public CustomTimeView customTimeView;
    private ExamFooterView examFooterView;
    private PopOperationView popOperationView;
    private ExamRightAnaSubjectView examRightAnaSubjectView;

    /**
     * Both arrays are replaced from the wordcollet and marklist fields of each successful paper
     * response.
     */
    public JSONArray mCollectWordJSONArray;
    public JSONArray mMarkJSONArray;//标记的记录
    private String mTotalText;
    public AnswerDialog mAnswerDialog = null;
    private WordPadDialog wordDialog = null;
    /**
     * Cleared at the start of every successful load before the left view rebuilds; entries are
     * reached through getTextSelectViewList, and the highlight and collect-word loops below act on
     * whatever it holds at that moment.
     */
    private List<TextSelectView> textSelectViewList = new ArrayList<>();
    public int mTmIndex = 0;
    public MediaPlayer mMediaPlayer = null;
    /**
     * Holds the creation time in milliseconds until onDestroy overwrites it with the elapsed
     * duration.
     */
    private long timestamp = 0;
    public boolean isShowPointWordDialog = false;
    private NoteListDialog mNoteListDialog;
    public AnswerPhoneDialog1 mAnswerPhoneDialog1;
    private boolean isEraser = false;
    /**
     * Stays empty unless the last response carried a topicattachmenturl; downloadPzPdf uses
     * whatever value is here.
     */
    String pdfUrl = "";
    /**
     * Views collected through addButtonAreaView and handed to the drawing board controller only
     * when it asks with tabType 2.
     */
    private List<View> buttonAreaViews = new ArrayList<>();
    /**
     * The two flags mirror whether the color and pen popups are showing so one header button can
     * toggle each; currentColor is the 0 to 7 index passed to setColorActive.
     */
    boolean isShowsColors = false;
    boolean isShowPens = false;
    int currentColor = 0;
    private LoadingDialog1 loadingDialog1;
    /**
     * False until the first paper response with success 1 is handled; it gates the loading dialog,
     * the two reading/solving tab switches and opening the drawing board.
     */
    public boolean mIsInit = false;//是否初始化

    private DrawingBoardController drawingBoardController;
    private DrawingBoardView drawLeftView;
    private DrawingBoardView drawRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_exam_pad);
        StorageUtil.put(this, "currActivity", "ExamPadActivity");
        // Registration is paired with the unregister in onDestroy; the @Subscribe methods below
        // receive events only while registered.
        EventBus.getDefault().register(this);
        timestamp = System.currentTimeMillis();

        // Must run before tryGoToPhoneActivity, which forwards mPid, mYear, mBookId, mSuit and
        // mMonth to the phone screen.
        initParams();
        // A locked orientation forces landscape; otherwise the screen follows the device and, if
        // it is currently portrait, the phone activity is started and this one finishes.
        if (DensityUtil.isScreenOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            tryGoToPhoneActivity();
        }
        initViews();

        // Starts the asynchronous paper load; initDrawBoardView inside its callback hands
        // drawingBoardController to the boards, which relies on initDrawBoardController below
        // having already run.
        getPzData(true);
        guide();
        initDrawBoardController();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExamData(RefreshExamDataEvent e){
        getPzData(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.log("屏幕方向------------------------------------------------" + newConfig.orientation);
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; only a switch to portrait
        // tries to hand off to the phone screen.
        if(newConfig.orientation == 1){
            tryGoToPhoneActivity();
        }
    }

    /**
     * Does nothing while landscape; otherwise it passes the paper id as an int under "pzId" and
     * the book id under "pid", the same keys initParams reads, so the phone screen receives the
     * same paper.
     */
    private void tryGoToPhoneActivity(){
        if(DensityUtil.isLandscapeOrientation(this)) return;
        Intent intent = new Intent(this, ExamPhoneActivity.class);
        intent.putExtra("pzId", Integer.valueOf(mPid));
        intent.putExtra("year", mYear);
        intent.putExtra("pid", mBookId);
        intent.putExtra("suit", mSuit);
        intent.putExtra("month", mMonth);
        startActivity(intent);
        finish();
    }

    /**
     * Without extras every parameter keeps its empty default and no nav request is made.
     */
    private void initParams(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mPid = String.valueOf(getIntent().getExtras().getInt("pzId"));
            if(mNavDataList.size() == 0){
                mBookId = extras.getString("pid");
                // Book ids "12" and "13" store bookType "1"; every other id stores "2".
                if(mBookId.equals("12") || mBookId.equals("13")) StorageUtil.put(this, "bookType", "1");
                else StorageUtil.put(this, "bookType", "2");
                mEnglishType = ExamUtils.getEnglishType(mBookId);
                mEnglishTypeNum = ExamUtils.getEnglishTypeNum(mBookId);
                mYear = extras.getString("year");
                mSuit = extras.getString("suit", "");
                mMonth = extras.getString("month", "");
                // The parameters are saved through ExamUtils before the nav request so other
                // screens can read the same selection.
                ExamUtils.saveParams(this, mBookId, mYear, mMonth, mSuit);
                getNavData();
            }
        }
    }

    private void initViews() {
        examHeaderView = findViewById(R.id.exam_header_view);
        // post defers the read until after layout, when the header has a real width; reading it
        // directly in onCreate would give 0.
        examHeaderView.post(new Runnable() {
            @Override
            public void run() {
                StorageUtil.put(ExamPadActivity.this, "screen_width", String.valueOf(examHeaderView.getWidth()));
            }
        });
        examFooterView = findViewById(R.id.exam_footer_view);
        popOperationView = findViewById(R.id.layout_pop_operation);
        popOperationView.setExamPadActivity(this);
        examLeftView = findViewById(R.id.exam_left_view);
        examRightView = findViewById(R.id.exam_right_view);
        customTimeView = findViewById(R.id.layout_time);
        customTimeView.initData(this);
        examRightAnaSubjectView = examRightView.examRightAnaSubjectView;

        examHeaderView.setBtnListener(new ExamHeaderView.BtnListener() {
            @Override
            public void back() {
                btnBack();
            }

            @Override
            public void switchTab1() {
                // Each tab switch first scrolls the passage back to the top.
                examLeftView.scrollView.scrollTo(0, 0);
                if(mChapterType == 3 || mChapterType == 8) switchTabReadWriting();
                else ExamPadActivity.this.switchTabRead();
            }

            @Override
            public void switchTab2() {
                examLeftView.scrollView.scrollTo(0, 0);
                if(mChapterType == 3 || mChapterType == 8){
                    if(mChapterType == 3 && !CommentAppUtil.isVip1(ExamPadActivity.this)) return;
                    switchTabAnswerWriting();
                }
                else ExamPadActivity.this.switchTabAnswer();
            }

            @Override
            public void drawBoardOff() {
                // Hides both popups and resets their flags so the next color or pen tap opens its
                // popup again.
                findViewById(R.id.layout_colors).setVisibility(View.GONE);
                findViewById(R.id.layout_pens).setVisibility(View.GONE);
                isShowsColors = false;
                isShowPens = false;
                drawingBoardController.drawBoardOff();
            }


            @Override
            public void drawBoardPre() {
                drawingBoardController.undo();
            }

            @Override
            public void drawBoardNext() {
                drawingBoardController.redo();
            }

            @Override
            public void drawBoardClear() {
                drawingBoardController.clearAll();
            }

            // Returns false before the first load finishes so the header can tell that the board
            // was not opened.
            @Override
            public boolean drawBoardOpen() {
                if(ExamPadActivity.this.mIsInit){
                    drawingBoardController.drawBoardOpen();
                    return true;
                }else {
                    return false;
                }

            }

            @Override
            public void drawBoardEraser() {
                changeEraser();
            }

            @Override
            public void drawBoardColor() {
                findViewById(R.id.layout_pens).setVisibility(View.GONE);
                // The color popup toggles from its flag while the pen popup is always hidden;
                // setColorActive re-marks the stored color each time.
                findViewById(R.id.layout_colors).setVisibility(
                        isShowsColors ? View.GONE : View.VISIBLE);
                setColorActive(currentColor);
                isShowsColors = !isShowsColors;
            }

            @Override
            public void drawBoardPen() {
                findViewById(R.id.layout_colors).setVisibility(View.GONE);
                findViewById(R.id.layout_pens).setVisibility(
                        isShowPens ? View.GONE : View.VISIBLE);
                isShowPens = !isShowPens;
            }

            @Override
            public void drawBoardSwitchPen(boolean isShowPaint) {
            }

            @Override
            public void share() {
                fnShare();
            }

            @Override
            public void downloadPdf() {
                downloadPzPdf();
            }
        });

        // Each footer action returns early while the drawing board is open, so no dialog or panel
        // opens over a drawing session.
        examFooterView.setBtnListener(new ExamFooterView.BtnListener() {
            @Override
            public void openNav() {
                if(drawingBoardController.isOpen()) return;
                ExamUtils.openNavDialog(ExamPadActivity.this, mNavDataList, mBookId, mYear, mMonth, mSuit, mTotalText);
            }

            @Override
            public void openNote() {
                if(drawingBoardController.isOpen()) return;
                openNoteList();
            }

            @Override
            public void openPointWord() {
                if(drawingBoardController.isOpen()) return;
                examRightView.setViewsVisible(false, examRightView.examRightPointWordView, "examRightPointWordView");
                examRightView.examRightPointWordView.getData();
            }

            @Override
            public void openPointSentence() {
                if(drawingBoardController.isOpen()) return;
                examRightView.setViewsVisible(false, examRightView.examRightPointSentenceView, "examRightPointSentenceView");
                examRightView.examRightPointSentenceView.getData();
            }

            @Override
            public void openAnswerSheet() {
                if(drawingBoardController.isOpen()) return;
                openAnswerSheetDialog();
            }
        });
        examLeftView.setBtnListener(new ExamLeftView.BtnListener() {
            @Override
            public void translate() {
            }
        });

        examRightView.setBtnListener(() -> fnShare());

        // Each swatch stores its 0 to 7 index in currentColor, marks itself and the controller
        // color through setColorActive, and copies its circle drawable onto the v_color preview.
        findViewById(R.id.color_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 0;
                setColorActive(0);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_red_circle);
            }
        });
        findViewById(R.id.color_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 1;
                setColorActive(1);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color1);
            }
        });
        findViewById(R.id.color_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 2;
                setColorActive(2);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color2);
            }
        });
        findViewById(R.id.color_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 3;
                setColorActive(3);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color3);
            }
        });
        findViewById(R.id.color_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 4;
                setColorActive(4);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color4);
            }
        });
        findViewById(R.id.color_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 5;
                setColorActive(5);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color5);
            }
        });
        findViewById(R.id.color_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 6;
                setColorActive(6);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color6);
            }
        });
        findViewById(R.id.color_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentColor = 7;
                setColorActive(7);
                findViewById(R.id.v_color).setBackgroundResource(R.drawable.round_d_color7);
            }
        });

        // Widths 4, 10, 15 and 35 match the values setPenWidth checks when marking the selected
        // pen; only the 35 pen passes true as the second argument.
        findViewById(R.id.pen1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenWidth(4, false);
            }
        });
        findViewById(R.id.pen2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenWidth(10, false);
            }
        });
        findViewById(R.id.pen3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenWidth(15, false);
            }
        });
        findViewById(R.id.pen4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPenWidth(35, true);
            }
        });

    }

    /**
     * Resets all eight swatches to their plain drawables, then gives only the chosen one its
     * border drawable and sends its fixed color to the controller; for example index 3 marks
     * color_4. An index outside 0 to 7 leaves every swatch plain and the controller color
     * unchanged.
     */
    private void setColorActive(int index) {
        View red = findViewById(R.id.color_1);
        View l2 = findViewById(R.id.color_2);
        View l3 = findViewById(R.id.color_3);
        View l4 = findViewById(R.id.color_4);
        View l5 = findViewById(R.id.color_5);
        View li6 = findViewById(R.id.color_6);
        View li7 = findViewById(R.id.color_7);
        View li8 = findViewById(R.id.color_8);
        red.setBackgroundResource(R.drawable.round_red_circle);
        l2.setBackgroundResource(R.drawable.round_d_color1);
        l3.setBackgroundResource(R.drawable.round_d_color2);
        l4.setBackgroundResource(R.drawable.round_d_color3);
        l5.setBackgroundResource(R.drawable.round_d_color4);
        li6.setBackgroundResource(R.drawable.round_d_color5);
        li7.setBackgroundResource(R.drawable.round_d_color6);
        li8.setBackgroundResource(R.drawable.round_d_color7);

        switch (index) {
            case 0:
                red.setBackgroundResource(R.drawable.round_red_border);
                drawingBoardController.setColor(Color.parseColor("#FF0000"));
                break;
            case 1:
                l2.setBackgroundResource(R.drawable.round_d_color1_border);
                drawingBoardController.setColor(Color.parseColor("#e2792e"));
                break;
            case 2:
                l3.setBackgroundResource(R.drawable.round_d_color2_border);
                drawingBoardController.setColor(Color.parseColor("#f9db57"));
                break;
            case 3:
                l4.setBackgroundResource(R.drawable.round_d_color3_border);
                drawingBoardController.setColor(Color.parseColor("#81d653"));
                break;
            case 4:
                l5.setBackgroundResource(R.drawable.round_d_color4_border);
                drawingBoardController.setColor(Color.parseColor("#479ff8"));
                break;
            case 5:
                li6.setBackgroundResource(R.drawable.round_d_color5_border);
                drawingBoardController.setColor(Color.parseColor("#893df6"));
                break;
            case 6:
                li7.setBackgroundResource(R.drawable.round_d_color6_border);
                drawingBoardController.setColor(Color.parseColor("#212121"));
                break;
            case 7:
                li8.setBackgroundResource(R.drawable.round_d_color7_border);
                drawingBoardController.setColor(Color.parseColor("#929292"));
                break;
        }
    }

    /**
     * Sends the flag and width to the controller first, then clears all four pen backgrounds and
     * marks the one whose width matches; any other width leaves none marked.
     */
    private void setPenWidth(int size, boolean isHightLight) {

        drawingBoardController.setA(isHightLight);
        drawingBoardController.setWidth(size);
        LinearLayout l1 = findViewById(R.id.pen1);
        LinearLayout l2 = findViewById(R.id.pen2);
        LinearLayout l3 = findViewById(R.id.pen3);
        LinearLayout l4 = findViewById(R.id.pen4);
        l1.setBackgroundResource(0);
        l2.setBackgroundResource(0);
        l3.setBackgroundResource(0);
        l4.setBackgroundResource(0);
        if (size == 4) {
            l1.setBackgroundResource(R.drawable.round_white_r5);
        } else if (size == 10) {
            l2.setBackgroundResource(R.drawable.round_white_r5);

        } else if (size == 15) {
            l3.setBackgroundResource(R.drawable.round_white_r5);

        } else if (size == 35) {
            l4.setBackgroundResource(R.drawable.round_white_r5);
        }
    }

    private void fnShare() {
        // Passes the et_c_2_e view along so ExamUtils.openShare can use its content for the share.
        ExamUtils.openShare(this, mChapterType, mChapterSubType, mPid, mEnglishType, mYear, mTimeStr, mEnglishTypeNum, findViewById(R.id.et_c_2_e));
    }

    //切换读题
    public void switchTabRead() {
        // Ignored until the first load finishes; it sets reading mode, updates the header tab and
        // panels, then reloads so the right panel is rebuilt for that mode.
        if(!mIsInit) return;
        mChapterMode = 1;
        examHeaderView.clickTab1();
        setViewsVisibleOnSwitchTab();
        getPzData(true);
    }

    //切换解题
    public void switchTabAnswer() {
        if(!mIsInit) return;
        mChapterMode = 2;
        examHeaderView.clickTab2();
        setViewsVisibleOnSwitchTab();
        getPzData(true);
    }

    /**
     * The writing variants skip the mIsInit check that the normal tab switches have.
     */
    public void switchTabReadWriting() {
        mChapterMode = 1;
        setViewsVisibleOnSwitchTabWriting();
        getPzData(true);
    }

    public void switchTabAnswerWriting() {
        mChapterMode = 2;
        setViewsVisibleOnSwitchTabWriting();
        // Runs on the current text views before the reload, which clears textSelectViewList when
        // its response succeeds.
        for (TextSelectView item: textSelectViewList){
            item.setCollectWordShow();
        }
        getPzData(true);
    }

    /**
     * On success initNavData fills mNavDataList, using mPid to mark the current paper, and
     * totaltext is kept for the nav dialog; any failure is only logged, leaving the list empty and
     * the nav dialog with nothing to list.
     */
    private void getNavData() {
        Map<String, String> map = ExamUtils.getNavParam(mBookId, mYear, mMonth, mSuit);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/getTestBySuit", map, result -> {
            try{
                if(result.getInt("success") == 1){
                    ExamUtils.initNavData(result, mNavDataList, mPid);
                    JSONObject totalJson = result.getJSONObject("data");
                    mTotalText = totalJson.getString("totaltext");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    private void downloadPzPdf() {
        // The callback reads the saved file's "path"; a malformed result is rethrown as a
        // RuntimeException.
        OkHttpRequestUtil.getInstance().download(this, pdfUrl, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    String path = result.getString("path");
                    openFile(ExamPadActivity.this, path);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void openFile(Context context, String path) {
        try {
            File file = new File(path);
            // The authority is the package name plus ".fileprovider", so it has to match the
            // provider declared for this app or getUriForFile fails.
            Uri fileUri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(fileUri, context.getContentResolver().getType(fileUri)); //文件类型
            // The read grant lets the receiving app open the content URI; without a matching app
            // the chooser throws ActivityNotFoundException, answered with a toast.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "分享文件"));

        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    public void getPzData(boolean isSwitch) {
        // The loading dialog is only shown while nothing has loaded yet, so later reloads happen
        // without it.
        if(!mIsInit){
            loadingDialog1 = new LoadingDialog1(this);
            loadingDialog1.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", mPid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", map, (result) -> {
            // The AI results are fetched after the paper response arrives, and both are handled
            // together inside this inner callback.
            refreshAiResult(aiResult -> {
                try{
                    if(aiResult.getInt("success") == 1){
                        // The data string is parsed into a List of TranslateAiResult through the
                        // TypeToken's generic type; any non-success response resets the list to
                        // empty rather than keeping stale results.
                        this.aiResult = GsonUtils.getGson().fromJson(aiResult.getString("data"), new TypeToken<List<TranslateAiResult>>(){}.getType());
                    }else {
                        this.aiResult = new ArrayList<>();
                    }

                    if(result.getInt("success") == 1){
                        mData = result.getJSONObject("data");
                        mChapterTitle = mData.getString("title");
                        JSONObject pzInfo = mData.getJSONObject("pzinfo");
                        mChapterType = pzInfo.getInt("newtypes");
                        mChapterSubType = pzInfo.getInt("subclass");

                        ImageView btnDownloadPdf = examHeaderView.findViewById(R.id.btn_download_pdf);
                        // The download button hides when the attachment field is null; otherwise
                        // pdfUrl becomes a fixed host prefix plus the relative attachment path.
                        if(mData.getJSONObject("pzinfo").isNull("topicattachmenturl")){
                            btnDownloadPdf.setVisibility(View.GONE);
                        }else {
                            btnDownloadPdf.setVisibility(View.VISIBLE);
                            pdfUrl = "http://exam-api.example" + mData.getJSONObject("pzinfo").getString("topicattachmenturl");
                        }

                        // The floating video button is only updated in reading mode; it hides when
                        // interlude is null or interurl is empty and otherwise takes the interurl
                        // value.
                        if(mChapterMode == 1){//设置视频按钮
                            DragFloatActionButton dragFloatActionButton = findViewById(R.id.drag_btn_video);
                            if(pzInfo.isNull("interlude") || pzInfo.getString("interurl").equals("")){
                                dragFloatActionButton.setVisibility(View.GONE);
                            }else {
                                String videoUrl = pzInfo.getString("interurl");
                                dragFloatActionButton.setVisibility(View.VISIBLE);
                                dragFloatActionButton.setUrl(videoUrl);
                            }
                        }


                        mCollectWordJSONArray = mData.getJSONArray("wordcollet");
                        mMarkJSONArray = mData.getJSONArray("marklist");

                        ExamUtils.logExamType(mChapterType, mChapterSubType, mEnglishTypeNum);

                        // Cleared before initSubjectData and the left view rebuild so text views
                        // from the previous paper are dropped.
                        textSelectViewList.clear();
                        ExamUtils.initSubjectData(mData, mSubjectList);
                        examLeftView.initData(this);
                        examLeftTopView = examLeftView.getExamLeftTopView();
                        customTimeView.initData(this);
                        setViewsVisible();
                        // Every caller in this class passes true, so the right panel is
                        // re-initialized on each reload.
                        if(isSwitch){
                            examRightView.initData(this);
                        }
                        // Dismisses only the dialog shown at the top of this method, then rebinds
                        // both drawing boards before marking the screen initialized.
                        if(!mIsInit) loadingDialog1.dismiss();
                        initDrawBoardView();
                        mIsInit = true;
                    }else            ToastUtil.toast(this, result.getString("msg"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

            });


        });
    }


    @Override
    protected void onAiResultRefresh(){
        super.onAiResultRefresh();
        examRightView.examRightAnswerSubjectView.initData(this);
        examRightView.examRightAnswerSubjectView.setViewsVisible();
    }


    public DrawingBoardController getDrawingBoardController() {
        return drawingBoardController;
    }

    private void initDrawBoardController(){
        // The anonymous controller supplies, on demand, which view each board overlays and which
        // storage key the strokes use, both computed from the current mode and chapter type.
        drawingBoardController = new DrawingBoardController() {

            @Override
            public View getMainBoardTargetView(){
                return examLeftView.scrollView;
            };


            //获取右侧绘制板的显示view
            @Override
            public View  getPadRightBoardTargetView(){
                if (mChapterMode == 1){
                    if (!isSupportBoardChapter() || examRightView.rightViewType != 2){
                        return  null;
                    }
                }
                if (getChapterMode() == 1 && isSupportBoardChapter()) {
                    return examRightView.examRightSubjectListView.findViewById(R.id.subject_list_scroll);
                }
                if (getChapterType() == 1 || getChapterType() == 2) {
                    return examRightView.examRightAnswerSubjectView.layoutType2Right;
                }

                ViewGroup allSubjectView = (ViewGroup) examRightView.examRightAnswerSubjectView.getChildAt(0);
                int childCount = allSubjectView.getChildCount();
                View result = null;
                for (int i = 0; i < childCount; i++) {
                    View child = allSubjectView.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE && !(child == examRightView.examRightAnswerSubjectView.layoutType2Right)) {
                        result = child;
                        break;
                    }
                }

                return result;
            }

            @Override
            public String getDataCacheKey(){
                if (mChapterMode == 2){
                    return   "draw_boar_" + mPid;
                }else {
                    if (examRightView.rightViewType == 2 && isSupportBoardChapter()){
                        return  "draw_boar_2"  + mPid;
                    }else {
                        return  "draw_boar_1_"  + mPid;
                    }

                }



            };


            @Override
            public List<View> getButtonAreaViews(int tabType){
                if (tabType == 2){
                    return  buttonAreaViews;
                }
                return  null;
            }

        };
    }

    /**
     * Runs after each successful load, binding the left view as the main board and the right view
     * as the pad-right board to the one shared controller.
     */
    private void initDrawBoardView(){
        drawLeftView = findViewById(R.id.draw_left_view);
        drawLeftView.setBoardType(DrawingBoardController.BOARD_TYPE_MAIN);
        drawLeftView.setController(drawingBoardController);
        drawRightView = findViewById(R.id.draw_right_view);
        drawRightView.setBoardType(DrawingBoardController.BOARD_TYPE_PAD_RIGHT);
        drawRightView.setController(drawingBoardController);
    }


    /**
     * The chapter types for which the reading-mode right panel can carry a drawing board.
     */
    private boolean isSupportBoardChapter(){
        return mChapterType == 1 || mChapterType == 2 ||
                mChapterType == 4 || mChapterType == 6 ||
                mChapterType == 7 || mChapterType == 9;
    }



    /**
     * Switches to another paper from the nav list: sets mPid, flags the entry with the matching id
     * as selected and clears the flag on the rest, then reloads. An entry without an id is skipped
     * by the caught exception.
     */
    public void refreshData(String pid){
        mPid = pid;
        for(int i = 0; i < mNavDataList.size(); i++){
            JSONObject navData = mNavDataList.get(i);
            try {
                String id = navData.getString("id");
                if(id.equals(mPid)){
                    navData.put("isSelected", true);
                }else {
                    navData.put("isSelected", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getPzData(true);
    }

    private void setViewsVisible(){
        // JSONException from the child views is rethrown unchecked; the text-operation popup is
        // hidden on every refresh.
        try {
            examLeftView.setViewsVisible();
            examHeaderView.setViewsVisible(this);
            examFooterView.setViewsVisible(this);
            popOperationView.setVisibility(View.GONE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reading mode hides add-line, shows the new-types left view only for type 9, shows the
     * subject list, hides the timer and shows the elapsed time in the header unless it is null or
     * "00:00:00". Solving mode reverses these, clearing the header time and showing the answer
     * panel and timer.
     */
    private void setViewsVisibleOnSwitchTab(){
        examRightView.examRightAnswerSubjectView.setViewsGone();
        setViewsVisible();
        if(mChapterMode == 1){
            popOperationView.mBtnAddLine.setVisibility(View.GONE);
            if(mChapterType == 9){
                examLeftView.examNewTypesLeftView.setVisibility(View.VISIBLE);
            }else {
                examLeftView.examNewTypesLeftView.setVisibility(View.GONE);
            }
            examRightView.setViewsVisible(true, examRightView.examRightSubjectListView, "examRightSubjectListView");
            customTimeView.setVisibility(View.GONE);
            String timeStr = customTimeView.getTimeStr();
            examHeaderView.setAnswerTime(timeStr, timeStr != null && !timeStr.equals("00:00:00"));
            examFooterView.setBottomVisible(true, false);
        }else {
            popOperationView.mBtnAddLine.setVisibility(View.VISIBLE);
            examLeftView.examNewTypesLeftView.setVisibility(View.GONE);
            customTimeView.setVisibility(View.VISIBLE);
            examHeaderView.setAnswerTime("", false);
            examRightView.setViewsVisible(false, examRightView.examRightAnswerSubjectView, "examRightAnswerSubjectView");
            examFooterView.setBottomVisible(false, true);
            examRightView.examRightAnswerSubjectView.setViewsVisible();
        }
    }

    /**
     * The writing flow inverts the normal one: reading mode shows the timer and the answer panel
     * with the writing layout for type 3 or the translation layout otherwise, while solving mode
     * shows the word and note panel with the time in the header.
     */
    private void setViewsVisibleOnSwitchTabWriting(){
        examRightView.examRightAnswerSubjectView.setViewsGone();
        setViewsVisible();
        if(mChapterMode == 1){
            popOperationView.mBtnAddLine.setVisibility(View.VISIBLE);
            if(mChapterType == 9){
                examLeftView.examNewTypesLeftView.setVisibility(View.VISIBLE);
            }else {
                examLeftView.examNewTypesLeftView.setVisibility(View.GONE);
            }
            examRightView.setViewsVisible(true, examRightView.examRightAnswerSubjectView, "examRightAnswerSubjectView");
            customTimeView.setVisibility(View.VISIBLE);
            examHeaderView.setAnswerTime("", false);
            examFooterView.setBottomVisible(true, false);
            if(mChapterType == 3){
                examRightView.examRightAnswerSubjectView.mLayoutSubjectWriting.setVisibility(View.VISIBLE);
                examRightView.examRightAnswerSubjectView.setSubjectDataWriting();
            }else {
                examRightView.examRightAnswerSubjectView.mLayoutSubjectC2e.setVisibility(View.VISIBLE);
                examRightView.examRightAnswerSubjectView.setSubjectDataC2e();
            }
            // Reached from the header tabs only for types 3 and 8, so from there the switch button
            // ends hidden.
            if(mChapterType == 1 || mChapterType == 2 ||
                    mChapterType == 4 || mChapterType == 6) {
                examRightView.switchRightViewBtn.setVisibility(View.VISIBLE);
            }else {
                examRightView.switchRightViewBtn.setVisibility(View.GONE);
            }
        }else {
            examRightView.switchRightViewBtn.setVisibility(View.GONE);
            popOperationView.mBtnAddLine.setVisibility(View.GONE);
            examLeftView.examNewTypesLeftView.setVisibility(View.GONE);
            customTimeView.setVisibility(View.GONE);
            String timeStr = customTimeView.getTimeStr();
            examHeaderView.setAnswerTime(timeStr, timeStr != null && !timeStr.equals("00:00:00"));
            examRightView.setViewsVisible(false, examRightView.examRightWordAndNoteView, "examRightWordAndNoteView");
            examFooterView.setBottomVisible(false, true);
            for (TextSelectView item: textSelectViewList){
                item.setCollectWordShow();
            }
        }
    }

    /**
     * Each openTmAna variant first brings the analysis panel to the front of the right view, then
     * has it load the given item.
     */
    public void openTmAna(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAna(jo);
    }

    public void openTmAnaWxtk(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAnaWxtk(jo);
    }

    public void openTmAnaNewType1(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAnaNewType1(jo);
    }

    public void openTmAnaTranslate(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAnaTranslate(jo);
    }

    public void openTmAnaTranslateSingle(){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAnaTranslateSingle();
    }

    public void openTmAna461(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAna461(jo);
    }

    public void openTmAna462(JSONObject jo){
        examRightView.setViewsVisible(false, examRightView.examRightAnaSubjectView, "examRightAnaSubjectView");
        examRightAnaSubjectView.openTmAna462(jo);
    }

    public void wordDetail(Map<String, String> mean, Map<String, String> word){
        // Shows the word detail panel and passes the meaning and word maps straight to it.
        examRightView.setViewsVisible(false, examRightView.examRightWordDetailView, "examRightWordDetailView");
        examRightView.examRightWordDetailView.wordDetail(mean, word);
    }

    public void sentenceDetail(int type, int pageIndex, int comeFrom){
        examRightView.setViewsVisible(false, examRightView.examRightSentenceDetailView, "examRightSentenceDetailView");
        examRightView.examRightSentenceDetailView.sentenceDetail(type, pageIndex, comeFrom);
    }

    public void onSubjectComplete(){
        examRightView.examRightAnswerSubjectView.onSubjectComplete();
    }

    public void playAudio(String mediaUrl){
        // Playback goes through the shared PlayAudioUtil instance, which onPause closes.
        PlayAudioUtil.getInstance().playAudio(this, mediaUrl);
    }

    /**
     * Requests the paper's notes with a fixed marktype and keeps the returned dialog so
     * closeNoteListDialog and onDeleteNote can reach it.
     */
    public void openNoteList() {
        Map<String, String> map = new HashMap<>();
        map.put("pzid", String.valueOf(mPid));
        map.put("marktype", "4");
        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/getNoteList", map, (result) -> {
            mNoteListDialog = ExamUtils.openNoteListDialog(result, this, mEnglishType, mYear, mChapterTitle);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearAnswerSheet(ClearAnswerSheetEvent e){
        try {
            clearAnswerSheetItem(0);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        nullAnswerDialog();
    }

    /**
     * Deletes one entry per request, issuing the next only after the previous returns success 1;
     * with three entries it deletes indices 0, 1 and 2, then index 3 equals the size, so the paper
     * reloads and a success toast appears. A failure shows the server message and stops the chain,
     * and an empty list reloads at once.
     */
    private void clearAnswerSheetItem(int index) throws JSONException {
        if (index == mAnswerList.size()) {
            getPzData(true);
            ToastUtil.toast(this, "清除成功");
            return;
        }
        JSONObject aJson = mAnswerList.get(index);
        JSONObject pzJson = aJson.getJSONObject("pz");
        String pzId = String.valueOf(pzJson.getInt("id"));
        Map<String, String> map = new HashMap<>();
        map.put("pz_id", pzId);
        int i = index + 1;
        OkHttpRequestUtil.getInstance().formPost(this, "Answer_Notes/delete", map, (result) -> {
            try {
                if (result.getInt("success") == 1) {
                    clearAnswerSheetItem(i);
                } else {
                    ToastUtil.toast(this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Rebuilt each time the answer sheet opens: the first WXTK info entry, then every FYYD info
     * entry; the clear chain reads each entry's pz id.
     */
    private List<JSONObject> mAnswerList = new ArrayList<>();
    private void openAnswerSheetDialog(){
        Map<String, String> map2 = new HashMap<>();
        map2.put("pid", mBookId);
        map2.put("years", mYear);
        // Suit and month are sent only when a suit is set.
        if (!mSuit.equals("")) {
            map2.put("suit", mSuit);
            map2.put("month", mMonth);
        }
        OkHttpRequestUtil.getInstance().formPost(this, "Dtk/getdtk", map2, (result) -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject dataJSONObject = result.getJSONObject("data");

                    mAnswerList = new ArrayList<>();
                    JSONArray wxtkArray = dataJSONObject.getJSONObject("WXTK").getJSONArray("info");
                    // Only the first WXTK info entry is taken; a missing section or an empty array
                    // throws and is caught below, so no dialog opens.
                    JSONObject wxtkJo = wxtkArray.getJSONObject(0);
                    mAnswerList.add(wxtkJo);

                    JSONObject fyydObject = dataJSONObject.getJSONObject("FYYD");
                    JSONArray fyydArray = fyydObject.getJSONArray("info");
                    for (int i = 0; i < fyydArray.length(); i++) {
                        JSONObject dataObject = fyydArray.getJSONObject(i);
                        mAnswerList.add(dataObject);
                    }
                    if(mBookId.equals("14") || mBookId.equals("15")){
                    }
                    mAnswerPhoneDialog1 = new AnswerPhoneDialog1(this);
                    mAnswerPhoneDialog1.setData(mAnswerList, mBookId, mYear, mPid);
                    mAnswerPhoneDialog1.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void guide(){
        // The guide runs when the stored exam_guide value is empty, highlighting nine header and
        // footer controls in the order they are added.
        String guideHas = StorageUtil.get(this, "exam_guide");
        if(guideHas.equals("")){
            List<View> guideList = new ArrayList<>();
            guideList.add(examHeaderView.getLayoutExamTab1());
            guideList.add(examHeaderView.getLayoutExamTab2());
            guideList.add(examFooterView.getBtnOpenNav());
            guideList.add(examFooterView.getLayoutOpenPointWord());
            guideList.add(examFooterView.getBtnOpenPointSentence());
            guideList.add(examFooterView.getLayoutOpenAnswerSheet());
            guideList.add(examHeaderView.getBtnDownloadPdf());
            guideList.add(examHeaderView.getBtnDrawBoard());
            guideList.add(examHeaderView.getBtnShare());
            ExamGuide.guide1(this, guideList);
        }
    }

    private void btnBack() {
        // The header back button and the system back key share beforeFinish so board data and
        // answers are saved either way.
        beforeFinish();
    }

    public void closeNoteListDialog(){
        if(mNoteListDialog != null) mNoteListDialog.dismiss();
    }

    /**
     * Rebuilds the open note dialog's list from the result's data array; with no dialog the result
     * is ignored.
     */
    public void onDeleteNote(JSONObject result) throws JSONException {
        if(mNoteListDialog != null) {
            JSONArray dataArray = result.getJSONArray("data");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                list.add(dataArray.getJSONObject(i));
            }
            mNoteListDialog.setList(list);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(CountDownEvent event) {
        customTimeView.onTimeChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPointWordLight(RefreshPointWordLightEvent event) {
        boolean isPointWordLight = CommentAppUtil.isPointWordLight(this);
        LogUtil.log("-----------------refreshPointWordLight:" + isPointWordLight);
        for (TextSelectView item: textSelectViewList){
            item.setIsPointWordShow(isPointWordLight);
        }
        examLeftTopView.initTips();
    }

    /**
     * Same as the event handler but without refreshing the tips.
     */
    public void setPointWordLight(){
        boolean isPointWordLight = CommentAppUtil.isPointWordLight(this);
        for (TextSelectView item: textSelectViewList){
            item.setIsPointWordShow(isPointWordLight);
        }
    }

    public void calculateTime() {
        CountDownEvent event = new CountDownEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The timer is cancelled and cleared; the time is stored only when a timer existed and the
        // view's time is neither null nor "00:00:00".
        Timer timer = customTimeView.getTimer();
        if(timer != null){
            timer.cancel();
            customTimeView.setTimer(null);
            if(customTimeView.getTimeStr() != null && !customTimeView.getTimeStr().equals("00:00:00"))
                StorageUtil.put(this, "time_" + mPid, mTimeStr);
        }
        // Converts the start time into elapsed milliseconds and reports whole seconds to
        // analytics, for example 125400 ms becomes 125.
        timestamp = System.currentTimeMillis() - timestamp;
        Map<String, Object> map = new HashMap<>();
        map.put("time", timestamp / 1000);
        MobclickAgent.onEventObject(this, "exam_time", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayAudioUtil.getInstance().closeMedia();
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
    }

    private void beforeFinish() {
        // Board strokes are saved first under the current cache key. Type 3 posts the writing text
        // and finishes only when the request calls back; type 8 saves the translation answer with
        // false and finishes at once; every other type just finishes.
        drawingBoardController.saveBoardData();
        if (mChapterType == 3) {
            View actView = examRightView.examRightAnswerSubjectView;
            EditText editText = actView.findViewById(R.id.et_writing);
            String content = editText.getText().toString();
            Map<String, String> map = new HashMap<>();
            map.put("pz_id", mPid);
            map.put("content", content);
            OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/addTMNote", map, (result) -> {
                finish();
            });
        } else if (mChapterType == 8) {
            View actView = examRightView.examRightAnswerSubjectView;
            TranslateAnswerPadView lpav = actView.findViewById(R.id.translate_c_2_e);
            lpav.saveAnswer(false);
            finish();
        } else {
            finish();
        }
    }

    public void changeEraser() {
        // Flips the eraser state, passes it to the controller and swaps the header icon between
        // its active and normal image.
        isEraser = !isEraser;
        drawingBoardController.setEraser(isEraser);
        if (isEraser) {
            ToastUtil.toast(this, "擦除开启");
            ImageView imageEraser = examHeaderView.findViewById(R.id.image_eraser);
            imageEraser.setImageResource(R.drawable.icon_eraser_active);
        } else {
            ToastUtil.toast(this, "擦除关闭");
            ImageView imageEraser = examHeaderView.findViewById(R.id.image_eraser);
            imageEraser.setImageResource(R.drawable.icon_eraser);
        }
    }

    /**
     * Drops the answer dialog reference and dismisses the phone answer dialog if one is showing.
     */
    public void nullAnswerDialog() {
        mAnswerDialog = null;
        if (mAnswerPhoneDialog1 != null) {
            mAnswerPhoneDialog1.dismiss();
            mAnswerPhoneDialog1 = null;

        }
    }

    /**
     * Both values come from the left content view, so they reflect what is currently rendered
     * there.
     */
    public List<Word> getSelectWords() {
        return examLeftView.examLeftContentView.mSelectWords;
    }

    public JSONArray getMarkData() {
        return examLeftView.examLeftContentView.markJSONArray;
    }

    public WordPadDialog getWordDialog() {
        return wordDialog;
    }

    public void setWordDialog(WordPadDialog wordDialog) {
        this.wordDialog = wordDialog;
    }

    public PopOperationView getPopOperationView() {
        return popOperationView;
    }

    public JSONObject getData() {
        return mData;
    }

    public String getEnglishType() {
        return mEnglishType;
    }
    @Override
    public String getPid() {
        return mPid;
    }
    public int getEnglishTypeNum() {
        return mEnglishTypeNum;
    }

    public int getChapterMode() {
        return mChapterMode;
    }

    public void setChapterMode(int chapterMode) {
        mChapterMode = chapterMode;
    }

    public int getChapterType() {
        return mChapterType;
    }

    public int getChapterSubType() {
        return mChapterSubType;
    }

    public String getYear() {
        return mYear;
    }

    public boolean isIsTranslate() {
        return mIsTranslate;
    }

    public void setIsTranslate(boolean translate) {
        mIsTranslate = translate;
    }

    /**
     * Returns the live list, so views that add to it are affected when the next load clears it.
     */
    public List<TextSelectView> getTextSelectViewList() {
        return textSelectViewList;
    }

    /**
     * Appends to the list the drawing board controller receives for tab type 2.
     */
    public void addButtonAreaView(View view){
        buttonAreaViews.add(view);
    }
}
