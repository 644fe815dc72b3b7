package cn.li4.ztbl.ui.tab_nb

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import cn.li4.lib_base.base.frag.BaseFragment
import cn.li4.lib_base.ktx.startAct
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.MsgActivity
import cn.li4.zhentibanlv.activity.OldNewActivity
import cn.li4.zhentibanlv.activity.SettingActivity
import cn.li4.zhentibanlv.activity.WebViewActivity
import cn.li4.zhentibanlv.activity.ZixunActivity
import cn.li4.zhentibanlv.activity.ZixunListSearchActivity
import cn.li4.zhentibanlv.databinding.FragNbBinding
import cn.li4.zhentibanlv.event.RefreshShangAnEvent
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.zhentibanlv.utils.DensityUtil
import cn.li4.ztbl.ui.tab_nb.adapter.NbMilestoneAdapter
import cn.li4.ztbl.ui.tab_nb.adapter.NbTabAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import dagger.hilt.android.AndroidEntryPoint
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 上岸主页
 */
@AndroidEntryPoint(BaseFragment::class)
class NbFrag(@LayoutRes private val layoutId: Int = R.layout.frag_nb) : Hilt_NbFrag<FragNbBinding>() {

    private val milestoneAdapter by lazy { NbMilestoneAdapter() }
    private val nbVm: NbVm by viewModels()
    val nbTabAdapter by lazy { NbTabAdapter() }
    override fun getLayoutId(): Int = layoutId

    /**
     * initView runs first so adapters and click listeners are attached before any requestApi
     * callback submits data.
     */
    override fun onLazyLoad() {
        initView()
        requestApi()
        initAction()
    }

    /**
     * A RefreshShangAnEvent reloads every section on the main thread, since the callbacks write to
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshShangAnEvent) {
        requestApi()
    }

    private fun initAction() {
        dataBind.ctvSearch.setOnClickListener {
            // When isYouke is true, search, share and settings do nothing. The tool links and
            // messages below are not gated.
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(ZixunListSearchActivity::class.java)
        }
        dataBind.ivHomeShare.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(OldNewActivity::class.java)
        }
        dataBind.ivHomeSetting.setOnClickListener {
            if (CommentAppUtil.isYouke(context)) {
                return@setOnClickListener
            }
            startAct(SettingActivity::class.java)
        }

        dataBind.ctvToolSajy.setOnClickListener {
            startAct(
                WebViewActivity::class.java,
                "url" to "https://yz.chsi.com.cn/wap/sch"
            )
        }
        dataBind.ctvToolMryw.setOnClickListener {
            startAct(
                WebViewActivity::class.java,
                "url" to "https://yz.chsi.com.cn/zyk/ "
            )
        }
        dataBind.ctvToolZlpc.setOnClickListener {
            startAct(
                WebViewActivity::class.java,
                "url" to "https://yz.chsi.com.cn/yzzt/kybk"
            )
        }
        dataBind.ivHomeMessage.setOnClickListener {
            startAct(MsgActivity::class.java)
        }
    }

    private fun requestApi() {
        nbVm.getLeftDays { year, days ->
            dataBind.tvYear.text = "距离${year}考研"
            dataBind.tvDays.text = days.toString()
        }
        nbVm.getmilestone { milestones ->
            milestoneAdapter.submitList(milestones)
        }
        nbVm.requestTabData { tabInfos ->
            val mCurrentTabs = arrayListOf<CustomTabEntity>()
            // The strip titles come from nbVm.tabData, not from tabInfos. tabInfos only fills the
            // list shown under the first tab.
            mCurrentTabs.addAll(nbVm.tabData)
            dataBind.tabNb.setTabData(mCurrentTabs)
            // This resets to the first tab on every refresh, so the strip matches the tabInfos
            // list submitted below.
            dataBind.tabNb.currentTab = 0
            nbTabAdapter.submitList(tabInfos)
        }

        nbVm.getMsgCount { totalCount ->
            dataBind.tvUnreadNum.text = totalCount.toString()
            // The badge is shown only for a positive count, so zero hides it.
            if (totalCount > 0){
                dataBind.tvUnreadNum.visibility = View.VISIBLE
            }else{
                dataBind.tvUnreadNum.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        //考研计划，里程碑 list
        dataBind.rvMilestone.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        dataBind.rvMilestone.adapter = milestoneAdapter
        milestoneAdapter.setOnItemClickListener { _, _, position ->
            val item = milestoneAdapter.items.getOrNull(position)
            item?.let {
                // linkurl must hold a decimal integer here, because toInt throws otherwise.
                startAct(ZixunActivity::class.java, "id" to item.linkurl!!.toInt())
            }
        }
        //备考资料 瀑布流 / list
        val spanCount = if (DensityUtil.isPad(mContext)) 4 else 2
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        dataBind.rvNews.layoutManager = staggeredGridLayoutManager
        dataBind.rvNews.adapter = nbTabAdapter
        nbTabAdapter.setOnItemClickListener { _, _, position ->
            nbTabAdapter.items.getOrNull(position)?.let {
                startAct(ZixunActivity::class.java, "id" to it.id, "from" to "nb")
            }
        }
        dataBind.tabNb.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // tabData is indexed by tab position. This holds only because the strip was filled
                // from the same tabData list in requestApi.
                nbVm.getZiXunList(nbVm.tabData[position].id) { zixunList ->
                    nbTabAdapter.submitList(zixunList)
                }
            }

            override fun onTabReselect(position: Int) {}
        })


    }


}
