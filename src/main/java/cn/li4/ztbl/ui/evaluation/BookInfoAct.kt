/*
 * Shows a book's details in two tabs over a ViewPager, book info and user reviews, and loads the
 * data by id through BookVm. A single action button changes meaning with the selected tab. On the
 * first tab it opens the book's buy URL, and on the second it launches BookEvaluateAct with a
 * request code. When that screen returns RESULT_OK, onActivityResult calls refresh, which fetches
 * the book again so new data is picked up.
 */
package cn.li4.ztbl.ui.evaluation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.config.RequestCodeConfig
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActBookInfoBinding
import cn.li4.zhentibanlv.utils.LogUtil
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.ztbl.ui.evaluation.frag.BookInfoFrag
import cn.li4.ztbl.ui.evaluation.frag.BookPlFrag
import com.flyco.tablayout.listener.OnTabSelectListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class BookInfoAct(private val layoutId: Int = R.layout.act_book_info) :
    Hilt_BookInfoAct<ActBookInfoBinding>() {

    /**
     * Read lazily on first use; it is 0 when the extra is absent.
     */
    private val id: Int by lazy { intent.getIntExtra(KeyConfig.KEY_ID, 0) }
    private val vm: BookVm by viewModels()

    override fun getLayoutId(): Int = layoutId

    override fun loadData(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(KeyConfig.KEY_TITLE)
        if (title?.startsWith("《") == true) {
            dataBind.titleBar.setTitle(title)
        } else {
            dataBind.titleBar.setTitle("《${title}》")
        }

        // Fragment order fixes the tab indices: 0 is the info tab and 1 is the reviews tab, which
        // the label switch and the click handler below rely on.
        dataBind.tabBook.setViewPager(
            dataBind.vpBook, arrayOf("书籍详情", "用户评价"), this,
            arrayListOf(BookInfoFrag(), BookPlFrag())
        )
        refresh()
        dataBind.tabBook.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only the button text is updated here; what a click does is decided at click time
                // from currentTab.
                dataBind.actionBtn.text = if (position == 0) {
                    "去购买"
                } else {
                    "给个评价"
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        dataBind.actionBtn.setOnClickListener {
            when (dataBind.tabBook.currentTab) {
                // request code 1 refreshes the book when the evaluation succeeds
                1 -> startAct<BookEvaluateAct>(RequestCodeConfig.REQUEST_CODE_COMMIT_EVALUATE, KeyConfig.KEY_SERIALIZABLE to vm.bookInfoData?.book)
                else -> {
                    // Book data arrives asynchronously, so it may still be null if the button is
                    // tapped before getBookInfo's callback has run.
                    LogUtil.log(vm.bookInfoData?.book.toString())
                    // Both a missing book and an empty URL end in the toast, so the non-null
                    // assertion below runs only after buyurl has been checked.
                    if (vm.bookInfoData?.book == null || vm.bookInfoData?.book?.buyurl.isNullOrEmpty()) {
                        ToastUtil.toast(context, "暂无对应信息")
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(vm.bookInfoData?.book?.buyurl!!)))
                    }
                }
            }
        }
    }

    private fun refresh() {
        // The callback's argument may be null, and the safe calls then pass a null cover to
        // loadImageOfAny.
        vm.getBookInfo(id) {
            dataBind.ivBookCover.loadImageOfAny(it?.book?.cover)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled or failed evaluation skips the refetch.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            RequestCodeConfig.REQUEST_CODE_COMMIT_EVALUATE -> refresh()
        }
    }

}
