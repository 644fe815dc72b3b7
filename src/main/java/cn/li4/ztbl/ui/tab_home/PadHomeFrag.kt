/*
 * Builds the tablet home screen on top of HomeFrag: onLazyLoad first wires every click handler and
 * adapter through initView, then calls requestApi, and onRefreshLoad repeats only requestApi.
 * requestApi hands homeVm.refreshHomeData a fixed sequence of callbacks, each filling one area of
 * the screen: check-in days, plan progress ring, exam countdown, banner, two lists, tool buttons,
 * unread badge and mini-program button. The banner and list adapters are shared: requestApi fills
 * them and the click handlers in initView read items back from them by position. Most handlers
 * return early without navigating when CommentAppUtil.isYouke is true.
 */
package cn.li4.ztbl.ui.tab_home

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.util.viewBinding
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.DataBankActivity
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
import cn.li4.zhentibanlv.activity.WriteTestPadActivity
import cn.li4.zhentibanlv.databinding.PadHomeFragmentLayoutBinding
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.zhentibanlv.utils.DensityUtil
import cn.li4.zhentibanlv.utils.LogUtil
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadHomeAct
import cn.li4.ztbl.ui.evaluation.BookListAct
import cn.li4.ztbl.ui.tab_home.adapter.SingleImagePadAdapter
import com.umeng.analytics.MobclickAgent
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

class PadHomeFrag : HomeFrag() {

    /**
     * Binds an already inflated view through PadHomeFragmentLayoutBinding::bind, so the layout
     * returned by getLayoutId must be the one this binding class was generated from.
     */
    private val binding: PadHomeFragmentLayoutBinding by viewBinding(PadHomeFragmentLayoutBinding::bind)
    override fun getLayoutId(): Int {
        return R.layout.pad_home_fragment_layout
    }

    override fun isUseDataBind(): Boolean = false

    /**
     * Created on first use, so rvBeidanci, the list callback in requestApi and the item click
     * handler in initView all share one instance.
     */
    private val singleImagePadAdapter by lazy { SingleImagePadAdapter() }

    /**
     * initView runs before requestApi so the banner and RecyclerViews already have their adapters
     * attached when the data callbacks arrive.
     */
    override fun onLazyLoad() {
        LogUtil.log("屏幕方向------------------------------------------------2")
        initView()
        requestApi()
    }

    /**
     * A refresh reuses the listeners from initView; the tool-button listeners set inside
     * requestApi are set again on each refresh, replacing the earlier ones since a View holds one
     * click listener.
     */
    override fun onRefreshLoad() {
        requestApi()
    }

    private fun requestApi() {
        // The callbacks are positional, so their order must match refreshHomeData's parameters;
        // moving one lambda would send, for example, banner data into the list adapter.
        homeVm.refreshHomeData(
            { binding.dkNum.text = "累计打卡${it}天" },
            { donePlanNum, todayPlanNum ->
                if (todayPlanNum == 0) {
                    // A ProgressBar max of zero leaves no usable range, so a day with no plans is
                    // clamped to 1. That day then shows as 0/1 when donePlanNum is 0.
                    binding.circleProgress.max = 1
                } else {
                    binding.circleProgress.max = todayPlanNum
                }
                // Progress is donePlanNum against a max of todayPlanNum, so 3 and 5 fill three
                // fifths of the ring. That matches the "3" and "/5" labels set next.
                binding.circleProgress.progress = donePlanNum
                binding.todayPlanNum.text = donePlanNum.toString()
                binding.todayPlanNum1.text = "/${todayPlanNum}"
            },
            { year, days ->
                binding.kyDayNum.text = "距离${year}考研"
                binding.dayNum.text = days.toString()
            },
            { bannerAdapter.setDatas(it) },
            {
                gxstAdapter.submitList(it)
            },
            { singleImagePadAdapter.submitList(it) },
            {
                // A null list leaves moreTools5 and moreTools2 with whatever listener they had
                // before; entries whose urlkey matches neither key are ignored, and with duplicate
                // keys the later entry's listener wins.
                if (it != null) {
                    for (i in it.indices) {
                        // Held in a val inside the loop so each listener keeps its own entry's url
                        // rather than the last one iterated.
                        val moreToolsItemData = it[i]
                        if (moreToolsItemData.urlkey == "sajy") {
                            binding.moreTools5.setOnClickListener {
                                if (CommentAppUtil.isYouke(context)) {
                                    return@setOnClickListener
                                }
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(moreToolsItemData.url)))
                            }
                        } else if (moreToolsItemData.urlkey == "mryj") {
                            binding.moreTools2.setOnClickListener {
                                if (CommentAppUtil.isYouke(context)) {
                                    return@setOnClickListener
                                }
                                startActivity(Intent(activity, EveryDayActivity::class.java))
                            }
                        }
                    }
                }
            },
            {
                // The count text is set even when it will be hidden; zero or any negative value
                // hides the badge.
                binding.tvUnreadNum.text = it.toString()
                if (it > 0) {
                    binding.tvUnreadNum.visibility = View.VISIBLE
                } else {
                    binding.tvUnreadNum.visibility = View.GONE
                }
            },
            {
                // Only the first entry is used; its fields are read through safe calls because the
                // element may be null, in which case null id and url reach openMiniProgram. An
                // empty or null list installs no listener on moreTools4.
                if (it != null && it.isNotEmpty()) {
                    val xcxId = it[0]?.xcx_id
                    val xcxUrl = it[0]?.xcx_url
                    binding.moreTools4.setOnClickListener {
                        if (CommentAppUtil.isYouke(context)) {
                            return@setOnClickListener
                        }
                        CommentAppUtil.openMiniProgram(context, xcxId, xcxUrl)
                    }
                }
            }
        )

    }

    override fun initView() {
        // Each handler in this method follows the same guard: when isYouke reports true for the
        // current context, the tap does nothing.
        binding.ivHomeShare.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, OldNewActivity::class.java)

        }
        binding.tvLookMore.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            if (DensityUtil.isPad(context)) {
                startAct(this@PadHomeFrag, ToDoList1Activity::class.java)
            } else {
                startAct(this@PadHomeFrag, ToDoListActivity::class.java)
            }


        }
        binding.ivHomeMessage.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, MsgActivity::class.java)

        }
        binding.ivHomeSetting.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, SettingActivity::class.java)

        }
        binding.ctvSearch.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, SearchActivity::class.java)
        }

        // setAdapter returns the banner, which allows chaining the listener; the tapped item is
        // looked up from bannerAdapter by position rather than taken from the data parameter.
        binding.banner.setAdapter(bannerAdapter)
            .setOnBannerListener { data, position ->
                if (CommentAppUtil.isYouke(binding.banner.context)) {
                    return@setOnBannerListener
                }
                val bannerData = bannerAdapter.getData(position)

                // The analytics event with the banner id is recorded before dispatching, so every
                // unguarded tap is logged whatever its targetType.
                val mutableMapOf: MutableMap<String, String> = mutableMapOf()
                mutableMapOf["id"] = bannerData.id.toString()
                MobclickAgent.onEventObject(binding.banner.context, "bannerHome", mutableMapOf as MutableMap<String, Any>)
                // targetType 7 and 8 open purchase screens, 2 opens outUrl externally, 4 opens a
                // mini program and 6 opens goods by innerUrl; any other value, such as 3, falls
                // through to ImgArticleActivity with innerUrl as id and type "banner".
                if (bannerData.targetType == 7) {
                    startAct(this@PadHomeFrag, OldNewBuyActivity::class.java)
                } else if (bannerData.targetType == 8) {
                    startAct(this@PadHomeFrag, GroupBuyActivity::class.java)
                } else if (bannerData.targetType == 2) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bannerData.outUrl)))
                } else if (bannerData.targetType == 4) {
                    CommentAppUtil.openMiniProgram(binding.banner.context, bannerData.miniProgramId, bannerData.miniProgramUrl)
                } else if (bannerData.targetType == 6) {
                    CommentAppUtil.goGoodsAct(activity, bannerData.innerUrl)
                } else {
                    startAct(this@PadHomeFrag, ImgArticleActivity::class.java, "id" to bannerData.innerUrl, "type" to "banner")
                }
            }

        // Normal dots are 6dp wide and the selected one 11dp, with a 6dp height; the margins below
        // are raw numbers, not dp-converted like these sizes.
        binding.banner.setIndicatorWidth(
            DensityUtil.dpToPx(binding.banner.context, 6F),
            DensityUtil.dpToPx(binding.banner.context, 11F)
        )
        binding.banner.setIndicatorSelectedWidth(DensityUtil.dpToPx(binding.banner.context, 11F))
        binding.banner.setIndicatorHeight(DensityUtil.dpToPx(binding.banner.context, 6F))
        binding.banner.setIndicatorMargins(IndicatorConfig.Margins(0, 10, 20, 20))
        // Grey for unselected dots and white for the selected one, rounded by a 5dp radius and
        // aligned to the right.
        val rectangleIndicator = RectangleIndicator(binding.banner.context)
        rectangleIndicator.indicatorConfig.normalColor = Color.parseColor("#FFCECECE")
        rectangleIndicator.indicatorConfig.selectedColor = Color.parseColor("#FFFFFFFF")
        rectangleIndicator.indicatorConfig.radius = DensityUtil.dpToPx(binding.banner.context, 5F)
        rectangleIndicator.indicatorConfig.gravity = IndicatorConfig.Direction.RIGHT
        binding.banner.setIndicator(rectangleIndicator)

        binding.rvShuati.adapter = gxstAdapter
        binding.rvShuati.layoutManager = LinearLayoutManager(mContext)
        // Position 0 maps to pid "12" and 1 to 3 map to "13" through "15"; any position above 3
        // also keeps the default "12".
        gxstAdapter.setOnItemClickListener { _, _, position ->
            if (CommentAppUtil.isYouke(context)) {
                return@setOnItemClickListener
            }
            var type = "12"
            when (position) {
                1 -> type = "13"
                2 -> type = "14"
                3 -> type = "15"
            }
            startAct(this@PadHomeFrag, ExamNavActivity::class.java, "pid" to type)
        }

        binding.rvBeidanci.adapter = singleImagePadAdapter
        // Four columns laid out vertically, so 10 words lists fill three rows of 4, 4 and 2.
        binding.rvBeidanci.layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)

        binding.moreTools3.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, BookListAct::class.java)
        }
        binding.moreTools1.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, WriteTestPadActivity::class.java)
        }

        binding.tvEntranceXsc.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            // Both entrances open PointNewsActivity and differ only by location, "1" here and "2"
            // below.
            startAct(this@PadHomeFrag, PointNewsActivity::class.java, "location" to "1")
        }
        binding.tvEntranceBkmj.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, PointNewsActivity::class.java, "location" to "2")
        }
        binding.tvEntranceZtxz.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, PaperDownloadHomeAct::class.java)
        }
        binding.tvEntranceZlk.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(this@PadHomeFrag, DataBankActivity::class.java)
        }

        singleImagePadAdapter.setOnItemClickListener { _, _, position ->
            if (CommentAppUtil.isYouke(context)) {
                return@setOnItemClickListener
            }
            // An item whose id is 0 opens WordList1Activity with no extras; any other id passes
            // csId and title to WordOtherListActivity.
            val changecslistData = singleImagePadAdapter.items[position]
            if (changecslistData.id == 0) {
                startAct(this@PadHomeFrag, WordList1Activity::class.java)
            } else {
                startAct(this@PadHomeFrag, WordOtherListActivity::class.java, "csId" to changecslistData.id, "title" to changecslistData.name)
            }
        }
        binding.tvEntranceHzjl.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            // Passes an empty id, so ImgArticleActivity is told which content to show only through
            // type "hzjl".
            startAct(this@PadHomeFrag, ImgArticleActivity::class.java, "id" to "", "type" to "hzjl")
        }
        // The only handler here without the isYouke guard; it never navigates and just shows a
        // toast.
        binding.ctvCapture.setOnClickListener {
            ToastUtil.toast(context, "功能努力升级中！")
        }
    }

}
