/*
 * Application entry point that hands its lifecycle to BaseApplicationLike through Tinker's loader,
 * with every Tinker feature enabled.
 */
package com.zallara.ff.base;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.zallara.ff.base.app.BaseApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false
        );
    }

}
