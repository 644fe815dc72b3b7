package cn.li4.zhentibanlv.activity;

import android.content.ComponentName;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.NavDialog;
import cn.li4.zhentibanlv.dialog.NavListenDialog;
import cn.li4.zhentibanlv.dialog.NoteListenDialog;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.dialog.WordListenDialog;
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
import cn.li4.zhentibanlv.view.CollectWordListenView;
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
import java.util.Arrays;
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

// 精听入口

@ViewAnnotation(layoutId = R.layout.activity_exam_listen)
public class ExamListenActivity extends AppCompatActivity {

    /**
     * Answer-mode container for the question list. It is the drawing board target while
     * mChapterMode is 1, its width is cached in mWidth, and it is scrolled to the top whenever the
     * questions are rebuilt or the paragraph changes.
     */
    @ViewAnnotation(viewId = R.id.scroll_view)
    private ScrollView mScrollViewRight;

    /**
     * Emptied and refilled by fillSubjectContent with one SubjectViewListen per question of the
     * paragraph at mIndex.
     */
    @ViewAnnotation(viewId = R.id.scroll_view_inner)
    private LinearLayout mScrollViewRightInner;

    /**
     * Shows mNavList through ExamListenNavAdapter; each item's "isSelect" flag marks the
     * highlighted row, and a click writes the row position into mIndex.
     */
    @ViewAnnotation(viewId = R.id.list_view_left)
    private ListView mListViewLeft;

    @ViewAnnotation(viewId = R.id.layout_menus)
    private LinearLayout mLayoutMenus;

    @ViewAnnotation(viewId = R.id.tv_exam_tab1)
    private TextView mTvTabAnswerMode;

    @ViewAnnotation(viewId = R.id.tv_exam_tab2)
    private TextView mTvTabReadMode;

    @ViewAnnotation(viewId = R.id.v_exam_tab1)
    View mVTabBottomLineAnswerMode;   // 答题对应的tab底部横线标志

    @ViewAnnotation(viewId = R.id.v_exam_tab2)
    View mVTabBottomLineReadMode;

    @ViewAnnotation(viewId = R.id.layout_read)
    private LinearLayout mLayoutRead;

    @ViewAnnotation(viewId = R.id.layout_answer)
    private LinearLayout mLayoutAnswer;

    /**
     * Selection popup of answer mode. onSelectEvent only hides it, on x codes -1 and -2, and the
     * unsuffixed copy, note and report buttons and mBtnAddLine hide it after acting.
     */
    @ViewAnnotation(viewId = R.id.layout_pop_operation)
    private LinearLayout mPopOperationLayout;

    /**
     * setAddLineState switches its icon, label, width and margins between adding and removing
     * marks; switchTab1 makes it visible.
     */
    @ViewAnnotation(viewId = R.id.btn_add_line)
    private LinearLayout mBtnAddLine;

    @ViewAnnotation(viewId = R.id.bottom_triangle)
    private View mBottomTriangleView;

    @ViewAnnotation(viewId = R.id.top_triangle)
    private View mTopTriangleView;

    /**
     * Selection popup shared by the read-mode sentence views and option views. The listeners in
     * initTextSelectView and onSelectEvent1 set its width and margins so it sits above or below
     * the selection, with mTopTriangleView1 or mBottomTriangleView1 pointing at it.
     */
    @ViewAnnotation(viewId = R.id.layout_pop_operation1)
    private LinearLayout mPopOperationLayout1;

    @ViewAnnotation(viewId = R.id.btn_add_line1)
    private LinearLayout mBtnAddLine1;

    @ViewAnnotation(viewId = R.id.bottom_triangle1)
    private View mBottomTriangleView1;

    @ViewAnnotation(viewId = R.id.top_triangle1)
    private View mTopTriangleView1;

    /**
     * Children come in pairs added by addViews, a TextSelectView for sentence i followed by its
     * translation TextView, and fillJuContent removes them all before each rebuild.
     */
    @ViewAnnotation(viewId = R.id.layout_exam)
    private LinearLayout mLayoutJu;  // 阅读部分的句子列表

    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView mTvTitle;

    @ViewAnnotation(viewId = R.id.tv_title_read)
    private TextView mTvExamSubTitle;

    @ViewAnnotation(viewId = R.id.tv_title1)
    private TextView mTvTitle1;

    @ViewAnnotation(viewId = R.id.tv_title2)
    private TextView mTvTitle2;

    @ViewAnnotation(viewId = R.id.tv_exam_title)
    private TextView mTvExamTitle;

    /**
     * Rebuilt by fillSubjectContent1 with one SubjectViewListenOption per question; its top offset
     * is part of the popup position computed in onSelectEvent1.
     */
    @ViewAnnotation(viewId = R.id.layout_ana)
    private LinearLayout mLayoutAna;   // 阅读模式的选项列表

    /**
     * resetJuBlue scrolls it to the active sentence, and it is the drawing board target while
     * mChapterMode is 2.
     */
    @ViewAnnotation(viewId = R.id.scroll_view_ju)
    private ScrollView mLayoutScrollViewJu;   // 阅读模式

    @ViewAnnotation(viewId = R.id.img_start_pause)
    private ImageView mBtnStartPause;   // 开始/暂停按钮

    @ViewAnnotation(viewId = R.id.tv_c_time)
    private TextView mTvCTime;  // 当前音频时长

    @ViewAnnotation(viewId = R.id.tv_t_time)
    private TextView mTvTTime;

    /**
     * setViewByTime sets its left margin to the playback position in pixels along
     * mLayoutAudioItems, with a fixed 17 dp top margin.
     */
    @ViewAnnotation(viewId = R.id.view_slider)
    private View mSlider;   // 时长顶部的长方形

    /**
     * Paragraph bar built by getAudioData: child 0 is the lead-in block before the first paragraph
     * and child k is paragraph k-1, so a child index equals the value getActiveIndex returns and
     * mActiveIndex stores.
     */
    @ViewAnnotation(viewId = R.id.audio_items)
    private LinearLayout mLayoutAudioItems;

    /**
     * Its width is set to the same pixel offset as the slider's left margin, so the filled part
     * ends where the slider sits.
     */
    @ViewAnnotation(viewId = R.id.progress_active)
    private View mProgressActive;    // 进度展示条

    @ViewAnnotation(viewId = R.id.btn_speed)
    private TextView mBtnSpeed;   // 倍速按钮

    @ViewAnnotation(viewId = R.id.img_expand)
    private ImageView mExpand;  // 点句

    @ViewAnnotation(viewId = R.id.img_expand1)
    private ImageView mExpand1;  // 单词

    @ViewAnnotation(viewId = R.id.layout_point_sentence_list)
    private LinearLayout mLayoutPointSentence;   // 点句布局

    @ViewAnnotation(viewId = R.id.layout_words)
    private LinearLayout mLayoutWords;  // 单词布局

    @ViewAnnotation(viewId = R.id.btn_complete)
    private ImageView mBtnComplete;   // 精听完成按钮

    @ViewAnnotation(viewId = R.id.btn_subject_list)
    private LinearLayout mBtnSubjectList;

    @ViewAnnotation(viewId = R.id.btn_listen_point)
    private ImageView mBtnListenPoint;   // 点句按钮

    @ViewAnnotation(viewId = R.id.btn_batch_delete)
    private LinearLayout mBtnBatchDelete;

    @ViewAnnotation(viewId = R.id.img_select_all)
    private ImageView mImageSelectAll;

    /**
     * Adapter over mNavList; notifyDataSetChanged is called after every change of the "isSelect"
     * flags.
     */
    private ExamListenNavAdapter examListenNavAdapter;

    /**
     * Built from the int "pzId" extra. It prefixes every tag text sent with marks and notes and
     * names the local point sentence store "listen_sentence_" + mPzId.
     */
    private String mPzId;   //当前篇章id
    /**
     * The outer array has one entry per paragraph and is read with mIndex; each entry is an array
     * of question objects whose "daan"."xx"."conts" hold the four options.
     */
    private JSONArray mExamData;    // 题目列表
    /**
     * Replaced on every selection event and read by the copy, line, note and report handlers, so
     * those act on the latest selection only.
     */
    private List<Word> mSelectWords = new ArrayList<>();    // 选中的单词
    /**
     * Set by setAddLineState; when true the line buttons delete the existing marks of the
     * selection instead of adding new ones.
     */
    private boolean mIsAllSame = false;  // 选中的单词是否都划线
    /**
     * Chapter list from Ting/pianzhang_list; a position in this list is the same index as mIndex,
     * mExamData and mJuArr.
     */
    private List<JSONObject> mNavList = new ArrayList<>();
    /**
     * Current paragraph index shared by the nav list, mExamData, mJuArr, Word.pIndex, tag texts
     * and the drawing board cache key; setViewByTime, onNavClick and the left list click change
     * it.
     */
    private int mIndex = 0;
    /**
     * Null until the first getCollectMark response. Entries with marktype 4 are notes whose
     * tagtext joins word tags with "&,&"; other marktypes are line marks. isNote, isMark, markId
     * and isSameNote check for null, while isInMarkList and openNoteList need it loaded.
     */
    private JSONArray mMarkJSONArray = null;
    /**
     * Every TextSelectView built for sentences and options. Selection handlers refresh all but the
     * selected one and the popup buttons refresh all; getExamData clears it before a rebuild adds
     * the new views.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    /**
     * Sent as "audio_id" with every listening request in this activity.
     */
    private String mAudioId;

    // main按钮区域
    private View btnDrawBoard;

    /**
     * Tab bar hidden while the drawing board tools are shown and restored by drawBoardOff.
     */
    private View boardLayout;

    //左右画板view
    private DrawingBoardView drawAnswerView, drawReadView;

    // 画板操作区域
    private View layoutDrawBoard;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every playback method
     * checks it and does nothing while it is null.
     */
    private AudioPlaybackService audioPlaybackService;
    /**
     * Toggled by changeEraser and passed straight to the controller.
     */
    private boolean isEraser = false;

    /**
     * Index 0 to 7 of the chosen swatch, matching color_1 to color_8 and the cases of
     * setColorActive; drawBoardColor reapplies it each time the color panel is toggled.
     */
    int currentColor = 0;

    /**
     * Track whether the color and pen panels are open. The toggles use the old value to choose
     * visibility and then flip it, and drawBoardOff resets both to false.
     */
    boolean isShowsColors = false;
    boolean isShowPens = false;


    /**
     * Created in initDrawBoardController, which onCreate calls before initDrawBoardView because
     * that method hands this controller to drawAnswerView.
     */
    private DrawingBoardController drawingBoardController;

    //所有显示的按钮列表
    private List<View> buttonAreaViews = new ArrayList<>();


    /**
     * Listener used here only for the drawing board: back, the two tab switches, share,
     * downloadPdf and drawBoardSwitchPen have empty bodies, while the board methods forward to
     * drawingBoardController and toggle the color and pen panels.
     */
    private ExamHeaderView.BtnListener btnListener = new ExamHeaderView.BtnListener() {
        @Override
        //返回按钮
        public void back() {

        }

        //答题模式
        @Override
        public void switchTab1() {

        }

        //阅读模式
        @Override
        public void switchTab2() {

        }

        @Override
        //分享按钮
        public void share() {

        }

        @Override
        //下载pdf按钮
        public void downloadPdf() {

        }

        @Override
        //橡皮擦
        public void drawBoardEraser() {
            changeEraser();
        }

        //颜色按钮
        @Override
        public void drawBoardColor() {
            // Opening colors hides the pen panel first so only one panel shows; the flag is
            // flipped after the visibility is chosen from its old value.
            findViewById(R.id.layout_pens).setVisibility(View.GONE);
            findViewById(R.id.layout_colors).setVisibility(isShowsColors ? View.GONE : View.VISIBLE);

            // Reapplies currentColor so the swatch border and the controller color agree with the
            // last choice.
            setColorActive(currentColor);

            isShowsColors = !isShowsColors;

        }

        //画笔样式
        @Override
        public void drawBoardPen() {
            // Same toggle as the color panel, hiding the color panel first.
            findViewById(R.id.layout_colors).setVisibility(View.GONE);
            findViewById(R.id.layout_pens).setVisibility(isShowPens ? View.GONE : View.VISIBLE);

            isShowPens = !isShowPens;
        }

        @Override
        public void drawBoardSwitchPen(boolean isShow) {

        }


        //打开画板
        @Override
        public boolean drawBoardOpen() {
            // Returns true unconditionally in this listener, so openDrawBoard always goes on to
            // show the board tools.
            drawingBoardController.drawBoardOpen();
            return true;
        }


        @Override
        //关闭画板
        public void drawBoardOff() {
            // Both panels are hidden and their flags reset so that the next toggle of either panel
            // opens it.
            findViewById(R.id.layout_colors).setVisibility(View.GONE);
            findViewById(R.id.layout_pens).setVisibility(View.GONE);
            isShowsColors = false;
            isShowPens = false;
            drawingBoardController.drawBoardOff();
        }

        //上一步
        @Override
        public void drawBoardPre() {
            drawingBoardController.undo();
        }

        //下一步
        @Override
        public void drawBoardNext() {
            drawingBoardController.redo();
        }

        //重置
        @Override
        public void drawBoardClear() {
            drawingBoardController.clearAll();
        }

    };


    /**
     * Taken from the "pid" extra in initNavData. "14" selects the 【四级】 labels in initNavList and
     * openNavList and any other value the 【六级】 label in initNavList, while openNavList builds a
     * title only for "14" or "15".
     */
    private String mBookId = ""; // 图书的id
    private String mEnglishType = "【四级】";
    private String mYear;
    private String mSuit;
    private String mMonth;
    /**
     * The "totaltext" of the suit response, handed to NavDialog together with mNavDataList.
     */
    private String mTotalText = "";
    private int mNavIndex = 0;
    /**
     * Track length in milliseconds, from the "sec" field times 1000. It is the divisor that maps
     * times to pixels in setViewByTime and getAudioData, so getAudioInfo must set it before the
     * bar is built.
     */
    private double mAudioTime = 0;
    /**
     * MP3 address from getAudioInfo, passed to the service with every playAudio call.
     */
    private String mAudioUrl = "";
    /**
     * Separate player for word pronunciation only; playMedia replaces it, onDestroy releases it,
     * and the passage audio goes through audioPlaybackService instead.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private boolean mIsMediaPlayerInit = false;
    /**
     * Polling timer created by startTime and cancelled on pause, completion, restart and destroy;
     * startTime cancels the old one first, so at most one runs.
     */
    private Timer mTimer;
    /**
     * Play state as the UI sees it; startOrPause flips it, and seekTo and changeSpeed force it to
     * true.
     */
    private boolean isPlay = false;
    /**
     * The initial value comes from CommentAppUtil.translateFlag; it decides the icon and whether
     * translation TextViews are shown.
     */
    private boolean mIsTranslate = true;
    /**
     * Child of mLayoutAudioItems that currently has the active color; setViewByTime compares it
     * with getActiveIndex to detect a paragraph change.
     */
    private int mActiveIndex = 0;
    /**
     * Start of every sentence of every paragraph in milliseconds, preceded by a 0 entry;
     * getActiveIndexJu searches it for the previous and next sentence buttons.
     */
    private List mAudioTimeJuList = new ArrayList<Integer>();
    /**
     * Index of the highlighted sentence inside the current paragraph; it stays -1 until
     * setCurrJuBlue first sees a change, and clickListenPoint refuses to add while it is -1.
     */
    private int mJuIndex = -1;
    /**
     * Start of each paragraph in milliseconds followed by the track length, so it has one more
     * entry than there are paragraphs and serves as the upper bounds for getActiveIndex.
     */
    private List mAudioTimeList = new ArrayList<Integer>();
    /**
     * Sentence starts of the paragraph at mIndex only, filled by setAudioTimeCurrData; index i
     * matches mJuTvList and mTranslateViews.
     */
    private List mCurrAudioTimeJuList = new ArrayList<Integer>();
    /**
     * Width of mLayoutAudioItems in pixels, read when the sentence list arrives; it is the full
     * scale of the progress bar.
     */
    private int mTimeWidth;
    /**
     * Cached width of mScrollViewRight; 0 means not measured yet, and the fill is then posted
     * until after layout.
     */
    private int mWidth = 0;
    /**
     * Cached width of mLayoutJu, used as the line width for sentence wrapping; 0 triggers the same
     * posted measurement.
     */
    private int mLayoutJuWidth = 0;
    /**
     * Paragraphs from Ting/get_ju_list; each has a "pid" and a "data" array of sentences with "s"
     * start seconds, "econt", "zcont", "id" and "title".
     */
    private JSONArray mJuArr;
    /**
     * Collected words from get_ti_listinfo, matched by isCollectJu and isCollect to flag words as
     * collected.
     */
    private JSONArray mCollectArr;
    /**
     * Sentence views of the current paragraph, in the same order and count as mTranslateViews,
     * which resetJuBlue reads by the same index.
     */
    private List<TextSelectView> mJuTvList = new ArrayList<>();
    private List<TextView> mTranslateViews = new ArrayList<>();
    /**
     * Word views shown in mLayoutWords, cleared together with them in fillCollectWordNote and
     * walked by the batch select and delete handlers.
     */
    private List<CollectWordView> mCollectWordList = new ArrayList<>();
    /**
     * Point sentence views; fillPointSentence and clickListenPoint append to it, and the batch
     * handlers read each view's selection and stored "id".
     */
    private List<CollectWordListenView> mCollectWordListenList = new ArrayList<>();
    /**
     * Batch delete mode; clickBatchDelete flips it and clickDeleteAll resets it together with
     * mIsSelectAll.
     */
    private boolean mIsBatch = false;
    private boolean mIsSelectAll = false;
    /**
     * 1 is answer mode and 2 read mode; it picks which content a reload rebuilds, which view the
     * board draws on and which board cache key is used.
     */
    private int mChapterMode = 1;
    private int mJuPzId = -1;

    private List<JSONObject> mPointSentenceList = new ArrayList<>();
    /**
     * Suit list filled once by initNavData and passed to NavDialog; the entry whose id equals mPid
     * carries "isSelected" true.
     */
    private List<JSONObject> mNavDataList = new ArrayList<>();

    /**
     * Setup order matters: views are injected before any field is used, the board controller
     * exists before the board views receive it, initNavData fills mBookId, mYear, mMonth and mSuit
     * before initNavList writes titles from them, and the service is bound last, so playback calls
     * made before the connection are ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout extends under the status bar, which is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Binds the fields and onclick methods marked with ViewAnnotation; before this call every
        // injected view field is null.
        AnnotationUtils.injectActivity(this);
        // Registers for AudioEvent and RefreshExamDataEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Bundle extras = getIntent().getExtras();
        StorageUtil.put(this, "bookType", "2");
        // pzId is read as an int and turned into text; getExtras is used without a null check.
        mPzId = String.valueOf(extras.getInt("pzId"));
        mAudioId = extras.getString("audioId");
        mYear = extras.getString("year");
        mMonth = extras.getString("month");
        mSuit = extras.getString("suit");
        // Overwritten in initNavData by the "pzId" value, so after onCreate mPid holds the same
        // text as mPzId, while the "pid" extra ends up in mBookId.
        mPid = extras.getString("pid");
        findViewById(R.id.btn_setting_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExamListenActivity.this, SettingActivity.class));
            }
        });


        mIsTranslate = CommentAppUtil.translateFlag(this);
        ImageView imgTranslate = findViewById(R.id.icon_translate_listen);
        if (mIsTranslate) {
            imgTranslate.setImageResource(R.drawable.icon_en);
        } else {
            imgTranslate.setImageResource(R.drawable.icon_ch);
        }

        initDrawBoardController();
        initDrawBoardView();
        initNavData();
        initNavList();
        getNavData();
        getExamData();
        // BIND_AUTO_CREATE starts the service if needed; the service reference arrives later in
        // serviceConnection, and onDestroy unbinds.
        bindService(new Intent(this, AudioPlaybackService.class), this.serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Wires the board tool buttons, the eight color swatches, the four pen sizes, the main board
     * button and the two board views. The close button goes through the activity's drawBoardOff so
     * the tool strip is hidden and the main button and tabs come back before the listener closes
     * the board.
     */
    private void initDrawBoardView() {
        boardLayout = findViewById(R.id.layout_tab);

        layoutDrawBoard = findViewById(R.id.layout_draw_board_oper);

        /*
        画板按钮区域
         */
        //按钮颜色
        findViewById(R.id.btn_draw_board_color).setOnClickListener(v -> btnListener.drawBoardColor());
        //按钮橡皮擦
        findViewById(R.id.btn_draw_board_eraser).setOnClickListener(v -> btnListener.drawBoardEraser());
        //按钮画笔
        findViewById(R.id.btn_draw_board_pen).setOnClickListener(v -> btnListener.drawBoardPen());
        //按钮关闭
        findViewById(R.id.btn_draw_board_off).setOnClickListener(v -> drawBoardOff());
        //按钮上一步
        findViewById(R.id.btn_draw_board_pre).setOnClickListener(v -> btnListener.drawBoardPre());
        //按钮下一步
        findViewById(R.id.btn_draw_board_next).setOnClickListener(v -> btnListener.drawBoardNext());
        //按钮重置
        findViewById(R.id.btn_draw_board_clear).setOnClickListener(v -> btnListener.drawBoardClear());

        //颜色点击
        findViewById(R.id.color_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch sets currentColor to its position minus one, lets setColorActive
                // update borders and the controller color, and shows the plain swatch drawable in
                // the v_color preview; color_2 to color_8 repeat this with indices 1 to 7.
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

        // Pen widths are 4, 10, 15 and 35; only the widest passes true to setA, and setPenWidth
        // highlights a button only for these exact widths.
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


        //main 按钮
        btnDrawBoard = findViewById(R.id.btn_draw_board);
        // The main board button opens the board through openDrawBoard, which hides this button and
        // the tabs.
        btnDrawBoard.setOnClickListener(v -> openDrawBoard());


        //画板
        drawAnswerView = findViewById(R.id.draw_answer_view);
        // Both views use the main board type, but only the answer view gets the controller here;
        // switchTab1 and onSwitchTab2 hand the controller to the view of the chosen mode.
        drawAnswerView.setBoardType(DrawingBoardController.BOARD_TYPE_MAIN);
        drawAnswerView.setController(drawingBoardController);

        drawReadView = findViewById(R.id.draw_read_view);
        drawReadView.setBoardType(DrawingBoardController.BOARD_TYPE_MAIN);


    }

    /**
     * 给文章的listen的页面，添加画板按钮区域
     *
     * @param view
     */
    public void addButtonAreaView(View view) {
        // The list is shared, and getButtonAreaViews returns it whatever mode is asked for.
        buttonAreaViews.add(view);

    }

    /**
     * The anonymous controller reads mChapterMode, mPid and mIndex each time it is asked, so the
     * target view and cache key follow the current mode and paragraph without re-creating it.
     */
    private void initDrawBoardController() {
        drawingBoardController = new DrawingBoardController() {
            @Override
            public View getMainBoardTargetView() {
                // Answer mode draws over the question scroll view, read mode over the sentence
                // scroll view.
                return mChapterMode == 1 ? mScrollViewRight : mLayoutScrollViewJu;
            }

            @Override
            public View getPadRightBoardTargetView() {
                // No second board target exists on this screen.
                return null;
            }

            @Override
            public String getDataCacheKey() {
                // Separate keys per mode; for example mPid "35" and mIndex 2 give "draw_boar_352"
                // in answer mode and "draw_boar_1_352" in read mode.
                return mChapterMode == 1 ? "draw_boar_" + mPid + mIndex : "draw_boar_1_" + mPid + mIndex;
            }

            @Override
            public List<View> getButtonAreaViews(int mode) {

                return buttonAreaViews;
            }
        };
    }


    /**
     * Set twice in onCreate, ending with the "pzId" value; used in the board key, the word delete
     * request, the tags of setAddLineState and the note and mark lookups of the sentence views.
     */
    private String mPid;


    /**
     * 画板按钮
     */
    //main 打开画板
    private void openDrawBoard() {


        // Shows the tool strip and hides the main button and tabs only after the listener reports
        // the board open.
        boolean isOpen = btnListener.drawBoardOpen();
        if (!isOpen) return;
        layoutDrawBoard.setVisibility(View.VISIBLE);
        btnDrawBoard.setVisibility(View.GONE);
        boardLayout.setVisibility(View.GONE);
    }

    //关闭画板
    private void drawBoardOff() {
        // Restores the main button and tabs before the listener hides the panels and closes the
        // board.
        layoutDrawBoard.setVisibility(View.GONE);
        btnDrawBoard.setVisibility(View.VISIBLE);
        boardLayout.setVisibility(View.VISIBLE);
        btnListener.drawBoardOff();
    }


    /**
     * Each call flips the eraser and tells the user the new state with a toast and the eraser
     * icon.
     */
    public void changeEraser() {
        isEraser = !isEraser;
        drawingBoardController.setEraser(isEraser);

        if (isEraser) {
            ToastUtil.toast(this, "擦除开启");
            ImageView imageEraser = findViewById(R.id.image_eraser);
            imageEraser.setImageResource(R.drawable.icon_eraser_active);
        } else {
            ToastUtil.toast(this, "擦除关闭");
            ImageView imageEraser = findViewById(R.id.image_eraser);
            imageEraser.setImageResource(R.drawable.icon_eraser);
        }
    }

    /**
     * Every swatch is first reset to its plain drawable so only the chosen one shows a border; an
     * index outside 0 to 7 leaves all plain and the controller color unchanged.
     */
    private void setColorActive(int index) {
        View c1 = findViewById(R.id.color_1);
        View c2 = findViewById(R.id.color_2);
        View c3 = findViewById(R.id.color_3);
        View c4 = findViewById(R.id.color_4);
        View c5 = findViewById(R.id.color_5);
        View c6 = findViewById(R.id.color_6);
        View c7 = findViewById(R.id.color_7);
        View c8 = findViewById(R.id.color_8);

        //取消所有颜色激活状态
        c1.setBackgroundResource(R.drawable.round_red_circle);
        c2.setBackgroundResource(R.drawable.round_d_color1);
        c3.setBackgroundResource(R.drawable.round_d_color2);
        c4.setBackgroundResource(R.drawable.round_d_color3);
        c5.setBackgroundResource(R.drawable.round_d_color4);
        c6.setBackgroundResource(R.drawable.round_d_color5);
        c7.setBackgroundResource(R.drawable.round_d_color6);
        c8.setBackgroundResource(R.drawable.round_d_color7);
        //所选颜色激活

        switch (index) {
            // Each case pairs a swatch with the color sent to the controller; currentColor stores
            // the case number.
            case 0: {
                c1.setBackgroundResource(R.drawable.round_red_border);
                drawingBoardController.setColor(Color.parseColor("#FF0000"));
                break;
            }
            case 1: {
                c2.setBackgroundResource(R.drawable.round_d_color1_border);
                drawingBoardController.setColor(Color.parseColor("#e2792e"));

                break;
            }
            case 2: {
                c3.setBackgroundResource(R.drawable.round_d_color2_border);
                drawingBoardController.setColor(Color.parseColor("#f9db57"));
                break;
            }
            case 3: {
                c4.setBackgroundResource(R.drawable.round_d_color3_border);
                drawingBoardController.setColor(Color.parseColor("#81d653"));
                break;
            }
            case 4: {
                c5.setBackgroundResource(R.drawable.round_d_color4_border);
                drawingBoardController.setColor(Color.parseColor("#479ff8"));

                break;
            }
            case 5: {
                c6.setBackgroundResource(R.drawable.round_d_color5_border);
                drawingBoardController.setColor(Color.parseColor("#893df6"));
                break;
            }
            case 6: {
                c7.setBackgroundResource(R.drawable.round_d_color6_border);
                drawingBoardController.setColor(Color.parseColor("#212121"));

                break;
            }
            case 7: {
                c8.setBackgroundResource(R.drawable.round_d_color7_border);
                drawingBoardController.setColor(Color.parseColor("#929292"));
                break;
            }
        }

    }


    /**
     * Clears all four highlights, then highlights the button whose width matches; a width other
     * than 4, 10, 15 or 35 leaves none highlighted.
     */
    private void setPenWidth(int width, boolean isA) {
        drawingBoardController.setA(isA);
        drawingBoardController.setWidth(width);

        LinearLayout p1 = findViewById(R.id.pen1);
        LinearLayout p2 = findViewById(R.id.pen2);
        LinearLayout p3 = findViewById(R.id.pen3);
        LinearLayout p4 = findViewById(R.id.pen4);

        p1.setBackgroundResource(0);
        p2.setBackgroundResource(0);
        p3.setBackgroundResource(0);
        p4.setBackgroundResource(0);


        if (width == 4) {
            p1.setBackgroundResource(R.drawable.round_white_r5);
        } else if (width == 10) {
            p2.setBackgroundResource(R.drawable.round_white_r5);
        } else if (width == 15) {
            p3.setBackgroundResource(R.drawable.round_white_r5);
        } else if (width == 35) {
            p4.setBackgroundResource(R.drawable.round_white_r5);
        }

    }


    /**
     * Whenever this event arrives, the whole reload chain runs again on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExamData(RefreshExamDataEvent event) {
        getExamData();
    }

    // 倍速
    @ViewAnnotation(onclick = R.id.btn_speed)
    public void changeSpeed(View view) {
        // Cycles 1.0 to 1.25 to 1.5 to 0.75 and back to 1.0. The exact float compares work because
        // all four values are exact binary fractions; an mSpeed outside these four would leave the
        // speed unchanged.
        if (mSpeed == 1) {
            mBtnSpeed.setText("1.25x");
            mSpeed = 1.25f;
        } else if (mSpeed == 1.25) {
            mBtnSpeed.setText("1.5x");
            mSpeed = 1.5f;
        } else if (mSpeed == 1.5) {
            mBtnSpeed.setText("0.75x");
            mSpeed = 0.75f;
        } else if (mSpeed == 0.75) {
            mBtnSpeed.setText("1.0x");
            mSpeed = 1f;
        }
        // A speed change always resumes playback, so the play icon is switched to pause first.
        if (!isPlay) {
            isPlay = true;
            mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
        }
        // -1 is the same position argument startOrPause uses when resuming.
        playAudio1(-1);
    }

    // 切换到答题模式
    @ViewAnnotation(onclick = R.id.tv_exam_tab1)
    public void switchTab1(View view) {
        // Moves the controller to the answer view, shows the answer-mode controls, hides the
        // speed, point and subject list buttons, then reloads so getCollectMark rebuilds the
        // questions.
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
        mBtnAddLine.setVisibility(View.VISIBLE);
        mPopOperationLayout1.setVisibility(View.GONE);
        mBtnListenPoint.setVisibility(View.GONE);
        mBtnComplete.setVisibility(View.VISIBLE);
        mBtnSubjectList.setVisibility(View.GONE);
        mBtnSpeed.setVisibility(View.GONE);
        getExamData();
    }

    // 切换到阅读模式
    @ViewAnnotation(onclick = R.id.tv_exam_tab2)
    public void switchTab2(View view) {
        onSwitchTab2();
    }

    /**
     * Shared by the read tab and the complete button; shows the speed, point and subject list
     * buttons and reloads, after which getAudioData calls fillJuContent because mChapterMode is 2.
     */
    private void onSwitchTab2() {
        mChapterMode = 2;
        drawReadView.setController(drawingBoardController);
        mLayoutRead.setVisibility(View.VISIBLE);
        mLayoutAnswer.setVisibility(View.GONE);
        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));
        mPopOperationLayout.setVisibility(View.GONE);
        mBtnListenPoint.setVisibility(View.VISIBLE);
        mBtnComplete.setVisibility(View.GONE);
        mBtnSubjectList.setVisibility(View.VISIBLE);
        mBtnSpeed.setVisibility(View.VISIBLE);
        getExamData();
    }

    // 左侧篇章导航
    public void onNavClick(int index) {
        // Public entry for jumping to a chapter; unlike the left list click it also sets mJuPzId
        // and rebuilds the point sentences, but it leaves the drawing board as it is.
        try {
            for (int i = 0; i < mNavList.size(); i++) {
                mNavList.get(i).put("isSelect", false);
            }
            mNavList.get(index).put("isSelect", true);
            examListenNavAdapter.notifyDataSetChanged();
            mIndex = index;
            mJuPzId = mNavList.get(index).getInt("id");
            fillPointSentence();
            mTvTitle.setText(mNavList.get(index).getString("sub_title"));
            mTvExamSubTitle.setText(mNavList.get(index).getString("sub_title"));
            getExamData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the three title labels from mBookId, mYear, mMonth and mSuit, binds the nav list and
     * installs the popup button handlers once.
     */
    private void initNavList() {
        mTvTitle1.setText(mBookId.equals("14") ? "【四级】" : "【六级】");
        mTvTitle2.setText(mYear + "年" + mMonth + "月" + mSuit + "套");
        mTvExamTitle.setText((mBookId.equals("14") ? "【四级】" : "【六级】") + mYear + "年" + mMonth + "月" + mSuit + "套");
        examListenNavAdapter = new ExamListenNavAdapter(this, R.layout.adapter_exam_listen_nav, mNavList);
        mListViewLeft.setAdapter(examListenNavAdapter);
        mListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click updates the flags, mIndex and titles and reloads; it does not change
                // mJuPzId or the point sentences.
                try {
                    for (int i = 0; i < mNavList.size(); i++) {
                        mNavList.get(i).put("isSelect", false);
                    }
                    mNavList.get(position).put("isSelect", true);
                    examListenNavAdapter.notifyDataSetChanged();
                    mIndex = position;
                    mTvTitle.setText(mNavList.get(position).getString("sub_title"));
                    mTvExamSubTitle.setText(mNavList.get(position).getString("sub_title"));
                    getExamData();
                    // While the board is open its data is saved and the board reopened after the
                    // switch.
                    if (drawingBoardController.isOpen()) {
                        drawingBoardController.saveBoardData();
                        drawingBoardController.drawBoardReOpen();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        initBtnCopyEvent();
        initBtnAddNoteEvent();
        initBtnAddLineEvent();
        initBtnReportErr();
    }

    /**
     * Loads the suit list once: the request runs only while mNavDataList is empty. An empty suit
     * sends only pid and year.
     */
    private void initNavData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Replaces the "pid" value set in onCreate with the "pzId" number as text.
            mPid = String.valueOf(getIntent().getExtras().getInt("pzId"));
        }
        if (mNavDataList.size() == 0) {
            Bundle bundle = this.getIntent().getExtras();
            Map<String, String> map = new HashMap<>();
            // The bundle is used without a null check.
            mBookId = bundle.getString("pid");
            if (mBookId.equals("14")) {
                mEnglishType = "【四级】";
            } else if (mBookId.equals("15")) {
                mEnglishType = "【六级】";
            }
            mYear = bundle.getString("year");
            map.put("pid", mBookId);
            map.put("year", mYear);
            mSuit = bundle.getString("suit", "");
            mMonth = bundle.getString("month", "");
            // Suit and month are sent only together, and only for a non-empty suit.
            if (!mSuit.equals("")) {
                map.put("suit", mSuit);
                map.put("month", mMonth);
            }
            StorageUtil.put(this, "year", mYear);
            StorageUtil.put(this, "pid", mBookId);
            StorageUtil.put(this, "suit", mSuit);
            StorageUtil.put(this, "month", mMonth);
            OkHttpRequestUtil.getInstance().formPost(this, "Datas2/getTestBySuit", map, new OkHttpRequestUtil.ICallBack() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only a success value of 1 fills the list; other responses are ignored.
                        if (jsonObject.getInt("success") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            mTotalText = jsonObject.getJSONObject("data").getString("totaltext");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // The entry with the current id is flagged "isSelected", a key
                                // distinct from the "isSelect" used by mNavList.
                                if (mPid.equals(String.valueOf(jsonObject1.getInt("id")))) {
                                    jsonObject1.put("isSelected", true);
                                } else {
                                    jsonObject1.put("isSelected", false);
                                }
                                mNavDataList.add(jsonObject1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces mNavList with the chapters of this audio, selects the first row and then, using the
     * current mIndex, sets mJuPzId, the point sentences and the titles. An empty list throws
     * inside the try and is only logged.
     */
    private void getNavData() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/pianzhang_list", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        mNavList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            if (i == 0) {
                                jsonObject1.put("isSelect", true);
                            } else {
                                jsonObject1.put("isSelect", false);
                            }
                            mNavList.add(jsonObject1);
                        }
                        examListenNavAdapter.notifyDataSetChanged();

                        mJuPzId = mNavList.get(mIndex).getInt("id");
                        fillPointSentence();
                        mTvTitle.setText(mNavList.get(mIndex).getString("sub_title"));
                        mTvExamSubTitle.setText(mNavList.get(mIndex).getString("sub_title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the reload chain: questions here, then getCollectMark for words, marks and the mode-1
     * rebuild, then audio info and sentence timings.
     */
    public void getExamData() {
        // Cleared before the request so the views added by the coming rebuild are its only
        // entries.
        mSelectViews.clear();
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_list", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        mExamData = jsonObject.getJSONArray("data");
                        getCollectMark();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates mExamData only; nothing is rebuilt and getCollectMark is not called.
     */
    public void refreshData() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_list", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        mExamData = jsonObject.getJSONArray("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Playback rate sent with every playAudio call; changeSpeed cycles it.
     */
    private float mSpeed = 1f;

    /**
     * Cancels any previous timer, then posts an AudioEvent every 500 ms starting at once. The
     * TimerTask runs on the timer's own thread; EventBus delivers the event to audioTime on the
     * main thread because of ThreadMode.MAIN.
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
        mTimer.schedule(timerTask, 0, 500);
    }

    /**
     * Does nothing until the service is connected. Resume and speed changes pass -1, seekTo passes
     * a real position.
     */
    public void playAudio1(int msec) {
        if (audioPlaybackService != null) {
            audioPlaybackService.playAudio(msec, mSpeed, mAudioUrl);
        }
    }

    /**
     * Updates the slider, paragraph and sentence highlight for the target position at once, so the
     * screen moves without waiting for the next tick.
     */
    private void seekTo(int msec) {
        LogUtil.log(msec + "");
        isPlay = true;
        setViewByTime(msec);
        playAudio1(msec);
        mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
    }

    /**
     * The timer is cancelled only when the service is connected, since the cancel sits inside that
     * check.
     */
    public void pauseAudio1() {
        if (audioPlaybackService != null) {
            audioPlaybackService.pauseAudio();
            if (mTimer == null) return;
            mTimer.cancel();
            mTimer = null;
        }

    }

    // 打开导航
    @ViewAnnotation(onclick = R.id.btn_menu)
    public void openNav(View view) {
        mLayoutMenus.setVisibility(View.VISIBLE);
    }

    // 关闭导航
    @ViewAnnotation(onclick = R.id.btn_close_menu)
    public void closeNav(View view) {
        mLayoutMenus.setVisibility(View.GONE);
    }

    // 开始/暂停
    @ViewAnnotation(onclick = R.id.img_start_pause)
    public void startOrPause(View view) {
        // Pause stops the timer through pauseAudio1; startTime is only called from the service's
        // onPrepare callback.
        if (isPlay) {
            isPlay = false;
            pauseAudio1();
            mBtnStartPause.setImageResource(R.drawable.icon_start_audio);
        } else {
            isPlay = true;
            playAudio1(-1);
            mBtnStartPause.setImageResource(R.drawable.icon_pause_audio);
        }
    }

    // 上一句
    @ViewAnnotation(onclick = R.id.view_pre)
    public void preSentence(View view) {
        // Seeks to the start of the sentence before the current one. With mAudioTimeJuList [0,
        // 5000, 12000, 20000] a position of 13000 gives index 2 and seeks 5000, and any position
        // up to 5000 gives index 0 and seeks 0.
        if (audioPlaybackService != null) {
            int i = audioPlaybackService.getPosition();
            LogUtil.log(i + " " + mAudioTimeJuList.toString());
            int index = getActiveIndexJu(i);
            if (index == 0) {
                seekTo(0);
            } else {
                seekTo((Integer) mAudioTimeJuList.get(index - 1));
            }
        }
    }

    // 下一句
    @ViewAnnotation(onclick = R.id.view_next)
    public void nexSentence(View view) {
        // Seeks to the next sentence start, or restarts the last sentence. With [0, 5000, 12000,
        // 20000] position 13000 gives index 2 and seeks 20000, and 25000 gives index 3, the last,
        // and seeks 20000 again.
        if (audioPlaybackService != null) {
            int position = audioPlaybackService.getPosition();
            int index = getActiveIndexJu(position);
            if (index == mAudioTimeJuList.size() - 1) {
                seekTo((Integer) mAudioTimeJuList.get(index));
            } else {
                seekTo((Integer) mAudioTimeJuList.get(index + 1));
            }
        }
    }

    // 中英文切换
    @ViewAnnotation(onclick = R.id.view_translate_listen)
    public void initTranslateEvent(View view) {
        // Shows or hides every translation view built so far; addViews reads mIsTranslate for
        // views built later.
        ImageView imgTranslate = findViewById(R.id.icon_translate_listen);
        if (mIsTranslate) {
            mIsTranslate = false;
            imgTranslate.setImageResource(R.drawable.icon_ch);
            for (TextView textView : mTranslateViews) {
                textView.setVisibility(View.GONE);
            }
        } else {
            mIsTranslate = true;
            imgTranslate.setImageResource(R.drawable.icon_en);
            for (TextView textView : mTranslateViews) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    //目录
    @ViewAnnotation(onclick = R.id.view_menu_listen)
    public void openNavList(View view) {
        // A title exists only for book ids "14" and "15"; any other id passes an empty title.
        NavDialog navDialog = new NavDialog(this);
        navDialog.setPreAndCurrAct("listen");
        String title = mBookId.equals("14") ? "全国大学生英语等级考试（四级）" + mYear + "年" + mMonth + "月" + mSuit + "套" : mBookId.equals("15") ? "全国大学生英语等级考试（六级）" + mYear + "年" + mMonth + "月" + mSuit + "套" : "";
        navDialog.setData(mNavDataList, mBookId, mTotalText, title);
        navDialog.show();
        mLayoutMenus.setVisibility(View.GONE);
    }

    //题目列表
    @ViewAnnotation(onclick = R.id.view_tmlist)
    public void openTmlist(View view) {
        NavListenDialog navDialog = new NavListenDialog(this);
        navDialog.setData(mNavList);
        navDialog.show();
        mLayoutMenus.setVisibility(View.GONE);
    }

    // 笔记
    @ViewAnnotation(onclick = R.id.view_note)
    public void openNoteList(View view) throws JSONException {
        // Collects the notes, entries with marktype 4, from the loaded marks. A JSONException
        // stops the loop before setData, yet the dialog is still shown.
        NoteListenDialog noteListenDialog = new NoteListenDialog(this);
        List<JSONObject> list = new ArrayList<>();
        try {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.getInt("marktype") == 4) {
                    list.add(jsonObject);
                }
            }
            // The current chapter's sub_title is passed as the note path.
            String path = mNavList.get(mIndex).getString("sub_title");
            noteListenDialog.setData(list, path);
        } catch (JSONException e) {

        }
        noteListenDialog.show();
        mLayoutMenus.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread for each timer tick and acts only while the service is connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void audioTime(AudioEvent audioEvent) {
        if (audioPlaybackService != null) {
            setViewByTime(audioPlaybackService.getPosition());
        }
    }

    /**
     * Maps a position onto the bar and refreshes everything tied to it. The pixel offset is
     * mTimeWidth * msec / mAudioTime; for a 600 px bar, a 180000 ms track and 45000 ms it is 150,
     * which becomes the slider's left margin and the filled bar width.
     */
    private void setViewByTime(int msec) {
        double c = (double) mTimeWidth * msec / mAudioTime;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
        int marginLeft = (int) c;
        layoutParams.setMargins(marginLeft, DensityUtil.dpToPx(this, 17), 0, 0);
        mSlider.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mProgressActive.getLayoutParams();
        layoutParams1.width = marginLeft;
        mProgressActive.setLayoutParams(layoutParams1);
        String time = timeStr(msec);
        mTvCTime.setText(time);
        // getActiveIndex returns a bar child index, 0 for the lead-in and k for paragraph k-1.
        int index = getActiveIndex(msec);
        LogUtil.log(index + "-------------------" + mActiveIndex);
        // The work below runs only when the paragraph changes, not on every tick.
        if (index != mActiveIndex) {
            mLayoutAudioItems.getChildAt(mActiveIndex).setBackgroundColor(Color.parseColor("#F9F9F9"));
            mLayoutAudioItems.getChildAt(index).setBackgroundColor(Color.parseColor("#FFDA5B"));
            mActiveIndex = index;
            // Child 0 and child 1 both map to paragraph 0, so the lead-in shows the first
            // paragraph's content.
            mIndex = index == 0 ? 0 : index - 1;
            changeSubjects();
            // Answer mode is rebuilt inside changeSubjects; read mode needs its sentence views
            // rebuilt here.
            if (mChapterMode == 2) {
                fillJuContent();
            }
            // The open board is saved and reopened when the paragraph changes.
            if (drawingBoardController.isOpen()) {
                drawingBoardController.saveBoardData();
                drawingBoardController.drawBoardReOpen();
            }
        }
        // Sentence highlighting runs on every tick; setCurrJuBlue itself skips unchanged indices.
        setCurrJuBlue(msec);
    }

    /**
     * Moves the nav selection, mJuPzId and titles to mIndex and, in answer mode, rebuilds the
     * question list, waiting for layout while mWidth is unknown. Unlike the other handlers, a
     * JSONException here is rethrown unchecked.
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
                // A width of 0 means the view has not been laid out; posting defers the read and
                // the fill until after layout, and the width is then cached.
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
     * Only read mode highlights sentences, and resetJuBlue runs only when the index changes, so
     * the views are not refreshed every 500 ms.
     */
    private void setCurrJuBlue(int msec) {
        if (mChapterMode == 2) {
            int i = getActiveJuIndex(msec);
            if (i != mJuIndex) {
                mJuIndex = i;
                resetJuBlue();
            }
        }
    }

    /**
     * Marks the sentence at mJuIndex active, colors its translation #3E89FA and the others
     * #272625, scrolls to it and refreshes every sentence view. mJuTvList and mTranslateViews must
     * be of equal length since both are read with the same index.
     */
    private void resetJuBlue() {
        for (int i = 0; i < mJuTvList.size(); i++) {
            TextSelectView textSelectView = mJuTvList.get(i);
            TextView translateView = mTranslateViews.get(i);
            if (i == mJuIndex) {
                textSelectView.setIsActiveListen(true);
                translateView.setTextColor(Color.parseColor("#3E89FA"));
                LogUtil.log(textSelectView.getTop() + "---------------------" + mJuIndex);
                // 未完成布局的句子不滚动
                if (mJuIndex == 0 || textSelectView.getTop() != 0) {
                    mLayoutScrollViewJu.scrollTo(0, textSelectView.getTop());
                }
            } else {
                textSelectView.setIsActiveListen(false);
                translateView.setTextColor(Color.parseColor("#272625"));
            }
            textSelectView.refresh();
        }
    }

    /**
     * Converts the current paragraph's sentence start strings to milliseconds; "31.5" becomes
     * 31500, with the int cast dropping any fraction of a millisecond.
     */
    private void setAudioTimeCurrData() {
        try {
            mCurrAudioTimeJuList.clear();
            JSONArray data = mJuArr.getJSONObject(mIndex).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                mCurrAudioTimeJuList.add((int) (Double.valueOf(data.getJSONObject(i).getString("s")) * 1000));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as getActiveIndexJu, applied to mCurrAudioTimeJuList. That list holds only the
     * current paragraph's sentence starts, with no leading 0, so the result indexes mJuTvList
     * directly. With [31000, 38000, 45000]: 20000 and 38000 give 0, 40000 gives 1 and 50000 gives
     * 2. A list with a single start always gives 0.
     */
    private int getActiveJuIndex(int msec) {
        for (int i = 0; i < mCurrAudioTimeJuList.size(); i++) {
            if (i == 0) {
                if (i + 1 > mCurrAudioTimeJuList.size() - 1 || msec <= (Integer) mCurrAudioTimeJuList.get(i + 1)) {
                    return 0;
                }
            } else if (i + 1 > mCurrAudioTimeJuList.size() - 1) {
                return i;
            } else if (msec > (Integer) mCurrAudioTimeJuList.get(i) && msec <= (Integer) mCurrAudioTimeJuList.get(i + 1)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Finds the bar child for a position in mAudioTimeList, whose entries are paragraph starts
     * followed by the track length. With [5000, 60000, 120000, 180000]: 3000 gives 0, the lead-in;
     * 70000 gives 2, since 60000 < 70000 <= 120000; 150000 gives 3. A boundary value belongs to
     * the earlier segment, and a position past the last entry falls through to 0.
     */
    private int getActiveIndex(int msec) {
        for (int i = 0; i < mAudioTimeList.size(); i++) {
            if (i == 0) {
                if (msec <= (Integer) mAudioTimeList.get(i)) {
                    return 0;
                }
            } else {
                if (msec > (Integer) mAudioTimeList.get(i - 1) && msec <= (Integer) mAudioTimeList.get(i)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Index i means the position lies in (list[i], list[i+1]], which because of the leading 0 is
     * overall sentence i-1; index 0 covers everything up to the first sentence start and the last
     * index everything after the last start. A position exactly on a start counts as the earlier
     * sentence: with [0, 5000, 12000], 12000 gives 1. The list needs at least two entries, since
     * index 0 reads entry 1.
     */
    private int getActiveIndexJu(int msec) {
        for (int i = 0; i < mAudioTimeJuList.size(); i++) {
            if (i == 0) {
                if (msec <= (Integer) mAudioTimeJuList.get(i + 1)) {
                    return 0;
                }
            } else if (i + 1 > mAudioTimeJuList.size() - 1) {
                return i;
            } else if (msec > (Integer) mAudioTimeJuList.get(i) && msec <= (Integer) mAudioTimeJuList.get(i + 1)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Formats as minutes:seconds with at least two digits each and no hour part; 125000 gives
     * "02:05" and 6000000 gives "100:00".
     */
    private String timeStr(int msec) {
        int sec = msec / 1000;
        String s0 = sec % 60 < 10 ? "0" + sec % 60 : sec % 60 + "";
        String s1 = sec / 60 < 10 ? "0" + sec / 60 : sec / 60 + "";
        return s1 + ":" + s0;
    }

    /**
     * Sets mAudioTime, the total label and mAudioUrl, then calls getAudioData, which needs
     * mAudioTime to size the bar.
     */
    private void getAudioInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/get_info", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject audio = jsonObject.getJSONObject("data").getJSONObject("audio");
                        // The "sec" string holds seconds; "185.6" gives 185600 ms.
                        mAudioTime = Double.valueOf(audio.getString("sec")) * 1000;
                        String time = timeStr((int) mAudioTime);
                        mTvTTime.setText(" / " + time);
                        mAudioUrl = audio.getString("mp3");
                        getAudioData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAudioData() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting/get_ju_list", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        // The bar is rebuilt from scratch on every reload.
                        mLayoutAudioItems.removeAllViews();
                        final JSONArray data = jsonObject.getJSONArray("data");
                        mJuArr = data;
                        // The bar's current width is the full scale for all segment widths and for
                        // setViewByTime.
                        mTimeWidth = mLayoutAudioItems.getWidth();
                        // 重新加载时清空旧的时间点
                        mAudioTimeJuList.clear();
                        mAudioTimeList.clear();
                        // The leading 0 lets getActiveIndexJu return 0 for positions before the
                        // first sentence start, so the previous button seeks 0 there.
                        mAudioTimeJuList.add(0);
                        for (int i = 0; i < data.length(); i++) {
                            double start = 0;
                            double end = 0;
                            JSONArray jsonArray = data.getJSONObject(i).getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                mAudioTimeJuList.add((int) (Double.valueOf(jsonObject1.getString("s")) * 1000));
                            }
                            // A paragraph runs from its first sentence start to the next
                            // paragraph's first sentence start, or to the track end for the last
                            // one.
                            start = Double.valueOf(jsonArray.getJSONObject(0).getString("s")) * 1000;
                            end = (i + 1) == data.length() ? mAudioTime : Double.valueOf(data.getJSONObject(i + 1).getJSONArray("data").getJSONObject(0).getString("s")) * 1000;
                            // The lead-in block is added once, before paragraph 0, with width
                            // mTimeWidth * start / mAudioTime; a 600 px bar, a 180000 ms track and
                            // a first start of 6000 ms give 20 px.
                            if (i == 0) {
                                double itemStart = mTimeWidth * start / mAudioTime;
                                LinearLayout.LayoutParams itemlayoutParams = new LinearLayout.LayoutParams((int) itemStart, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                itemlayoutParams.setMargins(0, 0, DensityUtil.dpToPx(ExamListenActivity.this, 2), 0);
                                TextView itemTextView = new TextView(ExamListenActivity.this);
                                itemTextView.setGravity(Gravity.CENTER);
                                itemTextView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                                itemTextView.setTextSize(9);
                                itemTextView.setTextColor(Color.parseColor("#101010"));
                                itemTextView.setLayoutParams(itemlayoutParams);
                                itemTextView.setTag(0);
                                // The lead-in keeps the active color #FFDA5B only while
                                // mActiveIndex is 0.
                                if (mActiveIndex != 0) {
                                    itemTextView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                                }
                                itemTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int index = (Integer) v.getTag();
                                        // The lead-in always seeks 0 and then gives only the
                                        // clicked child the active color.
                                        seekTo(0);
                                        for (int j = 0; j < mLayoutAudioItems.getChildCount(); j++) {
                                            if (index == j) {
                                                mLayoutAudioItems.getChildAt(j).setBackgroundColor(Color.parseColor("#FFDA5B"));
                                            } else {
                                                mLayoutAudioItems.getChildAt(j).setBackgroundColor(Color.parseColor("#F9F9F9"));
                                            }
                                        }
                                    }
                                });
                                mLayoutAudioItems.addView(itemTextView);
                            }
                            // The width is the paragraph's share of the bar; from 6000 to 60000 ms
                            // on a 600 px bar for a 180000 ms track it is 180 px.
                            double itemTime = end - start;
                            mAudioTimeList.add((int) start);
                            double itemWidth = itemTime * mTimeWidth / mAudioTime;
                            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            itemLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(ExamListenActivity.this, 2), 0);
                            TextView itemTextView = new TextView(ExamListenActivity.this);
                            itemTextView.setText(i + 1 + "");
                            itemTextView.setGravity(Gravity.CENTER);
                            itemTextView.setBackgroundColor(Color.parseColor("#F9F9F9"));
                            itemTextView.setTextSize(9);
                            itemTextView.setTextColor(Color.parseColor("#101010"));
                            itemTextView.setLayoutParams(itemLayoutParams);
                            // Tag i+1 is both this child's index and one past the mAudioTimeList
                            // index of this paragraph's start, which the click listener reads
                            // back.
                            itemTextView.setTag(i + 1);
                            // Keeps the active paragraph highlighted after a rebuild.
                            if (i + 1 == mActiveIndex) {
                                itemTextView.setBackgroundColor(Color.parseColor("#FFDA5B"));
                            }
                            itemTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int index = (Integer) v.getTag();
                                    seekTo((Integer) mAudioTimeList.get(index - 1));
                                    for (int j = 0; j < mLayoutAudioItems.getChildCount(); j++) {
                                        if (index == j) {
                                            mLayoutAudioItems.getChildAt(j).setBackgroundColor(Color.parseColor("#FFDA5B"));
                                        } else {
                                            mLayoutAudioItems.getChildAt(j).setBackgroundColor(Color.parseColor("#F9F9F9"));
                                        }
                                    }
                                }
                            });
                            mLayoutAudioItems.addView(itemTextView);
                        }
                        // The track length closes the last paragraph's interval for
                        // getActiveIndex.
                        mAudioTimeList.add((int) mAudioTime);
                        LogUtil.log(mAudioTimeJuList.toString());
                        // Read mode builds its sentence views here because they need mJuArr.
                        if (mChapterMode == 2) {
                            fillJuContent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the sentence views of the paragraph at mIndex: one TextSelectView and one translation
     * TextView per sentence, then the options below through fillSubjectContent1, then the sentence
     * start list and the highlight.
     */
    private void addViews() {
        Paint paint = new Paint();
        // The text size used to measure word widths comes from the app font setting.
        int i1 = DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this));
        paint.setTextSize(i1);
        try {
            JSONArray juData = mJuArr.getJSONObject(mIndex).getJSONArray("data");
            mJuPzId = mJuArr.getJSONObject(mIndex).getInt("pid");
            for (int i = 0; i < juData.length(); i++) {
                initTextSelectView(mLayoutJuWidth, ExamListenActivity.this, juData.getJSONObject(i).getString("econt"), paint, i, mLayoutJu);
                initLeftTranslate(juData.getJSONObject(i).getString("zcont"), i, ExamListenActivity.this, mLayoutJu);
            }
            for (TextView textView : mTranslateViews) {
                textView.setVisibility(mIsTranslate ? View.VISIBLE : View.GONE);
            }
            fillSubjectContent1(mLayoutJuWidth);
            // The current paragraph's starts must be in place before the next tick, since
            // getActiveJuIndex reads them.
            setAudioTimeCurrData();
            // Applies the existing mJuIndex to the new views; the index itself is recomputed on
            // the next tick that changes it.
            resetJuBlue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the views and both parallel lists before building so indices restart at 0; the first
     * build waits for layout to learn the width.
     */
    private void fillJuContent() {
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
        } else {
            addViews();
        }
    }

    /**
     * Lays a sentence out into lines of Word objects and adds the view. The first word is the
     * sentence number, 30 dp wide, wordType 3 and isPoint true; each space-separated token then
     * gets its measured text width plus 20. A token that would overflow the line starts a new one,
     * unless it is itself at least as wide as the line, in which case it stays where it is.
     */
    private void initTextSelectView(int width, Context context, String str, Paint paint, int index, LinearLayout mLayoutJu) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(this);
        String[] split = str.split(" ");
        float mLineWidth = 0;
        WordLine mTextLine = new WordLine();
        Word w = new Word();
        // The number shown is 1-based; its pIndex and index are -1 and no note, mark or collect
        // lookup is done for it.
        w.text = String.valueOf(index + 1);
        w.pIndex = -1;
        w.index = -1;
        w.isCollect = false;
        w.isPoint = true;
        w.wordType = 3;
        w.width = DensityUtil.dpToPx(context, 30);
        w.isNote = false;
        w.isMark = false;
        words.add(w);
        mLineWidth += w.width;
        int mHeight = lineHeight;
        for (int i = 0; i < split.length; i++) {
            Word word = new Word();
            word.text = split[i];
            word.pIndex = mIndex;
            word.index = i;
            word.sentenceIndex = index;
            // Collected state looks up this sentence and word position in mCollectArr.
            word.isCollect = isCollectJu(index, i);
            word.wordType = 1;
            word.width = paint.measureText(word.text) + 20;
            word.isNote = isNote(word, mPid);
            word.isMark = isMark(word, mPid);
            words.add(word);
            // Wrap example: width 300, number 30, tokens 120, 100 and 90. 30+120=150, then 250,
            // then 250+90=340 > 300, so the third token is removed, the line is closed, i steps
            // back and the token is retried on a new line starting at 0; the height becomes two
            // lines.
            if (mLineWidth + word.width > width && word.width < width) {
                mHeight += lineHeight;
                words.remove(words.size() - 1);
                // Stepping i back makes the loop build the same token again for the new line.
                i = i - 1;
                mLineWidth = 0;
                mTextLine.wordsData.addAll(words);
                words.clear();
                lines.add(mTextLine);
                mTextLine = new WordLine();
            } else {
                mLineWidth += word.width;
            }
        }
        // The last, unfinished line is kept.
        if (words.size() > 0) {
            mTextLine.wordsData.addAll(words);
            words.clear();
            lines.add(mTextLine);
        }
        TextSelectView textSelectView = new TextSelectView(context);
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                // x values -1, -2, -3 and -4 hide the popup and any other x positions it at the
                // selection. -2 also opens the word dialog for the first selected word.
                mSelectWords = selectWords;
                // Every other view is refreshed; the view that raised the event is left as it is.
                for (TextSelectView textSelectView : mSelectViews) {
                    if (textSelectView.getIndex() != index) {
                        textSelectView.refresh();
                    }
                }
                if (x == -1 || x == -2 || x == -3 || x == -4) {
                    mPopOperationLayout1.setVisibility(View.GONE);
                } else {
                    mPopOperationLayout1.setVisibility(View.VISIBLE);
                    int top = textSelectView.getTop();
                    LogUtil.log(top + "");
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout1.getLayoutParams();
                    // The popup is 180 dp wide in mode 1 and 236 dp in mode 2; fillJuContent is
                    // only called while mChapterMode is 2.
                    int pop_layout_width = mChapterMode == 1 ? DensityUtil.dpToPx(context, 180) : DensityUtil.dpToPx(context, 236);
                    layoutParams.width = pop_layout_width;
                    int pop_layout_height = DensityUtil.dpToPx(context, 70);
                    // The left edge is clamped so the popup stays within the width: with width
                    // 800, popup 472 and x 500, 972 > 800, so it starts at 328.
                    int l = (x + pop_layout_width) > width ? (width - pop_layout_width) : (int) x;
                    // If there is room above, the popup goes 50 dp above the touch with the bottom
                    // triangle; otherwise it goes below, at w + 30 from the view top, with the top
                    // triangle.
                    int t = (y + top - pop_layout_height) < 0 ? (int) w + 30 + top : (int) (y - DensityUtil.dpToPx(context, 50)) + top;
                    if ((y + top - pop_layout_height) < 0) {
                        mTopTriangleView1.setVisibility(View.VISIBLE);
                        mBottomTriangleView1.setVisibility(View.GONE);
                        LinearLayout.LayoutParams topTriangeLayoutParams = (LinearLayout.LayoutParams) mTopTriangleView1.getLayoutParams();
                        // The triangle points at x: its margin is x minus the popup's left edge
                        // but at least 10 dp; in the example 500 - 328 = 172.
                        if ((int) x > l) {
                            int i = DensityUtil.dpToPx(context, 10);
                            int i1 = (int) x - l;
                            topTriangeLayoutParams.setMargins(i1 > i ? i1 : i, 0, 0, 0);
                        } else {
                            topTriangeLayoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                        }
                        mTopTriangleView1.setLayoutParams(topTriangeLayoutParams);
                    } else {
                        mTopTriangleView1.setVisibility(View.GONE);
                        mBottomTriangleView1.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams bottomTriangeLayoutParams = (LinearLayout.LayoutParams) mBottomTriangleView1.getLayoutParams();
                        if ((int) x > l) {
                            int i = DensityUtil.dpToPx(context, 10);
                            int i1 = (int) x - l;
                            bottomTriangeLayoutParams.setMargins(i1 > i ? i1 : i, 0, 0, 0);
                        } else {
                            bottomTriangeLayoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                        }
                        mBottomTriangleView1.setLayoutParams(bottomTriangeLayoutParams);
                    }
                    layoutParams.setMargins(l, t, 0, 0);
                    mPopOperationLayout1.setLayoutParams(layoutParams);

                    // The line button's label is updated for the new selection.
                    setAddLineState();
                }
                if (x == -2) {
                    WordListenDialog wordListenDialog = new WordListenDialog(ExamListenActivity.this);
                    if (selectWords != null && selectWords.size() > 0) {
                        wordListenDialog.setWord(selectWords.get(0), mPzId, 0, index);
                        wordListenDialog.show();
                    }
                }
            }
        });
        textSelectView.setLinesData(lines);
        textSelectView.setIndex(index);
        textSelectView.setChapterMode(1);
        // The view is one line taller than the counted lines.
        textSelectView.setLayoutParams(new LinearLayout.LayoutParams(width, mHeight + lineHeight));
        mLayoutJu.addView(textSelectView);
        mSelectViews.add(textSelectView);
        mJuTvList.add(textSelectView);
    }

    /**
     * isAllSame is true only when every selected word's tag, such as "35_1_4_word_1", is found
     * exactly among the marks; an empty selection counts as all the same. The line button then
     * offers removal at 50 dp wide, otherwise adding at 30 dp.
     */
    private void setAddLineState() {
        boolean isAllSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // Uses mPid, which holds the same text as mPzId after onCreate, and the numeric
            // wordType, matching buildAddMarkParams.
            String tagText = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            boolean inMarkList = isInMarkList(tagText);
            if (!inMarkList) {
                isAllSame = false;
            }
        }
        ImageView addLineImageView = findViewById(R.id.img_add_line);
        TextView addLineTextView = findViewById(R.id.tv_add_line);
        LinearLayout btnCopyLayoutParams = findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams addLineBtnLayoutParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams copyBtnLayoutParams = (LinearLayout.LayoutParams) btnCopyLayoutParams.getLayoutParams();
        if (isAllSame) {
            addLineImageView.setImageResource(R.drawable.icon_cancle_line);
            addLineTextView.setText("取消划线");
            addLineBtnLayoutParams.width = DensityUtil.dpToPx(this, 50);
            addLineBtnLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 20), 0);
            copyBtnLayoutParams.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 20), 0);
        } else {
            addLineImageView.setImageResource(R.drawable.icon_add_line);
            addLineTextView.setText("划线");
            addLineBtnLayoutParams.width = DensityUtil.dpToPx(this, 30);
            addLineBtnLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 30), 0);
            copyBtnLayoutParams.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30), 0);
        }
        mBtnAddLine.setLayoutParams(addLineBtnLayoutParams);
        btnCopyLayoutParams.setLayoutParams(copyBtnLayoutParams);
        mIsAllSame = isAllSame;
    }

    /**
     * Exact match only; requires mMarkJSONArray to be loaded.
     */
    private boolean isInMarkList(String tagText) {
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                String localTagText = jsonObject.getString("tagtext");
                if (localTagText.equals(tagText)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Adds the sentence translation below its sentence view in 15 sp text with doubled line
     * spacing; addViews then applies mIsTranslate to its visibility.
     */
    private void initLeftTranslate(String str, int index, Context context, LinearLayout mLayoutJu) throws JSONException {
        TextView textView = new TextView(context);
        textView.setText(str);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 10));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(15);
        textView.setPadding(0, 0, 30, 30);
        textView.setLineSpacing(0, 2);
        textView.setTextColor(Color.parseColor("#272625"));
        textView.setVisibility(View.VISIBLE);
        mLayoutJu.addView(textView);
        mTranslateViews.add(textView);
    }

    /**
     * Fetches collected words and marks. The order is word list, then marks, then in answer mode
     * the question rebuild, which needs the marks for isNote and isMark, then getAudioInfo, which
     * leads to the read-mode rebuild.
     */
    private void getCollectMark() {
        Map<String, String> map = new HashMap<>();
        map.put("audio_id", mAudioId);
        OkHttpRequestUtil.getInstance().formPost(this, "Ting2023/get_ti_listinfo", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Collected words are stored before the rebuild so option and sentence
                        // words get their collected state.
                        mCollectArr = data.getJSONObject("collectwords").getJSONArray("data");
                        fillCollectWordNote();
                        mMarkJSONArray = data.getJSONObject("MarkList").getJSONArray("data");
                        // Answer mode rebuilds here; read mode waits for getAudioData.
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
                        // Every reload also refetches audio info and rebuilds the paragraph bar.
                        getAudioInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 展开/收起生词
    @ViewAnnotation(onclick = R.id.view_toggle_listen)
    public void switchCollectVisible(View view) {
        if (mLayoutWords.getVisibility() == View.VISIBLE) {
            mLayoutWords.setVisibility(View.GONE);
            mExpand1.setImageResource(R.drawable.icon_round_arrow_down);
        } else {
            mLayoutWords.setVisibility(View.VISIBLE);
            mExpand1.setImageResource(R.drawable.icon_round_arrow_up);
        }
    }

    // 展开/收起点句
    @ViewAnnotation(onclick = R.id.view_toggle1)
    public void switchPointSentenceVisible(View view) {
        if (mLayoutPointSentence.getVisibility() == View.VISIBLE) {
            mLayoutPointSentence.setVisibility(View.GONE);
            mExpand.setImageResource(R.drawable.icon_round_arrow_down);
        } else {
            mLayoutPointSentence.setVisibility(View.VISIBLE);
            mExpand.setImageResource(R.drawable.icon_round_arrow_up);
        }
    }

    // 批量删除
    @ViewAnnotation(onclick = R.id.btn_batch_delete)
    public void clickBatchDelete(View view) {
        // Shows or hides the checkboxes on both the word and point sentence views, together with
        // the select-all row.
        mIsBatch = !mIsBatch;
        for (CollectWordView collectWordView : mCollectWordList) {
            collectWordView.showSelect(mIsBatch);
        }
        for (CollectWordListenView collectWordListenView : mCollectWordListenList) {
            collectWordListenView.showSelect(mIsBatch);
        }
        if (mIsBatch) {
            findViewById(R.id.layout_select_all).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_select_all).setVisibility(View.GONE);
        }
    }

    // 全选/取消全选
    @ViewAnnotation(onclick = R.id.view_select_all)
    public void clickSelectAll(View view) {
        // Applies the select-all state to every word and point sentence view in both lists.
        mIsSelectAll = !mIsSelectAll;
        if (mIsSelectAll) {
            mImageSelectAll.setImageResource(R.drawable.yellow_selected);
        } else {
            mImageSelectAll.setImageResource(R.drawable.unselected);
        }
        for (CollectWordView collectWordView : mCollectWordList) {
            collectWordView.setSelect(mIsSelectAll);
        }
        for (CollectWordListenView collectWordListenView : mCollectWordListenList) {
            collectWordListenView.setSelect(mIsSelectAll);
        }
    }

    // 删除所有选中单词笔记
    @ViewAnnotation(onclick = R.id.btn_delete_all)
    public void clickDeleteAll(View view) {
        // Splits the selected items not yet deleted: word views of type 2 give note ids, other
        // word views collected word ids, point sentence views their stored "id". Local point
        // sentences are removed first, then the server requests are sent, and the batch state is
        // reset.
        List<String> ids = new ArrayList<>();
        List<String> noteIds = new ArrayList<>();
        for (CollectWordView wordView : mCollectWordList) {
            if (wordView.isDelete) continue;
            if (wordView.isSelected) {
                if (wordView.getType() == 2) {
                    noteIds.add(String.valueOf(wordView.noteId));
                } else {
                    ids.add(wordView.id + "");
                }
            }
        }
        List<Integer> point_ids = new ArrayList<>();
        for (CollectWordListenView collectWordListenView : mCollectWordListenList) {
            if (collectWordListenView.isDelete) continue;
            if (collectWordListenView.isSelected) {
                try {
                    // A point sentence without an int "id" aborts the whole delete with an
                    // unchecked exception.
                    point_ids.add(collectWordListenView.noteData.getInt("id"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Local removal rebuilds the point sentence list at once, before any server response.
        deletePointSentence(point_ids);
        deleteCollectWords(String.join(",", ids), String.join(",", noteIds));
        mIsSelectAll = false;
        mIsBatch = false;
        findViewById(R.id.layout_select_all).setVisibility(View.GONE);
        mImageSelectAll.setImageResource(R.drawable.unselected);
    }

    /**
     * Removes each id once from the stored array, scanning from the end, saves the array and
     * rebuilds the list. An empty store becomes an empty array, so nothing is removed.
     */
    private void deletePointSentence(List<Integer> point_ids) {
        String localData = StorageUtil.get(this, "listen_sentence_" + mPzId, "");
        JSONArray localDataArray = null;
        try {
            if (localData.equals("")) {
                localDataArray = new JSONArray();
            } else {
                localDataArray = new JSONArray(localData);
            }
            for (int i = 0; i < point_ids.size(); i++) {
                for (int j = localDataArray.length() - 1; j >= 0; j--) {
                    JSONObject jsonObject = localDataArray.getJSONObject(j);
                    // The int on the right unboxes the Integer, so values are compared, not
                    // references.
                    if (point_ids.get(i) == jsonObject.getInt("id")) {
                        localDataArray.remove(j);
                        break;
                    }
                }
            }
            StorageUtil.put(this, "listen_sentence_" + mPzId, localDataArray.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        fillPointSentence();
    }

    // 精听完成
    @ViewAnnotation(onclick = R.id.btn_complete)
    public void clickComplete(View view) {
        // Finishing the answer step moves to read mode.
        onSwitchTab2();
    }

    // 点句
    @ViewAnnotation(onclick = R.id.btn_listen_point)
    public void clickListenPoint(View view) {
        // Adds the current sentence to the local point list: mJuIndex must be set and inside the
        // current paragraph. The entry stores the id, a 1-based index, both texts, the title and
        // the start in milliseconds; an id already stored only shows a toast.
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
            String content = jsonObject.getString("econt");
            String translate = jsonObject.getString("zcont");
            String title = jsonObject.getString("title");
            String localDataStr = StorageUtil.get(this, "listen_sentence_" + mPzId, "");
            JSONObject newPoint = new JSONObject();
            newPoint.put("id", id);
            newPoint.put("index", mJuIndex + 1);
            newPoint.put("content", content);
            newPoint.put("translate", translate);
            newPoint.put("title", title);
            // Stored as a double, so "31.5" becomes 31500.0.
            newPoint.put("s", Double.valueOf(jsonObject.getString("s")) * 1000);
            JSONArray localDataJSONArray = null;
            if (localDataStr.equals("")) {
                localDataJSONArray = new JSONArray();
            } else {
                localDataJSONArray = new JSONArray(localDataStr);
            }
            boolean isExist = isExist(id, localDataJSONArray);
            if (!isExist) {
                localDataJSONArray.put(newPoint);
                // The new view is appended directly instead of rebuilding the list.
                CollectWordListenView wordView = new CollectWordListenView(this);
                mCollectWordListenList.add(wordView);
                wordView.setData(newPoint, 2);
                wordView.setActivityName("Listen");
                mLayoutPointSentence.addView(wordView);
                StorageUtil.put(this, "listen_sentence_" + mPzId, localDataJSONArray.toString());
                LogUtil.log(localDataJSONArray.toString());
            } else {
                ToastUtil.toastLong(this, "句子已经存在精听列表");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear scan by "id"; the first match wins.
     */
    private boolean isExist(int id, JSONArray localDataJSONArray) throws JSONException {
        for (int i = 0; i < localDataJSONArray.length(); i++) {
            JSONObject jsonObject = localDataJSONArray.getJSONObject(i);
            if (jsonObject.getInt("id") == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public seek entry; it plays from msec and updates the screen at once through seekTo.
     */
    public void pointListen(int msec) {
        seekTo(msec);
    }

    /**
     * With no word ids it only hides the checkboxes and, when note ids exist, deletes those notes
     * without a reload. Otherwise it requests the note deletion, then the word deletion by pid,
     * and on success hides the views whose id is listed and reloads.
     */
    public void deleteCollectWords(String ids, String noteIds) {
        if (TextUtils.isEmpty(ids)) {
            for (CollectWordView wordView : mCollectWordList) {
                wordView.showSelect(false);
            }
            if (!TextUtils.isEmpty(noteIds)) {
                deleteNote(noteIds, false);
            }
            return;
        }
        if (!TextUtils.isEmpty(noteIds)) {
            deleteNote(noteIds, false);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pid", mPid);
        map.put("ids", ids);
        map.put("wordfrom", "All");
        OkHttpRequestUtil.getInstance().formPost(this, "Myshengciben/deletewordsbypz", map, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        for (CollectWordView wordView : mCollectWordList) {
                            // The id string is split again for each view; a match marks the view
                            // deleted so the batch handlers skip it.
                            if (Arrays.asList(ids.split(",")).contains(String.valueOf(wordView.id))) {
                                wordView.isDelete = true;
                                wordView.setVisibility(View.GONE);
                            }
                            wordView.showSelect(false);
                        }

                        getExamData();
                    } else {
                        ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the point sentence views from the stored JSON array; a parse error is logged and
     * stops the fill.
     */
    private void fillPointSentence() {
        mLayoutPointSentence.removeAllViews();
        try {
            String localDataStr = StorageUtil.get(this, "listen_sentence_" + mPzId, "");
            JSONArray localDataJsonArray = null;
            if (localDataStr.equals("")) {
                localDataJsonArray = new JSONArray();
            } else {
                localDataJsonArray = new JSONArray(localDataStr);
            }
            for (int i = 0; i < localDataJsonArray.length(); i++) {
                JSONObject object = localDataJsonArray.getJSONObject(i);
                CollectWordListenView wordView = new CollectWordListenView(this);
                mCollectWordListenList.add(wordView);
                wordView.setData(object, 2);
                wordView.setActivityName("Listen");
                mLayoutPointSentence.addView(wordView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the collected word views; the views and the list are cleared together so they stay
     * in step.
     */
    private void fillCollectWordNote() {
        mLayoutWords.removeAllViews();
        mCollectWordList.clear();
        try {
            for (int i = 0; i < mCollectArr.length(); i++) {
                JSONObject jsonObject = mCollectArr.getJSONObject(i);
                CollectWordView wordView = new CollectWordView(this);
                mCollectWordList.add(wordView);
                wordView.setData(jsonObject, 1);
                wordView.setActivityName("Listen");
                mLayoutWords.addView(wordView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the answer-mode questions for mIndex. For each question four option rows, A to D from
     * "daan"."xx"."conts" 0 to 3, are laid out by getWordLine with wordType 11 to 14 and the width
     * minus 30 dp. Each option view gets index i*4 + k, so question 2 option C is 10 and no two
     * share an index; a question with fewer than four conts throws JSONException to the caller.
     */
    private void fillSubjectContent(int width) throws JSONException {
        mScrollViewRightInner.removeAllViews();
        JSONArray jsonArray = mExamData.getJSONArray(mIndex);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SubjectViewListen subjectView = new SubjectViewListen(this);
            subjectView.setIndex(i);
            subjectView.setData(jsonObject, mPzId);
            final int tmId = jsonObject.getInt("id");
            int margin_left = DensityUtil.dpToPx(this, 30);
            int margin = DensityUtil.dpToPx(this, 10);
            JSONArray answerArrayA = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(0).getJSONArray("daanconts");
            final SelectTextParam answerParamA = getWordLine(i, tmId, answerArrayA, 11, width - margin_left, jsonObject.getInt("num"), "A");
            final TextSelectView textSelectView1 = subjectView.getTextSelectView1();
            textSelectView1.setOnlySearchWord(true);
            textSelectView1.setChapterMode(2);
            textSelectView1.setLinesData(answerParamA.lineList);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, answerParamA.height);
            layoutParams1.setMargins(0, margin, 0, margin);
            textSelectView1.setLayoutParams(layoutParams1);
            textSelectView1.setIndex(i * 4);
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    // The event handler receives the question id so the word dialog can be opened
                    // for it.
                    onSelectEvent(subjectView, textSelectView1, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayB = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(1).getJSONArray("daanconts");
            final SelectTextParam answerParamB = getWordLine(i, tmId, answerArrayB, 12, width - margin_left, jsonObject.getInt("num"), "B");
            final TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setLinesData(answerParamB.lineList);
            textSelectView2.setOnlySearchWord(true);
            textSelectView2.setChapterMode(2);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, answerParamB.height);
            layoutParams2.setMargins(0, margin, 0, margin);
            textSelectView2.setLayoutParams(layoutParams2);
            textSelectView2.setIndex(1 + i * 4);
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent(subjectView, textSelectView2, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayC = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(2).getJSONArray("daanconts");
            final SelectTextParam answerParamC = getWordLine(i, tmId, answerArrayC, 13, width - margin_left, jsonObject.getInt("num"), "C");
            final TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setLinesData(answerParamC.lineList);
            textSelectView3.setOnlySearchWord(true);
            textSelectView3.setChapterMode(2);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width, answerParamC.height);
            layoutParams3.setMargins(0, margin, 0, margin);
            textSelectView3.setLayoutParams(layoutParams3);
            textSelectView3.setIndex(2 + i * 4);
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent(subjectView, textSelectView3, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayD = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(3).getJSONArray("daanconts");
            final SelectTextParam answerParamD = getWordLine(i, tmId, answerArrayD, 14, width - margin_left, jsonObject.getInt("num"), "D");
            final TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setLinesData(answerParamD.lineList);
            textSelectView4.setOnlySearchWord(true);
            textSelectView4.setChapterMode(2);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(width, answerParamD.height);
            layoutParams4.setMargins(0, margin, 0, margin);
            textSelectView4.setLayoutParams(layoutParams4);
            textSelectView4.setIndex(3 + i * 4);
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent(subjectView, textSelectView4, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            mScrollViewRightInner.addView(subjectView);
            mSelectViews.add(textSelectView1);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
        }
        // The list starts at the top after each rebuild.
        mScrollViewRight.scrollTo(0, 0);
    }


    /**
     * Read-mode version of fillSubjectContent: SubjectViewListenOption rows in mLayoutAna, a 35 dp
     * indent, no margins, no chapter mode, getWordLine1 without the option label, and
     * onSelectEvent1 for events.
     */
    private void fillSubjectContent1(int width) throws JSONException {
        mLayoutAna.removeAllViews();
        JSONArray jsonArray = mExamData.getJSONArray(mIndex);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SubjectViewListenOption subjectView = new SubjectViewListenOption(this);
            subjectView.setIndex(i);
            subjectView.setData(jsonObject, mPzId);
            final int tmId = jsonObject.getInt("id");
            int margin_left = DensityUtil.dpToPx(this, 35);
            int margin = DensityUtil.dpToPx(this, 10);
            JSONArray answerArrayA = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(0).getJSONArray("daanconts");
            final SelectTextParam answerParamA = getWordLine1(i, tmId, answerArrayA, 11, width - margin_left, jsonObject.getInt("num"), "A");
            final TextSelectView textSelectView1 = subjectView.getTextSelectView1();
            textSelectView1.setOnlySearchWord(true);
            textSelectView1.setLinesData(answerParamA.lineList);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, answerParamA.height);
            textSelectView1.setLayoutParams(layoutParams1);
            textSelectView1.setIndex(i * 4);
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent1(subjectView, textSelectView1, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayB = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(1).getJSONArray("daanconts");
            final SelectTextParam answerParamB = getWordLine1(i, tmId, answerArrayB, 12, width - margin_left, jsonObject.getInt("num"), "B");
            final TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setOnlySearchWord(true);
            textSelectView2.setLinesData(answerParamB.lineList);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, answerParamB.height);
            textSelectView2.setLayoutParams(layoutParams2);
            textSelectView2.setIndex(1 + i * 4);
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent1(subjectView, textSelectView2, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayC = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(2).getJSONArray("daanconts");
            final SelectTextParam answerParamC = getWordLine1(i, tmId, answerArrayC, 13, width - margin_left, jsonObject.getInt("num"), "C");
            final TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setOnlySearchWord(true);
            textSelectView3.setLinesData(answerParamC.lineList);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width, answerParamC.height);
            textSelectView3.setLayoutParams(layoutParams3);
            textSelectView3.setIndex(2 + i * 4);
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent1(subjectView, textSelectView3, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            JSONArray answerArrayD = jsonObject.getJSONObject("daan").getJSONObject("xx").getJSONArray("conts").getJSONObject(3).getJSONArray("daanconts");
            final SelectTextParam answerParamD = getWordLine1(i, tmId, answerArrayD, 14, width - margin_left, jsonObject.getInt("num"), "D");
            final TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setOnlySearchWord(true);
            textSelectView4.setLinesData(answerParamD.lineList);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(width, answerParamD.height);
            textSelectView4.setLayoutParams(layoutParams4);
            textSelectView4.setIndex(3 + i * 4);
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float x, float y, float w, float h, List<Word> selectWords) {
                    onSelectEvent1(subjectView, textSelectView4, index, x, y, w, h, selectWords, width, tmId);
                }
            });

            mLayoutAna.addView(subjectView);
            mSelectViews.add(textSelectView1);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
        }
    }

    /**
     * Lays an option's words into lines. The first word is a label such as "【A】" with wordType 0
     * and index -1; every option word gets its wordType, question number, option letter and its
     * collected, note and mark state. Wrapping follows initTextSelectView, and the height is one
     * lineHeight per produced line.
     */
    private SelectTextParam getWordLine(int parentIndex, int t_id, JSONArray jsonArray, int wordType, int maxWidth, int tmNum, String option) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(this);
        WordLine mTextLine = new WordLine();
        Paint paint = new Paint();
        int i1 = DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this));
        paint.setTextSize(i1);
        float mLineWidth = 0;
        Word w = new Word();
        w.text = "【" + option + "】";
        w.pIndex = parentIndex;
        w.index = -1;
        w.isCollect = false;
        w.isPoint = false;
        w.wordType = 0;
        // The label takes room on the first line like any other word.
        w.width = paint.measureText(w.text) + 20;
        mLineWidth += w.width;
        w.isNote = false;
        w.isMark = false;
        words.add(w);
        int mHeight = lineHeight;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString("name");
            Word word = new Word();
            word.text = name;
            word.pIndex = parentIndex;
            word.index = i;
            // num2Char turns 11 into "A", matching the "option" field of collected words.
            word.isCollect = isCollect(t_id, num2Char(wordType), i);
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(name) + 20;
            word.tmNum = tmNum;
            word.option = option;
            try {
                word.isNote = isNote(word, mPzId);
                word.isMark = isMark(word, mPzId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            words.add(word);

            if (mLineWidth + word.width > maxWidth && word.width < maxWidth) {
                mHeight += lineHeight;
                words.remove(words.size() - 1);
                i = i - 1;
                mLineWidth = 0;
                mTextLine.wordsData.addAll(words);
                words.clear();
                lines.add(mTextLine);
                mTextLine = new WordLine();
            } else {
                mLineWidth += word.width;
            }
        }
        if (words.size() > 0) {
            mTextLine.wordsData.addAll(words);
            words.clear();
            lines.add(mTextLine);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lines;
        param.height = mHeight;
        return param;
    }

    /**
     * Same as getWordLine without the label word, so the first line starts empty; an option with
     * no words still gets one line of height.
     */
    private SelectTextParam getWordLine1(int parentIndex, int t_id, JSONArray jsonArray, int wordType, int maxWidth, int tmNum, String option) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(this);
        WordLine mTextLine = new WordLine();
        Paint paint = new Paint();
        int i1 = DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this));
        paint.setTextSize(i1);
        float mLineWidth = 0;
        int mHeight = lineHeight;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = jsonObject.getString("name");
            Word word = new Word();
            word.text = name;
            word.pIndex = parentIndex;
            word.index = i;
            word.isCollect = isCollect(t_id, num2Char(wordType), i);
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(name) + 20;
            word.tmNum = tmNum;
            word.option = option;
            try {
                word.isNote = isNote(word, mPzId);
                word.isMark = isMark(word, mPzId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            words.add(word);

            if (mLineWidth + word.width > maxWidth && word.width < maxWidth) {
                mHeight += lineHeight;
                words.remove(words.size() - 1);
                i = i - 1;
                mLineWidth = 0;
                mTextLine.wordsData.addAll(words);
                words.clear();
                lines.add(mTextLine);
                mTextLine = new WordLine();
            } else {
                mLineWidth += word.width;
            }
        }
        if (words.size() > 0) {
            mTextLine.wordsData.addAll(words);
            words.clear();
            lines.add(mTextLine);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lines;
        param.height = mHeight;
        return param;
    }

    /**
     * Note tags use letters for question parts: 10 gives "tigan", 11 to 14 give A to D, other
     * types their number. A note's tagtext joins word tags, each followed by "&,&", so the word
     * belongs to a note when the tagtext contains, for example, "35_0_2_apple_A&,&".
     */
    private boolean isNote(Word word, String mPzId) throws JSONException {
        String wordT = "";
        if (word.wordType == 10) {
            wordT = "tigan";
        } else if (word.wordType == 11) {
            wordT = "A";
        } else if (word.wordType == 12) {
            wordT = "B";
        } else if (word.wordType == 13) {
            wordT = "C";
        } else if (word.wordType == 14) {
            wordT = "D";
        } else {
            wordT = word.wordType + "";
        }

        String t = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordT;
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                // A marktype not stored as an Integer is skipped.
                if (jsonObject.get("marktype") instanceof Integer) {
                    int marktype = jsonObject.getInt("marktype");
                    String tagText = jsonObject.getString("tagtext");
                    if (marktype == 4) {
                        if (tagText.contains(t + "&,&")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks use the numeric wordType, such as "35_0_2_apple_11", and any marktype other than 4. A
     * contains test is used because one mark's tagtext may join several word tags.
     */
    private boolean isMark(Word word, String mPzId) throws JSONException {
        String t = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.get("marktype") instanceof Integer) {
                    int marktype = jsonObject.getInt("marktype");
                    String tagText = jsonObject.getString("tagtext");
                    if (marktype != 4) {
                        if (tagText.contains(t)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 10 to 14 map to T, A, B, C and D; any other type gives an empty string.
     */
    private String num2Char(int wordType) {
        return wordType == 10 ? "T" : (wordType == 11 ? "A" : (wordType == 12 ? "B" : (wordType == 13 ? "C" : (wordType == 14 ? "D" : ""))));
    }

    /**
     * A sentence word counts as collected when an entry's "juxu", "windex" and "duan_id" equal the
     * sentence index, the word index and mIndex + 1; null fields read as 0.
     */
    private boolean isCollectJu(int index, int windex) {
        try {
            for (int i = 0; i < mCollectArr.length(); i++) {
                JSONObject jsonObject = mCollectArr.getJSONObject(i);
                int juid = !jsonObject.isNull("juxu") ? jsonObject.getInt("juxu") : 0;
                int wid = !jsonObject.isNull("windex") ? jsonObject.getInt("windex") : 0;
                int duan_id = !jsonObject.isNull("duan_id") ? jsonObject.getInt("duan_id") : 0;
                if (juid == index && windex == wid && duan_id == mIndex + 1) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Entries without "windex" are skipped and a null "xtm_id" reads as 0; the question id, option
     * letter and word index must all match. An entry without "option" throws and ends the scan
     * with false.
     */
    private boolean isCollect(int xtm_id, String xtm_option, int windex) {
        try {
            for (int i = 0; i < mCollectArr.length(); i++) {
                JSONObject jsonObject = mCollectArr.getJSONObject(i);
                int tmid = !jsonObject.isNull("xtm_id") ? jsonObject.getInt("xtm_id") : 0;
                String option = jsonObject.getString("option");
                if (jsonObject.isNull("windex")) continue;
                int index = jsonObject.getInt("windex");
                if (xtm_id == tmid && xtm_option.equals(option) && windex == index) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Answer-mode handler: refreshes the other views, hides the popup for -1 and -2, and for -2
     * opens the word dialog with the first selected word and the question id.
     */
    private void onSelectEvent(SubjectViewListen subjectView, View view, int index, float x, float y, float w, float h, List<Word> selectWords, int width, int t_id) {
        LogUtil.log("onSelectEvent：" + x + " " + y);
        mSelectWords = selectWords;
        for (TextSelectView textSelectView : mSelectViews) {
            if (textSelectView.getIndex() != index) {
                textSelectView.refresh();
            }
        }
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        }

        if (x == -2) {
            WordListenDialog wordListenDialog = new WordListenDialog(ExamListenActivity.this);
            wordListenDialog.setWord(selectWords.get(0), mPzId, t_id, index);
            wordListenDialog.show();
        }
    }


    /**
     * Read-mode option handler. width is reduced by the 35 dp indent; for a real position the
     * popup is shown and placed like the sentence popup, but with x shifted by the indent and a 70
     * dp offset above.
     */
    private void onSelectEvent1(SubjectViewListenOption subjectView, View view, int index, float x, float y, float w, float h, List<Word> selectWords, int width, int t_id) {
        width = width - DensityUtil.dpToPx(this, 35);
        mSelectWords = selectWords;
        for (TextSelectView textSelectView : mSelectViews) {
            if (textSelectView.getIndex() != index) {
                textSelectView.refresh();
            }
        }
        if (x == -1 || x == -2) {
            mPopOperationLayout1.setVisibility(View.GONE);
        } else {
            mPopOperationLayout1.setVisibility(View.VISIBLE);
            setAddLineState();
        }

        if (x == -2) {
            WordListenDialog wordListenDialog = new WordListenDialog(ExamListenActivity.this);
            wordListenDialog.setWord(selectWords.get(0), mPzId, t_id, index);
            wordListenDialog.show();
            return;
        } else {
            // Top of the option row within the scroll content: the analysis layout's top plus the
            // question view's top plus the top of the option row's parent.
            int top = mLayoutAna.getTop() + subjectView.getTop() + ((LinearLayout) view.getParent()).getTop();

            LogUtil.log("onSelectEvent：" + x + " " + y + " " + mLayoutAna.getTop() + " " + subjectView.getTop() + " " + ((LinearLayout) view.getParent()).getTop());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout1.getLayoutParams();
            int pop_layout_width = DensityUtil.dpToPx(this, 180);
            layoutParams.width = pop_layout_width;
            int pop_layout_height = DensityUtil.dpToPx(this, 70);
            float x1 = x + DensityUtil.dpToPx(this, 35);
            // Clamp example with a 70 px indent, width 730 after the subtraction, popup 360 and x
            // 500: x1 = 570, and 930 > 800, so l = 730 - 360 + 70 = 440.
            int l = (x1 + pop_layout_width) > width + DensityUtil.dpToPx(this, 35) ? (width - pop_layout_width + DensityUtil.dpToPx(this, 35)) : (int) x1;
            // Below the selection when there is no room above, else 70 dp above the touch point.
            int t = (y + top - pop_layout_height) < 0 ? (int) w + 30 + top : (int) (y - DensityUtil.dpToPx(this, 70)) + top;
            if ((y + top - pop_layout_height) < 0) {
                mTopTriangleView1.setVisibility(View.VISIBLE);
                mBottomTriangleView1.setVisibility(View.GONE);
                LinearLayout.LayoutParams topTriangeLayoutParams = (LinearLayout.LayoutParams) mTopTriangleView1.getLayoutParams();
                if ((int) x1 > l) {
                    int i = DensityUtil.dpToPx(this, 10);
                    int i1 = (int) x1 - l;
                    topTriangeLayoutParams.setMargins(i1 > i ? i1 : i, 0, 0, 0);
                } else {
                    topTriangeLayoutParams.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView1.setLayoutParams(topTriangeLayoutParams);
            } else {
                mTopTriangleView1.setVisibility(View.GONE);
                mBottomTriangleView1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams bottomTriangeLayoutParams = (LinearLayout.LayoutParams) mBottomTriangleView1.getLayoutParams();
                if ((int) x1 > l) {
                    int i = DensityUtil.dpToPx(this, 10);
                    int i1 = (int) x1 - l;
                    bottomTriangeLayoutParams.setMargins(i1 > i ? i1 : i, 0, 0, 0);
                } else {
                    bottomTriangeLayoutParams.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView1.setLayoutParams(bottomTriangeLayoutParams);
            }
            layoutParams.setMargins(l, t, 0, 0);
            mPopOperationLayout1.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copy joins the selected texts, each followed by a space, so "take" and "off" give "take off
     * ". The two buttons serve the two popups and each hides its own.
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                String content = "";
                for (Word w : mSelectWords) {
                    content += w.text + " ";
                }
                CopyLinkTextHelper.getInstance(ExamListenActivity.this).CopyText(content);
            }
        });

        findViewById(R.id.btn_copy1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                String content = "";
                for (Word w : mSelectWords) {
                    content += w.text + " ";
                }
                CopyLinkTextHelper.getInstance(ExamListenActivity.this).CopyText(content);
            }
        });
    }

    /**
     * Returns the id of the mark whose tagtext equals the given tag exactly, or an empty string
     * when none does or marks are not loaded.
     */
    public String markId(String tagText) {
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                try {
                    JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                    String localTagText = jsonObject.getString("tagtext");
                    if (localTagText.equals(tagText)) {
                        return jsonObject.getInt("id") + "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * When the whole selection is already marked, the mark ids are collected as "12,15," with a
     * trailing comma and deleted with a reload; otherwise one request adds marks for all selected
     * words and reloads on success. mBtnAddLine1 repeats this for the read-mode popup.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                if (mIsAllSame) {
                    String ids = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        // Tags here use mPzId, the same text as the mPid used by setAddLineState.
                        String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markId = markId(tagText);
                        if (!TextUtils.isEmpty(markId)) {
                            ids += markId + ",";
                        }
                    }
                    deleteNote(ids, true);
                } else {
                    OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), new OkHttpRequestUtil.ICallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("success") == 1) {
                                    getExamData();
                                } else {
                                    ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        mBtnAddLine1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                if (mIsAllSame) {
                    String ids = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markId = markId(tagText);
                        if (!TextUtils.isEmpty(markId)) {
                            ids += markId + ",";
                        }
                    }
                    deleteNote(ids, true);
                } else {
                    OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), new OkHttpRequestUtil.ICallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("success") == 1) {
                                    getExamData();
                                } else {
                                    ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks all selected words in one request: tags are joined by "##^^##", e.g.
     * "35_0_1_take_1##^^##35_0_2_off_1", with marktypes "1".
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagTexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagTexts += tagText + (i == mSelectWords.size() - 1 ? "" : "##^^##");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPzId);
        map.put("marktypes", "1");
        map.put("tagtexts", tagTexts);
        return map;
    }


    /**
     * Finds a note covering exactly this selection: the tags, each followed by "&,&", are
     * concatenated and compared with tagtext, so the same words in another order, or a subset, do
     * not match. Returns null when there is none or marks are not loaded.
     */
    public JSONObject isSameNote() {
        String tagTexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String wordT = "";
            if (word.wordType == 10) {
                wordT = "tigan";
            } else if (word.wordType == 11) {
                wordT = "A";
            } else if (word.wordType == 12) {
                wordT = "B";
            } else if (word.wordType == 13) {
                wordT = "C";
            } else if (word.wordType == 14) {
                wordT = "D";
            } else {
                wordT = word.wordType + "";
            }
            String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordT + "&,&";
            tagTexts += tagText;
        }
        if (mMarkJSONArray != null) {
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                try {
                    JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                    String localTagText = jsonObject.getString("tagtext");
                    if (localTagText.equals(tagTexts)) {
                        return jsonObject;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds a new note. The first selected word gives pIndex + 1 and its sentenceIndex. When any
     * tag ends in a question part, "duan" is "<num>题<option>选项" or "<num>题", and it is left out
     * when tmNum is 0; otherwise it is "<p>段<s>句", so a sentence word with pIndex 1 and
     * sentenceIndex 3 gives "2段3句".
     */
    private HashMap<String, String> buildAddNoteParams(String str) {
        int pIndex = 1;
        int sIndex = 1;
        String tagTexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if (i == 0) {
                pIndex = word.pIndex + 1;
                sIndex = word.sentenceIndex;
            }
            String wordT = "";
            if (word.wordType == 10) {
                wordT = "tigan";
            } else if (word.wordType == 11) {
                wordT = "A";
            } else if (word.wordType == 12) {
                wordT = "B";
            } else if (word.wordType == 13) {
                wordT = "C";
            } else if (word.wordType == 14) {
                wordT = "D";
            } else {
                wordT = word.wordType + "";
            }
            String tagText = mPzId + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordT;
            tagTexts += tagText + "&,&";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPzId);
        map.put("marktype", "4");
        map.put("tagtext", tagTexts);
        if (tagTexts.contains("_tigan&,&") || tagTexts.contains("_A&,&") || tagTexts.contains("_B&,&") || tagTexts.contains("_C&,&") || tagTexts.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                map.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                map.put("duan", word.tmNum + "题");
            }
        } else {
            map.put("duan", pIndex + "段" + sIndex + "句");
        }
        map.put("content", str);
        map.put("title", "");
        return map;
    }

    /**
     * Adding a note edits an existing note with the same selection instead of creating a second
     * one; otherwise a dialog collects the text and modNote is sent without an id. Both popups use
     * the same flow.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                JSONObject jsonObject = isSameNote();
                if (jsonObject != null) {
                    editNote(jsonObject, false);
                } else {
                    AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenActivity.this);
                    // The dialog title is filled from the selected words.
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String str) {
                            OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/modNote", buildAddNoteParams(str), new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        if (jsonObject.getInt("success") == 1) {
                                            getExamData();
                                        } else {
                                            ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    addNoteDialog.show();
                }
            }
        });

        findViewById(R.id.btn_add_note1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout1.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
                JSONObject jsonObject = isSameNote();
                if (jsonObject != null) {
                    editNote(jsonObject, false);
                } else {
                    AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenActivity.this);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String str) {
                            OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/modNote", buildAddNoteParams(str), new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        if (jsonObject.getInt("success") == 1) {
                                            getExamData();
                                        } else {
                                            ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    addNoteDialog.show();
                }
            }
        });
    }

    /**
     * Reports the selected text with reporttype "2" and the book, year and chapter ids; the dialog
     * does the sending. Each button hides its own popup.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                for (Word word : mSelectWords) {
                    content += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(ExamListenActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("word", "");
                map.put("reporttype", "2");
                map.put("userecontent", content);
                map.put("pid", mBookId);
                map.put("year", mYear);
                map.put("pz_id", mPzId);
                reportErrDialog.setData(map);
                reportErrDialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
            }
        });

        findViewById(R.id.btn_report_err1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                for (Word word : mSelectWords) {
                    content += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(ExamListenActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("word", "");
                map.put("reporttype", "2");
                map.put("userecontent", content);
                map.put("pid", mBookId);
                map.put("year", mYear);
                map.put("pz_id", mPzId);
                reportErrDialog.setData(map);
                reportErrDialog.show();
                mPopOperationLayout1.setVisibility(View.GONE);
                for (TextSelectView textSelectView : mSelectViews) {
                    textSelectView.refresh();
                }
            }
        });
    }

    /**
     * Reopens a note with its content and a quoted source line; confirming resends the id,
     * tagtext, duan and title unchanged with the new content, and reloads on success.
     */
    public void editNote(JSONObject jsonObject, boolean isToast) {
        AddNoteDialog addNoteDialog = new AddNoteDialog(ExamListenActivity.this);
        try {
            addNoteDialog.setContent(jsonObject.getString("content"));
            addNoteDialog.setMarkContent("引用：" + jsonObject.getString("duan") + " ——" + CommentAppUtil.tagText(jsonObject.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String str) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(jsonObject.getInt("id")));
                    map.put("pzid", mPzId);
                    map.put("marktype", "4");
                    map.put("tagtext", jsonObject.getString("tagtext"));
                    map.put("duan", jsonObject.getString("duan"));
                    map.put("content", str);
                    map.put("title", jsonObject.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/modNote", map, new OkHttpRequestUtil.ICallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (jsonObject.getInt("success") == 1) {
                                    getExamData();
                                } else {
                                    ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * isToast decides only whether exam data is reloaded after a successful delete. The follow-up
     * getNoteList request shows a message on failure and does nothing else.
     */
    public void deleteNote(String ids, boolean isToast) {
        Map<String, String> params = new HashMap<>();
        // ids may end with a comma, as built by the line buttons.
        params.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/delNotes", params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        if (isToast) {
                            getExamData();
                        }
                        Map<String, String> paramsAdd = new HashMap<>();
                        paramsAdd.put("pzid", String.valueOf(mPzId));
                        paramsAdd.put("marktype", "4");
                        OkHttpRequestUtil.getInstance().formPost(ExamListenActivity.this, "Userstunote/getNoteList", paramsAdd, new OkHttpRequestUtil.ICallBack() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    if (jsonObject.getInt("success") != 1) {
                                        ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 关闭页面
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

    // click answerSheet
    @ViewAnnotation(onclick = R.id.btn_answer_sheet_listen)
    public void openAnswerSheet(View view) throws JSONException {
        // Flattens the questions of all paragraphs into one list and collects the "pzid" of each
        // paragraph's first question.
        AnswerListenDialog answerSheetDialog = new AnswerListenDialog(this);
        List<JSONObject> jsonObjectList = new ArrayList<>();
        List<Integer> temp = new ArrayList<>();
        for (int i = 0; i < mExamData.length(); i++) {
            for (int j = 0; j < mExamData.getJSONArray(i).length(); j++) {
                if (j == 0) {
                    temp.add(mExamData.getJSONArray(i).getJSONObject(j).getInt("pzid"));
                }
                jsonObjectList.add(mExamData.getJSONArray(i).getJSONObject(j));
            }
        }
        answerSheetDialog.setData(jsonObjectList, temp, "听力");
        answerSheetDialog.show();
    }

    public void wordDetailGlc(String word) {
    }

    public void wordDetail(Map<String, String> map) {
        // Returns without opening anything when CommentAppUtil.isVip1 is false.
        if (!CommentAppUtil.isVip1(this)) return;
        Intent intent = new Intent(this, WordDetailActivity.class);
        // The cast needs a Serializable Map such as HashMap.
        intent.putExtra("param", (Serializable) map);
        startActivity(intent);
    }

    /**
     * Stops and releases the current player first, so this player plays one pronunciation at a
     * time; playback starts once prepareAsync completes.
     */
    private void playMedia(String url) {
        mMediaPlayer.stop();
        mMediaPlayer.release();

        try {
            mMediaPlayer=new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Phrases, meaning text with a space or a hyphen, use a cached mp3 in the app documents folder
     * and download one through the server's sound endpoint when it is absent; a single word
     * streams from a fixed dictionary URL with the word appended.
     */
    public void playAudio(String word) {
        if (word.contains(" ") || word.contains("-")) {
            // The file name is the phrase itself, for example "give up.mp3".
            String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(path);
            if (file.exists()) {
                playMedia(path);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", word);
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, new OkHttpRequestUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("success") == 1) {
                                String url = jsonObject.getJSONObject("data").getString("url");
                                // The download callback supplies the saved "path", which is then
                                // played.
                                OkHttpRequestUtil.getInstance().download(ExamListenActivity.this, url, new OkHttpRequestUtil.ICallBack() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        LogUtil.log(jsonObject.toString());
                                        try {
                                            String path = jsonObject.getString("path");
                                            playMedia(path);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.toast(ExamListenActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            String url = "https://dict.youdao.com/dictvoice?type=0&audio=" + word;
            playMedia(url);
        }
    }

    /**
     * Cleanup order: stop receiving events, stop the timer, release the word player, then stop the
     * playback service while it is connected, and always unbind it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LoadingDialog.destroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (audioPlaybackService != null) {
            audioPlaybackService.onDestroy();
        }
        unbindService(serviceConnection);
    }

    // 应用内监听服务连接状态
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is the service's AudioBinder; the callback is set again on every
            // connection.
            audioPlaybackService = ((AudioPlaybackService.AudioBinder) service).getService();

            // 设置回调, 更新音频状态
            audioPlaybackService.setMediaCallback(new MediaCallback() {
                // 准备完成后开始计时
                @Override
                public void onPrepare() {
                    // Timer polling starts only when the service reports the audio prepared.
                    startTime();
                }

                // 播放完毕
                @Override
                public void onComplete() {
                    // At the end of the track the timer stops; isPlay and the icon are left as
                    // they are.
                    if (mTimer == null) return;
                    mTimer.cancel();
                    mTimer = null;

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Playback calls become no-ops until the service reconnects.
            audioPlaybackService = null;
        }
    };
}
