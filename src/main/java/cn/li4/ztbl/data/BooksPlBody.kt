/*
 * Mutable AuthBody subclass holding a book id, a title, four Int fields and a comment.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class BooksPlBody(
    //书目
    var bookid: Int,
    //书名
    var booktitle: String?,
    var zonghe: Int,
    var neirong: Int,
    var yinshua: Int,
    var youxiao: Int,
    //评论
    var pingjia: String?
) : AuthBody() {
    /**
     * The no-argument form sets every Int to zero and both Strings to empty.
     */
    constructor() : this(0, "", 0, 0, 0, 0, "")
}
