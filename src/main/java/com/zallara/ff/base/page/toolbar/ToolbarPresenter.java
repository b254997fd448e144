/*
 * Implements TitleBarController by forwarding each call to an InToolBar. The constructor picks
 * black or white arrow icons from PageConfig's enabled flag. The text setters (both setTitle
 * overloads, setRightText and addMenuTextWithListener) reapply PageConfig's title bar text color
 * after changing text, so a color from setTitleColor lasts only until the next such call.
 * Visibility is handled on the whole bar: hide and removeAllActions set GONE, and reset sets
 * VISIBLE.
 */
package com.zallara.ff.base.page.toolbar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvonia.common.base.page.TitleBarController;
import com.syvilor.common.toolbar.InToolBar;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.theme.PageConfig;

public class ToolbarPresenter implements TitleBarController
{
	private InToolBar toolBar;

	public ToolbarPresenter(InToolBar toolbar)
	{
        this.toolBar=toolbar;
        // An enabled config selects the black arrows; otherwise the white ones are used.
        boolean darkArrows= PageConfig.getInstance().isEnabled();
        if(darkArrows){
            toolBar.setArrowDownIcon(R.drawable.ic_arrow_down_black);
            toolBar.setArrowUpIcon(R.drawable.ic_arrow_up_black);
        }
        else{
            toolBar.setArrowDownIcon(R.drawable.ic_arrow_down_white);
            toolBar.setArrowUpIcon(R.drawable.ic_arrow_up_white);
        }
	}

	@Override
	public void setRightText(String text)
	{
		this.toolBar.setRightText(text);
		// The color is read from PageConfig on each call, not cached.
		this.toolBar.setTitleColor(PageConfig.getInstance().getTitleBarTextColor());
	}

	@Override
	public void addLeftView(View v)
	{
		// Left, center and right views go to wrapper setters, and the get*Container methods return
		// those same wrappers.
		this.toolBar.setLeftWrapper(v);
	}

	@Override
	public void addCenterView(View v)
	{
		this.toolBar.setCenterWrapper(v);
	}

	@Override
	public void addMenuTextWithListener(String text, View.OnClickListener onClickListener)
	{
		// Null text adds no menu and leaves the title color as it is.
		if( text != null )
		{
			this.toolBar.addTextMenu(text, onClickListener);
			this.toolBar.setTitleColor(PageConfig.getInstance().getTitleBarTextColor());
		}
	}

	@Override
	public LinearLayout getCenterContainer()
	{
		return this.toolBar.getCenterWrapper();
	}

	@Override
	public TextView getTitleView()
	{
		return this.toolBar.getTitleView();
	}

	@Override
	public void setBackgroundColor(int color)
	{
		this.toolBar.setBackgroundColor(color);
	}

	@Override
	public void setMenuWidgetColor(int color)
	{
		this.toolBar.setMenuWidgetColor(color);
	}

	@Override
	public void setTitle(String title)
	{
		// Null is ignored here. The int overload has no such check and resolves the string from
		// the toolbar's resources.
		if( title != null )
		{
			this.toolBar.setBarTitle(title);
			this.toolBar.setTitleColor(PageConfig.getInstance().getTitleBarTextColor());
		}
	}

	@Override
	public void setTitleColor(int color)
	{
		this.toolBar.setTitleColor(color);
	}

	@Override
	public void setLeftTextWithListener(String text, View.OnClickListener listener)
	{
		this.toolBar.setLeftText(text, listener);
	}

	@Override
	public void setCenterTextWithListener(String text, View.OnClickListener listener)
	{
		this.toolBar.setCenterText(text, listener);
	}

	@Override
	public void addRightView(View view)
	{
		this.toolBar.setRightWrapper(view);
	}

	@Override
	public void setLeftVisible(boolean visible)
	{
		this.toolBar.setLeftVisible(visible);
	}

	@Override
	public void setCenterVisible(boolean visible)
	{
		this.toolBar.setCenterVisible(visible);
	}

	@Override
	public void reset()
	{
		// Only makes the bar visible; it changes no title, menu or icon.
		this.toolBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(int titleRes)
	{
		this.toolBar.setBarTitle(toolBar.getResources().getString(titleRes));
		this.toolBar.setTitleColor(PageConfig.getInstance().getTitleBarTextColor());
	}

	@Override
	public void removeAllActions()
	{

		// Sets GONE on the whole bar, the same call that hide makes.
		this.toolBar.setVisibility(View.GONE);
	}

	@Override
	public void hide()
	{
		// reset() shows the bar again.
		this.toolBar.setVisibility(View.GONE);
	}

	@Override
	public void setNavigationIcon(int rId)
	{
		this.toolBar.setBackIcon(rId);
	}

	@Override
	public LinearLayout getLeftContainer()
	{
		return this.toolBar.getLeftWrapper();
	}

	@Override
	public LinearLayout getRightContainer()
	{
		return this.toolBar.getRightWrapper();
	}

	@Override
	public void addRightViewWithListener(View v, View.OnClickListener listener)
	{
		this.toolBar.addViewMenu(v, listener);

	}

	@Override
	public void setRightIconWithListener(int resId, View.OnClickListener listener)
	{
		this.toolBar.addIconMenu(resId, listener);
	}

	@Override
	public void setRightTextWithListener(String title, View.OnClickListener listener)
	{
		// This goes to addRightTextMenu with a listener, while setRightText only sets the text and
		// recolors the title.
		this.toolBar.addRightTextMenu(title, listener);
	}

	@Override
	public void setBackListener(View.OnClickListener onClickListener)
	{
		this.toolBar.setLeftBackMenu(onClickListener);
	}

	@Override
	public void setRightIcon(int rightIcon)
	{
		// Sets the icon without a listener; setRightIconWithListener adds an icon menu that has
		// one.
		this.toolBar.setRightIcon(rightIcon);
	}

	@Override
	public void setMenuVisible(boolean visible)
	{
		this.toolBar.setMenuVisible(visible);
	}
}
