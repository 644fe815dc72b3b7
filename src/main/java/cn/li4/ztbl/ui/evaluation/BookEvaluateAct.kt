/*
 * Shows one book's cover, title, author and description, all read from a serialized BookData
 * extra, and lets the user submit a review of it. On commit, the four rating bars and the text
 * input are packed into a BooksPlBody and handed to BookVm.commitBookPl. Its callback shows the
 * returned message. Only on success does it set RESULT_OK and close, which tells the launching
 * screen to reload.
 */
package cn.li4.ztbl.ui.evaluation

import android.os.Bundle
import androidx.activity.viewModels
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActBookEvaluateBinding
import cn.li4.ztbl.data.BookData
import cn.li4.ztbl.data.BooksPlBody
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class BookEvaluateAct(private val layoutId: Int = R.layout.act_book_evaluate) :
    Hilt_BookEvaluateAct<ActBookEvaluateBinding>() {

    private val vm: BookVm by viewModels()
    override fun getLayoutId(): Int = layoutId

    override fun loadData(savedInstanceState: Bundle?) {
        // The safe cast yields null both when the extra is absent and when it is not a BookData,
        // and either case closes the screen before any view is filled.
        val data = intent.getSerializableExtra(KeyConfig.KEY_SERIALIZABLE) as? BookData
        if (data == null) {
            finish()
            return
        }
        dataBind.ivBookCover.loadImageOfAny(data.cover)
        val title = data.title
        // A title that already starts with 《 is shown as-is; otherwise it is wrapped, so "Foo"
        // becomes "《Foo》".
        if (title?.startsWith("《") == true) {
            dataBind.titleBar.setTitle(title)
            dataBind.tvBookName.text = "书籍名称：$title"
        }else{
            dataBind.titleBar.setTitle("《${title}》")
            dataBind.tvBookName.text = "书籍名称：《${data.title}》"
        }
        dataBind.tvBookZuozhe.text = "作　　者: ${data.zuozhe}"
        dataBind.tvBookJieshao.text = "详细信息: ${data.jieshao ?: "无"}"

        dataBind.actionCommit.setOnClickListener {
            vm.commitBookPl(BooksPlBody().apply {
                bookid = data.id  //书籍id
                booktitle = data.title  //书籍标题
                // Ratings are floats and toInt truncates them, so a 3.5 rating is sent as 3.
                zonghe = dataBind.rbZhdf.rating.toInt()  //综合评分
                neirong = dataBind.rbNrdf.rating.toInt()  //内容评分
                yinshua = dataBind.rbYsdf.rating.toInt()  //印刷评分
                youxiao = dataBind.rbYouxiao.rating.toInt()  //有效评分
                pingjia = dataBind.etInput.text.toString()  //评价内容
            }) { success, msg ->
                tip(msg)
                if (success) {
                    // A failed commit leaves the screen open so the user can retry after reading
                    // the message.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }
}
