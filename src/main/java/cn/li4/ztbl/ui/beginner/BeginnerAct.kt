/*
 * Shows two lists of articles on one screen, both filled from a single view-model request.
 * loadData first attaches each RecyclerView to its own BeginnerAdapter, then asks the view model
 * for the location list. In the callback it splits the response by category tag and gives one
 * group to each adapter. Tapping a row in either list opens ZiXunInfoAct with that row's item
 * passed as a Serializable extra.
 */
package cn.li4.ztbl.ui.beginner

import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActBeginnerBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * BeginnerActivity
 *
 * 新手上路
 */
@AndroidEntryPoint(BaseActivity::class)
class BeginnerAct constructor(@LayoutRes private val layoutId: Int = R.layout.act_beginner) :
    Hilt_BeginnerAct<ActBeginnerBinding>() {

    /**
     * There are two separate instances of the same adapter type, one per list, so each keeps its
     * own items and click listener.
     */
    private val introAdapter by lazy { BeginnerAdapter() }
    private val encourageAdapter by lazy { BeginnerAdapter() }

    private val vm: ZiXunVm by viewModels()

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * 初始化数据
     */
    override fun loadData(savedInstanceState: Bundle?) {
        initView()
        // The callback gets a response that holds both the category tags (cls) and the grouped
        // article lists (data). The response may be null, so every access to it is null-safe.
        vm.getzixunlocationlist(1) {
            val list = it?.data
            val tag0 = it?.cls?.firstOrNull { item ->
                item.tagname == "刷题攻略"
            }
            val tag1 = it?.cls?.firstOrNull { item ->
                item.tagname == "发光的你"
            }
            // A group is chosen when its classtype equals the id of the matching tag. For example,
            // if the "刷题攻略" tag has id 5, the group with classtype 5 fills this list. If no such
            // tag or group exists, null is submitted.
            introAdapter.submitList(
                list?.firstOrNull { item ->
                    tag0 != null && item.classtype == tag0.id
                }?.data
            )
            encourageAdapter.submitList(
                list?.firstOrNull { item ->
                    tag1 != null && item.classtype == tag1.id
                }?.data
            )
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        dataBind.rvContent1.layoutManager = LinearLayoutManager(this@BeginnerAct)
        dataBind.rvContent1.adapter = introAdapter
        dataBind.rvContent2.layoutManager = LinearLayoutManager(this@BeginnerAct)
        dataBind.rvContent2.adapter = encourageAdapter
        introAdapter.setOnItemClickListener { _, _, position ->
            startAct(
                ZiXunInfoAct::class.java,
                arrayOf(Pair(KeyConfig.KEY_SERIALIZABLE, introAdapter.items.getOrNull(position)))
            )
        }
        encourageAdapter.setOnItemClickListener { _, _, position ->
            val obj = encourageAdapter.items.getOrNull(position)
            // A tap on a position with no item shows a message and does not open the detail
            // screen.
            if (obj == null) {
                tip("这条数据有问题")
                return@setOnItemClickListener
            }
            startAct(
                ZiXunInfoAct::class.java,
                arrayOf(Pair(KeyConfig.KEY_SERIALIZABLE, obj))
            )
        }
    }
}
