/*
 * First-run guide screen: it sets its layout, stores "is_guide" as "true" right away, and wires
 * the confirm button to open MainActivity. getBanner chains two posts: a visitor login whose
 * session values are stored, then a carousel request whose image URLs each become a GuideFragment
 * page in a ViewPager2. The carousel request is sent from inside the login callback, only after a
 * successful login and after the session values have been stored.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TabPagerAdapter;
import cn.li4.zhentibanlv.fragment.GuideFragment;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //让布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_guide);

        getBanner();
        // Set before either reply arrives, so the flag is saved even if both requests fail or the
        // user leaves early.
        StorageUtil.put(this, "is_guide", "true");
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays on the back stack under
                // MainActivity.
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
            }
        });

    }

    private void getBanner() {
        // 先登陆再查询banner
        OkHttpRequestUtil.getInstance().formPost(this, "Login/yk_login", new HashMap<>(), result -> {
            try {
                if (result.getInt("success") == 1) {
                    // 获取返回的用户信息
                    JSONObject obj = result.getJSONObject("data");
                    // These values are stored before the carousel call is made, so the visitor
                    // session and token are already in storage when that request is sent.
                    StorageUtil.put(this, "is_youke", "true");
                    StorageUtil.put(this, "session_key", obj.getString("session_key"));
                    StorageUtil.put(this, "user_token", obj.getString("user_token"));

                    Map<String, String> params1 = new HashMap<>();
                    if (DensityUtil.isPad(this)) {
                        params1.put("device", "2");
                    } else {
                        params1.put("device", "1");
                    }
                    OkHttpRequestUtil.getInstance().formPost(this, "User/carouselList", params1, result1 -> {
                        try {
                            if (result1.getInt("success") == 1) {
                                JSONArray arr = result1.getJSONArray("data");
                                List<Fragment> imgFragList = new ArrayList<>();
                                // One GuideFragment per array entry, each receiving its image URL
                                // under "imgUrl"; an empty array yields an adapter with no pages.
                                for (int i = 0; i < arr.length(); i++) {
                                    GuideFragment frag = new GuideFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("imgUrl", arr.getJSONObject(i).getString("image"));
                                    frag.setArguments(bundle);
                                    imgFragList.add(frag);
                                }
                                ViewPager2 viewPager2 = findViewById(R.id.viewpager);
                                // The adapter uses this activity's fragment manager and lifecycle,
                                // and its list is set before it is attached to the pager.
                                TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());
                                tabAdapter.setFragmentList(imgFragList);
                                viewPager2.setAdapter(tabAdapter);
                            }
                        } catch (Exception e) {
                            // An error in the carousel reply, such as a missing image key, is
                            // printed and leaves the pager without an adapter.
                            e.printStackTrace();
                        }
                    });
                } else {
                    // A failed login shows the server's msg, and no carousel request is made.
                    ToastUtil.toast(this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }
}
