/*
 * Loads book-evaluation data through ApiRepository: tag tabs, a banner, book lists and book
 * details, and it also submits book comments. Each request runs inside processMain, and each
 * result goes back to the caller through lambda callbacks. The tag list is kept in tabData and the
 * last loaded detail in bookInfoData, so both can be read after their callbacks fire.
 */
package cn.li4.ztbl.ui.evaluation

import android.app.Application
import cn.li4.lib_base.network.coroutineNet.BaseCoroutineViewModel
import cn.li4.ztbl.base.ApiRepository
import cn.li4.ztbl.data.BannerData
import cn.li4.ztbl.data.BookData
import cn.li4.ztbl.data.BookTagData
import cn.li4.ztbl.data.BooksShowResponse
import cn.li4.ztbl.data.BooksPlBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

@HiltViewModel
class BookVm @Inject constructor(application: Application, private val apiRepository: ApiRepository) :
    BaseCoroutineViewModel(application) {
    val tabData = ArrayList<BookTagData>()

    /**
     * 获取书籍标签、轮播图和书籍列表
     */
    fun getBooksTagData(
        booktag: String = "语法",
        bannerCallback: (banners: List<BannerData>) -> Unit,
        bookTagsCallback: (datas: List<BookTagData>) -> Unit,
        booksCallback: (datas: List<BookData>) -> Unit,
        blockBanner: (banners: List<BannerData>) -> Unit
    ) {
        processMain {
            // The index request finishes before the banner request starts, because async is
            // awaited at once, so the two calls never overlap.
            val booksIndex = apiRepository.getBooksIndex(booktag)
            val job4 = async(Dispatchers.IO) { apiRepository.getBanner("APP_PINGCE_LUNBO") }
            val banner = job4.await()
            banner?.also {
                blockBanner(it)
            }

            // Clearing before refilling stops repeated loads from stacking duplicate tags; a null
            // index leaves the list empty.
            tabData.apply {
                clear()
                addAll(booksIndex?.booktag ?: emptyList())
            }
            bookTagsCallback(tabData)
            booksCallback(booksIndex?.booklist ?: emptyList())
        }
    }

    fun getBooksData(booktag: String, booksCallback: (datas: List<BookData>) -> Unit) {
        processMain {
            val booksIndex = apiRepository.getBooksIndex(booktag)
            booksCallback(booksIndex?.booklist ?: emptyList())
        }
    }

    /**
     * Stays null until getBookInfo stores a response, and is reset to null if the repository
     * returns null.
     */
    var bookInfoData: BooksShowResponse? = null

    fun getBookInfo(id: Int, callback: (data: BooksShowResponse?) -> Unit) {
        processMain {
            bookInfoData = apiRepository.getBooksShow(id)
            callback(bookInfoData)
            // 通知书籍信息已加载
            liveData.postValue(EVENT_SUCCESS)
        }
    }

    fun commitBookPl(body: BooksPlBody, callback: (isOk: Boolean, msg: String) -> Unit) {
        processMain {
            val data = apiRepository.commitBookPl(body)
            // Reports success only for a non-null response whose isSuccess is true; a missing
            // message becomes an empty string.
            callback(data?.isSuccess() == true, data?.msg ?: "")
        }
    }
}
