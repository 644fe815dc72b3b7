/*
 * Collects a feedback message, an optional contact entry, a category and an optional image, and
 * posts them to the server. View fields and click handlers are declared with ViewAnnotation, and
 * onCreate passes the activity to AnnotationUtils.injectActivity before touching any of them.
 * Adding an image runs through several steps: a type dialog, a permission check, then the camera
 * or gallery, then onActivityResult. There the picture is halved in size, saved to the media store
 * and its file path read back, then uploaded. The path the server returns is kept in uploadImgPath
 * and sent with the feedback. mFilePath links openCamera to the camera result, and request codes
 * link each step to its callback.
 */
package cn.li4.zhentibanlv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.SelectImgTypeDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.TipTopDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_feedback)
public class FeedbackActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_confirm)
    private TextView btnConfirm;
    @ViewAnnotation(viewId = R.id.et_feedback)
    private EditText etFeedback;
    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText etPhone;
    @ViewAnnotation(viewId = R.id.img_add)
    private ImageView imgAdd;
    @ViewAnnotation(viewId = R.id.tv_num)
    private TextView tvNum;
    @ViewAnnotation(viewId = R.id.tv_type1)
    private TextView tvType1;
    @ViewAnnotation(viewId = R.id.tv_type2)
    private TextView tvType2;
    @ViewAnnotation(viewId = R.id.tv_type3)
    private TextView tvType3;

    /**
     * Starts as the first category's text and is replaced by the tapped label's text in
     * selectType1 to selectType3. It is sent as "types".
     */
    private String feedbackType = "产品建议";
    /**
     * Server-side path of the uploaded image, set by uploadImg. It stays empty when no image was
     * added, and is sent as "img" either way.
     */
    private String uploadImgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The watchers below dereference the annotated view fields, and nothing else in this class
        // assigns them, so this call has to come first.
        AnnotationUtils.injectActivity(this);
        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is set before truncation. Typing a 501st character shows "501/500";
                // setText then re-enters this method with length 500, which shows "500/500".
                tvNum.setText(editable.length() + "/500");
                if (editable.length() > 500) {
                    String s = etFeedback.getText().toString().substring(0, 500);
                    etFeedback.setText(s);
                }
                // Button styling only signals state; confirm() still checks for empty feedback
                // itself.
                if (editable.length() > 0) {
                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.round_gray_big);
                    btnConfirm.setTextColor(Color.parseColor("#8C9095"));
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher needs both fields non-empty for the active style, while the
                // feedback watcher checks only the feedback text, so whichever field was edited
                // last decides the style.
                if (editable.length() > 0 && !TextUtils.isEmpty(etFeedback.getText().toString())) {
                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.round_gray_big);
                    btnConfirm.setTextColor(Color.parseColor("#8C9095"));
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.tv_type1)
    public void selectType1(View view) {
        // The value sent is the label's visible text, so changing the label text in the layout
        // changes what the server receives. The three selectors each mark exactly one label as
        // active.
        feedbackType = ((TextView) view).getText().toString();
        tvType1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        tvType2.setBackgroundResource(R.drawable.round_gray_big);
        tvType3.setBackgroundResource(R.drawable.round_gray_big);
    }

    @ViewAnnotation(onclick = R.id.tv_type2)
    public void selectType2(View view) {
        feedbackType = ((TextView) view).getText().toString();
        tvType1.setBackgroundResource(R.drawable.round_gray_big);
        tvType2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        tvType3.setBackgroundResource(R.drawable.round_gray_big);
    }

    @ViewAnnotation(onclick = R.id.tv_type3)
    public void selectType3(View view) {
        feedbackType = ((TextView) view).getText().toString();
        tvType1.setBackgroundResource(R.drawable.round_gray_big);
        tvType2.setBackgroundResource(R.drawable.round_gray_big);
        tvType3.setBackgroundResource(R.drawable.round_textview_comm_btn);
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_right)
    public void openHistory(View view) {
        Intent intent = new Intent(this, FeedbackHistoryListActivity.class);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void confirm(View view) {
        Map<String, String> params = new HashMap<>();
        String etFeedbackContent = etFeedback.getText().toString();
        String etPhoneContent = etPhone.getText().toString();
        // Only the feedback text is required. The contact entry and image path may be sent as
        // empty strings.
        if (TextUtils.isEmpty(etFeedbackContent)) {
            ToastUtil.toast(FeedbackActivity.this, "反馈内容不能为空");
            return;
        }
        params.put("types", feedbackType);
        params.put("content", etFeedbackContent);
        params.put("way", etPhoneContent);
        params.put("img", uploadImgPath);
        OkHttpRequestUtil.getInstance().formPost(FeedbackActivity.this, "Lam/add", params, (OkHttpRequestUtil.OnHttpCallBack) object -> {
            try {
                int success = object.getInt("success");
                // On success a dialog is shown whose button closes this screen. Any other reply
                // shows the server's msg and opens LoginActivity on top of this screen.
                if (success == 1) {
                    TipDialog tipDialog = new TipDialog(FeedbackActivity.this);
                    tipDialog.setMessage("留言成功，等待后台处理！");
                    tipDialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onYesClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    });
                    tipDialog.show();
                } else {
                    ToastUtil.toast(FeedbackActivity.this, object.getString("msg"));
                    Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_add)
    public void addImg(View view) {
        SelectImgTypeDialog dialog = new SelectImgTypeDialog(FeedbackActivity.this);
        dialog.setOnClickListener(new SelectImgTypeDialog.OnClickListener() {
            @Override
            public void onClick(int type) {
                // Type 1 means the camera; any other value means the gallery. Both go through
                // checkPermission first.
                if (type == 1) {
                    checkPermission(TAKE_PHOTO_PERMISSION_REQUEST_CODE);
                } else {
                    checkPermission(WRITE_SDCARD_PERMISSION_REQUEST_CODE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Written by openCamera and read back when the camera result arrives, so the two must see the
     * same value.
     */
    private String mFilePath = "";// 用于保存拍照后的照片路径
    /**
     * The two permission request codes also index allPermissions: 0 selects CAMERA and 1 selects
     * WRITE_EXTERNAL_STORAGE.
     */
    private final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0; // 打开相机
    private final int WRITE_SDCARD_PERMISSION_REQUEST_CODE = 1; // 从图库读取图片
    private final int REQUEST_CODE_FROM_PHOTO = 2; // 从相册中读取图片
    /**
     * REQUEST_CODE_FROM_CAMERA has the same value as WRITE_SDCARD_PERMISSION_REQUEST_CODE without
     * clashing, because permission results and activity results arrive in separate callbacks.
     */
    private final int REQUEST_CODE_FROM_CAMERA = 1; // 打开相机
    /**
     * Local file path of the saved, scaled copy. It is set in onActivityResult and passed to
     * uploadImg.
     */
    private String imgString = "";
    /**
     * The order must match the permission request codes, because checkPermission indexes this
     * array with them.
     */
    String[] allPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * These single-permission arrays are the ones actually requested, chosen by request code in
     * checkPermission.
     */
    String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private void openCamera() {
        // The file name appends the current Date's toString, which contains spaces and colons, to
        // the external storage root.
        mFilePath = Environment.getExternalStorageDirectory().getPath();
        mFilePath = mFilePath + "/IMG" + Calendar.getInstance().getTime() + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhotoBiggerThan7(new File(mFilePath).getAbsolutePath());
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(new File(mFilePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
        }
    }

    private void takePhotoBiggerThan7(String imagePath) {
        try {
            Uri imageUri;
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("mime_type", "image/jpg");
            // The DATA column ties the new media-store row to mFilePath, so the camera's output
            // lands where the camera-result branch opens it.
            values.put(MediaStore.MediaColumns.DATA, imagePath);
            imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If insert returns null, the camera starts without EXTRA_OUTPUT and writes nothing at
            // mFilePath. The later read then ends in the IOException catch.
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
            }
            startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the single permission at allPermissions[requestCode]. For example, code 0 checks
     * CAMERA. If that permission is granted, it goes straight to the camera or gallery. Otherwise
     * it shows an explanation dialog and requests that permission, and onRequestPermissionsResult
     * carries on from there.
     */
    private void checkPermission(int requestCode) {
        List<String> list = new ArrayList<>();
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, allPermissions[requestCode])) {
            list.add(allPermissions[requestCode]);
        }
        // An empty list means the one checked permission is already granted.
        if (list.size() <= 0) {
            if (requestCode == TAKE_PHOTO_PERMISSION_REQUEST_CODE) {
                openCamera();
            } else {
                openStorage();
            }
        } else {
            TipTopDialog tipDialog = new TipTopDialog(FeedbackActivity.this);
            String content = requestCode == TAKE_PHOTO_PERMISSION_REQUEST_CODE ? "相机" : "相册";
            content += "使用权限说明：用于修改头像";
            tipDialog.setMessage(content);
            tipDialog.setConfirmOnclickListener("确定", new TipTopDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
            // The request is made while the explanation dialog is still up. The dialog's button
            // only dismisses it and takes no other action.
            ActivityCompat.requestPermissions(this, requestCode == TAKE_PHOTO_PERMISSION_REQUEST_CODE ? cameraPermissions : storagePermissions, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant leads to the same action checkPermission would have taken. A denial, or an empty
        // result from a cancelled request, shows the settings dialog instead.
        switch (requestCode) {
            case TAKE_PHOTO_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    permissionDialog();
                }
                break;
            case WRITE_SDCARD_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openStorage();
                } else {
                    permissionDialog();
                }
                break;
            default:
                break;
        }
    }

    private void openStorage() {
        // Below API 23 the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Rechecks the permission even when called after a grant. If it is still missing, it
            // requests again and the result comes back through onRequestPermissionsResult.
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_SDCARD_PERMISSION_REQUEST_CODE);
            } else {
                //执行方法
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_FROM_PHOTO);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_FROM_PHOTO);
        }
    }

    /**
     * 弹出权限缺失提示dialog
     */
    AlertDialog alertDialog;

    /**
     * The dialog is built once and reused on later denials.
     */
    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【设置】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // A "package:" URI with this app's name opens its own system settings
                            // page, where the permission can be turned on.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        alertDialog.show();
    }

    /**
     * 关闭对话框
     */
    private void cancelPermissionDialog() {
        // Only reached from the dialog's own buttons, so alertDialog has already been built by
        // then.
        alertDialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out, leave imgString and
        // uploadImgPath unchanged.
        switch (requestCode) {
            case REQUEST_CODE_FROM_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // Halves each side, so a 4000x3000 image becomes 2000x1500, a quarter of
                        // the pixels.
                        bitmap = scaleBitmap(bitmap, 1 / 2f);
                        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null); // 反馈界面
                        // insertImage returns null when the save fails, and then nothing is
                        // uploaded.
                        if (inserted == null) {
                            break;
                        }
                        Uri imgUrl = Uri.parse(inserted);
                        // Reads the saved copy's file path from the media store, because uploadImg
                        // takes a path, not a URI.
                        imgString = UriToFile(imgUrl);
                        LogUtil.log(imgString);
                        uploadImg(imgString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case REQUEST_CODE_FROM_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    // try-with-resources closes the stream on every exit, including the break
                    // below.
                    try (FileInputStream in = new FileInputStream(mFilePath)) {
                        // decodeStream returns null for data it cannot decode, and scaleBitmap
                        // passes that null through.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        bitmap = scaleBitmap(bitmap, 1 / 2f);
                        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "IMG" + Calendar.getInstance().getTime(), null); // 反馈界面
                        if (inserted == null) {
                            break;
                        }
                        Uri imgUrl = Uri.parse(inserted);
                        imgString = UriToFile(imgUrl);
                        LogUtil.log(imgString);
                        uploadImg(imgString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    private void uploadImg(String filePath) {
        // Sends the local file as multipart field "file". On success it keeps the returned server
        // path and loads that image into imgAdd. On any other reply it shows msg and opens
        // LoginActivity.
        OkHttpRequestUtil.getInstance().formFilePost(FeedbackActivity.this, "Lam/upload", filePath, "file", new OkHttpRequestUtil.OnHttpCallBack() {
            @Override
            public void httpCallBack(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        uploadImgPath = object.getJSONObject("data").getString("image");
                        ImageUtil.loadImage(FeedbackActivity.this, uploadImgPath, imgAdd, 0);
                    } else {
                        ToastUtil.toast(FeedbackActivity.this, object.getString("msg"));
                        Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves a media-store content URI to a file path by reading the DATA column of the cursor's
     * first row. The query is expected to return at least one row.
     */
    public String UriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
        actualimagecursor.moveToFirst();
        int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
        String img_path = actualimagecursor.getString(actual_image_column_index);
        actualimagecursor.close();
        return img_path;
    }

    /**
     * 缩放Bitmap
     *
     * @param origin 原图
     * @param ratio  比例
     * @return 新的bitmap
     */
    public Bitmap scaleBitmap(Bitmap origin, float ratio) {
        // Null input comes back as null, for example when the camera file could not be decoded.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // preScale on a fresh identity matrix scales both axes by ratio, so ratio 0.5 turns
        // 800x600 into 400x300.
        matrix.preScale(ratio, ratio);
        // The whole source rectangle is transformed, and filter false skips bilinear filtering
        // while scaling.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }
}
