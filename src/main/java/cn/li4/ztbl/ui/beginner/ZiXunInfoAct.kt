/*
 * Shows one article's detail: cover image, title, subtitle, tag name, source, publish date and
 * HTML body. When the "from" extra is "point", the fields come from a JSON string in the "param"
 * extra. Otherwise they come from a ZiXunInfoData passed as a Serializable extra, which is how
 * BeginnerAct opens this screen. Both paths fill the same local values, which are then bound to
 * the views and the WebView.
 */
package cn.li4.ztbl.ui.beginner

import android.os.Bundle
import androidx.annotation.LayoutRes
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.lib_base.util.DateTools
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActZixunInfoBinding
import cn.li4.ztbl.data.ZiXunInfoData
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * ZiXunInfoActivity
 *
 * 资讯详情
 */
@Suppress("DEPRECATION")
@AndroidEntryPoint(BaseActivity::class)
class ZiXunInfoAct constructor(@LayoutRes private val layoutId: Int = R.layout.act_zixun_info) :
    Hilt_ZiXunInfoAct<ActZixunInfoBinding>() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * 初始化数据
     */
    override fun loadData(savedInstanceState: Bundle?) {
        val contentImg: String
        val title: String
        val subtitle: String
        val classTypeName: String
        val source: String
        val pushTime: Long
        val content: String
        if (intent.getStringExtra("from") == "point") {
            // getString and getLong throw JSONException when a key is missing, so the JSON must
            // carry all seven keys.
            val jsonObj = JSONObject(intent.getStringExtra("param"))
            contentImg = jsonObj.getString("contentimg")
            title = jsonObj.getString("title")
            subtitle = jsonObj.getString("subtitle")
            classTypeName = jsonObj.getString("classtypename")
            source = jsonObj.getString("source")
            pushTime = jsonObj.getLong("pushtime")
            content = jsonObj.getString("content")
        } else {
            // When no ZiXunInfoData is present, the screen closes without binding anything.
            val obj = intent.getSerializableExtra(KeyConfig.KEY_SERIALIZABLE) as? ZiXunInfoData
            if (obj == null) {
                finish()
                return
            }
            // All of these fields except pushtime must be non-null, since !! throws otherwise.
            contentImg = obj.contentimg!!
            title = obj.title!!
            subtitle = obj.subtitle!!
            classTypeName = obj.classtypename!!
            source = obj.source!!
            pushTime = obj.pushtime
            content = obj.content!!
        }

        dataBind.ivInfoCover.loadImageOfAny(contentImg)
        dataBind.tvInfoTitle.text = title
        dataBind.tvInfoSubtitle.text = subtitle
        dataBind.tvInfTagName.text = classTypeName
        dataBind.tvInfoSource.text = "来源：$source"
        // pushtime is multiplied by 1000 before formatting, so for example 1600000000 is passed as
        // 1600000000000.
        dataBind.tvInfoPublishDate.text = "发布于：${DateTools.longToString(pushTime * 1000,"yyyy-MM-dd")}"

        // The style header sets a 15px base font. Each <img tag also gets an inline style so
        // images shrink to the view width; for example, <img src="a.png"> becomes <img
        // style="max-width:100%;height:auto" src="a.png">.
        val html = "<head><style>body, html {font-size: 15px;}</style></head>" + content.replace(
            "<img",
            "<img style=\"max-width:100%;height:auto\""
        )
        dataBind.wvInfoContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

        dataBind.actionBack.setOnClickListener { finish() }
        dataBind.actionShare.setOnClickListener { tip("分享") }
    }
}
