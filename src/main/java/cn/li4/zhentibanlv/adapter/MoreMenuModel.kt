/*
 * Mutable data for one menu row; imageRes 0 falls back to imageUrl.
 */
package cn.li4.zhentibanlv.adapter

class MoreMenuModel {

    var imageUrl: String = ""
    var imageRes: Int = 0
    var text: String = ""
    var isNew=false
    var onClick: ((MoreMenuModel) -> Unit)? = null
}
