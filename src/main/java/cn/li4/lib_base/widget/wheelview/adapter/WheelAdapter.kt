package cn.li4.lib_base.widget.wheelview.adapter

/**
 * Items of a WheelView: their count, the item at a position, and the position of an item.
 */
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(pos: Int): T?

    fun indexOf(o: T?): Int
}
