/*
 * Shows a book's rating breakdown and its comment list, reading both from the BookVm shared with
 * the host activity. Setup waits until onLazyLoad, which attaches the adapter and then observes
 * the view model's events. Each success event rebinds the ratings and resubmits the comments.
 */
package cn.li4.ztbl.ui.evaluation.frag

import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.base.BaseViewModel
import cn.li4.lib_base.base.frag.BaseFragment
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.FragBookPlBinding
import cn.li4.ztbl.ui.evaluation.BookVm
import cn.li4.ztbl.ui.evaluation.adapter.EvaluateAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment::class)
class BookPlFrag(@LayoutRes private val layoutId: Int = R.layout.frag_book_pl) :
    Hilt_BookPlFrag<FragBookPlBinding>() {
    override fun getLayoutId(): Int = layoutId
    /**
     * Activity-scoped, so data loaded into the same BookVm elsewhere shows up here.
     */
    private val vm by activityViewModels<BookVm>()
    private val adapter by lazy { EvaluateAdapter() }
    override fun onLazyLoad() {
        initAction()
        dataBind.rvContent.layoutManager = LinearLayoutManager(mContext)
        dataBind.rvContent.adapter = adapter
        // Events other than EVENT_SUCCESS are ignored.
        vm.liveData.observe(this) {
            if (it == BaseViewModel.EVENT_SUCCESS) {
                injectBookInfo()
            }
        }
    }

    /**
     * Missing book info or scores fall back to 0. A null comment list is passed as is to
     * submitList.
     */
    private fun injectBookInfo() {
        val book = vm.bookInfoData?.book
        dataBind.rbZhdf.setSelectedNumber(book?.zonghe ?: 0)
        dataBind.rbNrdf.setSelectedNumber(book?.neirong ?: 0)
        dataBind.rbYsdf.setSelectedNumber(book?.yinshua?.toInt() ?: 0)
        dataBind.rbYouxiao.setSelectedNumber(book?.youxiao?.toInt() ?: 0)
        adapter.submitList(vm.bookInfoData?.pinglun)
    }

    private fun initAction() {
    }
}
