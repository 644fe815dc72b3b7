/*
 * Signs the app in as the store's user with phone 13800000001. It then copies the session_key and
 * user_token that StorageUtil holds into SpManager, so screens that read either store share one
 * session.
 */
package cn.li4.ztbl;

import org.junit.Before;

import cn.li4.backend.StubServer;
import cn.li4.lib_base.util.SpManager;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.utils.StorageUtil;

/** The stand-in server in-process, the app pointed at it, user 13800000001 signed in. */
public abstract class ShangAnTestBase extends AppTestBase {

    @Before
    public void signInBothLayers() throws Exception {
        clearFileProviderRoots();
        signIn(app, StubServer.store().userByPhone("13800000001"));
        SpManager.INSTANCE.init(app);
        SpManager.INSTANCE.putString("session_key", StorageUtil.get(app, "session_key"));
        SpManager.INSTANCE.putString("user_token", StorageUtil.get(app, "user_token"));
    }
}
