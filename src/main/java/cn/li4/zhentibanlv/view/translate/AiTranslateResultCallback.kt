package cn.li4.zhentibanlv.view.translate

/**
 * AI批改翻译结果回调
 */
interface AiTranslateResultCallback {
    /**
     * 重试回调
     */
    fun onRetryClick()
    
    /**
     * 重写回调
     */
    fun onRedoClick()
}
