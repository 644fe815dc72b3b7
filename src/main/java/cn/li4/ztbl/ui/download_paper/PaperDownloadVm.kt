/*
 * Fetches exam-paper subjects, years, lists and details through ApiRepository, and downloads paper
 * PDFs to disk. Each fetch runs its repository call inside processMain and stores the result in a
 * field. It then either posts an event code to liveData or invokes a callback, so screens should
 * read subjectList, yearList, paperList or zhenTiData only after the matching event or callback.
 * Downloads copy the response body to the given path on Dispatchers.IO and report the file or
 * null.
 */
package cn.li4.ztbl.ui.download_paper

import android.app.Application
import android.content.Context
import android.os.Environment
import cn.li4.lib_base.data.WheelItem
import cn.li4.lib_base.network.coroutineNet.BaseCoroutineViewModel
import cn.li4.ztbl.base.ApiRepository
import cn.li4.ztbl.data.ZhenTiData
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink

@HiltViewModel
class PaperDownloadVm @Inject constructor(
     application: Application,
     private val apiRepository: ApiRepository
 ) : BaseCoroutineViewModel(application) {
     /**
      * Rebuilt on each getzhenticlass call; each item holds the class id as a string and its tag
      * name, or an empty name when that is missing.
      */
     val subjectList = ArrayList<WheelItem>()
     /**
      * Every year item uses "0" as its id, and the year itself is the display text.
      */
     val yearList = ArrayList<WheelItem>()
      private var _paperList: List<ZhenTiData>? = null
    /**
     * Returns a fresh empty list when nothing has been loaded or the loaded list is not an
     * ArrayList, so callers never receive null.
     */
    val paperList: ArrayList<ZhenTiData>
        get() = _paperList as? ArrayList<ZhenTiData> ?: ArrayList()

    /**
     * Codes posted to liveData so observers know which fetch just finished.
     */
    companion object {
        const val EVENT_ZHENTI_CLASS = 1
        const val EVENT_ZHENTI_LIST = 2
        const val EVENT_ZHENTI_DETAIL = 3
    }
    fun getzhenticlass() {
        processMain {
            val response = apiRepository.getzhenticlass()
            subjectList.clear()
            response?.classlist?.let {
                subjectList.addAll(it.map { WheelItem("${it.id}", it.tagname ?: "") })
            }
            // Both lists are cleared even when the response is null, so a failed load leaves them
            // empty rather than stale.
            yearList.clear()
            response?.yearslist?.let {
                yearList.addAll(it.map { WheelItem("0", "${it.years}") })
            }
            liveData.value = EVENT_ZHENTI_CLASS
        }
    }

    fun getzhentilist(
        classid: Int? = null,
        years: String? = null,
        stext: String? = null,
        page: Int? = null
    ) {
        processMain {
            val response = apiRepository.getzhentilist(classid, years, stext, page)
            // A null response clears the stored list, and paperList then reads as empty.
            _paperList = response?.data
            liveData.value = EVENT_ZHENTI_LIST
        }
    }

    // 真题详情
      var zhenTiData: ZhenTiData? = null


      fun getzhentidetail(id: Int, callback: (ZhenTiData?) -> Unit) {
        processMain {
            val data = apiRepository.getzhentidetail(id)
            // Cached before the callback runs, so getZhenTiData already holds it inside the
            // callback.
            zhenTiData = data
            callback(data)
        }
    }
    fun downloadPdfFile(context: Context, filePath: String, url: String, callback: (File?) -> Unit) {
        processMain {
            // The blocking stream copy runs on the IO dispatcher; the callback gets the File only
            // when the whole body was written.
            val success: Boolean = withContext(Dispatchers.IO) {
                writeResponseBodyToDisk(filePath, apiRepository.downloadFile(url))
            }
            callback(if (success) File(filePath) else null)
        }
    }

    private fun writeResponseBodyToDisk(filePath: String, body: ResponseBody?) : Boolean {
        if (body == null) return false
        val file = File(filePath)
        // Any earlier file at the path is removed first, so the copy starts from an empty file.
        if (file.exists()) {
            file.delete()
        }
        val inputStream = body.byteStream()
        val bufferedInput = BufferedInputStream(inputStream)
        var bufferedOutput: BufferedOutputStream? = null
        try {
            bufferedOutput = BufferedOutputStream(FileOutputStream(file))
            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte body is
            // written as 1024, 1024 and 452 bytes.
            val data = ByteArray(1024)
            while (true) {
                val bytesRead = bufferedInput.read(data)
                if (bytesRead == -1) {
                    break
                } else {
                    bufferedOutput.write(data, 0, bytesRead)
                }
            }
            bufferedOutput.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // These closes run on success and on failure; bufferedOutput is still null if the
            // FileOutputStream could not be opened.
            inputStream.close()
            bufferedInput.close()
            bufferedOutput?.close()
        }
        // Reached only after an exception was caught, because the success path returns inside the
        // try block.
        return false
    }

      /**
       * Writes the whole body into 真题.pdf under the app's external Documents directory. Returns
       * false on any caught exception and true otherwise, including when body is null.
       */
      @Throws(IOException::class)
      private fun writeToDisk(context: Context, filePath: String, body: ResponseBody?) : Boolean {
        var sink: BufferedSink? = null
        try {
            val file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            val filename = "${file}${File.separator}真题.pdf"
            val outFile = File(filename)
            sink = outFile.sink().buffer()
            body?.let {
                sink.writeAll(it.source())
            }
            sink.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            if (sink != null) {
                sink.close()
            }
        }
        return true
    }

     }
