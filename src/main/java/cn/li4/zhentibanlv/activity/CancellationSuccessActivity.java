/*
 * Final screen after account deletion. The back button, the confirm button and the system back key
 * all call cancellation, so every exit from this screen relaunches the app's launcher activity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;

@ViewAnnotation(layoutId = R.layout.activity_cancellation_success)
public class CancellationSuccessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);
    }

    // relaunch the app's launcher activity, clearing the back stack above it
    private void cancellation() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View button) {
        cancellation();
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void closeToMain(View button) {
        cancellation();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not simply finish this screen and return to
        // the screen beneath it. It relaunches the launcher activity instead.
        cancellation();
    }
}
