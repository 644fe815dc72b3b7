/*
 * Builds styled prompt texts for several screens. Each method joins plain fragments and
 * highlighted fragments in a SpannableStringBuilder and sets the result on a TextView found in the
 * calling Activity. Highlighting uses an anonymous UnderlineSpan whose draw-state override sets a
 * fixed color and turns the underline off, so it acts as a color span. Only the login prompt also
 * attaches ClickableSpans, which open RichTextActivity with a title and a content path. Every
 * method requires the context to be an Activity whose current layout holds the target view.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.RichTextActivity;

public class TipsColorUtil {
    /**
     * Produces the login footer text: a lead-in, the user agreement link, a joining word and the
     * privacy policy link, with both links in the same highlight color.
     */
    public static void setTipsTvColor(Context context) {
        // A non-Activity context makes this cast throw, and a layout without this id yields null,
        // so the setText call below would throw.
        TextView tv = ((Activity) context).findViewById(R.id.btn_login_bottom_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder("登录/注册即代表同意");
        SpannableString spannableString1 = new SpannableString("《真题伴侣用户协议》");
        // A tap anywhere in the agreement fragment starts RichTextActivity, passing the page title
        // and a relative content path as extras.
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RichTextActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "Syscontent/getyhxy");
                context.startActivity(intent);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Spans the same full range as the click span; its override sets the color and clears the
        // underline flag.
        spannableString1.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF9C0F"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString1);
        // The joining word carries no spans, so taps on it do nothing.
        builder.append(new SpannableString("及"));
        SpannableString spannableString2 = new SpannableString("《隐私政策》");
        // Follows the same pattern as the agreement link, with the privacy policy title and its
        // own content path.
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RichTextActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "Syscontent/getyszc");
                context.startActivity(intent);
            }
        }, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF9C0F"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString2);
        tv.setText(builder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it, the links
        // would only look highlighted.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Produces the sentence-search hint, with two fragments in a second highlight color; nothing
     * in it is clickable.
     */
    public static void setTipsTvColor1(Context context) {
        TextView tv = ((Activity) context).findViewById(R.id.tv_search_tips1);
        SpannableStringBuilder builder = new SpannableStringBuilder("查找句子：输入您想查找的句子的");
        SpannableString spannableString1 = new SpannableString("至少前三个单词");
        spannableString1.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF3D53"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString1);
        builder.append(new SpannableString("支持"));
        SpannableString spannableString2 = new SpannableString("模糊搜索");
        spannableString2.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF3D53"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString2);
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Looks up the TextView by the given id and shows tips followed by tips1, with only tips1
     * highlighted; for tips "A" and tips1 "B" the view shows "AB" with only "B" colored.
     */
    public static void setTipsTvColor2(Context context,int id,String tips,String tips1) {
        TextView tv = ((Activity) context).findViewById(id);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        SpannableString spannableString1 = new SpannableString(tips1);
        spannableString1.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF3D53"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString1);
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Fixed notice for the view with id tv_tips, highlighting the two conditions named in the
     * sentence.
     */
    public static void setTipsTvColor3(Context context) {
        TextView tv = ((Activity) context).findViewById(R.id.tv_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder("好友");
        SpannableString spannableString1 = new SpannableString("完成拼团");
        spannableString1.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF3D53"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString1);
        builder.append(new SpannableString("并"));
        SpannableString spannableString2 = new SpannableString("支付成功");
        spannableString2.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF3D53"));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString2);
        builder.append(new SpannableString("后，拼团会员方可生效！"));
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
