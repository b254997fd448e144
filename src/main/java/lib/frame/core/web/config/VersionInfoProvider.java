/*
 * Holds the web container version in a process-wide singleton: setVersion stores it, getVersion
 * returns it, and init keeps the Application and AppConfig alongside. The setters return this, so
 * calls can be chained after getInstance.
 */
package lib.frame.core.web.config;

import android.app.Application;

import com.zallara.ff.base.app.AppConfig;

/**
 * Web容器版本：WebLibInit启动时设置，UA的"WinClient/"与设备信息的cVersion读取它
 */
public class VersionInfoProvider {

    private static VersionInfoProvider instance;

    private Application application;
    private AppConfig config;
    private String version;

    public static VersionInfoProvider getInstance() {
        if (instance == null) {
            synchronized (VersionInfoProvider.class) {
                if (instance == null) {
                    instance = new VersionInfoProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the two references; the version stays null until setVersion is called.
     */
    public VersionInfoProvider init(Application application, AppConfig config) {
        this.application = application;
        this.config = config;
        return this;
    }

    public VersionInfoProvider setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * null until WebLibInit has run
     */
    public String getVersion() {
        return version;
    }
}
