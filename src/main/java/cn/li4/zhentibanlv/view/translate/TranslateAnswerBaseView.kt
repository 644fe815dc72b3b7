/*
 * Drives one translation answer card in an exam screen: it inflates the subclass layout, binds a
 * question's JSON, and keeps the typed answer synced to the server whenever the box loses focus or
 * the keyboard closes. Grading state comes from the host activity's `aiResult` list and is
 * filtered through `mTranslateState`. `setData` runs `initData` only when the question id changes,
 * and then always runs `updateAiResult`. `aiTranslateCorrect` sets the state to 1 to show a blank
 * placeholder, and `redoTranslate` sets it to 0 to show no result. The `isReadModel` and
 * `isSingleModel` setters reshape the card and the height of the edit box.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.BaseExamActivity
import cn.li4.zhentibanlv.activity.ExamPadActivity
import cn.li4.zhentibanlv.activity.ExamPhoneActivity
import cn.li4.zhentibanlv.bean.TranslateAiResult
import cn.li4.zhentibanlv.dialog.AiTranslateScoreCriteriaDialog
import cn.li4.zhentibanlv.dialog.ReportErrDialog
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.zhentibanlv.utils.UIUtils

import org.json.JSONObject

/**
 * The base `init` block reads `layoutId` and calls the open `initView` before subclass properties
 * are initialized. An override of `layoutId` that is backed by a field would therefore still be 0
 * there, while a getter that returns the resource works.
 */
abstract class TranslateAnswerBaseView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // 只读模式
    var isReadModel = false
        set(value) {
            field = value
            aiResultView.isReadModel = value
            if (value) {
                // `inflate(..., this, true)` adds the layout root as child 0, so this tints the
                // whole card.
                getChildAt(0).setBackgroundResource(R.drawable.round_yellow_light)
                if (!isPhoneModel) {
                    viewAiButton?.visibility = View.GONE
                }
                UIUtils.setEditTextInputAble(editAnswer, false)
                updateEditHeight()
                btnCheck?.visibility = View.VISIBLE

                if (isPhoneModel) {
                    tvTranslateNo?.visibility = View.GONE
                    imgCollectTranslate?.visibility = View.GONE
                }
                tvActionButtonParent?.visibility = View.GONE
                tvActionButton?.visibility = View.GONE
            } else {
                getChildAt(0).setBackgroundResource(0)
                viewAiButton?.visibility = View.VISIBLE
                UIUtils.setEditTextInputAble(editAnswer, true)
                updateEditHeight()
                btnCheck?.visibility = View.GONE

                if (isPhoneModel) {
                    tvTranslateNo?.visibility = View.VISIBLE
                    imgCollectTranslate?.visibility = View.VISIBLE
                }
            }
        }

    var isSingleModel = false
        set(value) {
            field = value
            updateEditHeight()
        }
    /**
     * Read mode lets the box wrap its text. Otherwise the height in dp is picked from two flags:
     * single and phone gives 200, single on a pad gives 440, and not single gives 150 on a phone
     * or 180 on a pad.
     */
    private fun updateEditHeight() {
        if (isReadModel) {
            editAnswer.layoutParams = editAnswer.layoutParams.apply { this.height = ViewGroup.LayoutParams.WRAP_CONTENT }
        } else {
            val height = if (isSingleModel) {
                if (isPhoneModel) 200 else 440
            } else {
                if (isPhoneModel) 150 else 180
            }
            editAnswer.layoutParams = editAnswer.layoutParams.apply { this.height = UIUtils.dp2px(context, height) }
        }
    }


    // AI批改结果更新后的回调
    var mAiResultChangeCallBack: ((TranslateAiResult?) -> Unit)? = null

    // 题目ID
    protected var mTmId: Int = 0

    // AI批改状态：0 重新作答，1 提交中，-1 使用已有结果
    protected var mTranslateState = -1L

    /**
     * The question JSON from the host. `saveAnswer` writes `user_answer` back into this same
     * object.
     */
    protected var mData: JSONObject = JSONObject()
    /**
     * The position of this question in `examActivity.subjectList`, used to write the collect state
     * back.
     */
    protected var mIndex: Int = -1

    var imgCollectTranslate: ImageView? = null

    // AI批改得分、评分标准和报错
    var tvAnswerScoreParent: View? = null
    var tvAnswerScore: TextView? = null
    var tvAnswerScoreCriteria: TextView? = null
    var tvAnswerReport: TextView? = null

    // 按钮
    var tvActionButtonParent: View? = null
    var tvActionButton: TextView? = null

    var tvTranslateNo: TextView? = null

    protected var mAiResult: TranslateAiResult? = null
    val currentAiResult: TranslateAiResult?
        get() = mAiResult


    /**
     * The context must be a `BaseExamActivity`, or a `ContextWrapper` whose base context is one;
     * any other context makes a cast throw during construction.
     */
    protected val examActivity: BaseExamActivity =
        if (context is BaseExamActivity) {
            context
        } else {
            (context as ContextWrapper).baseContext as BaseExamActivity
        }
    abstract val layoutId: Int

    protected val editAnswerClear: View? by lazy { findViewById(R.id.iv_edit_answer_clear) }
    protected val editAnswer: EditText by lazy { findViewById(R.id.edit_answer) }
    protected val btnCheck: View? by lazy { findViewById(R.id.btn_check) }
    protected val viewAiButton: View? by lazy { findViewById(R.id.view_ai_button) }
    val aiResultView: TranslateAnswerAiResultBaseView by lazy { findViewById(R.id.ai_result_view) }


    /**
     * The layout must be inflated before `initView` and `initListener`, since both look up views
     * by id.
     */
    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        initView()
        initListener()
    }

    /**
     * `tvAnswerScoreParent` and `tvActionButtonParent` are not bound here, so they stay null
     * unless an override assigns them.
     */
    open fun initView() {
        tvAnswerScore = findViewById(R.id.tv_answer_score)
        tvAnswerScoreCriteria = findViewById(R.id.tv_answer_score_criteria)
        tvAnswerReport = findViewById(R.id.tv_answer_report)
        tvTranslateNo = findViewById(R.id.tv_translate_no)
        imgCollectTranslate = findViewById(R.id.img_collect_translate)
        tvActionButton = findViewById(R.id.tv_action_button)
    }

    fun initListener() {
        // Toggles the collect state on the server. A response with `collect == 2` shows the active
        // icon. The new value is stored in the activity's `subjectList`, so a later `setData` with
        // that entry shows the same icon.
        imgCollectTranslate?.setOnClickListener {
            val params = hashMapOf<String, String>()
            params["id"] = mTmId.toString()
            params["types"] = "1"
            OkHttpRequestUtil.getInstance().formPost(examActivity, "Wrong_words/add", params) { data ->
                try {
                    if (data.getInt("success") == 1) {
                        val collect = data.getJSONObject("data").getInt("collect")
                        if (collect == 2) {
                            imgCollectTranslate?.setImageResource(R.drawable.icon_collect_active)
                        } else {
                            imgCollectTranslate?.setImageResource(R.drawable.icon_collect)
                        }
                        // 更新题目数据中的收藏状态
                        examActivity.subjectList[mIndex].put("collect", collect)
                    } else {
                        ToastUtil.toast(context, data.getString("msg"))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        // Assigning `flags` replaces every paint flag with underline only, so anti-aliasing has to
        // be turned back on after it.
        tvAnswerScoreCriteria?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        tvAnswerScoreCriteria?.paint?.isAntiAlias = true
        tvAnswerScoreCriteria?.setOnClickListener { AiTranslateScoreCriteriaDialog(context, bookId).show() }
        tvAnswerReport?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        tvAnswerReport?.paint?.isAntiAlias = true
        tvAnswerReport?.setOnClickListener {
            val dialog = ReportErrDialog(examActivity)
            val params = hashMapOf<String, String>()
            params["word"] = ""
            params["reporttype"] = "3"
            params["userecontent"] = ""
            // The report carries the activity's book id as `pid` and its paper id as `pz_id`; the
            // word, year and content fields are sent empty.
            params["pid"] = examActivity.mBookId
            params["year"] = ""
            params["pz_id"] = examActivity.pid
            dialog.setData(params)
            dialog.show()
        }
        // Losing focus is one of the two save triggers; the keyboard listener is the other.
        editAnswer.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                saveAnswer()
            }
        }
        viewAiButton?.setOnClickListener {
            onAiViewClick()
        }

        aiResultView.setCallback(object : AiTranslateResultCallback {
            override fun onRetryClick() {
                aiTranslateCorrect()
            }

            override fun onRedoClick() {
                redoTranslate()
            }
        })

        // The check action is gated by `isVip1`. It then routes by the name of the top window: a
        // name containing `ExamPadActivity` opens the pad analysis, and any other name opens the
        // phone detail dialog at `mIndex`.
        btnCheck?.setOnClickListener {
            if (!CommentAppUtil.isVip1(context)) {
                return@setOnClickListener
            }
            val topActivity = CommentAppUtil.currentWindowName(examActivity)
            if (topActivity.contains("ExamPadActivity")) {
                (examActivity as ExamPadActivity).openTmAnaTranslate(mData)
            } else {
                (examActivity as ExamPhoneActivity).openSubjectDetailDialog(mIndex)
            }
        }
        tvActionButton?.setOnClickListener {
            // This button acts only when a result exists: a completed result starts a redo, an
            // error retries the submission, and an in-progress or unknown state does nothing.
            val aiResult = mAiResult ?: return@setOnClickListener
            when (aiResult.states) {
                TranslateAiResult.STATE_COMPLETE -> {
                    // 重新作答
                    redoTranslate()
                }
                TranslateAiResult.STATE_ERROR -> {
                    // 重试
                    aiTranslateCorrect()
                }
                else -> {}
            }
        }

        // The keyboard listener is attached after a one-second delay and is removed while the view is detached.
        postDelayed({
            // 监听键盘高度
            initKeyboardListener()
        }, 1000)
        // Clearing only empties the box; nothing is saved until focus is lost or the keyboard
        // closes.
        editAnswerClear?.setOnClickListener {
            editAnswer.setText("")
        }
    }

    /**
     * Records that the keyboard was seen open, so the answer is saved once, on the change from
     * open to closed.
     */
    private var keyBoardShowIng = false
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * The listener is re-registered only once the delayed call has created it. Before that, the
     * delayed call registers it itself.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (keyboardListener != null) {
            initKeyboardListener()
        }
    }

    override fun onDetachedFromWindow() {
        // The listener lives on the activity's decor view, so it must be removed here or it would
        // keep firing for a detached card.
        keyboardListener?.let { examActivity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        super.onDetachedFromWindow()
    }

    /**
     * The same listener instance is reused, so the remove-then-add below never registers it twice.
     * When the view is not attached, the listener is created but left unregistered until
     * `onAttachedToWindow`.
     */
    private fun initKeyboardListener() {
        val decorView = examActivity.window.decorView
        val listener = keyboardListener ?: ViewTreeObserver.OnGlobalLayoutListener {
            // Only the card whose box has focus reacts, so other cards on screen do not save on
            // every layout pass.
            if (!editAnswer.hasFocus()) {
                return@OnGlobalLayoutListener
            }
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = decorView.rootView.height
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // For example, with a root height of 2000 and a visible bottom of 1400, 600 is more
            // than 500, so the keyboard is shown; a later bottom of 1950 leaves 50, which triggers
            // one save.
            if (screenHeight - r.bottom > screenHeight / 4) {
                keyBoardShowIng = true
            } else {
                if (keyBoardShowIng) {
                    saveAnswer(false)
                    keyBoardShowIng = false
                }
            }
        }.also { keyboardListener = it }
        if (!isAttachedToWindow) {
            return
        }
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Called only from `saveAnswer` when `needHandle` is true and the server reports success.
     */
    open fun onSaveAnswerSaveSuccess() {

    }

    /**
     * Returns true only when a submission was started. A failed VIP check returns false without a
     * message here, and a failed length check shows the error text as a toast.
     */
    fun onAiViewClick(): Boolean {
        if (!CommentAppUtil.isVip1(context)) {
            return false
        }
        val msg = canAiErrorText
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.toast(context, msg)
            return false
        }
        mTranslateState = 1L
        aiTranslateCorrect()
        return true
    }

    // 不能提交AI批改时的提示文字，可以提交时为空
    private val canAiErrorText: String
        get() {
            val text = answer
            if (TextUtils.isEmpty(text)) {
                return "还没有作答，不能提交哦"
            }
            val len = if (bookId == 14 || bookId == 15) {
                text.split(" ").size
            } else {
                text.length
            }

            val wordCountLower = if (isSingleModel) 50 else -1
            if (len < wordCountLower) {
                return "翻译字数太少啦，请认真答题哦"
            }
            val wordCountHeight = if (isSingleModel) 500 else 150
            if (len > wordCountHeight) {
                return "翻译字数太多啦，请控制在${wordCountHeight}以内"
            }
            return ""
        }

    // 是否可以提交AI批改
    fun canSubmitAiTranslate(): Boolean {
        // Submission also requires the box to accept input at the moment, meaning it has a key
        // listener and is focusable in touch mode.
        val canAnswer = editAnswer.keyListener != null && editAnswer.isFocusableInTouchMode
        return canAnswer && TextUtils.isEmpty(canAiErrorText)
    }

    /**
     * Binding the same question id again skips `initData`, so typed text and any pending state
     * survive the rebind.
     */
    open fun setData(tmObj: JSONObject, index: Int) {
        mData = tmObj
        mIndex = index
        val oldId = mTmId
        mTmId = tmObj.getInt("id")
        if (mTmId != oldId) {
            initData()
        }
        if (!tmObj.isNull("collect")) {
            if (tmObj.getInt("collect") == 2) {
                imgCollectTranslate?.setImageResource(R.drawable.icon_collect_active)
            } else {
                imgCollectTranslate?.setImageResource(R.drawable.icon_collect)
            }
            // On a phone in read mode the collect icon keeps the visibility it already had.
            if (!isReadModel || !isPhoneModel) {
                imgCollectTranslate?.visibility = View.VISIBLE
            }
        } else {
            imgCollectTranslate?.visibility = View.GONE
        }
        updateAiResult()
    }

    // 更新AI批改结果
    fun updateAiResult() {
        val aiResult = getTargetAiResult()
        mAiResult = when (mTranslateState) {
            0L -> {
                null
            }
            1L -> {
                TranslateAiResult()
            }
            else -> {
                aiResult
            }
        }
        mAiResultChangeCallBack?.invoke(mAiResult)

        // Once the server list reports this question in progress, the placeholder is no longer
        // needed, so the state drops to -1 and later updates use the server entry. State 0 stays
        // until `initData` or a new submission changes it.
        if (mTranslateState == 1L && aiResult?.states == TranslateAiResult.STATE_ING) {
            mTranslateState = -1L
        }

        if (mAiResult?.states == TranslateAiResult.STATE_COMPLETE) {
            tvAnswerScoreCriteria?.visibility = View.VISIBLE
            tvAnswerReport?.visibility = View.VISIBLE
            tvAnswerScoreParent?.visibility = View.VISIBLE
            tvAnswerScore?.visibility = View.VISIBLE
            tvAnswerScore?.text = "${mAiResult?.defen}分"

        } else {
            if (isReadModel) {
                tvAnswerScoreCriteria?.visibility = View.GONE
                tvAnswerReport?.visibility = View.GONE
            }
            tvAnswerScoreParent?.visibility = View.GONE
            tvAnswerScore?.visibility = View.GONE
        }

        // Despite its name, `editable` is true when input must be locked. The box accepts typing
        // and shows the clear icon only on a pad, with no result, and outside read mode.
        val editable = isPhoneModel || mAiResult != null || isReadModel

        UIUtils.setEditTextInputAble(editAnswer, !editable)

        editAnswerClear?.visibility = if (!editable) View.VISIBLE else View.GONE

        // A graded result puts its `zwnr` text into the box, with the caret at the end.
        if (mAiResult?.states == TranslateAiResult.STATE_COMPLETE) {
            if (!editAnswer.text.equals(mAiResult?.zwnr)) {
                editAnswer.setText(mAiResult?.zwnr)
                editAnswer.setSelection(mAiResult?.zwnr?.length ?: 0)
            }
        }

        // 按钮区域
        if (!isPhoneModel) {
            if (isReadModel || mAiResult != null) {
                viewAiButton?.visibility = View.GONE
            } else {
                viewAiButton?.visibility = View.VISIBLE
            }
        }

        // No button is shown while a result is missing, in progress, or in read mode. The
        // placeholder from state 1 has whatever default state `TranslateAiResult()` carries, and
        // that default decides which branch applies.
        if (mAiResult == null || isReadModel || mAiResult?.states == TranslateAiResult.STATE_ING) {
            tvActionButtonParent?.visibility = View.GONE
            tvActionButton?.visibility = View.GONE
        } else {
            if (mAiResult?.states == TranslateAiResult.STATE_COMPLETE) {
                tvActionButtonParent?.visibility = View.VISIBLE
                tvActionButton?.visibility = View.VISIBLE
                tvActionButton?.text = "重新作答"
            } else if (mAiResult?.states == TranslateAiResult.STATE_ERROR) {
                tvActionButtonParent?.visibility = View.VISIBLE
                tvActionButton?.visibility = View.VISIBLE
                tvActionButton?.text = "重试"
            }
        }
        aiResultView.updateAiResult(mAiResult)
    }

    // 处理更新题目逻辑
    protected fun initData() {
        // A new question discards any pending placeholder or redo state from the previous one.
        mTranslateState = -1L
        if (!mData.isNull("num")) {
            val num = mData.getInt("num")
            // With a number of 3, the label reads "3" on a phone in read mode, "第3题" on a phone
            // otherwise, and "3." on a pad.
            if (isPhoneModel) {
                if (isReadModel) {
                    tvTranslateNo?.text = num.toString()
                } else {
                    tvTranslateNo?.text = "第" + num + "题"
                }
            } else {
                tvTranslateNo?.text = num.toString() + "."
            }
            if (!isReadModel || !isPhoneModel) {
                tvTranslateNo?.visibility = View.VISIBLE
            }
        } else {
            tvTranslateNo?.visibility = View.GONE
        }
        val text = mData.optString("user_answer", "")
        if (!TextUtils.isEmpty(text)) {
            editAnswer.setText(text)
            editAnswer.setSelection(text.length)
        } else {
            if (isReadModel) {
                editAnswer.setText("尚未作答")
            } else {
                editAnswer.setText("")
            }
        }
    }


    // 重新作答
    fun redoTranslate() {
        mTranslateState = 0L
        clearAiAnswer()
        updateAiResult()
    }

    private fun clearAiAnswer() {
        getTargetAiResult() ?: return
        val params = hashMapOf<String, String>()
        params["pzid"] = pzid
        if (mTmId != -1) {
            params["tmid"] = mTmId.toString()
        }
        OkHttpRequestUtil.getInstance().formPost(examActivity, "Aicorrect/delTranslate", params) {

        }
    }

    fun saveAnswer(needHandle: Boolean = false) {
        val params = hashMapOf<String, String>()
        params["pz_id"] = pzid
        if (mTmId != -1) {
            params["xtm_id"] = mTmId.toString()
        }
        params["content"] = answer
        // The local JSON is updated before the request, so it holds the new text even if the
        // server rejects it.
        mData.put("user_answer", params["content"])
        OkHttpRequestUtil.getInstance().formPost(examActivity, "Usertmnote/addTMNote", params) { data ->
            try {
                if (data.getInt("success") == 1) {
                    if (needHandle) {
                        onSaveAnswerSaveSuccess()
                    }
                } else {
                    ToastUtil.toast(context, data.getString("msg"))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The request is posted first, then the placeholder is shown, the answer is saved, and the
     * activity starts polling for results.
     */
    fun aiTranslateCorrect() {
        val params = hashMapOf<String, String>()
        params["pzid"] = pzid
        if (mTmId != -1) {
            params["tmid"] = mTmId.toString()
        }
        params["answer"] = answer
        // A failed submission clears the placeholder, if the view still shows the same question. The placeholder
        // is shown at once, and the activity's refresh brings the real result.
        val tmId = mTmId
        OkHttpRequestUtil.getInstance().formPost(examActivity, "Aicorrect/translateCorrect", params) { data ->
            try {
                if (data.getInt("success") == 1) return@formPost
                ToastUtil.toast(context, data.optString("msg"))
            } catch (ex: Exception) {
                // A response that fails to parse falls through to the reset below, the same as an
                // explicit failure.
                ex.printStackTrace()
            }
            if (mTmId == tmId) {
                mTranslateState = 0L
                updateAiResult()
            }
        }
        mTranslateState = 1
        updateAiResult()
        saveAnswer()
        examActivity.startRefreshAiResult()
    }

    /**
     * Returns the first entry in the activity's list whose `zwlx` equals this question id or
     * equals 4, so the list order decides which one wins.
     */
    private fun getTargetAiResult(): TranslateAiResult? {
        val list = examActivity.aiResult ?: return null
        for (data in list) {
            if (data.zwlx == mTmId || data.zwlx == 4) {
                return data
            }
        }
        return null
    }

    val answer: String
        get() = editAnswer.text.toString()

    val answerEditView: EditText
        get() = editAnswer

    /**
     * A book id that is not numeric becomes 0, which matches neither of the word-count books.
     */
    val bookId: Int
        get() = examActivity.mBookId.toIntOrNull() ?: 0

    val pzid: String
        get() = examActivity.pid


    /**
     * Phone behaviour needs both a phone host activity and the phone subclass; a phone view on
     * another activity behaves as the pad version.
     */
    val isPhoneModel: Boolean
        get() = examActivity is ExamPhoneActivity && this is TranslateAnswerPhoneView
}
