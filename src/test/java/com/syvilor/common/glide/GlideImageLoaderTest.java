/*
 * Robolectric tests for GlideImageLoader: loads into an ImageView with placeholder, error and
 * fallback drawables, plus asynchronous bitmap and drawable loads at a requested size. The three
 * drawables are distinct framework colors, so each state is told apart by reading the
 * ColorDrawable's color. Glide answers on the main looper, so await keeps idling it until a
 * condition holds. Glide is reset after every test.
 */
package com.syvilor.common.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.syvilor.common.glide.impl.GlideImageLoader;
import com.syvilor.common.glide.impl.GlideUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    /**
     * Color resource ids used as drawables; their differing colors tell placeholder, error and
     * fallback apart.
     */
    private static final int PLACEHOLDER = android.R.color.holo_blue_dark;
    private static final int ERROR = android.R.color.holo_red_dark;
    private static final int FALLBACK = android.R.color.holo_green_dark;

    private final Application app = RuntimeEnvironment.getApplication();
    private final GlideImageLoader loader = new GlideImageLoader(app);

    @After
    public void tearDown() {
        // Resets Glide after each test, so the next test starts from a reset Glide.
        GlideUtil.resetGlideForTest();
    }

    @Test
    public void loadShowsPlaceholderThenErrorAndFallbackForNull() {
        // 40 by 40 target with corner radius 4, and all three state drawables set.
        ImageOptions options = ImageOptions.create().setPlaceholder(PLACEHOLDER).setError(ERROR)
                .setFallback(FALLBACK).setWidth(40).setHeight(40).setRadius(4);
        ImageView view = new ImageView(app);
        AtomicReference<Object> failed = new AtomicReference<>();
        // The file does not exist, so the load must fail; the listener records the model it failed
        // on.
        loader.load(view, new File(app.getCacheDir(), "missing.png"), new ImageLoadListener() {
            @Override public void setScaledLayout(View v, Bitmap bitmap) { }
            @Override public void onSizeReady(int width, int height) { }
            @Override public void onLoadFailed(Object model, View target, Throwable throwable) { failed.set(model); }
        }, options);
        // The placeholder is set at once, before the load has finished.
        assertEquals(color(PLACEHOLDER), color(view.getDrawable()));
        await(() -> failed.get() != null);
        // After the failure the error drawable replaces the placeholder.
        assertEquals(color(ERROR), color(view.getDrawable()));

        ImageView empty = new ImageView(app);
        // A null model shows the fallback at once; a null listener is accepted.
        loader.load(empty, null, null, options);
        assertEquals(color(FALLBACK), color(empty.getDrawable()));
    }

    @Test
    public void callbacksGetResourcesAtSize() throws Exception {
        // Writes a 40 by 40 solid red PNG to load back.
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // Asked at 20 by 20, so the bitmap must come back scaled down to width 20.
        loader.loadBitmapAsync(file, 20, 20, ImageOptions.create(), new BitmapCallback() {
            @Override public void onLoadFailed(Drawable errorDrawable) { }
            @Override public void onBitmapReady(Bitmap resource) { bitmap.set(resource); }
            @Override public void onLoadStarted(Drawable placeholder) { }
            @Override public void onSizeReady(int width, int height) { }
        });
        AtomicReference<Drawable> drawable = new AtomicReference<>();
        // A drawable model with null options, asked at 30 by 30.
        loader.loadDrawableAsync(new ColorDrawable(Color.BLUE), 30, 30, null, new DrawableCallback() {
            @Override public void onLoadFailed(Drawable errorDrawable) { }
            @Override public void onResourceReady(Drawable resource) { drawable.set(resource); }
            @Override public void onLoadStarted(Drawable placeholder) { }
            @Override public void onSizeReady(int width, int height) { }
        });
        await(() -> bitmap.get() != null && drawable.get() != null);
        assertEquals(20, bitmap.get().getWidth());
        // Any pixel inside the scaled bitmap is still red; (5,5) is one of them.
        assertEquals(Color.RED, bitmap.get().getPixel(5, 5));
        assertEquals(Color.BLUE, color(drawable.get()));
    }

    private int color(int resId) {
        return app.getColor(resId);
    }

    /**
     * Fails on a null drawable and throws if it is not a ColorDrawable.
     */
    private static int color(Drawable drawable) {
        assertNotNull(drawable);
        return ((ColorDrawable) drawable).getColor();
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 10 ms between checks so
     * background threads move on; fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
