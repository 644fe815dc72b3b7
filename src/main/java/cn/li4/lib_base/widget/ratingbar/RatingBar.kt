package cn.li4.lib_base.widget.ratingbar

import android.content.Context
import android.util.AttributeSet

/**
 * Star rating: setSelectedNumber shows a whole number of stars, rating reads the user's choice.
 */
class RatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.ratingBarStyle
) : android.widget.RatingBar(context, attrs, defStyleAttr) {

    fun setSelectedNumber(number: Int) {
        rating = number.toFloat()
    }
}
