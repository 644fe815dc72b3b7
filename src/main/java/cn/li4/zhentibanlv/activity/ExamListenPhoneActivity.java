/*
 * Drives a listening-exam screen for one track in two modes: mode 1 lists each question's A–D
 * options, and mode 2 shows the transcript sentence by sentence with translations. Loading is a
 * chain of requests, getExamData → getCollectMark → getAudioInfo → getAudioData, that fetches
 * questions, marks, track length and timing, then builds each mode's views. A bound
 * AudioPlaybackService plays the track while a 300 ms Timer posts AudioEvent, so audioTime moves
 * the slider, switches paragraph (mIndex) and highlights the sentence. Word selections fill
 * mSelectWords, which the popup buttons turn into copy, underline, note and report requests that
 * reload through getExamData.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ExamListenNavAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.AnswerListenDialog;
import cn.li4.zhentibanlv.dialog.NavDialog;
import cn.li4.zhentibanlv.dialog.NoteListenDialog;
import cn.li4.zhentibanlv.dialog.PointListenDialog;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.dialog.WordListenPhoneDialog;
import cn.li4.zhentibanlv.event.AudioEvent;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.service.AudioPlaybackService;
import cn.li4.zhentibanlv.service.MediaCallback;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.ExamHeaderView;
import cn.li4.zhentibanlv.view.SubjectViewListen;
import cn.li4.zhentibanlv.view.SubjectViewListenOption;
import cn.li4.zhentibanlv.view.paint.DrawingBoardController;
import cn.li4.zhentibanlv.view.paint.DrawingBoardView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation ties the class to its layout, and the fields and public methods below carry view
 * ids and click ids through the same annotation. onCreate calls AnnotationUtils.injectActivity
 * before any of those fields is read.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_listen_phone)
public class ExamListenPhoneActivity extends AppCompatActivity {

    /**
     * Assigned in onServiceConnected and cleared in onServiceDisconnected. Every playback path
     * checks it for null, so play, pause, speed changes and sentence jumps do nothing until
     * binding has completed.
     */
    private AudioPlaybackService audioPlaybackService;

    // 这个变量用来记录单词划选之后，对不同选项的点击事件
    private List<Word> mSelectWords = new ArrayList<>();
    /**
     * Cached result of setAddLineState: true when each selected word already has a mark whose
     * tagtext equals its tag. When true, both underline buttons send delete requests instead of
     * add requests.
     */
    private boolean mIsAllSame = false;
    /**
     * Paragraph list from getNavData. Each entry carries an "isSelect" flag, and one entry is set
     * true at a time; mIndex indexes this list, so mIndex has to stay below its size once the list
     * has loaded.
     */
    private List<JSONObject> mNavList = new ArrayList<>();
    /**
     * It also indexes mExamData and mJuArr and is part of the drawing-board cache key.
     * setViewByTime rewrites it whenever playback enters another timeline block.
     */
    private int mIndex = 0; // 当前考题段落
    private View layoutTab;
    private View layoutDrawBoard;
    private View btnDrawBoard;
    private DrawingBoardView drawAnswerView;
    private DrawingBoardView drawReadView;
    private ExamListenNavAdapter examListenNavAdapter;
    /**
     * Null until getCollectMark first succeeds. isNote, isMark, markId and isSameNote check for
     * null, while isInMarkList and openTmlist expect it to be loaded already.
     */
    private JSONArray mMarkJSONArray = null; //笔记列表信息
    /**
     * Holds every option and sentence TextSelectView currently built. getExamData clears it before
     * the rebuild and the fill methods add to it; the selection handlers walk it to clear
     * highlights on views other than the one touched.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    private int mChapterMode = 1; //1:答题模式，2:阅读模式

    @ViewAnnotation(viewId = R.id.btn_add_line)
    private LinearLayout mBtnAddLine;
    @ViewAnnotation(viewId = R.id.btn_add_line1)
    private LinearLayout mBtnAddLine1;
    @ViewAnnotation(viewId = R.id.btn_complete)
    private TextView mBtnComplete; // 听力做完
    @ViewAnnotation(viewId = R.id.btn_subject_list)
    private LinearLayout mBtnSubjectList;
    @ViewAnnotation(viewId = R.id.btn_speed)
    private TextView mBtnSpeed;

    @ViewAnnotation(viewId = R.id.btn_listen_point)
    private ImageView mBtnListenPoint;
    @ViewAnnotation(viewId = R.id.layout_pop_operation)
    private LinearLayout mPopOperationLayout;
    @ViewAnnotation(viewId = R.id.bottom_triangle)
    private View mBottomTriangleView;
    @ViewAnnotation(viewId = R.id.top_triangle)
    private View mTopTriangleView;
    @ViewAnnotation(viewId = R.id.layout_pop_operation1)
    private LinearLayout mPopOperationLayout1;
    @ViewAnnotation(viewId = R.id.bottom_triangle1)
    private View mBottomTriangleView1;
    @ViewAnnotation(viewId = R.id.top_triangle1)
    private View mTopTriangleView1;
    @ViewAnnotation(viewId = R.id.audio_items)
    private LinearLayout mLayoutAudioItems;
    @ViewAnnotation(viewId = R.id.scroll_view_inner)
    private LinearLayout mScrollViewRightInner;
    @ViewAnnotation(viewId = R.id.scroll_view)
    private ScrollView mScrollViewRight;
    @ViewAnnotation(viewId = R.id.scroll_view_ju)
    private ScrollView mLayoutScrollViewJu;
    /**
     * Taken from the "pid" extra in initNavData. "14" and "15" select the two level labels used in
     * titles, and the value is also sent with error reports.
     */
    private String mBookId = "";
    private String mMonth;
    private String mSuit;
    private String mYear;
    private String mEnglishType = "【四级】";
    private String mTotalText = "";
    private int mNavIndex = 0;
    @ViewAnnotation(viewId = R.id.tv_t_time)
    private TextView mTvTTime;
    @ViewAnnotation(viewId = R.id.tv_c_time)
    private TextView mTvCTime;

    @ViewAnnotation(viewId = R.id.layout_exam)
    private LinearLayout mLayoutJu;
    /**
     * One JSONArray of question objects per paragraph, indexed by mIndex. getExamData and
     * refreshData replace it; the fill methods and the answer sheet read it.
     */
    private JSONArray mExamData;
    /**
     * Track length in milliseconds, set by getAudioInfo. It stays 0 until that reply arrives and
     * is the divisor for every timeline width and for the slider position.
     */
    private double mAudioTime = 0;

    private String mAudioUrl = "";
    private String mAudioId;
    private boolean mIsMediaPlayerInit = false;
    /**
     * Follows the play/pause button rather than the service. startOrPause flips it, seekTo and
     * changeSpeed force it true, and setCurrJuBlue tracks sentences only while it is true.
     */
    private boolean isPlay = false;
    private String mPzId;
    /**
     * Initialised from CommentAppUtil.translateFlag. It decides which icon is shown and whether
     * newly built translation views start visible.
     */
    private boolean mIsTranslate = true;
    @ViewAnnotation(viewId = R.id.progress_active)
    private View mProgressActive;
    @ViewAnnotation(viewId = R.id.view_slider)
    private View mSlider;
    /**
     * Index of the highlighted child of mLayoutAudioItems. Index 0 is the leading block before the
     * first paragraph starts, and index k is the block of paragraph k - 1.
     */
    private int mActiveIndex = 0;
    /**
     * Non-null only while ticks are being posted. startTime replaces it; pause, completion and
     * onDestroy cancel it and set it back to null.
     */
    private Timer mTimer;
    /**
     * Pixel width of mLayoutAudioItems, read when the sentence list arrives. Block widths and the
     * slider position scale audio milliseconds into this width.
     */
    private int mTimeWidth;
    /**
     * Start times of all sentences of the whole track in milliseconds, led by an extra 0.
     * getAudioData appends to it, and preSentence and nexSentence step through it.
     */
    private List mAudioTimeJuList = new ArrayList<>();
    /**
     * Sentence data per paragraph from Ting/get_ju_list. Each element has a "pid" and a "data"
     * array whose sentences carry an "id", a start "s" in seconds, the sentence text "econt" and
     * the translated text "zcont".
     */
    private JSONArray mJuArr;
    /**
     * Index of the highlighted sentence within the current paragraph. It is -1 until read mode
     * first tracks playback, and clickListenPoint treats -1 as "no sentence".
     */
    private int mJuIndex = -1;
    /**
     * Paragraph start times in milliseconds, followed by the track length as a final boundary.
     * getActiveIndex maps a position to a timeline block with it, and tapping block k seeks to
     * entry k - 1.
     */
    private List mAudioTimeList = new ArrayList<>();
    /**
     * Sentence start times of the current paragraph only, in milliseconds. setAudioTimeCurrData
     * rebuilds it whenever the read-mode sentences are rebuilt.
     */
    private List mCurrAudioTimeJuList = new ArrayList<>();
    @ViewAnnotation(viewId = R.id.layout_read)
    private LinearLayout mLayoutRead; //阅读模式布局
    @ViewAnnotation(viewId = R.id.tv_exam_title)
    private TextView mTvExamTitle;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView mTvTitle;
    @ViewAnnotation(viewId = R.id.tv_exam_tab1)
    private TextView mTvTabAnswerMode; //答题模式选项卡
    @ViewAnnotation(viewId = R.id.v_exam_tab1)
    View mVTabBottomLineAnswerMode; //答题模式选项卡下面的颜色
    @ViewAnnotation(viewId = R.id.tv_exam_tab2)
    private TextView mTvTabReadMode; //阅读模式选项卡
    @ViewAnnotation(viewId = R.id.v_exam_tab2)
    View mVTabBottomLineReadMode; //阅读模式选项卡下面的颜色
    @ViewAnnotation(viewId = R.id.layout_answer)
    private LinearLayout mLayoutAnswer; //答题模式布局
    @ViewAnnotation(viewId = R.id.layout_ana)
    private LinearLayout mLayoutAna; //阅读模式布局
    @ViewAnnotation(viewId = R.id.tv_title_read)
    private TextView mTvExamSubTitle;
    @ViewAnnotation(viewId = R.id.layout_menus)
    private LinearLayout mLayoutMenus;

    /**
     * Width of mScrollViewRight, read once inside a post so that the view has been laid out. A
     * value of 0 means it has not been measured yet.
     */
    private int mWidth;
    private List<JSONObject> mNavDataList = new ArrayList<>();
    /**
     * Width of mLayoutJu, measured the same way by fillJuContent before the first sentence layout.
     */
    private int mLayoutJuWidth = 0;
    /**
     * Kept parallel to mTranslateViews: index i in both lists is sentence i of the current
     * paragraph. resetJuBlue reads them together, so they are cleared and filled together.
     */
    private List<TextSelectView> mJuTvList = new ArrayList<>();
    private List<TextView> mTranslateViews = new ArrayList<>();
    private List<CollectWordView> mCollectWordList = new ArrayList<>();
    /**
     * Id of the current paragraph, taken from the nav list or from the sentence data's "pid".
     */
    private int mJuPzId = -1;
    private JSONArray mCollectArr; // 所有收藏的单词
    /**
     * Returned to the drawing controller for every board type by getButtonAreaViews. Views are
     * added through addButtonAreaView.
     */
    private List<View> buttonAreaViews = new ArrayList<>();
    private boolean isEraser = false;
    /**
     * Player used only for word pronunciation, separate from the service that plays the exam
     * track. playMedia replaces it on every call.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private DrawingBoardController drawingBoardController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On Lollipop and later, the content is laid out under the status bar, which is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Injection runs first, ahead of EventBus registration and of every method below that
        // reads an annotated field.
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        // Large screens are forced to landscape; other devices keep their default orientation.
        boolean isPad = DensityUtil.isPad(this);
        if (isPad) {
            // 强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Bundle arguments = getIntent().getExtras();
        // The "pzId" extra is read as an int and kept as a String, because it is concatenated into
        // every mark tag, storage key and drawing cache key. getExtras must not return null here.
        mPzId = String.valueOf(arguments.getInt("pzId"));
        StorageUtil.put(this, "bookType", "2");
        mAudioId = arguments.getString("audioId");
        mYear = arguments.getString("year");
        mMonth = arguments.getString("month");
        mSuit = arguments.getString("suit");

        // 打开设置页
        View tvSetting = findViewById(R.id.btn_setting_exam);
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamListenPhoneActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        mIsTranslate = CommentAppUtil.translateFlag(this);
        ImageView translateIcon = findViewById(R.id.icon_translate_listen);
        if (mIsTranslate) {
            translateIcon.setImageResource(R.drawable.icon_en);
        } else {
            translateIcon.setImageResource(R.drawable.icon_ch);
        }

        // Order matters here. The controller must exist before initDrawBoardView hands it to
        // drawAnswerView, and initNavData sets mBookId before initNavList builds the title from
        // it. getNavData and getExamData only start requests, so their replies can arrive in
        // either order.
        initDrawBoardController();
        initDrawBoardView();
        initNavData();
        initNavList();
        getNavData();
        getExamData();
        Intent audioServiceIntent = new Intent(this, AudioPlaybackService.class);
        // Binding is asynchronous. Until onServiceConnected runs, audioPlaybackService is null and
        // no progress ticks start.
        bindService(audioServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Each of these two flags is flipped after its box's visibility has been set, so the
     * visibility call reads the value from before the press.
     */
    boolean isShowsColors = false; //是否显示颜色选项盒子
    boolean isShowPens = false; //是否显示笔类型选项盒子
    int currentColor = 0;

    /**
     * Receives the drawing-toolbar actions. The buttons wired in initDrawBoardView call into it,
     * and it passes the drawing work on to the controller.
     */
    private ExamHeaderView.BtnListener btnListener = new ExamHeaderView.BtnListener() {
        @Override
        public void drawBoardEraser() {
            changeEraser();
        }

        @Override
        public void drawBoardColor() {
            findViewById(R.id.layout_pens).setVisibility(View.GONE);
            // Opening the colour box first hides the pen box, so at most one box is shown.
            // setColorActive re-applies the current colour to the controller as well as to the
            // swatch border.
            findViewById(R.id.layout_colors).setVisibility(!isShowsColors ? View.VISIBLE : View.GONE);
            setColorActive(currentColor);
            isShowsColors = !isShowsColors;
        }

        @Override
        public void drawBoardPen() {
            findViewById(R.id.layout_colors).setVisibility(View.GONE);
            findViewById(R.id.layout_pens).setVisibility(!isShowPens ? View.VISIBLE : View.GONE);
            isShowPens = !isShowPens;
        }

        @Override
        public void drawBoardOff() {
            // Both flags are reset so that the next colour or pen press opens its box, rather than
            // closing a box that is already hidden.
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

        @Override
        public boolean drawBoardOpen() {
            drawingBoardController.drawBoardOpen();
            // Always reports success, so openDrawBoard always goes on to swap the toolbars.
            return true;
        }

        @Override
        public void back() {
        }

        @Override
        public void downloadPdf() {
        }

        @Override
        public void drawBoardSwitchPen(boolean isPen) {
        }

        @Override
        public void share() {
        }

        @Override
        public void switchTab1() {
        }

        @Override
        public void switchTab2() {
        }
    };

    /**
     * Wires the drawing toolbar and picks up both board views. drawAnswerView gets the controller
     * now, while drawReadView only gets it in onSwitchTab2.
     */
    private void initDrawBoardView() {
        layoutTab = findViewById(R.id.layout_tab);
        layoutDrawBoard = findViewById(R.id.layout_draw_board_oper);
        findViewById(R.id.btn_draw_board_color).setOnClickListener(v -> btnListener.drawBoardColor());
        findViewById(R.id.btn_draw_board_eraser).setOnClickListener(v -> btnListener.drawBoardEraser());
        findViewById(R.id.btn_draw_board_pen).setOnClickListener(v -> btnListener.drawBoardPen());
        // Goes through the activity's drawBoardOff, so the toolbar swap is undone before the
        // controller is closed.
        findViewById(R.id.btn_draw_board_off).setOnClickListener(v -> {
            drawBoardOff();
        });
        findViewById(R.id.btn_draw_board_pre).setOnClickListener(v -> btnListener.drawBoardPre());
        findViewById(R.id.btn_draw_board_next).setOnClickListener(v -> btnListener.drawBoardNext());
        findViewById(R.id.btn_draw_board_clear).setOnClickListener(v -> btnListener.drawBoardClear());

        // Each swatch stores its index 0–7 in currentColor and lets setColorActive push the colour
        // and the border. It then repaints the preview dot with the same drawable the swatch uses.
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
        // The four pens use widths 4, 10, 15 and 35, and only the widest passes true for the pen
        // type. setPenWidth matches these exact widths to decide which pen to highlight.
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
        btnDrawBoard = findViewById(R.id.btn_draw_board);
        btnDrawBoard.setOnClickListener(v -> {
            openDrawBoard();
        });
        drawAnswerView = findViewById(R.id.draw_answer_view);
        drawAnswerView.setBoardType(DrawingBoardController.BOARD_TYPE_MAIN);
        drawAnswerView.setController(drawingBoardController);
        drawReadView = findViewById(R.id.draw_read_view);
        drawReadView.setBoardType(DrawingBoardController.BOARD_TYPE_MAIN);
    }

    /**
     * 添加到工具View List，用于标记手绘板的功能区域
     *
     * @param view
     */
    public void addButtonAreaView(View view) {
        buttonAreaViews.add(view);
    }

    private void initDrawBoardController() {
        // Answers the controller's questions from live fields. The target view and the cache key
        // therefore follow mode and paragraph changes without the controller being re-created.
        drawingBoardController = new DrawingBoardController() {
            @Override
            public View getMainBoardTargetView() {
                // Mode 1 draws over the question scroll view; any other mode draws over the
                // sentence scroll view.
                if (mChapterMode == 1) {
                    return mScrollViewRight;
                } else {
                    return mLayoutScrollViewJu;
                }
            }

            @Override
            public View getPadRightBoardTargetView() {
                // No second target view is supplied.
                return null;
            }

            @Override
            public String getDataCacheKey() {
                // The key is a prefix plus mPzId plus mIndex, with no separator. For pzId "123"
                // and mIndex 2, mode 2 gives "draw_boar_phone_1232" and mode 1 gives
                // "draw_boar_1_phone_1232", so each mode and paragraph keeps its own drawing.
                if (mChapterMode == 2) {
                    return "draw_boar_phone_" + mPzId + mIndex;
                }
                return "draw_boar_1_phone_" + mPzId + mIndex;
            }

            @Override
            public List<View> getButtonAreaViews(int boardType) {
                return buttonAreaViews;
            }
        };
    }

    /**
     * 开启手绘板
     */
    private void openDrawBoard() {
        // The controller is opened first, and its return value gates the toolbar swap; the
        // listener used here returns true.
        if (!btnListener.drawBoardOpen()) {
            return;
        }
        layoutDrawBoard.setVisibility(View.VISIBLE);
        btnDrawBoard.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the tab row's space in the layout while the drawing
        // toolbar is shown.
        layoutTab.setVisibility(View.INVISIBLE);
    }

    /**
     * 关闭手绘板
     */
    private void drawBoardOff() {
        // Reverses the view changes made by openDrawBoard, then lets the listener hide both option
        // boxes and close the controller.
        layoutDrawBoard.setVisibility(View.GONE);
        btnDrawBoard.setVisibility(View.VISIBLE);
        layoutTab.setVisibility(View.VISIBLE);
        btnListener.drawBoardOff();
    }

    /**
     * 改变橡皮擦状态
     */
    public void changeEraser() {
        // 切换状态
        isEraser = !isEraser;
        // The controller gets the new state before the icon and the toast change. Each press flips
        // the state.
        drawingBoardController.setEraser(isEraser);
        if (isEraser) {
            ToastUtil.toast(this, "擦除开启");
            ImageView eraserIcon = findViewById(R.id.image_eraser);
            eraserIcon.setImageResource(R.drawable.icon_eraser_active);
        } else {
            ToastUtil.toast(this, "擦除关闭");
            ImageView eraserIcon = findViewById(R.id.image_eraser);
            eraserIcon.setImageResource(R.drawable.icon_eraser);
        }
    }

    /**
     * Resets all eight swatches to their plain drawable, then gives the chosen swatch its bordered
     * drawable and sends the matching colour to the controller. An index outside 0–7 leaves every
     * swatch plain and the colour unchanged.
     */
    private void setColorActive(int index) {
        View color1_view = findViewById(R.id.color_1);
        View color2_view = findViewById(R.id.color_2);
        View color3_view = findViewById(R.id.color_3);
        View color4_view = findViewById(R.id.color_4);
        View color5_view = findViewById(R.id.color_5);
        View color6_view = findViewById(R.id.color_6);
        View color7_view = findViewById(R.id.color_7);
        View color8_view = findViewById(R.id.color_8);

        color1_view.setBackgroundResource(R.drawable.round_red_circle);
        color2_view.setBackgroundResource(R.drawable.round_d_color1);
        color3_view.setBackgroundResource(R.drawable.round_d_color2);
        color4_view.setBackgroundResource(R.drawable.round_d_color3);
        color5_view.setBackgroundResource(R.drawable.round_d_color4);
        color6_view.setBackgroundResource(R.drawable.round_d_color5);
        color7_view.setBackgroundResource(R.drawable.round_d_color6);
        color8_view.setBackgroundResource(R.drawable.round_d_color7);
        switch (index) {
            case 0:
                color1_view.setBackgroundResource(R.drawable.round_red_border);
                drawingBoardController.setColor(Color.parseColor("#FF0000"));
                break;
            case 1:
                color2_view.setBackgroundResource(R.drawable.round_d_color1_border);
                drawingBoardController.setColor(Color.parseColor("#e2792e"));
                break;
            case 2:
                color3_view.setBackgroundResource(R.drawable.round_d_color2_border);
                drawingBoardController.setColor(Color.parseColor("#f9db57"));
                break;
            case 3:
                color4_view.setBackgroundResource(R.drawable.round_d_color3_border);
                drawingBoardController.setColor(Color.parseColor("#81d653"));
                break;
            case 4:
                color5_view.setBackgroundResource(R.drawable.round_d_color4_border);
                drawingBoardController.setColor(Color.parseColor("#479ff8"));
                break;
            case 5:
                color6_view.setBackgroundResource(R.drawable.round_d_color5_border);
                drawingBoardController.setColor(Color.parseColor("#893df6"));
                break;
            case 6:
                color7_view.setBackgroundResource(R.drawable.round_d_color6_border);
                drawingBoardController.setColor(Color.parseColor("#212121"));
                break;
            case 7:
                color8_view.setBackgroundResource(R.drawable.round_d_color7_border);
                drawingBoardController.setColor(Color.parseColor("#929292"));  //搁置色
                break;
        }
    }

    private void setPenWidth(int penWidth, boolean isPenA) {
        // The pen type and width reach the controller before the highlight is set. A width other
        // than 4, 10, 15 or 35 still reaches the controller but leaves no pen highlighted.
        drawingBoardController.setA(isPenA);
        drawingBoardController.setWidth(penWidth);
        LinearLayout pen1_view = findViewById(R.id.pen1);
        LinearLayout pen2_view = findViewById(R.id.pen2);
        LinearLayout pen3_view = findViewById(R.id.pen3);
        LinearLayout pen4_view = findViewById(R.id.pen4);
        pen1_view.setBackgroundResource(0);
        pen2_view.setBackgroundResource(0);
        pen3_view.setBackgroundResource(0);
        pen4_view.setBackgroundResource(0);
        if (penWidth == 4) {
            pen1_view.setBackgroundResource(R.drawable.round_white_r5);
        } else if (penWidth == 10) {
            pen2_view.setBackgroundResource(R.drawable.round_white_r5);
        } else if (penWidth == 15) {
            pen3_view.setBackgroundResource(R.drawable.round_white_r5);
        } else if (penWidth == 35) {
            pen4_view.setBackgroundResource(R.drawable.round_white_r5);
        }
    }

    /**
     * Lets other screens ask for a reload. ThreadMode.MAIN means the rebuild it triggers runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExamData(RefreshExamDataEvent examEvent) {
        getExamData();
    }

    /**
     * Steps the speed through 1.0 → 1.25 → 1.5 → 0.75 → 1.0. The exact float comparisons hold
     * because mSpeed only ever receives these values; any other value would leave both the speed
     * and the label unchanged.
     */
    @ViewAnnotation(onclick = R.id.btn_speed)
    public void changeSpeed(View view) {
        if (mSpeed == 1.0f) {
            mBtnSpeed.setText("1.25x");
            mSpeed = 1.25f;
        } else if (mSpeed == 1.25f) {
            mBtnSpeed.setText("1.5x");
            mSpeed = 1.5f;
        } else if (mSpeed == 1.5f) {
            mBtnSpeed.setText("0.75x");
            mSpeed = 0.75f;
        } else if (mSpeed == 0.75f) {
            mBtnSpeed.setText("1.0x");
            mSpeed = 1.0f;
        }
        // Changing speed also starts playback: the state and the icon are forced to playing, and
        // playAudio1 is called with -1 as progress, the same argument startOrPause uses to resume.
        if (!isPlay) {
            isPlay = !isPlay;
            mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
        }
        playAudio1(-1);
    }

    /**
     * Attaches the controller to the answer board before switching and shows the mode-1 controls.
     * It then reloads through getExamData, so mode 1 is rebuilt from fresh marks.
     */
    @ViewAnnotation(onclick = R.id.layout_exam_tab1)
    public void switchTab1(View view) {
        drawAnswerView.setController(drawingBoardController);
        mChapterMode = 1;
        mLayoutRead.setVisibility(View.GONE);
        mLayoutAnswer.setVisibility(View.VISIBLE);
        mTvTabReadMode.setTypeface(Typeface.DEFAULT);
        mTvTabReadMode.setTextColor(Color.parseColor("#8C9095"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#272625"));
        mVTabBottomLineReadMode.setVisibility(View.GONE);
        mVTabBottomLineAnswerMode.setVisibility(View.VISIBLE);
        mBtnAddLine.setVisibility(View.VISIBLE); //划线
        mPopOperationLayout1.setVisibility(View.GONE);
        mBtnListenPoint.setVisibility(View.GONE); //精听
        mBtnComplete.setVisibility(View.VISIBLE); //做完
        mBtnSubjectList.setVisibility(View.VISIBLE); //列表
        mBtnSpeed.setVisibility(View.GONE); //倍速
        getExamData();
    }

    @ViewAnnotation(onclick = R.id.layout_exam_tab2)
    public void switchTab2(View view) {
        onSwitchTab2();
    }

    /**
     * Read-mode counterpart of switchTab1; the finish button uses it too. The reload ends in
     * getAudioData, which calls fillJuContent because mChapterMode is already 2 by then.
     */
    private void onSwitchTab2() {
        drawReadView.setController(drawingBoardController);
        mChapterMode = 2;
        mLayoutRead.setVisibility(View.VISIBLE);
        mLayoutAnswer.setVisibility(View.GONE);
        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));
        mPopOperationLayout.setVisibility(View.GONE);
        mBtnListenPoint.setVisibility(View.VISIBLE); //精听
        mBtnComplete.setVisibility(View.GONE); //做完
        mBtnSubjectList.setVisibility(View.VISIBLE); //列表
        mBtnSpeed.setVisibility(View.VISIBLE); //倍速
        getExamData();
    }

    /**
     * Selects the paragraph in the nav list and sets mIndex and the titles. It also raises
     * isClickNav, so the reload's getAudioData seeks to the paragraph's start; that seek only
     * happens when index is not 0.
     */
    public void onNavClick(int index) {
        try {
            // Returns the question list to the top before the new paragraph is built into it.
            mScrollViewRight.scrollTo(0, 0);
            for (int i = 0; i < mNavList.size(); i++) {
                mNavList.get(i).put("isSelect", false);
            }
            mNavList.get(index).put("isSelect", true);
            this.mIndex = index;
            isClickNav = true;
            mJuPzId = mNavList.get(index).getInt("id");
            mTvTitle.setText(mNavList.get(index).getString("sub_title"));
            mTvExamSubTitle.setText(mNavList.get(index).getString("sub_title"));
            getExamData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the exam title from mBookId, year, month and suit, then wires the popup buttons once.
     * Id "14" gets the first level label, and every other id gets the second.
     */
    private void initNavList() {
        String title = "";
        if (mBookId.equals("14")) {
            title = "【四级】";
        }else {
            title = "【六级】";
        }
        mTvExamTitle.setText(title + mYear + "年" + mMonth  + "月" + mSuit + "套");
        initBtnCopyEvent();
        initBtnAddNoteEvent();
        initBtnAddLineEvent();
        initBtnReportErr();
    }

    /**
     * Reads the routing extras again and, only while mNavDataList is empty, asks the server for
     * the tests of this suit. The "pid" extra must be present, because mBookId.equals is called on
     * it.
     */
    private void initNavData() {

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            mPzId = String.valueOf(getIntent().getExtras().getInt("pzId"));
        }
        if (mNavDataList.size() == 0) {
            Bundle bundle = getIntent().getExtras();
            Map<String, String> params = new HashMap<>();
            mBookId = bundle.getString("pid");
            if (mBookId.equals("14")) {
                mEnglishType = "【四级】";
            }else if (mBookId.equals("15")) {
                mEnglishType = "【六级】";
            }
            mYear = bundle.getString("year");
            params.put("pid", mBookId);
            params.put("year", mYear);
            // Suit and month default to "" and are sent only when a suit is given. All four values
            // are also saved through StorageUtil.
            mSuit = bundle.getString("suit", ""); // 套
            mMonth = bundle.getString("month", ""); // 月份
            if (!mSuit.equals("")) {
                params.put("suit", mSuit);
                params.put("month", mMonth);
            }

            StorageUtil.put(this, "year", mYear);
            StorageUtil.put(this, "pid", mBookId);
            StorageUtil.put(this, "suit", mSuit);
            StorageUtil.put(this, "month", mMonth);

            OkHttpRequestUtil requestUtil = OkHttpRequestUtil.getInstance();
            requestUtil.formPost(this, "Datas2/getTestBySuit", params, obj -> {
                try {
                    if (obj.getInt("success") == 1) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONArray array = data.getJSONArray("data");
                        JSONObject newsJson = null;
                        mTotalText = obj.getJSONObject("data").getString("totaltext");
                        // Each entry whose id equals mPzId is marked "isSelected" true. The
                        // finished list feeds the dialog that openNavList opens.
                        for (int i = 0; i < array.length(); i++) {
                            newsJson = array.getJSONObject(i);
                            // 标记当前选中的试题
                            if (mPzId.equals(String.valueOf(newsJson.getInt("id")))) {
                                newsJson.put("isSelected", true);
                            }else {
                                newsJson.put("isSelected", false);
                            }
                            mNavDataList.add(newsJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches the paragraphs of this audio and rebuilds mNavList with the first one selected. It
     * then reads the title and id at mIndex, which is 0 unless something changed it first.
     */
    private void getNavData() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/pianzhang_list", map, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    JSONArray array = obj.getJSONArray("data");
                    JSONObject newsJson = null;
                    mNavList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        newsJson = array.getJSONObject(i);
                        if (i == 0) {
                            newsJson.put("isSelect", true);
                        }else {
                            newsJson.put("isSelect", false);
                        }
                        mNavList.add(newsJson);
                    }

                    mJuPzId = mNavList.get(mIndex).getInt("id");
                    mTvTitle.setText(mNavList.get(mIndex).getString("sub_title"));
                    mTvExamSubTitle.setText(mNavList.get(mIndex).getString("sub_title"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Flattens mExamData into one answer list and collects the "pzid" of the first question of
     * each paragraph. For paragraphs with 3 and 4 questions, that gives 7 answers and 2 ids.
     * mExamData must already be loaded.
     */
    @ViewAnnotation(onclick = R.id.btn_answer_sheet_listen)
    public void openAnswerSheet(View view) throws JSONException {
        AnswerListenDialog answerDialog = new AnswerListenDialog(this);
        List<JSONObject> answerList = new ArrayList<>();
        List<Integer> juBdIdList = new ArrayList<>();
        for (int i = 0; i < mExamData.length(); i++) {
            JSONArray dataArr = mExamData.getJSONArray(i);
            for (int j = 0; j < dataArr.length(); j++) {
                if (j == 0) {
                    juBdIdList.add(dataArr.getJSONObject(j).getInt("pzid"));
                }
                answerList.add(dataArr.getJSONObject(j));
            }
        }
        answerDialog.setData(answerList, juBdIdList, "听力");
        answerDialog.show();
    }

    /**
     * First link of the load chain. It clears mSelectViews because the fill methods add fresh
     * views, then stores the questions and continues in getCollectMark. Every add, edit or delete
     * of a mark comes back here.
     */
    public void getExamData() {
        mSelectViews.clear();
        Map<String, String> params = new HashMap<>();
        params.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_list", params, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    mExamData = obj.getJSONArray("data");
                    getCollectMark();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Makes the same request as getExamData but only replaces mExamData. No views are rebuilt and
     * the marks are not fetched again.
     */
    public void refreshData() {
        Map<String, String> params = new HashMap<>();
        params.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_list", params, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    mExamData = obj.getJSONArray("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Connects the service's playback events to the UI ticks: preparation starts the timer, and
     * completion stops it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlaybackService = ((AudioPlaybackService.AudioBinder) service).getService();

            // 设置通知的回调事件
            audioPlaybackService.setMediaCallback(new MediaCallback() {

                @Override
                public void onPrepare() {
                    startTime();
                }

                @Override
                public void onComplete() {
                    // A timer already cleared by a pause leaves nothing to cancel.
                    if (mTimer == null) {
                        return;
                    }
                    mTimer.cancel();
                    mTimer = null;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlaybackService = null;
        }

    };

    /**
     * Cancels any running timer first, so only one timer ticks at a time. It then posts an
     * AudioEvent every 300 ms, starting at once; the task runs on the Timer's own thread, and
     * audioTime subscribes on MAIN so the view updates happen on the UI thread.
     */
    private void startTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AudioEvent audioEvent = new AudioEvent();
                EventBus.getDefault().post(audioEvent);
            }
        };
        mTimer.schedule(timerTask, 0, 300);
    }

    /**
     * 播放音频
     */
    public void playAudio1(int progress) {
        // Sends the progress, the current speed and the track URL to the service. mAudioUrl is ""
        // until getAudioInfo succeeds.
        if (audioPlaybackService != null) {
            audioPlaybackService.playAudio(progress, mSpeed, mAudioUrl);
        }
    }

    private void seekTo(int progress) {
        // A seek counts as playing, so the state and the pause icon are set along with it.
        isPlay = true;
        playAudio1(progress);
        mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
    }

    /**
     * 暂停音频
     */
    public void pauseAudio1() {
        // Stopping the timer freezes the slider and the highlight at the paused position. Without
        // a bound service nothing happens, and the timer keeps running.
        if (audioPlaybackService != null) {
            audioPlaybackService.pauseAudio();
            if (mTimer == null) {
                return;
            }
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Starts at 1 and only takes the four values of changeSpeed's cycle.
     */
    private float mSpeed = 1;
    @ViewAnnotation(viewId = R.id.img_start_pause)
    private ImageView mBtnStartPause;

    @ViewAnnotation(onclick = R.id.btn_open_nav)
    public void openNav(View btn) {
        mLayoutMenus.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.btn_close_nav)
    public void closeNav(View btn) {
        mLayoutMenus.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.img_start_pause)
    public void startOrPause(View btn) {
        // Pausing stops the ticks as well as the audio, while resuming passes -1 as progress.
        if (isPlay) {
            isPlay = !isPlay;
            pauseAudio1();
            mBtnStartPause.setImageResource(R.drawable.icon_start_audio);
        }else {
            isPlay = !isPlay;
            playAudio1(-1);
            mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
        }
    }

    // 上一句
    @ViewAnnotation(onclick = R.id.btn_pre_sentence)
    public void preSentence(View btn) {
        if (audioPlaybackService != null) {
            // 获取到当前音频播放的中时间（毫秒）
            int currPosition = audioPlaybackService.getPosition();
            LogUtil.log(currPosition + " " + mAudioTimeJuList.toString());
            // With mAudioTimeJuList [0, 5000, 9000, 15000] and a position of 7000 ms,
            // getActiveIndexJu returns 1 (5000 < 7000 ≤ 9000), so the seek goes to entry 0, which
            // is 0 ms. In the first slot the seek goes to 0.
            int currJuIndex = getActiveIndexJu(currPosition);
            if (currJuIndex == 0) {
                seekTo(0);
            }else {
                seekTo((Integer) mAudioTimeJuList.get(currJuIndex - 1));
            }
        }
    }

    // 下一句
    @ViewAnnotation(onclick = R.id.btn_next_sentence)
    public void nexSentence(View btn) {
        if (audioPlaybackService != null) {
            // 获取到当前音频播放的中时间（毫秒）
            int currPosition = audioPlaybackService.getPosition();
            // Uses the same lookup as preSentence. At 7000 ms with [0, 5000, 9000, 15000] the
            // index is 1 and the seek goes to 9000; in the last slot the seek goes to that slot's
            // own start.
            int currJuIndex = getActiveIndexJu(currPosition);
            if (currJuIndex == mAudioTimeJuList.size() - 1) {
                seekTo((Integer) mAudioTimeJuList.get(currJuIndex));
            }else {
                seekTo((Integer) mAudioTimeJuList.get(currJuIndex + 1));
            }
        }
    }

    /**
     * Looks up a sentence by id across all paragraphs and seeks to its start, converting "s" from
     * seconds to milliseconds, so 12.5 becomes 12500. An unknown id, or any exception, leaves
     * playback as it is.
     */
    public void pointListen(int juxuId) {
        try {
            for (int i = 0; i < mJuArr.length(); i++) {
                JSONArray jsonArray = mJuArr.getJSONObject(i).getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    if (jsonObject.getInt("id") == juxuId) {
                        double v = jsonObject.getDouble("s");
                        seekTo((int) (v * 1000));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    // 切换中英文翻译的显示
    @ViewAnnotation(onclick = R.id.icon_translate_listen)
    public void initTranslateEvent(View btn) {
        // Flips the flag and shows or hides every translation view built so far. Views built later
        // read the same flag in addViews and initLeftTranslate.
        ImageView translateIcon = findViewById(R.id.icon_translate_listen);
        if (mIsTranslate) { // true->en
            mIsTranslate = false;
            translateIcon.setImageResource(R.drawable.icon_ch);
            for (int i = 0; i < mTranslateViews.size(); i++) {
                TextView view = mTranslateViews.get(i);
                view.setVisibility(View.GONE);
            }
        }else { // false->ch
            mIsTranslate = true;
            translateIcon.setImageResource(R.drawable.icon_en);
            for (int i = 0; i < mTranslateViews.size(); i++) {
                TextView view = mTranslateViews.get(i);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    // 打开导航列表
    @ViewAnnotation(onclick = R.id.btn_nav_list)
    public void openNavList(View btn) {
        // Opens the nav dialog with the suit list from initNavData. The long title is set only for
        // ids "14" and "15" and stays empty otherwise.
        NavDialog navDialog = new NavDialog(this);
        navDialog.setPreAndCurrAct("listen");

        String title = "";
        if (mBookId.equals("14")) {
            title = "全国大学生英语等级考试（四级）" + mYear + "年" +  mMonth + "月" + mSuit + "套";
        }else if (mBookId.equals("15")){
            title = "全国大学生英语等级考试（六级）" + mYear + "年" +  mMonth + "月" + mSuit + "套";
        }
        navDialog.setData(mNavDataList, mBookId, mTotalText, title);
        navDialog.show();
        mLayoutMenus.setVisibility(View.GONE);
    }

    // 打开笔记列表
    @ViewAnnotation(onclick = R.id.btn_subject_list)
    public void openTmlist(View btn) {
        // Keeps only marks of type 4, the type buildAddNoteParams creates for notes, and passes
        // the current paragraph's title. A JSONException is swallowed and the dialog still opens,
        // possibly without data.
        NoteListenDialog noteDialog = new NoteListenDialog(this);
        List<JSONObject> list = new ArrayList<>();
        try {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                int marktype = jsonObject.getInt("marktype");
                if (marktype == 4) {
                    list.add(jsonObject);
                }
            }
            noteDialog.setData(list, mNavList.get(mIndex).getString("sub_title"));
        } catch (JSONException e) {
        }
        noteDialog.show();
        mLayoutMenus.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioTime(AudioEvent event) {
        // Runs once per timer tick on the main thread and maps the service's current position onto
        // the views.
        if (audioPlaybackService != null) {
            int position = audioPlaybackService.getPosition();
            setViewByTime(position);
        }
    }

    /**
     * Scales time into mTimeWidth: with a 600 px bar, a 120000 ms track and time 30000, the ratio
     * is 150, so the slider's left margin and the progress width both become 150 px. When the
     * block under the time changes, it recolours the old and new blocks, moves mIndex and rebuilds
     * the paragraph. The sentence highlight is checked on every tick.
     */
    private void setViewByTime(int time) {
        // 设置时间轴的位置
        double ratio = (double) mTimeWidth * time / mAudioTime;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
        layoutParams.setMargins((int) (ratio), DensityUtil.dpToPx(this, 17), 0, 0);
        mSlider.setLayoutParams(layoutParams);

        // 设置进度条的宽度
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mProgressActive.getLayoutParams();
        layoutParams1.width = (int) (ratio);
        mProgressActive.setLayoutParams(layoutParams1);

        // 设置当前的播放时间
        String currTime = timeStr(time);
        mTvCTime.setText(currTime);

        // 设置时间轴当前进度
        int currIndex = getActiveIndex(time);
        // The rebuild runs only on a block change, so ordinary ticks cost only the slider update
        // and the sentence check.
        if (currIndex != mActiveIndex) {
            View oldPos = mLayoutAudioItems.getChildAt(mActiveIndex);
            oldPos.setBackgroundColor(Color.parseColor("#F9F9F9"));
            oldPos = mLayoutAudioItems.getChildAt(currIndex);
            oldPos.setBackgroundColor(Color.parseColor("#FFDA5B"));
            mActiveIndex = currIndex;
            // Block 0 (before the first paragraph) and block 1 both map to paragraph 0; block k
            // maps to paragraph k - 1.
            mIndex = mActiveIndex == 0 ? mActiveIndex : mActiveIndex - 1;
            changeSubjects();
            // Mode 1 is rebuilt inside changeSubjects, while mode 2 needs its sentence layout
            // rebuilt here.
            if (mChapterMode == 2) {
                fillJuContent();
            }
            // An open drawing board is saved and reopened after mIndex has moved to the new
            // paragraph.
            if (drawingBoardController.isOpen()) {
                drawingBoardController.saveBoardData();
                drawingBoardController.drawBoardReOpen();
            }
        }

        // 设置句子精听
        setCurrJuBlue(time);
    }

    /**
     * Makes the same selection and title update as onNavClick, but without a network reload. In
     * mode 1 the options of paragraph mIndex are rebuilt straight from mExamData, waiting for a
     * layout pass if mWidth is still 0. A JSONException is rethrown unchecked.
     */
    private void changeSubjects() {
        try {
            mScrollViewRight.scrollTo(0, 0);
            for (int i = 0; i < mNavList.size(); i++) {
                mNavList.get(i).put("isSelect", false);
            }
            mNavList.get(mIndex).put("isSelect", true);
            mJuPzId = mNavList.get(mIndex).getInt("id");
            mTvTitle.setText(mNavList.get(mIndex).getString("sub_title"));
            mTvExamSubTitle.setText(mNavList.get(mIndex).getString("sub_title"));
            if (mChapterMode == 1) {
                if (mWidth == 0) {
                    mScrollViewRight.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mWidth = mScrollViewRight.getWidth();
                                fillSubjectContent(mWidth);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    fillSubjectContent(mWidth);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Set by onNavClick and cleared once getAudioData has sought to the chosen paragraph's start.
     */
    private boolean isClickNav = false;
    private void setCurrJuBlue(int time) {
        // Sentence tracking runs only in read mode while playing. resetJuBlue is called only when
        // the sentence index changes, so each tick does not repaint every sentence.
        if (mChapterMode == 2 && isPlay) {
            // 找到当前句子的索引
            if (getActiveJuIndex(time) != mJuIndex) {
                mJuIndex = getActiveJuIndex(time);
                resetJuBlue();
            }
        }
    }

    private void resetJuBlue() {
        // Highlights sentence mJuIndex and its translation and resets all the others; -1
        // highlights none. This relies on mJuTvList and mTranslateViews having the same length,
        // which fillJuContent and addViews keep.
        for (int i = 0; i < mJuTvList.size(); i++) {
            TextSelectView juTextView = mJuTvList.get(i);
            TextView translateTextView = mTranslateViews.get(i);
            if (i == mJuIndex) {
                juTextView.setIsActiveListen(true);
                translateTextView.setTextColor(Color.parseColor("#3E89FA"));
                if (mJuIndex == 0 || (juTextView.getTop() != 0)) { // 第一句或已完成布局的句子，滚动到该句
                    mLayoutScrollViewJu.scrollTo(0, juTextView.getTop());
                }
            }else {
                juTextView.setIsActiveListen(false);
                translateTextView.setTextColor(Color.parseColor("#272625"));
            }
            juTextView.refresh();
        }
    }

    /**
     * 存储当期音频分句的时间点
     */
    private void setAudioTimeCurrData() {
        // Converts the current paragraph's sentence starts from seconds to milliseconds, so an "s"
        // of "12.5" gives 12500. A missing field ends the loop with whatever was added so far.
        try {
            mCurrAudioTimeJuList.clear();
            JSONArray jsonArray = mJuArr.getJSONObject(mIndex).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sTemp = jsonObject.getString("s");
                mCurrAudioTimeJuList.add((int) (Double.valueOf(sTemp) * 1000));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getActiveJuIndex(int time) {
        // Returns i when list[i] < time ≤ list[i+1], the last index once no later start is left,
        // and 0 for an empty list. With [0, 4000, 9000], 3000 → 0, 6000 → 1 and 12000 → 2; a time
        // equal to a start still counts as the sentence before it.
        LogUtil.log("time：" + time);
        for (int i = 0; i < mCurrAudioTimeJuList.size(); i++) {
            if (i == 0) {
                if (mCurrAudioTimeJuList.size() == 1 || time <= (int) mCurrAudioTimeJuList.get(i + 1)) {
                    return 0;
                }
            }else {
                if (i + 1 > mCurrAudioTimeJuList.size() - 1) {
                    return i;
                }
                if (time > (int) mCurrAudioTimeJuList.get(i)&&time <= (int) mCurrAudioTimeJuList.get(i + 1)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getActiveIndex(int time) {
        // Maps a time onto timeline blocks: 0 if the time is at or before the first entry, else i
        // with list[i-1] < time ≤ list[i]. With [2000, 40000, 120000], 1000 → 0, 30000 → 1
        // (paragraph 0) and 100000 → 2 (paragraph 1); a time past the end falls back to 0.
        for (int i = 0; i < mAudioTimeList.size(); i++) {
            if (i == 0) {
                if (time <= (int) mAudioTimeList.get(i)) {
                    return 0;
                }
            }else {
                if (time > (int) mAudioTimeList.get(i - 1)&&time <= (int) mAudioTimeList.get(i)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int getActiveIndexJu(int time) {
        // Runs the same search as getActiveJuIndex over the whole track's list. It reads the
        // second entry on the first pass, so it assumes the list holds the leading 0 plus at least
        // one sentence start, which getAudioData provides.
        for (int i = 0; i < mAudioTimeJuList.size(); i++) {
            if (i == 0) {
                if (time <= (int) mAudioTimeJuList.get(i + 1)) {
                    return 0;
                }
            }else {
                if (i + 1 > mAudioTimeJuList.size() - 1) {
                    return i;
                }
                if (time > (int) mAudioTimeJuList.get(i)&&time <= (int) mAudioTimeJuList.get(i + 1)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private String timeStr(int time) {
        // Formats milliseconds as zero-padded mm:ss with no hours field, so 125000 → "02:05" and
        // 3700000 → "61:40". Fractions of a second are dropped.
        int s = time / 1000;
        int sec = s % 60;
        String secStr = "";
        if (sec < 10) {
            secStr = "0" + sec;
        }else {
            secStr = String.valueOf(sec);
        }

        int min = s / 60;
        String minStr = "";
        if (min < 10) {
            minStr = "0" + min;
        }else {
            minStr = String.valueOf(min);
        }
        return minStr + ":" + secStr;
    }

    private void getAudioInfo() {
        // Third link of the load chain. It stores the length in milliseconds and the URL and shows
        // the total time. It then calls getAudioData, which divides by mAudioTime and so must run
        // after this.
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/get_info", map, obj -> {
        try {
            if (obj.getInt("success") == 1) {
                JSONObject aduio = obj.getJSONObject("data").getJSONObject("audio");
                // 单位为秒
                String sec = aduio.getString("sec");
                // 单位为毫秒
                mAudioTime = Double.valueOf(sec) * 1000;
                String timeStr = timeStr((int) mAudioTime);
                mTvTTime.setText(" / " + timeStr);
                // 获取音频地址
                String mp3 = aduio.getString("mp3");
                mAudioUrl = mp3;
                getAudioData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    });
    }

    /**
     * Last link of the chain. It rebuilds the timeline as a leading block tagged 0 plus one
     * numbered block per paragraph, with widths proportional to duration, and records sentence and
     * paragraph starts. With a 600 px bar, a 120000 ms track and paragraphs starting at 3000 and
     * 40000 ms, the widths are 15, 185 and 400 px, and mAudioTimeList becomes [3000, 40000,
     * 120000].
     */
    public void getAudioData() {
        Map<String, String> params = new HashMap<>();
        params.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/get_ju_list", params, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    mLayoutAudioItems.removeAllViews();
                    JSONArray jsonArray = obj.getJSONArray("data");
                    mJuArr = jsonArray;
                    // Read when the reply arrives; if the bar has not been laid out yet, this is
                    // 0.
                    mTimeWidth = mLayoutAudioItems.getWidth();
                    // 第一个添加的应该是0
                    mAudioTimeJuList.add(0);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray array = jsonArray.getJSONObject(i).getJSONArray("data");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            mAudioTimeJuList.add((int) (Double.valueOf(jsonObject.getString("s")) * 1000));
                        }
                        // 当前这一段的开始时间
                        double currS = Double.valueOf(array.getJSONObject(0).getString("s")) * 1000;
                        // The paragraph ends where the next paragraph's first sentence starts, or
                        // at the track length for the last paragraph.
                        double nextS;

                        // 考虑最后一段
                        if ((i + 1) != jsonArray.length()) {
                            nextS = Double.valueOf(jsonArray.getJSONObject(i + 1).getJSONArray("data")
                                    .getJSONObject(0).getString("s")) * 1000;
                        }else { // 最后一段使用音频长度
                            nextS = mAudioTime;
                        }

                        // 是否为第一段
                        if (i == 0) {
                            // 补上第一个开始的点
                            double currWidth = mTimeWidth * currS / mAudioTime;
                            // The leading block fills the gap before the first paragraph. It is
                            // highlighted only while mActiveIndex is 0.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) currWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 2), 0);
                            TextView textView = new TextView(this);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                            textView.setTextSize(9f);
                            textView.setTextColor(Color.parseColor("#101010"));
                            textView.setLayoutParams(layoutParams);
                            textView.setTag(0);
                            if (mActiveIndex != 0) {
                                textView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                            }
                            // Tapping the leading block seeks to 0 and highlights it by comparing
                            // its tag with each child's position.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int index = (int) v.getTag();
                                    seekTo(0);
                                    for (int j = 0; j < mLayoutAudioItems.getChildCount(); j++) {
                                        View tempView = mLayoutAudioItems.getChildAt(j);
                                        if (index == j) {
                                            tempView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                                        }else {
                                            tempView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                                        }
                                    }
                                }
                            });

                            mLayoutAudioItems.addView(textView);
                        }

                        // 当前段落一共花费的时间（毫秒）
                        double currAddS = nextS - currS;
                        // Records the paragraph start, so that mAudioTimeList[k - 1] is where
                        // block k begins.
                        mAudioTimeList.add((int) currS);
                        LogUtil.log(mAudioTimeList.get(mAudioTimeList.size() - 1).toString());

                        // 占总时间的百分比
                        double curr = currAddS * mTimeWidth / mAudioTime;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) curr, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 2), 0);
                        TextView textView = new TextView(this);
                        textView.setText(String.valueOf(i + 1));
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                        textView.setTextSize(9f);
                        textView.setTextColor(Color.parseColor("#101010"));
                        textView.setLayoutParams(layoutParams);
                        textView.setTag(i + 1);
                        if ((i + 1) == mActiveIndex) {
                            textView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                        }
                        // A paragraph block seeks to its own start, mAudioTimeList[index - 1], and
                        // highlights itself. Its tag equals its child position because the leading
                        // block sits at position 0.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                int index = (int) v.getTag();
                                seekTo((int) mAudioTimeList.get(index - 1));
                                for (int j = 0; j < mLayoutAudioItems.getChildCount(); j++) {
                                    View tempView = mLayoutAudioItems.getChildAt(j);
                                    if (index == j) {
                                        tempView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                                    }else {
                                        tempView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                                    }
                                }
                            }
                        });

                        mLayoutAudioItems.addView(textView);
                    }
                    // The track length closes the last interval for getActiveIndex.
                    mAudioTimeList.add((int) mAudioTime);
                    LogUtil.log(mAudioTimeList.get(mAudioTimeList.size() - 1).toString());
                    // This repaint runs only when mIndex is not 0, and it highlights child
                    // mIndex + 1, the paragraph's block.
                    if (mIndex != 0) {
                        for (int j = 0; j < mLayoutAudioItems.getChildCount(); j++) {
                            View tempView = mLayoutAudioItems.getChildAt(j);
                            if (mIndex + 1 == j) {
                                tempView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                            }else {
                                tempView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                            }
                        }
                        // 从导航点击进入的段落，需要跳转到该段落的开始位置
                        if (isClickNav) {
                            seekTo((int) mAudioTimeList.get(mIndex));
                            isClickNav = false;
                        }
                    }
                    // In read mode the sentence view is rebuilt here, after mJuArr has been set,
                    // because addViews reads it.
                    if (mChapterMode == 2) {
                        fillJuContent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds read mode for paragraph mIndex. For each sentence it adds a selectable sentence view
     * followed by its translation view in mLayoutJu, then fills the options into mLayoutAna, the
     * paragraph's sentence starts and the initial highlight. mJuArr and mExamData must both be
     * loaded.
     */
    private void addViews() {
        Paint paint = new Paint();
        // Text widths are measured with the user's font size converted to pixels.
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        try {
            JSONArray jsonArray = mJuArr.getJSONObject(mIndex).getJSONArray("data");
            // The paragraph id comes from the sentence data here, not from the nav list.
            mJuPzId = mJuArr.getJSONObject(mIndex).getInt("pid");
            for (int i = 0; i < jsonArray.length(); i++) {
                // 添加句子内容
                initTextSelectView(mLayoutJuWidth, this, jsonArray.getJSONObject(i).getString("econt"), paint, i, mLayoutJu);
                // 添加句子翻译
                initLeftTranslate(jsonArray.getJSONObject(i).getString("zcont"), i, this, mLayoutJu);
            }
            // 控制翻译的展示
            for (TextView textView : mTranslateViews) {
                if (mIsTranslate) {
                    textView.setVisibility(View.VISIBLE);
                }else {
                    textView.setVisibility(View.GONE);
                }
            }

            // 填充选项
            fillSubjectContent1(mLayoutJuWidth);
            // 切换段落后，重新设置每个段落含有的时间点
            setAudioTimeCurrData();
            // 设置句子精听的初始化页面
            resetJuBlue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the sentence layout and both parallel lists together. The first build waits for a
     * layout pass via post, so mLayoutJuWidth holds a real width; later builds reuse that width.
     */
    private void fillJuContent() {
        // 清空之前的布局
        mLayoutJu.removeAllViews();
        mTranslateViews.clear();
        mJuTvList.clear();
        if (mLayoutJuWidth == 0) {
            mLayoutJu.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutJuWidth = mLayoutJu.getWidth();
                    addViews();
                }
            });
        }else {
            addViews();
        }
    }

    /**
     * Breaks one sentence into word lines that fit width, starting with a 30 dp marker word
     * showing the 1-based sentence number, and adds the sized view to layout and both tracking
     * lists. Words come from splitting on single spaces. Each word is as wide as its measured text
     * plus 20 px and carries collect, note and mark flags.
     */
    private void initTextSelectView(int width, Context context, String content1, Paint paint, int index, LinearLayout layout) throws JSONException {
        int height = 0;
        List<WordLine> mLineList = new ArrayList<>();
        List<Word> lineWords = new ArrayList<>();
        // 行高
        int lineHeight = DensityUtil.lineHeight(this);
        height = lineHeight;
        String[] english = content1.split(" ");
        WordLine wordLine = new WordLine();
        float currLineWidth = 0; // 当前行的宽度
        Word wordStartPoint = new Word();
        wordStartPoint.text = String.valueOf(index + 1);
        wordStartPoint.pIndex = -1;
        wordStartPoint.index = -1;
        wordStartPoint.isCollect = false;
        wordStartPoint.isPoint = true;
        wordStartPoint.wordType = 3;
        wordStartPoint.width = DensityUtil.dpToPx(context, 30);;
        wordStartPoint.isNote = false;
        wordStartPoint.isMark = false;
        lineWords.add(wordStartPoint);
        currLineWidth += wordStartPoint.width;

        for(int j = 0; j < english.length; j++) {
            String wordStr = english[j];
            Word word = new Word();
            word.text = wordStr;
            word.pIndex = mIndex;
            word.index = j;
            word.sentenceIndex = index;
            word.isCollect = isCollectJu(index, j);
            word.wordType = 1;
            word.width = paint.measureText(word.text) + 20;
            word.isNote = isNote(word, mPzId);
            word.isMark = isMark(word, mPzId);
            lineWords.add(word);
            // 重置wordLineData的宽
            if (currLineWidth + word.width > width&&word.width < width) {
                height = height + lineHeight;
                // 删除数组中的当前元素
                lineWords.remove(lineWords.size() - 1);
                // 循环下标-1,可以让当前元素再次执行for循环
                j=j-1;

                wordLine.wordsData.addAll(lineWords);
                lineWords.clear();
                mLineList.add(wordLine);
                wordLine = new WordLine();
                currLineWidth = 0;
                continue;
            }

            //设置行宽
            currLineWidth += word.width;
        }

        // The last, unfinished line is added after the loop, and the view's height gets one extra
        // line height on top.
        if (lineWords.size() > 0) {
            wordLine.wordsData.addAll(lineWords);
            lineWords.clear();
            mLineList.add(wordLine);
        }

        TextSelectView textSelectView = new TextSelectView(context);
        // Handles selections on a sentence. Values -1 to -4 in startX are signals that hide the
        // popup, and -2 also opens the word dialog for the first selected word; any other value
        // places the popup at the selection.
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                ExamListenPhoneActivity.this.mSelectWords = mSelectWords;
                // 点击一个，把其他的刷新取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                    if (selectView.getIndex() != index) {
                        selectView.refresh();
                    }
                }

                // 如果是点击其他事件，就把当前弹框隐藏
                if (startX == -1 || startX == -2 || startX == -3 || startX == -4) {
                    mPopOperationLayout1.setVisibility(View.GONE);
                }else {
                    mPopOperationLayout1.setVisibility(View.VISIBLE);
                    int top = textSelectView.getTop();
                    LogUtil.log(String.valueOf(top));
                    // 根据startX、height还有width判断弹框布局的最左边位置和最顶部位置
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout1.getLayoutParams();
                    // The popup is 180 dp wide in mode 1 and 236 dp otherwise, and it is clamped
                    // to the right edge. With width 1000 px, a 472 px popup and startX 700,
                    // nexLeft becomes 528 and the triangle sits 172 px in, never less than 10 dp.
                    int popWidth;
                    if (mChapterMode == 1) {
                        popWidth = DensityUtil.dpToPx(context, 180);
                    }else {
                        popWidth = DensityUtil.dpToPx(context, 236);
                    }
                    layoutParams.width = popWidth;
                    int popHeight = DensityUtil.dpToPx(context, 70);
                    // 如果弹框超出右边界，就靠右对齐
                    int nexLeft;
                    if (startX + popWidth > width) {
                        nexLeft = width - popWidth;
                    }else { // 如果不大于，就直接设置
                        nexLeft = (int) startX;
                    }
                    // 再根据指定的y轴-70剩余属性值是正常还是异常
                    int nexTop;
                    // If the popup would stick out above the container's top, it is placed below
                    // the selection with the top triangle. Otherwise it sits 50 dp above startY
                    // with the bottom triangle.
                    if (startY + top - popHeight < 0) { // 如果是负数，就在下面进行展示
                        nexTop = (int) height + 30 + top;
                        // 切换指示三角形
                        mTopTriangleView1.setVisibility(View.VISIBLE);
                        mBottomTriangleView1.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTopTriangleView1.getLayoutParams();
                        // 设置指示三角形每次移动相对于弹框最左侧的位置
                        if (((int) startX) > nexLeft) {
                            int temp = (int) startX  - nexLeft;
                            int standard = DensityUtil.dpToPx(context, 10);
                            if (temp > standard) {
                                layoutParams1.setMargins(temp, 0, 0, 0);
                            } else {
                                layoutParams1.setMargins(standard, 0, 0, 0);
                            }
                        }else {
                            layoutParams1.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                        }
                        mTopTriangleView1.setLayoutParams(layoutParams1);
                    } else { // 如果不是负数，就在上面进行展示
                        nexTop = (int) (startY - DensityUtil.dpToPx(context, 50)) + top;
                        // 切换指示三角形
                        mTopTriangleView1.setVisibility(View.GONE);
                        mBottomTriangleView1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mBottomTriangleView1.getLayoutParams();
                        // 设置指示三角形每次移动相对于弹框最左侧的位置
                        if (((int) startX) > nexLeft) {
                            int temp = (int) startX  - nexLeft;
                            int standard = DensityUtil.dpToPx(context, 10);
                            if (temp > standard) {
                                layoutParams1.setMargins(temp, 0, 0, 0);
                            } else {
                                layoutParams1.setMargins(standard, 0, 0, 0);
                            }
                        }else {
                            layoutParams1.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                        }
                        mBottomTriangleView1.setLayoutParams(layoutParams1);
                    }

                    layoutParams.setMargins(nexLeft, nexTop, 0, 0);
                    mPopOperationLayout1.setLayoutParams(layoutParams);
                    // Updates the underline button for the words just selected.
                    setAddLineState();
                }

                if (startX == -2) {
                    WordListenPhoneDialog wordDialog = new WordListenPhoneDialog(ExamListenPhoneActivity.this);
                    wordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            textSelectView.refresh();
                        }
                    });
                    // The dialog opens only for a non-empty selection, and dismissing it clears
                    // the sentence's highlight.
                    if (mSelectWords != null&&mSelectWords.size() > 0) {
                        wordDialog.setWord(mSelectWords.get(0), mPzId, 0, index);
                        wordDialog.show();
                    }
                }
            }
        });
        textSelectView.setLinesData(mLineList);
        textSelectView.setIndex(index);
        textSelectView.setChapterMode(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height + lineHeight);
        textSelectView.setLayoutParams(layoutParams);
        layout.addView(textSelectView);
        // The view is added to both lists: mSelectViews for clearing highlights and mJuTvList for
        // playback highlighting.
        mSelectViews.add(textSelectView);
        mJuTvList.add(textSelectView);
    }

    private void setAddLineState() {
        // 判断是划线还是取消划线
        boolean isAllSame = true;
        // Builds each word's tag as pzId_pIndex_index_text_wordType, such as "88_0_3_answer_11",
        // and sets mIsAllSame when every tag is already marked. The button then reads as cancel
        // and is 50 dp wide instead of 30 dp. With an empty selection nothing fails the check, so
        // the button also reads as cancel.
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tagText = this.mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + word.wordType;
            if (!isInMarkList(tagText)) {
                isAllSame = false;
            }
        }

        // 设置划线/取消划线操作
        ImageView markImageView = findViewById(R.id.img_add_line);
        TextView markTextView = findViewById(R.id.tv_add_line);
        LinearLayout btnCopy = findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();
        if (isAllSame) {
            markImageView.setImageResource(R.drawable.icon_cancle_line);
            markTextView.setText("取消划线");
            layoutParams.width = DensityUtil.dpToPx(this, 50);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 20), 0);
            layoutParams1.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 20), 0);
        } else {
            markImageView.setImageResource(R.drawable.icon_add_line);
            markTextView.setText("划线");
            layoutParams.width = DensityUtil.dpToPx(this, 30);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 30), 0);
            layoutParams1.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30), 0);
        }
        mBtnAddLine.setLayoutParams(layoutParams);
        btnCopy.setLayoutParams(layoutParams1);
        mIsAllSame = isAllSame;
    }

    /**
     * 判断是否在划线列表中
     * @param tagText
     * @return
     */
    private boolean isInMarkList(String tagText) {
        // Matches tagtext exactly against every mark, whatever its type; mMarkJSONArray must be
        // loaded.
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.getString("tagtext").equals(tagText)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void initLeftTranslate(String str,int i,Context context, LinearLayout leftTranslates) throws JSONException {
        // Builds one translation view below its sentence, hidden when translations are off. It
        // records the view in mTranslateViews at the same index as its sentence.
        final TextView textview = new TextView(context);
        textview.setText(str);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 10));
        textview.setLayoutParams(params);
        textview.setTextSize(15f);
        textview.setPadding(0, 0, 30, 30);
        textview.setLineSpacing(0f, 2f);
        textview.setTextColor(Color.parseColor("#272625"));
        if (mIsTranslate) {
            textview.setVisibility(View.VISIBLE);
        }else {
            textview.setVisibility(View.GONE);
        }
        leftTranslates.addView(textview);
        mTranslateViews.add(textview);
    }

    /**
     * 获取标记信息
     */
    private void getCollectMark(){
        // Second link of the load chain. It loads the collected words and the marks that every
        // word flag reads (isCollect, isCollectJu, isNote, isMark), so it must finish before any
        // word view is built. It then fills mode 1 and continues to getAudioInfo.
        Map<String, String> params = new HashMap<String, String>();
        params.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_listinfo", params, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    JSONObject data = obj.getJSONObject("data");
                    mCollectArr = data.getJSONObject("collectwords").getJSONArray("data");
                    // 标记的信息
                    mMarkJSONArray = data.getJSONObject("MarkList").getJSONArray("data");
                    if (mChapterMode == 1) {
                        if (mWidth == 0) {
                            mScrollViewRight.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mWidth = mScrollViewRight.getWidth();
                                        fillSubjectContent(mWidth);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            fillSubjectContent(mWidth);
                        }
                    }
                    getAudioInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_complete)
    public void clickComplete(View btn) {
        // The finish button moves straight to read mode.
        onSwitchTab2();
    }

    @ViewAnnotation(onclick = R.id.btn_point_list)
    public void clickListenPointList(View btn) {
        // Opens the list of stored sentences for this pzId with the current paragraph's title. A
        // JSON error is rethrown unchecked.
        PointListenDialog pointListenDialog = new PointListenDialog(this);
        try {
            pointListenDialog.setData(String.valueOf(mPzId), mNavList.get(mIndex).getString("sub_title"));
            pointListenDialog.show();
            mLayoutMenus.setVisibility(View.GONE);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @ViewAnnotation(onclick = R.id.btn_listen_point)
    public void clickListenPoint(View btn) {
        // Appends the highlighted sentence to a JSON array kept in StorageUtil under
        // "listen_sentence_" + mPzId, with id, 1-based index, text, translation and title. A
        // sentence whose id is already stored is not added twice. When mJuIndex is -1 or past the
        // paragraph's end, only a toast is shown.
        if (mJuIndex == -1) {
            ToastUtil.toastLong(this, "当前没有可添加的句子");
            return;
        }
        try {
            JSONArray juData = mJuArr.getJSONObject(mIndex).getJSONArray("data");
            if (mJuIndex >= juData.length()) {
                ToastUtil.toastLong(this, "当前没有可添加的句子");
                return;
            }
            JSONObject jsonObject = juData.getJSONObject(mJuIndex);
            int id = jsonObject.getInt("id");
            String econt = jsonObject.getString("econt");
            String zcont = jsonObject.getString("zcont");
            String title = jsonObject.getString("title");

            String value = StorageUtil.get(this, "listen_sentence_" + mPzId, "");
            JSONObject temp = new JSONObject();
            temp.put("id", id);
            temp.put("index", mJuIndex + 1);
            temp.put("content", econt);
            temp.put("translate", zcont);
            temp.put("title", title);
            JSONArray valueJsonArray;
            // An empty stored value starts a new array.
            if (value.equals("")) {
                valueJsonArray = new JSONArray();
            }else {
                valueJsonArray = new JSONArray(value);
            }
            if (!isExist(id, valueJsonArray)) {
                valueJsonArray.put(temp);
                StorageUtil.put(this, "listen_sentence_" + mPzId, valueJsonArray.toString());
                LogUtil.log(valueJsonArray.toString());
                ToastUtil.toastLong(this, "当前句子成功添加到精听列表");
            }else {
                ToastUtil.toastLong(this, "句子已经存在精听列表");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isExist(int id, JSONArray jsonArray) throws JSONException {
        // Searches the stored array linearly for a matching "id".
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.getInt("id") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds mode 1 for paragraph mIndex: one SubjectViewListen per question, with four option
     * views A–D taken from daan.xx.conts[0..3]. Option text wraps to width minus 30 dp, and view k
     * of question j gets index j * 4 + k, so question 2's option C is 10 and indexes stay unique.
     * A question with fewer than four conts throws JSONException, which ends the build.
     */
    private void fillSubjectContent(int width) throws JSONException{
        mScrollViewRightInner.removeAllViews();
        JSONArray jsonArray = mExamData.getJSONArray(mIndex);
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObject = jsonArray.getJSONObject(j);
            SubjectViewListen subjectViewListen = new SubjectViewListen(this);
            subjectViewListen.setIndex(j);
            subjectViewListen.setData(jsonObject, mPzId);
            int tmId = jsonObject.getInt("id");
            int topminus = DensityUtil.dpToPx(this, 30);
            int padding = DensityUtil.dpToPx(this, 10);
            // A
            JSONArray daanconts = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(0).getJSONArray("daanconts");
            // wordType values 11–14 stand for options A–D, as num2Char and isNote translate them.
            SelectTextParam selectTextParam = getWordLine( j, tmId, daanconts,  11, width - topminus,  jsonObject.getInt("num"), "A");
            TextSelectView textSelectView1 = subjectViewListen.getTextSelectView1();
            textSelectView1.setOnlySearchWord(true);
            textSelectView1.setChapterMode(2);
            textSelectView1.setLinesData(selectTextParam.lineList);
            LinearLayout.LayoutParams linearLayout1 = new LinearLayout.LayoutParams(width, selectTextParam.height);
            linearLayout1.setMargins(0, padding, 0, padding);
            textSelectView1.setLayoutParams(linearLayout1);
            int index1 = j * 4;
            textSelectView1.setIndex(index1);
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent(subjectViewListen, textSelectView1, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // B
            JSONArray daanconts1 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(1).getJSONArray("daanconts");
            SelectTextParam selectTextParam1 = getWordLine( j, tmId, daanconts1,  12, width - topminus, jsonObject.getInt("num"), "B");
            TextSelectView textSelectView2 = subjectViewListen.getTextSelectView2();
            textSelectView2.setLinesData(selectTextParam1.lineList);
            textSelectView2.setOnlySearchWord(true);
            textSelectView2.setChapterMode(2);
            LinearLayout.LayoutParams linearLayout2 = new LinearLayout.LayoutParams(width, selectTextParam1.height);
            linearLayout2.setMargins(0, padding, 0, padding);
            textSelectView2.setLayoutParams(linearLayout2);
            textSelectView2.setIndex(index1 + 1);
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent(subjectViewListen, textSelectView2, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // C
            JSONArray daanconts2 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(2).getJSONArray("daanconts");
            SelectTextParam selectTextParam2 = getWordLine( j, tmId, daanconts2,  13, width - topminus, jsonObject.getInt("num"), "C");
            TextSelectView textSelectView3 = subjectViewListen.getTextSelectView3();
            textSelectView3.setLinesData(selectTextParam2.lineList);
            textSelectView3.setOnlySearchWord(true);
            textSelectView3.setChapterMode(2);
            LinearLayout.LayoutParams linearLayout3 = new LinearLayout.LayoutParams(width, selectTextParam2.height);
            linearLayout3.setMargins(0, padding, 0, padding);
            textSelectView3.setLayoutParams(linearLayout3);
            textSelectView3.setIndex(index1 + 2);
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent(subjectViewListen, textSelectView3, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // D
            JSONArray daanconts3 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(3).getJSONArray("daanconts");
            SelectTextParam selectTextParam3 = getWordLine( j, tmId, daanconts3,  14, width - topminus, jsonObject.getInt("num"), "D");
            TextSelectView textSelectView4 = subjectViewListen.getTextSelectView4();
            textSelectView4.setLinesData(selectTextParam3.lineList);
            textSelectView4.setOnlySearchWord(true);
            textSelectView4.setChapterMode(2);
            LinearLayout.LayoutParams linearLayout4 = new LinearLayout.LayoutParams(width, selectTextParam3.height);
            linearLayout4.setMargins(0, padding, 0, padding);
            textSelectView4.setLayoutParams(linearLayout4);
            textSelectView4.setIndex(index1 + 3);
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent(subjectViewListen, textSelectView4, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            mScrollViewRightInner.addView(subjectViewListen);

            mSelectViews.add(textSelectView1);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
        }
    }

    /**
     * Read-mode counterpart of fillSubjectContent. Options go into mLayoutAna with a 35 dp inset
     * and no margins, use getWordLine1 (no option label) and report to onSelectEvent1, which can
     * show the popup.
     */
    private void fillSubjectContent1(int width) throws JSONException{
        mLayoutAna.removeAllViews();
        JSONArray jsonArray = mExamData.getJSONArray(mIndex);
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObject = jsonArray.getJSONObject(j);
            SubjectViewListenOption subjectViewListen = new SubjectViewListenOption(this);
            subjectViewListen.setIndex(j);
            subjectViewListen.setData(jsonObject, mPzId);
            int tmId = jsonObject.getInt("id");
            int topminus = DensityUtil.dpToPx(this, 35);
            int padding = DensityUtil.dpToPx(this, 10);
            // A
            JSONArray daanconts = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(0).getJSONArray("daanconts");
            SelectTextParam selectTextParam = getWordLine1( j, tmId, daanconts,  11, width - topminus,  jsonObject.getInt("num"), "A");
            TextSelectView textSelectView1 = subjectViewListen.getTextSelectView1();
            textSelectView1.setOnlySearchWord(true);
            textSelectView1.setLinesData(selectTextParam.lineList);
            LinearLayout.LayoutParams linearLayout1 = new LinearLayout.LayoutParams(width, selectTextParam.height);
            textSelectView1.setLayoutParams(linearLayout1);
            int index1 = j * 4;
            textSelectView1.setIndex(index1);
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int selectIndex, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent1(subjectViewListen, textSelectView1, selectIndex,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // B
            JSONArray daanconts1 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(1).getJSONArray("daanconts");
            SelectTextParam selectTextParam1 = getWordLine1( j, tmId, daanconts1,  12, width - topminus, jsonObject.getInt("num"), "B");
            TextSelectView textSelectView2 = subjectViewListen.getTextSelectView2();
            textSelectView2.setOnlySearchWord(true);
            textSelectView2.setLinesData(selectTextParam1.lineList);
            LinearLayout.LayoutParams linearLayout2 = new LinearLayout.LayoutParams(width, selectTextParam1.height);
            textSelectView2.setLayoutParams(linearLayout2);
            textSelectView2.setIndex(index1 + 1);
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent1(subjectViewListen, textSelectView2, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // C
            JSONArray daanconts2 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(2).getJSONArray("daanconts");
            SelectTextParam selectTextParam2 = getWordLine1( j, tmId, daanconts2,  13, width - topminus, jsonObject.getInt("num"), "C");
            TextSelectView textSelectView3 = subjectViewListen.getTextSelectView3();
            textSelectView3.setOnlySearchWord(true);
            textSelectView3.setLinesData(selectTextParam2.lineList);
            LinearLayout.LayoutParams linearLayout3 = new LinearLayout.LayoutParams(width, selectTextParam2.height);
            textSelectView3.setLayoutParams(linearLayout3);
            textSelectView3.setIndex(index1 + 2);
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent1(subjectViewListen, textSelectView3, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            // D
            JSONArray daanconts3 = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(3).getJSONArray("daanconts");
            SelectTextParam selectTextParam3 = getWordLine1( j, tmId, daanconts3,  14, width - topminus, jsonObject.getInt("num"), "D");
            TextSelectView textSelectView4 = subjectViewListen.getTextSelectView4();
            textSelectView4.setOnlySearchWord(true);
            textSelectView4.setLinesData(selectTextParam3.lineList);
            LinearLayout.LayoutParams linearLayout4 = new LinearLayout.LayoutParams(width, selectTextParam3.height);
            textSelectView4.setLayoutParams(linearLayout4);
            textSelectView4.setIndex(index1 + 3);
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords) {
                    onSelectEvent1(subjectViewListen, textSelectView4, index,startX, startY, height, rightX, mSelectWords, width, tmId);
                }
            });

            mLayoutAna.addView(subjectViewListen);

            mSelectViews.add(textSelectView1);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
        }
    }

    /**
     * 处理选项A B C D
     * @param pIndex
     * @param tmId
     * @param jsonArray
     * @param wordType
     * @param width
     * @return
     */
    private SelectTextParam getWordLine(int pIndex, int tmId, JSONArray jsonArray, int wordType,int width, int tmNum, String option) throws JSONException {
        // Lays out one option's words with the same wrap rule as initTextSelectView, after a label
        // word from "【A】" to "【D】" that is measured with the paint and given wordType 0. Returns
        // the lines and their total height, one line height per line.
        int height = 0;
        List<WordLine> lineList = new ArrayList<>();
        List<Word> lineWords = new ArrayList<>();
        // 行高
        int lineHeight = DensityUtil.lineHeight(this);
        height = lineHeight;
        WordLine wordLine = new WordLine();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));

        Word wordStartPoint = new Word();
        wordStartPoint.text = "【" + option + "】";
        wordStartPoint.pIndex = pIndex;
        wordStartPoint.index = -1;
        wordStartPoint.isCollect = false;
        wordStartPoint.isPoint = false;
        wordStartPoint.wordType = 0;
        wordStartPoint.width = paint.measureText(wordStartPoint.text) + 20;
        float currLineWidth = wordStartPoint.width; // 当前行的宽度
        wordStartPoint.isNote = false;
        wordStartPoint.isMark = false;
        lineWords.add(wordStartPoint);

        for(int j = 0; j < jsonArray.length(); j++) {
            String aText = jsonArray.getJSONObject(j).getString("name");
            Word word = new Word();
            word.text = aText;
            word.pIndex = pIndex;
            word.index = j;
            // A collected word matches on question id, option letter and word position.
            boolean isCollect = isCollect(tmId, num2Char(wordType), j);
            word.isCollect = isCollect;
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(word.text) + 20;
            word.tmNum = tmNum; // 题号
            word.option = option; // 哪个选项
            try {
                word.isNote = isNote(word, mPzId);
                word.isMark = isMark(word, mPzId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Uses the same wrap-and-retry rule as initTextSelectView; the label only widens the
            // first line.
            lineWords.add(word);
            // 重置wordLineData的宽
            if (currLineWidth + word.width > width&&word.width < width) {
                height = height + lineHeight;
                // 删除数组中的当前元素
                lineWords.remove(lineWords.size() - 1);
                // 循环下标-1,可以让当前元素再次执行for循环
                j=j-1;

                wordLine.wordsData.addAll(lineWords);
                lineWords.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();
                currLineWidth = 0;
                continue;
            }

            //设置行宽
            currLineWidth += word.width;
        }

        if (lineWords.size() > 0) {
            wordLine.wordsData.addAll(lineWords);
            lineWords.clear();
            lineList.add(wordLine);
        }

        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        param.height = height;
        return param;
    }

    /**
     * Works like getWordLine without the label, so the first line starts empty at width 0.
     */
    private SelectTextParam getWordLine1(int pIndex, int tmId, JSONArray jsonArray, int wordType,int width, int tmNum, String option) throws JSONException {
        int height = 0;
        List<WordLine> lineList = new ArrayList<>();
        List<Word> lineWords = new ArrayList<>();
        // 行高
        int lineHeight = DensityUtil.lineHeight(this);
        height = lineHeight;
        float currLineWidth = 0; // 当前行的宽度
        WordLine wordLine = new WordLine();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));

        for(int j = 0; j < jsonArray.length(); j++) {
            String aText = jsonArray.getJSONObject(j).getString("name");
            Word word = new Word();
            word.text = aText;
            word.pIndex = pIndex;
            word.index = j;
            boolean isCollect = isCollect(tmId, num2Char(wordType), j);
            word.isCollect = isCollect;
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(word.text) + 20;
            word.tmNum = tmNum; // 题号
            word.option = option; // 哪个选项
            try {
                word.isNote = isNote(word, mPzId);
                word.isMark = isMark(word, mPzId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lineWords.add(word);
            if (currLineWidth + word.width > width&&word.width < width) {
                height = height + lineHeight;
                // 删除数组中的当前元素
                lineWords.remove(lineWords.size() - 1);
                // 循环下标-1,可以让当前元素再次执行for循环
                j=j-1;

                wordLine.wordsData.addAll(lineWords);
                lineWords.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();
                currLineWidth = 0;
                continue;
            }

            //设置行宽
            currLineWidth += word.width;
        }

        if (lineWords.size() > 0) {
            wordLine.wordsData.addAll(lineWords);
            lineWords.clear();
            lineList.add(wordLine);
        }

        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        param.height = height;
        return param;
    }

    /**
     * Builds the word's tag with a letter for types 10–14 and the number otherwise. It then looks
     * for that tag followed by "&,&" inside any type-4 mark, the form buildAddNoteParams writes.
     * Marks whose "marktype" is not an Integer are skipped.
     */
    private boolean isNote(Word word, String pzId) throws JSONException{
        String duanStr;
        if (word.wordType == 10) {
            duanStr = "tigan";
        }else if (word.wordType == 11) {
            duanStr = "A";
        }else if (word.wordType == 12) {
            duanStr = "B";
        }else if (word.wordType == 13) {
            duanStr = "C";
        }else if (word.wordType == 14) {
            duanStr = "D";
        }else {
            duanStr = String.valueOf(word.wordType);
        }
        String tagText = pzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + duanStr;
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (!(jsonObject.get("marktype") instanceof Integer)) {
                    continue;
                }
                int aInt = jsonObject.getInt("marktype");
                String tagTextTemp = jsonObject.getString("tagtext");
                if (aInt == 4) {
                    if (tagTextTemp.contains(tagText + "&,&")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isMark(Word word, String pzId) throws JSONException{
        // Uses the numeric wordType, matching buildAddMarkParams, and tests containment against
        // every mark except type 4.
        String wordType = String.valueOf(word.wordType);
        String tagText = pzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + wordType;
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (!(jsonObject.get("marktype") instanceof Integer)) {
                    continue;
                }
                int aInt = jsonObject.getInt("marktype");
                String tagTextTemp = jsonObject.getString("tagtext");
                if (aInt != 4) {
                    if (tagTextTemp.contains(tagText)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否在收藏表中
     * @param juxu
     * @param windex
     * @return
     */
    private boolean isCollectJu(int juxu,int windex) {
        // Missing fields count as 0. A match needs the sentence index, the word index and a
        // duan_id equal to the 1-based paragraph, so juxu 2 and windex 5 in paragraph mIndex 0
        // match duan_id 1.
        try {
            for (int i = 0; i < mCollectArr.length(); i++){
                int temp_juxu = 0;
                int temp_windex = 0;
                int temp_duan_id = 0;
                JSONObject jsonObject = mCollectArr.getJSONObject(i);
                if (!jsonObject.isNull("juxu")) {
                    temp_juxu = jsonObject.getInt("juxu");
                }
                if (!jsonObject.isNull("windex")) {
                    temp_windex = jsonObject.getInt("windex");
                }
                if (!jsonObject.isNull("duan_id")) {
                    temp_duan_id = jsonObject.getInt("duan_id");
                }
                if (temp_juxu == juxu&&windex == temp_windex&&temp_duan_id == (mIndex + 1)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否在收藏表中
     * @param xtm_id
     * @param option
     * @param windex
     * @return
     */
    private boolean isCollect(int xtm_id, String option,int windex) {
        // Entries without "windex" are skipped. A missing "option" raises JSONException, which
        // ends the search with false.
        try {
            for (int i = 0; i < mCollectArr.length(); i++){
                int temp_xtm_id = 0;
                JSONObject jsonObject = mCollectArr.getJSONObject(i);
                if (!jsonObject.isNull("xtm_id")) {
                    temp_xtm_id = jsonObject.getInt("xtm_id");
                }
                String temp_option = jsonObject.getString("option");
                if (jsonObject.isNull("windex")) {
                    continue;
                }
                int temp_windex = jsonObject.getInt("windex");
                if (xtm_id == temp_xtm_id&&temp_option.equals(option)&&windex == temp_windex) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 单词类型转换为题干/选项标识：10 题干，11~14 选项A~D
    private String num2Char(int wordType) {
        // Any other wordType yields "".
        String typeStr = "";
        if (wordType == 10) {
            typeStr = "T";
        }else if (wordType == 11) {
            typeStr = "A";
        }else if (wordType == 12) {
            typeStr = "B";
        }else if (wordType == 13) {
            typeStr = "C";
        }else if (wordType == 14) {
            typeStr = "D";
        }

        return typeStr;
    }

    private void onSelectEvent(SubjectViewListen subjectViewListen, TextSelectView textSelectView, int index, float startX, float startY, float height, float rightX, List<Word> mSelectWords, int width, int tmId) {

        // Handles option selections in answer mode. It hides the popup on -1 and -2 and never
        // shows it. On -2 it also opens the word dialog for the first selected word and clears the
        // highlight when the dialog closes.
        LogUtil.log("onSelectEvent：" + startX + " " + startY);
        this.mSelectWords = mSelectWords;

        // 点击一个，把其他的刷新取消高亮状态
        for (TextSelectView selectView : mSelectViews) {
            if (selectView.getIndex() != index) {
                selectView.refresh();
            }
        }

        // 如果是点击其他事件，就把当前弹框隐藏
        if (startX == -1 || startX == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        }

        if (startX == -2) {
            WordListenPhoneDialog wordDialog = new WordListenPhoneDialog(ExamListenPhoneActivity.this);
            wordDialog.setWord(mSelectWords.get(0), mPzId, tmId, index);
            wordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    textSelectView.refresh();
                }
            });
            wordDialog.show();
        }
    }

    private void onSelectEvent1(SubjectViewListenOption subjectViewListenOption, TextSelectView textSelectView, int index,float startX, float startY, float height, float rightX, List<Word> mSelectWords, int width, int tmId) {
        // Handles option selections in read mode. A normal selection shows the popup and updates
        // the underline button; -1 and -2 hide it, and -2 also opens the word dialog.
        int topminus = DensityUtil.dpToPx(this, 35);
        int width1 = width - topminus;
        this.mSelectWords = mSelectWords;

        // 点击一个，把其他的刷新取消高亮状态
        for (TextSelectView selectView : mSelectViews) {
            if (selectView.getIndex() != index) {
                selectView.refresh();
            }
        }

        // 如果是点击其他事件，就把当前弹框隐藏
        if (startX == -1 || startX == -2) {
            mPopOperationLayout1.setVisibility(View.GONE);
        }else {
            mPopOperationLayout1.setVisibility(View.VISIBLE);
            setAddLineState();
        }

        if (startX == -2) {
            WordListenPhoneDialog wordDialog = new WordListenPhoneDialog(ExamListenPhoneActivity.this);
            wordDialog.setWord(mSelectWords.get(0), mPzId, tmId, index);
            wordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    textSelectView.refresh();
                }
            });
            wordDialog.show();
        }else {
            // 重新计算startY，等于上方所有View的高度
            int heightAll = mLayoutAna.getTop() + subjectViewListenOption.getTop()+((LinearLayout)textSelectView.getParent()).getTop();
            LogUtil.log("onSelectEvent：" + startX + " " + startY + " " + mLayoutAna.getTop() + " " + subjectViewListenOption.getTop() + " " + ((LinearLayout)textSelectView.getParent()).getTop());
            // 根据startX、height还有width判断弹框布局的最左边位置和最顶部位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout1.getLayoutParams();
            // heightAll adds the tops of mLayoutAna, the question view and the option's parent,
            // turning the view-local startY into the popup's frame, while startX is shifted by the
            // 35 dp inset. The above-or-below choice otherwise follows the sentence popup, except
            // that the above case uses 70 dp.
            int popWidth = DensityUtil.dpToPx(this, 180);
            layoutParams.width = popWidth;
            int popHeight = DensityUtil.dpToPx(this, 70);
            // 如果弹框超出右边界，就靠右对齐
            int nexLeft;
            // With width 735 px, a 35 px inset (width1 700), a 360 px popup and startX 500, the
            // popup would reach 895 > 735. nexLeft therefore becomes 375, and the triangle sits
            // 535 - 375 = 160 px in.
            if (startX + topminus + popWidth > width1 + topminus) {
                nexLeft = width1 - popWidth + topminus;
            }else { // 如果不大于，就直接设置
                nexLeft = (int) (startX + topminus);
            }
            // 再根据指定的y轴-70剩余属性值是正常还是异常
            int nexTop;
            // The room check uses the summed offset: if the popup would start above the content
            // top it goes below the selection, otherwise it sits 70 dp above startY.
            if (heightAll + startY - popHeight < 0) { // 如果是负数，就在下面进行展示
                nexTop = (int) height + 30 + heightAll;
                // 切换指示三角形
                mTopTriangleView1.setVisibility(View.VISIBLE);
                mBottomTriangleView1.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTopTriangleView1.getLayoutParams();
                // 设置指示三角形每次移动相对于弹框最左侧的位置
                if (((int) (startX + topminus)) > nexLeft) {
                    int temp = (int) (startX + topminus) - nexLeft;
                    int standard = DensityUtil.dpToPx(this, 10);
                    if (temp > standard) {
                        layoutParams1.setMargins(temp, 0, 0, 0);
                    } else {
                        layoutParams1.setMargins(standard, 0, 0, 0);
                    }
                }else {
                    layoutParams1.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView1.setLayoutParams(layoutParams1);
            } else { // 如果不是负数，就在上面进行展示
                nexTop = (int) (startY - DensityUtil.dpToPx(this, 70)) + heightAll;
                // 切换指示三角形
                mTopTriangleView1.setVisibility(View.GONE);
                mBottomTriangleView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mBottomTriangleView1.getLayoutParams();
                // 设置指示三角形每次移动相对于弹框最左侧的位置
                if (((int) (startX + topminus)) > nexLeft) {
                    int temp = (int) (startX + topminus) - nexLeft;
                    int standard = DensityUtil.dpToPx(this, 10);
                    if (temp > standard) {
                        layoutParams1.setMargins(temp, 0, 0, 0);
                    } else {
                        layoutParams1.setMargins(standard, 0, 0, 0);
                    }
                }else {
                    layoutParams1.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView1.setLayoutParams(layoutParams1);
            }

            layoutParams.setMargins(nexLeft, nexTop, 0, 0);
            mPopOperationLayout1.setLayoutParams(layoutParams);
        }
    }

    private void initBtnCopyEvent() {
        // Both copy buttons hide their popup, clear every highlight and copy the selected words
        // joined by spaces with a trailing space, so "take" and "off" become "take off ".
        View copyWriteView = findViewById(R.id.btn_copy);
        copyWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                        selectView.refresh();
                }
                // 取出选中的单词
                String str = "";
                for (Word word : mSelectWords) {
                    str += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(ExamListenPhoneActivity.this).CopyText(str);
            }
        });

        View copyWriteView1 = findViewById(R.id.btn_copy1);
        copyWriteView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                    selectView.refresh();
                }
                // 取出选中的单词
                String str = "";
                for (Word word : mSelectWords) {
                    str += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(ExamListenPhoneActivity.this).CopyText(str);
            }
        });
    }

    public String markId(String tagText) {
        // Returns the id of the first mark whose tagtext equals the tag exactly, or "" when none
        // does or the marks are not loaded.
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                try {
                    JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                    if (jsonObject.getString("tagtext").equals(tagText)) {
                        return String.valueOf(jsonObject.getInt("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private void initBtnAddLineEvent() {
        // Both underline buttons run the same logic for their own popup. When mIsAllSame, the
        // matching mark ids are joined with a trailing comma, for example "12,15,", and deleted;
        // otherwise the selection is added as type-1 marks. Both paths end in getExamData, so
        // marks and word flags are rebuilt.
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                        selectView.refresh();
                }
                if (mIsAllSame) {
                    // 取消划线：收集已存在划线的id
                    String tagTexts = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + word.wordType;
                        String markId = markId(tagText);
                        if (!TextUtils.isEmpty(markId)) {
                            tagTexts += markId + ",";
                        }
                    }
                    // isSearch true makes deleteNote reload through getExamData after the delete.
                    deleteNote(tagTexts, true);
                }else {
                    OkHttpRequestUtil requestUtil = OkHttpRequestUtil.getInstance();
                    requestUtil.formPost(ExamListenPhoneActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), obj -> {
                        try {
                            if (obj.getInt("success") == 1) {
                                // 刷新数据
                                getExamData();
                            }else {
                                ToastUtil.toast(ExamListenPhoneActivity.this, obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });

        mBtnAddLine1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                    selectView.refresh();
                }
                if (mIsAllSame) {
                    // 取消划线：收集已存在划线的id
                    String tagTexts = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + word.wordType;
                        String markId = markId(tagText);
                        if (!TextUtils.isEmpty(markId)) {
                            tagTexts += markId + ",";
                        }
                    }
                    // Same delete-and-reload path as the first popup's button.
                    deleteNote(tagTexts, true);
                }else {
                    OkHttpRequestUtil requestUtil = OkHttpRequestUtil.getInstance();
                    requestUtil.formPost(ExamListenPhoneActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), obj -> {
                        try {
                            if (obj.getInt("success") == 1) {
                                // 刷新数据
                                getExamData();
                            }else {
                                ToastUtil.toast(ExamListenPhoneActivity.this, obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    private HashMap<String, String> buildAddMarkParams() {
        // Joins the selected words' tags with "##^^##" between them and none after the last, so
        // two words give "88_0_3_take_1##^^##88_0_4_off_1". The mark type is sent as "1".
        String tagTexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + word.wordType;
            tagTexts += (tagText + (i == mSelectWords.size() - 1 ? "" : "##^^##"));
        }
        HashMap<String, String> parmMap = new HashMap();
        parmMap.put("pzid", mPzId);
        parmMap.put("marktypes", "1");
        parmMap.put("tagtexts", tagTexts);
        return parmMap;
    }

    /**
     * 判断当前选项是否已经存在笔记中了
     */
    public JSONObject isSameNote() {
        // Rebuilds the note tag exactly as buildAddNoteParams does and returns the note whose
        // tagtext is equal. Only the same words in the same order count as an existing note.
        String note = "";
        for (int j = 0; j < mSelectWords.size(); j++) {
            Word word = mSelectWords.get(j);
            String wordType;
            if (word.wordType == 10) {
                wordType = "tigan";
            }else if (word.wordType == 11) {
                wordType = "A";
            }else if (word.wordType == 12) {
                wordType = "B";
            }else if (word.wordType == 13) {
                wordType = "C";
            }else if (word.wordType == 14) {
                wordType = "D";
            }else {
                wordType = String.valueOf(word.wordType);
            }

            note += mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + wordType + "&,&";
        }
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                try {
                    JSONObject jsonObjectTemp = mMarkJSONArray.getJSONObject(i);
                    String tagTextTemp = jsonObjectTemp.getString("tagtext");
                    if (tagTextTemp.equals(note)) {
                        return jsonObjectTemp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private HashMap buildAddNoteParams(String content) {
        // Builds a type-4 note whose tagtext is every word's tag followed by "&,&". If any tag is
        // a stem or option tag, the first word's tmNum and option give "duan", or tmNum alone, and
        // no label is set when tmNum is 0. Otherwise the first word's pIndex + 1 and sentenceIndex
        // give the label, so pIndex 1 with sentenceIndex 2 gives "2段2句".
        String note = "";
        int index1 = 1;
        int index2 = 1;
        for (int j = 0; j < mSelectWords.size(); j++) {
            Word word = mSelectWords.get(j);
            if (j == 0) {
                index1 = word.pIndex + 1;
                index2 = word.sentenceIndex;
            }
            String wordType;
            if (word.wordType == 10) {
                wordType = "tigan";
            }else if (word.wordType == 11) {
                wordType = "A";
            }else if (word.wordType == 12) {
                wordType = "B";
            }else if (word.wordType == 13) {
                wordType = "C";
            }else if (word.wordType == 14) {
                wordType = "D";
            }else {
                wordType = String.valueOf(word.wordType);
            }
            note += mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text +  "_" + wordType + "&,&";
        }

        HashMap parmMap = new HashMap();
//        pzid、marktype、tagtext、content、duan、title
        parmMap.put("pzid", mPzId);
        parmMap.put("marktype", "4");
        parmMap.put("tagtext", note);

        // The five branches differ only in the tag they look for; in each one, the first word's
        // fields decide the label.
        if (note.contains("_tigan&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null&&word.tmNum != 0) {
                parmMap.put("duan", word.tmNum + "题" + word.option + "选项");
            }else {
                if (word.tmNum != 0) {
                    parmMap.put("duan", word.tmNum + "题");
                }
            }
        }else if (note.contains("_A&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null&&word.tmNum != 0) {
                parmMap.put("duan", word.tmNum + "题" + word.option + "选项");
            }else {
                if (word.tmNum != 0) {
                    parmMap.put("duan", word.tmNum + "题");
                }
            }
        }else if (note.contains("_B&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null&&word.tmNum != 0) {
                parmMap.put("duan", word.tmNum + "题" + word.option + "选项");
            }else {
                if (word.tmNum != 0) {
                    parmMap.put("duan", word.tmNum + "题");
                }
            }
        }else if (note.contains("_C&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null&&word.tmNum != 0) {
                parmMap.put("duan", word.tmNum + "题" + word.option + "选项");
            }else {
                if (word.tmNum != 0) {
                    parmMap.put("duan", word.tmNum + "题");
                }
            }
        }else if (note.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null&&word.tmNum != 0) {
                parmMap.put("duan", word.tmNum + "题" + word.option + "选项");
            }else {
                if (word.tmNum != 0) {
                    parmMap.put("duan", word.tmNum + "题");
                }
            }
        }else {
            parmMap.put("duan", index1 + "段" + index2 + "句");
        }

        parmMap.put("content", content);
        parmMap.put("title", "");

        return parmMap;
    }

    /**
     * 加载添加笔记事件
     */
    private void initBtnAddNoteEvent() {
        // Both note buttons first look for a note on the same words, and a note found is edited
        // through editNote. Otherwise a dialog collects the text and sends it to
        // "Userstunote/modNote" without an id, whereas editNote sends one. A successful reply
        // reloads through getExamData.
        View addNoteView = findViewById(R.id.btn_add_note);
        addNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                        selectView.refresh();
                }

                // 判断笔记列表中是否已经存在
                JSONObject jsonObjectTemp = isSameNote();
                if (jsonObjectTemp != null) {
                    editNote(jsonObjectTemp, false);
                }else {
                    final AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenPhoneActivity.this);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {

                        @Override
                        public void onConfirmClick(String content) {
                            OkHttpRequestUtil.getInstance().formPost(ExamListenPhoneActivity.this, "Userstunote/modNote", buildAddNoteParams(content), obj -> {
                                try {
                                    if (obj.getInt("success") == 1) {
                                        // 刷新数据
                                        getExamData();
                                    }else {
                                        ToastUtil.toast(ExamListenPhoneActivity.this, obj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                    addNoteDialog.show();
                }
            }
        });

        View addNoteView1 = findViewById(R.id.btn_add_note1);
        addNoteView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                    selectView.refresh();
                }

                // 判断笔记列表中是否已经存在
                JSONObject jsonObjectTemp = isSameNote();
                if (jsonObjectTemp != null) {
                    editNote(jsonObjectTemp, false);
                }else {
                    final AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenPhoneActivity.this);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {

                        @Override
                        public void onConfirmClick(String content) {
                            OkHttpRequestUtil.getInstance().formPost(ExamListenPhoneActivity.this, "Userstunote/modNote", buildAddNoteParams(content), obj -> {
                                try {
                                    if (obj.getInt("success") == 1) {
                                        // 刷新数据
                                        getExamData();
                                    }else {
                                        ToastUtil.toast(ExamListenPhoneActivity.this, obj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                    addNoteDialog.show();
                }
            }
        });
    }

    private void initBtnReportErr() {
        // Both report buttons send the selected words, joined by spaces, as a type-"2" report with
        // book id, year and pzId. They then hide their popup and clear the highlights.
        View reportErrView = findViewById(R.id.btn_report_err);
        reportErrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取出选中的单词
                String str = "";
                for (Word word : mSelectWords) {
                    str += word.text + " ";
                }

                ReportErrDialog feedDialog = new ReportErrDialog(ExamListenPhoneActivity.this);
                    Map<String, String> map = new HashMap<>();
                    map.put("word", "");
                    map.put("reporttype", "2");
                    map.put("userecontent", str);
                    map.put("pid", mBookId);
                    map.put("year", mYear);
                    map.put("pz_id", mPzId);
                    feedDialog.setData(map);
                    feedDialog.show();
                    mPopOperationLayout.setVisibility(View.GONE);
                    // 刷新所有选择视图，取消高亮状态
                    for (TextSelectView selectView : mSelectViews) {
                            selectView.refresh();
                    }
            }
        });

        reportErrView = findViewById(R.id.btn_report_err1);
        reportErrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取出选中的单词
                String str = "";
                for (Word word : mSelectWords) {
                    str += word.text + " ";
                }

                ReportErrDialog feedDialog = new ReportErrDialog(ExamListenPhoneActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("word", "");
                map.put("reporttype", "2");
                map.put("userecontent", str);
                map.put("pid", mBookId);
                map.put("year", mYear);
                map.put("pz_id", mPzId);
                feedDialog.setData(map);
                feedDialog.show();
                mPopOperationLayout1.setVisibility(View.GONE);
                // 刷新所有选择视图，取消高亮状态
                for (TextSelectView selectView : mSelectViews) {
                    selectView.refresh();
                }
            }
        });
    }

    public void editNote(JSONObject jsonObject, boolean isSearch) {
        // Prefills the dialog with the note's text and a quote built from "duan" and the tagtext.
        // On confirm it resends the note's id, tagtext, duan and title unchanged with the new
        // content, and a successful reply reloads.
        final AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenPhoneActivity.this);

        try {
            addNoteDialog.setContent(jsonObject.getString("content"));
            addNoteDialog.setMarkContent("引用：" + jsonObject.getString("duan") + " ——" +  CommentAppUtil.tagText(jsonObject.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {

            @Override
            public void onConfirmClick(String noteContent) {
                try {
                    Map<String, String> parmMap = new HashMap<String, String>();
                    parmMap.put("id", String.valueOf(jsonObject.getInt("id")));
                    parmMap.put("pzid", mPzId);
                    parmMap.put("marktype", "4");
                    parmMap.put("tagtext", jsonObject.getString("tagtext"));
                    parmMap.put("duan", jsonObject.getString("duan"));
                    parmMap.put("content", noteContent);
                    parmMap.put("title", jsonObject.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost(ExamListenPhoneActivity.this, "Userstunote/modNote", parmMap, obj -> {
                        try {
                            if (obj.getInt("success") == 1) {
                                // 刷新数据
                                getExamData();
                            }else {
                                ToastUtil.toast(ExamListenPhoneActivity.this, obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addNoteDialog.show();
    }

    /**
     * 删除笔记
     * @param ids
     */
    public void deleteNote(String ids, boolean isSearch) {
        // Sends the comma-joined ids. On success it reloads when isSearch is true, then requests
        // this pzId's note list and acts only on a failure message.
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/delNotes", parmMap, obj -> {
            try {
                if (obj.getInt("success") == 1) {
                    if (isSearch) {
                        // 刷新数据
                        getExamData();
                    }
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("pzid", String.valueOf(mPzId));
                    paramMap.put("marktype", "4");
                    OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/getNoteList", paramMap, object -> {
                        try {
                            if(object.getInt("success") == 1){
                            } else {
                                ToastUtil.toast(this, object.getString("msg"));
                            }
                         } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }else {
                    ToastUtil.toast(this, obj.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 查单词详情
     */
    public void wordDetail(Map<String, String> param){
        // Returns early unless CommentAppUtil.isVip1 passes, then opens the word detail screen
        // with the map as a Serializable extra.
        if (!CommentAppUtil.isVip1(this)) {
            return;
        }

        Intent intent = new Intent(this, WordDetailActivity.class);
        intent.putExtra("param", (Serializable) param);
        startActivity(intent);
    }

    private void playMedia(String path) {
        // Stops and releases the previous player and creates a new one for each call, preparing
        // the source asynchronously and starting it in onPrepared. A bad source is only logged.
        mMediaPlayer.stop();
        mMediaPlayer.release();

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            //通过异步的方式装载媒体资源
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playAudio(String str) {
        // Text containing a space or a hyphen is treated as a phrase and played from an mp3 file
        // named after it in the app's documents folder. If that file is absent, a server request
        // returns a URL that is downloaded, and the download reply's "path" is played. Any other
        // text goes straight to a remote pronunciation URL built from the word.
        boolean isPair = str.contains(" ") || str.contains("-");
        if (isPair) {
            String filename = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + str + ".mp3";
            String path = filename;
            File mfile = new File(path);
            if (mfile.exists()) {
                playMedia(filename);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("plat", "android");
                params.put("word", str);
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, obj -> {
                    try {
                        if (obj.getInt("success") == 1) {
                            JSONObject data = obj.getJSONObject("data");
                            String url = data.getString("url");
                            OkHttpRequestUtil.getInstance().download(this, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    LogUtil.log(response.toString());
                                    try {
                                        String path = response.getString("path");
                                        playMedia(path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.toast(this, obj.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            String url = "https://dict.youdao.com/dictvoice?type=0&audio=" + str;
            playMedia(url);
        }
    }

    /**
     * Event delivery and the timer stop first, so no tick reaches the destroyed views. The service
     * is stopped only if it was connected, and always unbound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The pronunciation player is stopped and released as well.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // onDestroy is called directly on the bound service object, before the binding is
        // released.
        if (audioPlaybackService != null) {
            audioPlaybackService.onDestroy();
        }
        unbindService(serviceConnection);
    }

    public void wordDetailGlc(String url) {

    }
}
