/*
 * Adapts StatusBarController onto an Immersion builder for an activity or a dialog fragment. Below
 * API 23 (M), the constructors return before creating the builder, so every setter that checks
 * immersionBar does nothing. The static height queries and setViewBackgroundColor still work in
 * that case. Setters stage options on the builder, and reset applies them on the main thread.
 */
package com.zallara.ff.base.page.statusbar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renvonia.common.base.page.StatusBarController;
import com.syvilor.common.toolbar.immersion.Immersion;
import com.syvilor.common.toolbar.immersion.ImmersionConfig;
import app.web.util.ThreadUtils;
import com.zallara.ff.base.page.theme.PageConfig;

public class ImmersionHelper implements StatusBarController
{
	private Immersion immersionBar;

	public ImmersionHelper(Activity activity)
	{
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M )
		{
			return;
		}
		immersionBar = Immersion.withActivity(activity);

		// Default setup: fits-system-windows follows PageConfig's enabled flag, and the status bar
		// starts light, with the dark alpha of 0.2 supplied by setLightStatusBar.
		setFitsSystemWindows(PageConfig.getInstance().isEnabled());
		setLightStatusBar(true);
	}

	public ImmersionHelper(DialogFragment fragment)
	{

		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M )
		{
			return;
		}
		// Gets the same defaults as the activity constructor.
		immersionBar = Immersion.withDialog(fragment);
		setFitsSystemWindows(PageConfig.getInstance().isEnabled());
		setLightStatusBar(true);
	}
    @Override
    public StatusBarController setImmersive() {
        if( immersionBar != null )
        {
            immersionBar.immersive();
        }
        // Each setter returns this even when nothing was staged, so call chains stay valid below
        // API 23.
        return this;
    }

    @Override
    public StatusBarController setFullScreen() {
        if( immersionBar != null )
        {
            immersionBar.fullScreen();
        }

        return this;
    }

    @Override
    public StatusBarController setHideNavigationBar(boolean isHide) {
        if( immersionBar != null )
        {
            if( isHide )
            {
                immersionBar.hideNavigationBar();
            } else
            {
                immersionBar.showNavigationBar();
            }
        }
        return this;
    }

    @Override
    public StatusBarController setStatusBarColor(int statusColor) {
        if( immersionBar != null )
        {
            // The color value is passed on unchanged, and then tinting is turned off with
            // enableTint(false).
            immersionBar.statusBarColor(statusColor).enableTint(false);
        }
        return this;
    }

    @Override
    public StatusBarController setNavigationBarColor(@ColorRes int navigationBarColor) {
        if( immersionBar != null )
        {
            immersionBar.navigationBarColor(navigationBarColor, 0.0f);
        }
        return this;
    }

    @Override
    public StatusBarController setStatusBarColorAlpha(@ColorRes int color, float alpha) {
        if( immersionBar != null )
        {
            immersionBar.barColor(color, alpha);
        }
        return this;
    }

    @Override
    public StatusBarController setFitsSystemWindows(boolean fitsSystemWindows) {
        if( immersionBar != null )
        {
            immersionBar.fitsSystemWindows(fitsSystemWindows);
        }
        return this;
    }

    @Override
    public StatusBarController setStatusBarViewColor(View view, int barColor) {
        if( immersionBar != null )
        {
            immersionBar.statusBarView(view, barColor);
        }
        return this;
    }

    @Override
    public StatusBarController setNavigationBarLight(boolean isLightBar) {
        // Delegates with alpha 1.0, so this also sets the navigation bar color to white or black.
        return setNavigationBarAlpha(isLightBar, 1.0f);
    }

    /**
     * A static query on Immersion, so it works even when immersionBar is null.
     */
    @Override
    public int getStatusBarHeight(Activity activity) {
        return Immersion.getStatusBarHeight(activity);
    }

    @Override
    public int getNavigationBarHeight(Activity activity) {
        return Immersion.getNavigationBarHeight(activity);
    }

    @Override
    public StatusBarController setLightStatusBar(boolean isLightBar) {
        // Fixes darkAlpha at 0.2F. Call setLightStatusBarAlpha to choose another value.
        return setLightStatusBarAlpha(isLightBar, 0.2F);
    }

    @Override
    public StatusBarController setStatusBarTint(boolean isLightBar, int lightResId) {
        if( immersionBar != null )
        {
            immersionBar.statusBarTint(isLightBar, lightResId);
        }
        return this;
    }

    @Override
    public StatusBarController setImmersionConfig(ImmersionConfig config) {
        if( immersionBar != null )
        {
            immersionBar.config(config);
        }
        return this;
    }

    @Override
    public StatusBarController setLightStatusBarAlpha(boolean isLightBar, float darkAlpha) {
        if( immersionBar != null )
        {
            immersionBar.lightStatusBar(isLightBar, darkAlpha);
        }
        return this;
    }

    @Override
    public StatusBarController setNavigationBarAlpha(boolean isLightBar, float barAlpha)
	{
		// Sets white for a light bar and black otherwise through setNavigationBarColor, which
		// passes alpha 0.0f, and then applies barAlpha with navigationBarAlpha.
		if( isLightBar )
		{
			setNavigationBarColor(android.R.color.white);
		} else
		{
			setNavigationBarColor(android.R.color.black);
		}
        if( immersionBar != null )
        {
            immersionBar.navigationBarAlpha(isLightBar, barAlpha);
		}
		return this;
	}

	@Override
	public StatusBarController reset()
	{

		if( immersionBar != null )
		{
			// Off the main thread, apply is posted to the main thread and so runs after reset has
			// returned. On the main thread, it runs at once.
			if(!ThreadUtils.isMainThread())
			{
				ThreadUtils.postToMain(new Runnable()
				{	@Override
					public void run()
					{
						// Reads the field when the Runnable runs, not when it is posted.
						immersionBar.apply();
					}
				});
			}else
			{
				immersionBar.apply();
			}
		}
		return this;
	}

    @Override
    public void setViewBackgroundColor(@NonNull Activity activity, int id, int color) {
        // A missing id is ignored: findViewById returns null and nothing changes.
        View view = activity.findViewById(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
