/*
 * Kotlin helpers for the app's screens: starting activities with extras, view visibility, Glide
 * image loading, dp conversion and appending coloured spans. Every startAct form funnels into
 * intentOf, which checks each pair's value type so the matching Intent.putExtra overload is
 * chosen. The Context form adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The
 * Fragment form starts from the fragment, and the Any form dispatches on the receiver's type.
 */
package cn.li4.lib_base.ktx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.Serializable

/** Intent to [cls] carrying each pair as an extra. */
fun intentOf(context: Context, cls: Class<*>, pairs: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, cls)
    for ((key, value) in pairs) {
        // Order matters: String is tested before CharSequence and Bundle before Parcelable,
        // because each is also the later type. A value of none of the listed types is sent as its
        // toString(), so "key" to listOf(1) arrives as the String "[1]".
        when (value) {
            // A null value is stored as a null String extra, so the key is still present in the
            // intent.
            null -> intent.putExtra(key, null as String?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
    }
    return intent
}

fun Context.startAct(cls: Class<*>, vararg pairs: Pair<String, Any?>) {
    val intent = intentOf(this, cls, pairs)
    // Starting an activity from a context that is not an Activity, such as the Application, needs
    // a new task.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * JvmName keeps this array overload from clashing on the JVM with the vararg one, which compiles
 * to the same array parameter.
 */
@JvmName("startActWithArray")
fun Context.startAct(cls: Class<*>, pairs: Array<Pair<String, Any?>>) = startAct(cls, *pairs)

fun Fragment.startAct(cls: Class<*>, vararg pairs: Pair<String, Any?>) {
    startActivity(intentOf(requireContext(), cls, pairs))
}

/** The call form `startAct(this, X::class.java, …)` with an Activity, Context or Fragment first. */
fun startAct(receiver: Any, cls: Class<*>, vararg pairs: Pair<String, Any?>) {
    // Fragment is tested first because a Fragment is not a Context; any other receiver throws.
    when (receiver) {
        is Fragment -> receiver.startAct(cls, *pairs)
        is Context -> receiver.startAct(cls, *pairs)
        else -> throw IllegalArgumentException("startAct needs a Context or a Fragment")
    }
}

@JvmName("startActWithArray")
fun startAct(receiver: Any, cls: Class<*>, pairs: Array<Pair<String, Any?>>) = startAct(receiver, cls, *pairs)

/** Starts [T] for a result with [requestCode] (a plain start where this is no Activity). */
inline fun <reified T> Context.startAct(requestCode: Int, vararg pairs: Pair<String, Any?>) {
    val intent = intentOf(this, T::class.java, pairs)
    // Outside an Activity no result can come back, so the plain startAct builds the intent again
    // and starts it without the request code.
    if (this is Activity) startActivityForResult(intent, requestCode) else startAct(T::class.java, *pairs)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Loads a URL, file, resource id or anything else Glide takes. */
fun ImageView.loadImageOfAny(src: Any?) {
    // Glide.with(this) ties the request to the view's host, so the load follows that host's
    // lifecycle.
    Glide.with(this).load(src).into(this)
}

fun ImageView.loadCircleImageOfAny(src: Any?) {
    Glide.with(this).load(src).apply(RequestOptions.circleCropTransform()).into(this)
}

/** This many dp in pixels. */
fun Int.getDp(): Float = toFloat().dp

/**
 * Uses the system display metrics rather than the view's context; for example, 8f on a density-2
 * screen gives 16f.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/** Appends [text] in the colour [colorRes] after the current text. */
fun TextView.appendForegroundColorSpan(text: String, @ColorRes colorRes: Int) {
    val span = SpannableString(text)
    // The span covers the whole appended text and, being exclusive at both ends, does not spread
    // to text appended later.
    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    append(span)
}

/** Appends [text] in the colour [colorRes] and the style [typeface] (Typeface.BOLD …). */
fun TextView.appendColorAndTypeSpan(text: String, @ColorRes colorRes: Int, typeface: Int) {
    val span = SpannableString(text)
    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Both spans cover the same range; typeface is a Typeface style constant handed to StyleSpan.
    span.setSpan(StyleSpan(typeface), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    append(span)
}
