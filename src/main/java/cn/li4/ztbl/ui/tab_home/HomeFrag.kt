/*
 * Drives the home tab screen: it sets up the exam list, word-list strip and banner, wires the
 * entry buttons to other screens, and fills the views with data from HomeVm. onLazyLoad runs
 * initView, initAction and requestApi in that order, then registers for EventBus, and each
 * RefreshCommEvent runs requestApi again. requestApi passes HomeVm.refreshHomeData one callback
 * per section, and each callback writes to views or adapters. Some buttons get their click
 * listeners only when their callback delivers data. Most click handlers return early when
 * CommentAppUtil.isYouke(context) is true.
 */
package cn.li4.ztbl.ui.tab_home

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.base.frag.BaseFragment
import cn.li4.lib_base.ktx.gone
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.ktx.visible
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.DataBankActivity
import cn.li4.zhentibanlv.activity.DownloadListActivity
import cn.li4.zhentibanlv.activity.EveryDayActivity
import cn.li4.zhentibanlv.activity.ExamNavActivity
import cn.li4.zhentibanlv.activity.GroupBuyActivity
import cn.li4.zhentibanlv.activity.ImgArticleActivity
import cn.li4.zhentibanlv.activity.MsgActivity
import cn.li4.zhentibanlv.activity.OldNewActivity
import cn.li4.zhentibanlv.activity.OldNewBuyActivity
import cn.li4.zhentibanlv.activity.PointNewsActivity
import cn.li4.zhentibanlv.activity.SearchActivity
import cn.li4.zhentibanlv.activity.SettingActivity
import cn.li4.zhentibanlv.activity.ToDoList1Activity
import cn.li4.zhentibanlv.activity.ToDoListActivity
import cn.li4.zhentibanlv.activity.WordList1Activity
import cn.li4.zhentibanlv.activity.WordOtherListActivity
import cn.li4.zhentibanlv.activity.WriteTestPhoneActivity
import cn.li4.zhentibanlv.databinding.FragHomeBinding
import cn.li4.zhentibanlv.event.RefreshCommEvent
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.zhentibanlv.utils.DensityUtil
import cn.li4.zhentibanlv.utils.LogUtil
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.ztbl.ui.evaluation.BookListAct
import cn.li4.ztbl.ui.tab_home.adapter.BannerAdapter
import cn.li4.ztbl.ui.tab_home.adapter.GxstAdapter
import cn.li4.ztbl.ui.tab_home.adapter.SingleImageAdapter
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The class is open, and the layout id is a constructor parameter, so a subclass can reuse this
 * logic with another layout that has the same FragHomeBinding views and can override initView.
 */
@AndroidEntryPoint(BaseFragment::class)
open class HomeFrag(@LayoutRes private val layoutId: Int = R.layout.frag_home) : Hilt_HomeFrag<FragHomeBinding>() {

    /**
     * Scoped to this fragment through viewModels(), so repeated requestApi calls reuse the same
     * HomeVm instance.
     */
    protected val homeVm: HomeVm by viewModels()
    /**
     * Lazy adapters are created on first use in initView and are then shared with the requestApi
     * callbacks that feed them.
     */
    protected val bannerAdapter: BannerAdapter by lazy { BannerAdapter() }
    protected val gxstAdapter: GxstAdapter by lazy { GxstAdapter() }
    private val singleImageAdapter: SingleImageAdapter by lazy { SingleImageAdapter() }

    private val xcxId = ""
    private val xcxUrl = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Views are bound before requestApi so that callbacks find adapters already attached.
     * Registration comes last, so a refresh event can only arrive after the first request has been
     * started.
     */
    override fun onLazyLoad() {
        initView()
        initAction()
        requestApi()
        //eventBus注册
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on the main thread because requestApi and its callbacks touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshCommEvent) {
        LogUtil.log("home frag refresh")
        requestApi()
    }

    private fun initAction() {
        //点击阅卷
        dataBind.ivHomeShare.setOnClickListener {
            // Every guarded handler below returns before navigating when this check is true.
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(OldNewActivity::class.java)
        }

        //点击智答
        dataBind.ctvCapture.setOnClickListener {
            // Only shows a toast and opens nothing; unlike the other handlers, it has no isYouke
            // check.
            ToastUtil.toast(context, "功能努力升级中！")
        }

//        点击查看全部练习计划
        dataBind.tvLookMore.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            // Tablets and phones get different to-do list screens for the same button.
            if (DensityUtil.isPad(context)) {
                startAct(ToDoList1Activity::class.java)
            } else {
                startAct(ToDoListActivity::class.java)
            }
        }

//        搜索公告
        dataBind.ctvSearch.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(SearchActivity::class.java)
        }

        //页面跳转
        dataBind.ivHomeSetting.setOnClickListener { //设置
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(SettingActivity::class.java)
        }

        dataBind.ctvToolZlpc.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(BookListAct::class.java)
        }

        dataBind.ctvToolSajy.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(WriteTestPhoneActivity::class.java)
        }

        dataBind.tvEntranceXsc.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            // Both entrances open the same screen, and the location extra ("1" here, "2" below) is
            // the only difference.
            startAct(PointNewsActivity::class.java, "location" to "1")
        }

        dataBind.tvEntranceBkmj.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(PointNewsActivity::class.java, "location" to "2")
        }

        dataBind.tvEntranceZtxz.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(DownloadListActivity::class.java)
        }

        dataBind.ivHomeMessage.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(MsgActivity::class.java)
        }

        dataBind.tvEntranceZlk.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            startAct(DataBankActivity::class.java)
        }

        dataBind.tvEntranceHzjl.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) return@setOnClickListener
            // Passes an empty id with type "hzjl", unlike banner clicks, which pass the item's
            // innerUrl as the id.
            startAct(ImgArticleActivity::class.java, "id" to "", "type" to "hzjl")
        }
    }

    /**
     * Each lambda fills one home section. The callbacks can be invoked again on every refresh, so
     * each one overwrites the previous text, list or listener.
     */
    private fun requestApi() {
        //从服务端获取
        homeVm.refreshHomeData(
            blockSignCount = { signInCount ->
                //打卡数更新
                dataBind.tvSignInCount.text = "累计打卡${signInCount}天"
            },
            blockDayPlan = { complate, total ->
                //进度更新
                dataBind.pbProgress.max = total
                dataBind.pbProgress.progress = complate
                dataBind.tvPlanDoneCount.text = complate.toString()
                dataBind.tvPlanCount.text = total.toString()
            },
            blockLeftDays = { year, days ->
                //考试日期更新
                dataBind.tvYear.text = "距离${year}考研"
                dataBind.tvDays.text = days.toString()
            },
            blockBanner = {
                //轮播图
                if (it.isNullOrEmpty()) {
                    // A null or empty banner list hides the banner, and a later non-empty list
                    // shows it again.
                    dataBind.banner.gone()
                } else {
                    dataBind.banner.visible()
                    bannerAdapter.setDatas(it)
                }
            },
            blockGxst = {
                //热点模块
                gxstAdapter.submitList(it)
            },
            blockChangecs = {
                //词单
                //去除下架tab
                val list = it?.filter { bean -> bean.status == 1 }
                singleImageAdapter.submitList(list)
            },
            blockIndexUrls = {
                //金牌工具栏
                if (it != null) {
                    // Only entries with urlkey "sajy" or "mryj" install listeners, and other keys
                    // are ignored. If a key appears twice, the later entry's listener replaces the
                    // earlier one, because setOnClickListener keeps only one listener. Until this
                    // callback runs, these two tool buttons have no listener set here.
                    for (i in it.indices) {
                        val bean =  it[i]
                        if (bean.urlkey == "sajy") {
                            //手机AI判卷
                            dataBind.ctvToolZwpg.setOnClickListener {
                                if (CommentAppUtil.isYouke(context)) return@setOnClickListener
                                // Opens the entry's url with ACTION_VIEW, which leaves the choice
                                // of app to the system.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)))
                            }
                        } else if (bean.urlkey == "mryj") {
                            //每日英语
                            dataBind.ctvToolMryw.setOnClickListener {
                                if (CommentAppUtil.isYouke(context)) return@setOnClickListener
                                // This entry's url is not used, because the button always opens
                                // EveryDayActivity.
                                startActivity(Intent(activity, EveryDayActivity::class.java))
                            }
                        }
                    }
                }
            },
            blockMsgCount = {
                //更新未读信息数量
                dataBind.tvUnreadNum.text = it.toString()
                if (it > 0) dataBind.tvUnreadNum.visibility = View.VISIBLE else dataBind.tvUnreadNum.visibility = View.GONE
            },
            blockXcx = {
                //小程序
                if (!it.isNullOrEmpty()) {
                    // Only the first element is read. The safe calls give null ids when that
                    // element is null, and the values are captured by the listener below.
                    val xcxId = it[0]?.xcx_id
                    val xcxUrl = it[0]?.xcx_url
                    dataBind.ctvToolZxdy.setOnClickListener { CommentAppUtil.openMiniProgram(context, xcxId, xcxUrl) }
                }
            }
        )
    }

    /**
     * Pairs with the register call in onLazyLoad.
     */
    override fun onDestroy() {
        super.onDestroy()
        //eventBus取消监听
        EventBus.getDefault().unregister(this)
    }

    protected open fun initView() {
        //近期考试
        dataBind.rvShuati.apply {
            adapter = gxstAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        // The item position picks the pid passed on to ExamNavActivity. Positions 0 to 3 each log
        // their own analytics event. Any other position logs nothing and keeps the default "12";
        // for example, position 5 opens ExamNavActivity with pid "12".
        gxstAdapter.setOnItemClickListener { adapter, view, position ->
            if (CommentAppUtil.isYouke(context)) return@setOnItemClickListener
            var pid = "12"
            when (position) {
                0 -> {
                    MobclickAgent.onEvent(context, "book1")
                    pid = "12"
                }
                1 -> {
                    MobclickAgent.onEvent(context, "book2")
                    pid = "13"
                }
                2 -> {
                    MobclickAgent.onEvent(context, "book3")
                    pid = "14"
                }
                3 -> {
                    MobclickAgent.onEvent(context, "book4")
                    pid = "15"
                }
            }
            startAct(ExamNavActivity::class.java, "pid" to pid)
        }

        //词单
        dataBind.rvBeidanci.apply {
            adapter = singleImageAdapter
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }

        // The bannerAdapter data is what setDatas stored in the blockBanner callback, so position
        // indexes that list.
        dataBind.banner.setAdapter(bannerAdapter).setOnBannerListener { _, position ->
            if (CommentAppUtil.isYouke(context)) return@setOnBannerListener
            val item = bannerAdapter.getData(position)
            val map = HashMap<String, Any>()
            map["id"] = item.id.toString()
            MobclickAgent.onEventObject(context, "bannerHome", map)
            // targetType picks the destination: 7 opens OldNewBuyActivity, 8 opens
            // GroupBuyActivity, 2, 4 and 6 follow the marked branches, and any other value falls
            // through to the article screen with innerUrl as its id.
            if (item.targetType == 7) {
                //第一期必威教材
                startAct(OldNewBuyActivity::class.java)
            } else if (item.targetType == 8) {
                startAct(GroupBuyActivity::class.java)
            } else if (item.targetType == 2) {//外链
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.outUrl)))
            } else if (item.targetType == 4) { //微信小程序
                CommentAppUtil.openMiniProgram(context, item.miniProgramId, item.miniProgramUrl)
            } else if (item.targetType == 6) {//商品
                CommentAppUtil.goGoodsAct(activity, item.innerUrl)
            } else {//文章
                startAct(ImgArticleActivity::class.java, "id" to item.innerUrl, "type" to "banner")
            }
        }

        singleImageAdapter.setOnItemClickListener { adapter, view, position ->
            if (CommentAppUtil.isYouke(context)) return@setOnItemClickListener
            // The items list is the filtered one submitted in blockChangecs (status == 1 only), so
            // position counts only the entries that were kept.
            val bean = singleImageAdapter.items[position]
            // An id of 0 opens WordList1Activity without extras. Any other id opens
            // WordOtherListActivity with the id and name as csId and title.
            if (bean.id == 0) {
                startAct(WordList1Activity::class.java)
            } else {
                startAct(WordOtherListActivity::class.java, "csId" to bean.id, "title" to bean.name)
            }
        }
    }
}
