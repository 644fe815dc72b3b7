/*
 * Bottom dialog that lets the user pick one entry from a non-looping five-row wheel of text items
 * and reports the pick through onConfirmCallBack. Callers set data or dataString, title and the
 * wheel options before initView runs, since initView reads them once to build the title, the
 * adapter and the wheel. Confirming passes the wheel's current index and matching item, then
 * dismisses.
 */
package cn.li4.lib_base.base.dialog.impl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import cn.li4.lib_base.R
import cn.li4.lib_base.base.dialog.BottomDialogImpl
import cn.li4.lib_base.data.WheelItem
import cn.li4.lib_base.databinding.DialogSingleWheelBinding
import cn.li4.lib_base.ktx.gone
import cn.li4.lib_base.ktx.visible
import cn.li4.lib_base.util.ScreenUtils
import cn.li4.lib_base.widget.wheelview.adapter.WheelAdapter
import cn.li4.lib_base.widget.wheelview.view.WheelView
import javax.inject.Inject

/**
 * @desc 单列滚轮选择弹窗
 */
class SingleWheelDialog @Inject constructor() :
    BottomDialogImpl<DialogSingleWheelBinding>() {

    var data: ArrayList<WheelItem>? = null
    var dataString: ArrayList<String>? = null

        set(value) {
            field = value
            // Rebuilds data from the strings, one WheelItem per string in order; an existing data
            // list is cleared and refilled in place, so a list the caller assigned to data is
            // changed too. A null value leaves data empty.
            data = data ?: ArrayList()
            data?.clear()
            dataString?.forEach {
                val wheelItem = WheelItem()
                wheelItem.text = it
                data?.add(wheelItem)
            }
        }
    var title: String? = null

    var onConfirmCallBack: ((Int, WheelItem?) -> Unit)? = null

    /**
     * wheelDividerType 分隔线
     * wheelLabel 滚轮标签
     */
    private var wheelDividerType: WheelView.DividerType = WheelView.DividerType.NONE

    private var wheelLabel: String? = ""


    override fun setLayoutId(): Int {
        return R.layout.dialog_single_wheel
    }

    override fun initView(v: View) {
        if (title.isNullOrEmpty()) {
            mDataBind.tvTitle.gone()
        } else {
            mDataBind.tvTitle.visible()
            mDataBind.tvTitle.text = title
        }
        mDataBind.tvConfirm.setOnClickListener {
            val index = mDataBind.wheelView.currentItem
            // The item is null when data is null or has no item at the index; the callback still gets the index.
            val selectedWheelItem = data?.getOrNull(index)
            onConfirmCallBack?.invoke(index, selectedWheelItem)
            this.dismiss()
        }
        mDataBind.wheelView.run {
            setDividerType(wheelDividerType)
            setVisibleItems(5)
            // The adapter keeps the data reference current at this point; assigning a new list to
            // data later does not reach it.
            adapter = InnerWheelAdapter(data)
            currentItem = 0
            setLoop(false)
            setLabel(wheelLabel)
            setCenterLabel(false)

        }
    }

    private inner class InnerWheelAdapter(val dataList: List<WheelItem>?) :
        WheelAdapter<String> {
        override fun getItemsCount(): Int {
            return dataList?.size ?: 0
        }

        /**
         * Positions at or past the end show an empty string instead of throwing.
         */
        override fun getItem(pos: Int): String? {
            if (pos >= (dataList?.size ?: 0)) {
                return ""
            }
            return dataList?.get(pos)?.text
        }

        /**
         * Returns 0 when there is no list and -1 when no item text matches; with duplicate texts
         * the first match wins.
         */
        override fun indexOf(o: String?): Int {
            if (dataList == null) {
                return 0
            }
            dataList.forEachIndexed { index, wheelItem ->
                if (wheelItem.text == o) {
                    return index
                }
            }
            return -1
        }

    }

    override fun setParams() {
        val window = this.dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ScreenUtils.getScreenWidth()
        // Unlike BottomDialogImpl, also fixes the height to a third of the screen, e.g. 2400
        // pixels gives 800.
        layoutParams?.height = ScreenUtils.getScreenHeight() / 3
        window?.attributes = layoutParams
    }

    fun setWheelDividerType(dividerType: WheelView.DividerType) {
        wheelDividerType = dividerType
    }

    fun setWheelLabel(label: String? = null) {
        wheelLabel = label
    }
}
