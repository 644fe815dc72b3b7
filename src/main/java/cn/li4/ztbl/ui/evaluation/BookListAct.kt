/*
 * Shows a tab strip of book tags, a list of books and a banner carousel. loadData first sets up
 * the views and listeners, then one view-model call feeds four callbacks: tags become tab titles,
 * books go to the list adapter, and banners fill the carousel or hide it. Picking a tab stores its
 * tag in bookTag and reloads the books for that tag. bannerSize is written when banners load and
 * read by the page-scroll listener that drives the indicator.
 */
package cn.li4.ztbl.ui.evaluation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.data.TabEntityImpl
import cn.li4.lib_base.ktx.getDp
import cn.li4.lib_base.ktx.gone
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.ktx.visible
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.GroupBuyActivity
import cn.li4.zhentibanlv.activity.ImgArticleActivity
import cn.li4.zhentibanlv.activity.OldNewBuyActivity
import cn.li4.zhentibanlv.databinding.ActBookListBinding
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.ztbl.ui.evaluation.adapter.BookAdapter
import cn.li4.ztbl.ui.tab_home.adapter.BannerAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.umeng.analytics.MobclickAgent
import com.youth.banner.listener.OnPageChangeListener
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.util.KeyConfig
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class BookListAct(private val layoutId: Int = R.layout.act_book_list) : Hilt_BookListAct<ActBookListBinding>() {
    private val vm: BookVm by viewModels()

    internal val bookAdapter by lazy { BookAdapter() }
    private val bannerAdapter by lazy { BannerAdapter() }
    /**
     * Holds the banner count so the scroll listener can keep the indicator sized. It stays 0 until
     * a non-empty banner list arrives.
     */
    private var bannerSize = 0
    /**
     * Sets the first books request and which tab is selected once tags load. Each tab selection
     * replaces it.
     */
    private var bookTag = "词汇"

    override fun getLayoutId(): Int = layoutId

    override fun loadData(savedInstanceState: Bundle?) {
        // Views and listeners are set up before the request, so the adapter is already attached to
        // the RecyclerView when the book list is submitted.
        initView()
        initAction()

        // The first callback does nothing. The others handle tags, books and banners in that
        // order.
        vm.getBooksTagData(this.bookTag, {}, { tags ->

            val ctl = arrayListOf<CustomTabEntity>()
            tags?.forEach {
                val data = TabEntityImpl(it.tagname ?: "")
                ctl.add(data)
            }
            dataBind.tabBook.setTabData(ctl)
            dataBind.tabBook.postDelayed({
                // Posted 100 ms later so the tab layout has taken the new tabs before one is
                // selected. The index comes from vm.tabData, not tags, so both must list tags in
                // the same order; the current tab stays when no tag equals bookTag.
                val index = vm.tabData.indexOfFirst { it.tagname == bookTag }
                if (index >= 0) dataBind.tabBook.currentTab = index
            }, 100)
        }, {
            bookAdapter.submitList(it)
        }, {
            // A null or empty list hides the carousel and leaves bannerSize and the indicator
            // unchanged.
            if (it.isNullOrEmpty()) {
                dataBind.banner.gone()
            } else {
                dataBind.banner.visible()
                bannerAdapter.setDatas(it)
                dataBind.banner.setAdapter(bannerAdapter).setOnBannerListener { _, pos ->
                    if (CommentAppUtil.isYouke(context)) return@setOnBannerListener
                    val data = bannerAdapter.getData(pos)
                    // Logs the tap with the banner id as a string before navigating.
                    MobclickAgent.onEventObject(context,"bannerBookList", hashMapOf<String, Any>().also { map ->
                        map["id"] = data.id.toString()
                    })
                    // targetType picks the destination. Any type not listed opens the article
                    // screen, with innerUrl passed as its id.
                    when (data.targetType) {
                        7 -> {
                            startAct(OldNewBuyActivity::class.java)
                        }
                        8 -> {
                            startAct(GroupBuyActivity::class.java)
                        }
                        2 -> {//外连接
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.outUrl)))
                        }
                        4 -> {//小程序
                            CommentAppUtil.openMiniProgram(context,
                                data.miniProgramId,
                                data.miniProgramUrl
                            )
                        }
                        6 -> {//内部商品链接
                            CommentAppUtil.goGoodsAct(activity, data.innerUrl)
                        }
                        else -> {
                            startAct(ImgArticleActivity::class.java, "id" to data.innerUrl,
                                "type" to "banner")
                        }
                    }
                }
                // Goes back to the first page after new data arrives. The indicator is then sized
                // to match: three banners give three dots, with position 0 selected.
                dataBind.banner.currentItem = 0
                bannerSize = it?.size ?: 0

                dataBind.indicator.indicatorConfig.indicatorSize = it?.size ?: 0
                dataBind.indicator.indicatorConfig.setCurrentPosition(0)
                dataBind.indicator.requestLayoutP()
            }
        })

    }

    private fun initAction() {
        //=============banner 切换========================
        dataBind.banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The size is set again on every scroll, so the indicator keeps the count from the
                // most recent banner load.
                dataBind.indicator.indicatorConfig.indicatorSize = bannerSize
                dataBind.indicator.indicatorConfig.setCurrentPosition(position)
                dataBind.indicator.requestLayoutP()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {}
        })

        //分类tab切换
        dataBind.tabBook.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A null tagname becomes an empty string, and that string is still used to request
                // books.
                bookTag = vm.tabData[position].tagname ?: ""
                // Each selection replaces the whole list with the books for the new tag.
                vm.getBooksData(bookTag) {
                    bookAdapter.submitList(it)
                }
            }

            override fun onTabReselect(position: Int) {}

        })

        //书籍列表点击事件
        bookAdapter.setOnItemClickListener { _, _, position ->
            val bookId = bookAdapter.getItem(position)?.id
            // The id and title are read separately, and either may be null if getItem returns
            // null.
            startAct(BookInfoAct::class.java, KeyConfig.KEY_ID to bookId, KeyConfig.KEY_TITLE to bookAdapter.getItem(position)?.title)

        }
    }


    private fun initView() {
        dataBind.rvContent.layoutManager = LinearLayoutManager(this)
        dataBind.rvContent.adapter = bookAdapter

        // The dp values are converted to pixels and truncated to Int.
        dataBind.indicator.indicatorSelectedWidth = 15.getDp().toInt()
        dataBind.indicator.indicatorHeight = 5.getDp().toInt()
    }


}
