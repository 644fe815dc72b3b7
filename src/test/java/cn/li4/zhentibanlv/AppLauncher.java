/*
 * Boots the app as a launch would. StubServer is started and its port goes into the ztbl.server
 * property. The launcher activity is then set up through its lifecycle to visible, and its decor
 * view is drawn into a bitmap saved as PNG. Native graphics mode makes the drawing real, and the
 * fixed qualifiers give a 411 by 891 dp screen at xhdpi, which is 822 by 1782 pixels.
 */
package cn.li4.zhentibanlv;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.li4.backend.StubServer;

/**
 * The start command: starts the stand-in server, points the app at it (ztbl.server), launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric and writes a PNG of its window. Not matched by surefire's default
 * includes; run with  mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dscreenshot.out=/abs/x.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppLauncher {
    @Test
    public void launchAndScreenshot() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // About two seconds of sleeps, each followed by running the main looper, give
            // background requests time to finish and their posted results time to reach the views.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(System.getProperty("screenshot.out", "target/screenshot.png"));
            // The parent comes from the absolute path, so a relative name like the default still
            // has a directory to create.
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("SCREENSHOT " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
        } finally {
            // The server is stopped even when launching or drawing fails.
            StubServer.stop();
        }
    }
}
