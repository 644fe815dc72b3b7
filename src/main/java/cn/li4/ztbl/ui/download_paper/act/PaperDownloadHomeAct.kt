/*
 * Lets the user filter a list of downloadable papers by subject and year, then open one. loadData
 * sets up the list and click handlers and registers the ViewModel observer. It then asks for the
 * picker options and the first list. The ViewModel answers through one LiveData event: the class
 * event fills both wheel dialogs from its lists, and the list event replaces the adapter contents.
 * Confirming either dialog stores that filter and requests the list again with both current
 * filters.
 */
package cn.li4.ztbl.ui.download_paper.act

import android.os.Bundle
import cn.li4.lib_base.base.act.BaseActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.base.dialog.impl.SingleWheelDialog
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActPaperDownloadHomeBinding
import cn.li4.ztbl.ui.download_paper.DownloadPaperAdapter
import cn.li4.ztbl.ui.download_paper.PaperDownloadVm
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class PaperDownloadHomeAct(private val layoutId: Int = R.layout.act_paper_download_home) :
    Hilt_PaperDownloadHomeAct<ActPaperDownloadHomeBinding>() {
    // 学科id
    var subjectId: Int? = null

    // 年份
    var years: String? = ""

    /**
     * Page number sent with every list request; nothing shown changes it from 1.
     */
    private var page: Int? = 1

    private val paperVm: PaperDownloadVm by viewModels()

    // 选择器
    private val pickerSubject: SingleWheelDialog by lazy {
        SingleWheelDialog().apply {
            // A null item sets subjectId to null, so the reload runs without a subject filter.
            onConfirmCallBack = { _, item ->
                subjectId = item?.id?.toInt()
                dataBind.actionPickerSubject.setText(item?.text)
                requestPaperList()
            }
        }
    }

    private val pickerYear: SingleWheelDialog by lazy {
        SingleWheelDialog().apply {
            onConfirmCallBack = { _, item ->
                years = item?.text
                dataBind.actionPickerYear.setText(item?.text)
                requestPaperList()
            }
        }
    }

    // adapter
    private val paperAdapter: DownloadPaperAdapter by lazy { DownloadPaperAdapter() }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun loadData(savedInstanceState: Bundle?) {
        initView()
        addObserve()
        paperVm.getzhenticlass()
        requestPaperList()
    }

    private fun initView() {

        dataBind.rvContent.layoutManager = LinearLayoutManager(this)
        dataBind.rvContent.adapter = paperAdapter

        // 科目选择
        dataBind.actionPickerSubject.setOnClickListener {
            pickerSubject.show(supportFragmentManager, null)
        }
        dataBind.actionPickerYear.setOnClickListener {
            pickerYear.show(supportFragmentManager, null)
        }
        dataBind.ctvSearch.setOnClickListener {
            startAct(PaperSearchAct::class.java)
        }
        paperAdapter.setOnItemClickListener { _, _, position ->
            val item = paperAdapter.getItem(position)
            // The tapped paper's id is passed under KeyConfig.KEY_ID; a null item sends a null id.
            startAct(PaperDownloadInfoAct::class.java, KeyConfig.KEY_ID to item?.id)
        }
    }

    private fun addObserve() {
        paperVm.liveData.observe(this) {
            // Which ViewModel list is read depends on the event tag; other tags are ignored.
            if (it == PaperDownloadVm.EVENT_ZHENTI_CLASS) {
                pickerSubject.data = paperVm.subjectList
                pickerYear.data = paperVm.yearList
            } else if (it == PaperDownloadVm.EVENT_ZHENTI_LIST) {
                paperAdapter.submitList(paperVm.paperList)
            }
        }
    }

    fun requestPaperList() {
        // Both filters go out as they stand, including a null subject or empty year, with an empty
        // third argument.
        paperVm.getzhentilist(subjectId, years, "", page)
    }
}
