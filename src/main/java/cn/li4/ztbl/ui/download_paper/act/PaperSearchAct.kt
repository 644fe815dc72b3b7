/*
 * A paper search screen with a text field, a panel of past queries, and a results list. Focusing
 * the field shows the history panel. A search, started by the Enter key or by tapping a history
 * entry, hides that panel, shows the list, records any new query and asks PaperDownloadVm for
 * results. When the view model posts EVENT_ZHENTI_LIST, the observer fills the adapter and the
 * count label. Tapping a result opens PaperDownloadInfoAct with that item's id.
 */
package cn.li4.ztbl.ui.download_paper.act

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.gone
import cn.li4.lib_base.ktx.invisible
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.ktx.visible
import cn.li4.lib_base.ktx.isNotNullOrEmpty
import cn.li4.lib_base.util.KeyConfig
import cn.li4.lib_base.util.SpManager
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActPaperSearchBinding
import cn.li4.ztbl.ui.download_paper.DownloadPaperAdapter
import cn.li4.ztbl.ui.download_paper.PaperDownloadVm
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class PaperSearchAct(private val layoutId: Int = R.layout.act_paper_search) :
    Hilt_PaperSearchAct<ActPaperSearchBinding>() {

    private val paperVm: PaperDownloadVm by viewModels()
    private val paperAdapter by lazy { DownloadPaperAdapter() }

    override fun getLayoutId() = layoutId

    /**
     * Views, listeners and the observer are all set up before the delayed focus request, so the
     * focus listener that shows the history panel is already attached when focus arrives.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        initView()
        initAction()
        addObserve()

        dataBind.etSearch.run {
            // Focus and the soft keyboard are requested 100 ms after this runs rather than
            // straight away.
            postDelayed({
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(this, 0)
            }, 100)
        }

    }

    private fun addObserve() {
        paperVm.liveData.observe(this) {
            when (it) {
                PaperDownloadVm.EVENT_ZHENTI_LIST -> {
                    // The label's tag must be a String format with one string placeholder, since
                    // the count is passed as text; any other tag makes the cast fail.
                    dataBind.tvPaperCount.text = String.format(
                        dataBind.tvPaperCount.tag as String,
                        paperVm.paperList.size.toString()
                    )
                    paperAdapter.submitList(paperVm.paperList)
                }
            }
        }
    }

    private fun initView() {
        dataBind.rvContent.layoutManager = LinearLayoutManager(this)
        dataBind.rvContent.adapter = paperAdapter
        // History is one string of queries joined by "/". For example, saving "math" with no prior
        // history stores "/math", which splits into "" and "math".
        val string =
            SpManager.getString(KeyConfig.KEY_SEARCH_HISTORY)?.split("/")
        dataBind.flexBox.removeAllViews()
        string?.forEach {
            // This skips the empty pieces produced by the leading "/".
            if (it.isNotNullOrEmpty()) dataBind.flexBox.addView(getFlexBoxChild(it))
        }
    }

    private fun getFlexBoxChild(text: String): View {
        val tv = LayoutInflater.from(this).inflate(
            R.layout.item_history,
            dataBind.flexBox,
            false
        ) as TextView
        tv.text = text
        tv.setOnClickListener {
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            // A tapped entry searches its own text, not what is typed in the field.
            search(text)
        }
        return tv
    }

    private fun initAction() {
        dataBind.tvCancel.setOnClickListener {
            finish()
        }
        dataBind.tvClearHistory.setOnClickListener {
            dataBind.flexBox.removeAllViews()
            // Later searches append to this empty value, so the stored history again starts with
            // "/".
            SpManager.putString(KeyConfig.KEY_SEARCH_HISTORY, "")
        }
        paperAdapter.setOnItemClickListener { _, _, position ->
            val item = paperAdapter.getItem(position)
            // The item may be null, and then a null id is passed under KEY_ID.
            val id = item?.id
            startAct(this, PaperDownloadInfoAct::class.java, arrayOf(
                KeyConfig.KEY_ID to id
            ))
        }

        dataBind.etSearch.setOnKeyListener { _, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed on both key down and key up, but only key down starts a
                // search, so one press searches once.
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener true
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                search()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        dataBind.etSearch.setOnFocusChangeListener { view, b ->
            if (b) {
                // search() clears focus and swaps these panels back.
                dataBind.parentSearch.visible()
                dataBind.parentList.gone()
            }
        }

        dataBind.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // invisible() is used instead of gone(), so the clear icon keeps its layout space.
                if (s?.toString().isNullOrEmpty()) dataBind.ivClearInput.invisible()
                else dataBind.ivClearInput.visible()
            }

        })
        dataBind.ivClearInput.setOnClickListener {
            dataBind.etSearch.setText("")
        }
    }

    private fun search(text: String? = null) {
        dataBind.etSearch.clearFocus()
        dataBind.parentSearch.gone()
        dataBind.parentList.visible()
        // Text passed in wins; otherwise the field's trimmed text is used.
        val input = if (text.isNullOrEmpty()) {
            dataBind.etSearch.text?.toString()?.trim()
        } else {
            text
        }
        if (!input.isNullOrEmpty()) {
            val historyStr =
                SpManager.getString(KeyConfig.KEY_SEARCH_HISTORY)
            // This is a substring check on the whole history string. If "/math2" is stored,
            // searching "math" counts as already saved and adds no chip.
            if (historyStr?.contains(input) != true) {
                val newStr = (historyStr ?: "") + "/" + input
                SpManager.putString(KeyConfig.KEY_SEARCH_HISTORY, newStr)
                dataBind.flexBox.addView(getFlexBoxChild(input))
            }
        }
        // The request is made even when the input is null or empty.
        paperVm.getzhentilist(stext = input)
    }

}
