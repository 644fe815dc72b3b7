/*
 * Groups banner strings, book tags and books; any of these lists may be null rather than empty, so
 * callers must check for null.
 */
package cn.li4.ztbl.data

data class BooksIndexResponse(
        val banners: List<String>?,
        val booktag: List<BookTagData>?,
        val booklist: List<BookData>?
)
