/*
 * Static helpers that load an image string into an ImageView through Glide, with placeholder and
 * error drawables and a shape transform, plus a routine that copies a file into the shared
 * Pictures collection. Each loader builds its RequestOptions, then calls
 * Glide.with(context).load(...).into(...), so the request follows the lifecycle of the context
 * given. Most loaders also call dontAnimate.
 */
package cn.li4.zhentibanlv.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    /**
     * FitCenter scales the image to fit inside the view, then RoundedCorners rounds the corners by
     * radius pixels.
     */
    public static void loadCenterImage(Context context, String icon, ImageView imageView, int radius) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_login).error(R.drawable.bg_login)
                .transform(new FitCenter(), new RoundedCorners(radius));
        options.dontAnimate();
        Glide.with(context).load(icon).apply(options).into(imageView);

    }

    public static void loadImage(Context context, String icon, ImageView imageView, int radius) {

        // Uses GlideRoundTransform built from context and radius, instead of Glide's
        // RoundedCorners.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_login).error(R.drawable.bg_login)
                .transform(new GlideRoundTransform(context, radius));
        options.dontAnimate();
        Glide.with(context).load(icon).apply(options).into(imageView);
    }

    /**
     * A different placeholder, with no transform and no dontAnimate.
     */
    public static void loadBigImg(Context context, String icon, ImageView imageView) {
        RequestBuilder requestBuilder = Glide
                .with(context)
                .load(icon)
                .placeholder(R.drawable.ic_background_placeholder)
                .error(R.drawable.ic_background_placeholder);
        requestBuilder.into(imageView);
    }

    /**
     * The request carries a circle crop without animation.
     */
    public static void loadImageCircle(Context context, String avatarUrl, ImageView ivHead) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_login).error(R.drawable.bg_login);
        RequestOptions transform = RequestOptions.circleCropTransform().dontAnimate();
        Glide.with(context).load(avatarUrl).apply(transform).into(ivHead);

    }

    public static void loadImageBanner(Context context, String picUrl, ImageView imageView, int radius) {
        // Adds centerCrop alongside GlideRoundTransform.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_login).error(R.drawable.bg_login).centerCrop()
                .transform(new GlideRoundTransform(context, radius));
        options.dontAnimate();
        Glide.with(context).load(picUrl).apply(options).into(imageView);
    }

    /**
     * An overload that passes whichCorner and corner on to GlideRoundTransform.
     */
    public static void loadImage(Context context, String icon, ImageView imageView, int radius, String whichCorner, int corner) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_login).error(R.drawable.bg_login)
                .transform(new GlideRoundTransform(context, radius, whichCorner, corner));
        options.dontAnimate();
        Glide.with(context).load(icon).apply(options).into(imageView);
    }

    /**
     * The same as loadImage, except that it uses the ava drawable as placeholder and error image.
     */
    public static void loadImageAvatar(Context context, String icon, ImageView imageView, int radius) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ava).error(R.drawable.ava)
                .transform(new GlideRoundTransform(context, radius));
        options.dontAnimate();
        Glide.with(context).load(icon).apply(options).into(imageView);
    }


    /**
     * Copies file into Pictures/MyApp through MediaStore and returns the new Uri, or null when the
     * insert or the copy fails. RELATIVE_PATH needs API 29 or later. The MIME type is always image/jpeg
     * whatever the file holds.
     */
    public static Uri saveImageToGallery(Context context, File file, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");

        ContentResolver contentResolver = context.getContentResolver();
        // The insert creates the gallery entry before any bytes are written.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            // try-with-resources closes both streams whether or not the copy succeeds.
            try (OutputStream outputStream = contentResolver.openOutputStream(uri);
                 InputStream inputStream = new FileInputStream(file)) {

                // Copies up to 4096 bytes per read until read returns -1.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the entry the insert created, so a failed copy leaves no empty item
                // behind.
                contentResolver.delete(uri, null, null);
                uri = null;
            }
        }
        return uri;
    }


}
