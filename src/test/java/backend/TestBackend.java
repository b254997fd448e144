package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** One backend stand-in for the whole test JVM; points the app's base URL settings at it on first use. */
public final class TestBackend {
    private static BackendServer server;

    /** Call before ApiConfig or EnvConfig is first touched. Tests may add routes to it. */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("renvonia.api.baseUrl", server.baseUrl());
            System.setProperty("zallara.dms.baseUrl", server.dmsBaseUrl());
            System.setProperty("renvonia.megvii.host", ServiceRoutes.megviiHost(server));
        }
        return server;
    }

    /** Idles the main looper until done (the stand-in answers on its own threads); fails after about 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
