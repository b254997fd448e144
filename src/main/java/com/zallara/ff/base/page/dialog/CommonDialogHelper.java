/*
 * Adapts the MessageDialog interface onto CommonDialog. showMessage shows a message with the
 * default confirm button. showButtons pairs names with URLs by index, building one or two buttons
 * that each pass a non-empty URL to Router.execute before closing.
 */
package com.zallara.ff.base.page.dialog;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.router.Router;
import com.syvilor.common.util.StringUtils;

/**
 * MessageDialog backed by CommonDialog. Each call builds and shows a dialog immediately.
 */
public class CommonDialogHelper implements MessageDialog {
    private FragmentActivity activity;

    public CommonDialogHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(CharSequence message) {
        CommonDialog.newBuilder(activity)
                .setMessage(message)
                .build();
    }

    @Override
    public void showButtons(String title, CharSequence message, final String[] names, final String[] urls) {
        // With either array empty nothing is shown. With more than two names no branch matches, so
        // nothing is shown either.
        if (names.length == 0 || urls.length == 0) {
            return;
        }

        // One name gives a single button, which CommonDialog always draws in the theme's primary
        // color.
        if (names.length == 1) {
            CommonDialog.newBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setButtons(new CommonDialog.DefaultButton(names[0]) {
                        @Override
                        public boolean onBtnClick(BasePageContext context) {
                            if (StringUtils.isNotEmpty(urls[0])) {
                                Router.execute(urls[0]);
                            }
                            // DefaultButton returns true, so the dialog closes after routing; an
                            // empty URL just closes it.
                            return super.onBtnClick(context);
                        }
                    })
                    .build();
        } else if (names.length == 2) {
            // Two names give a left button (names[0], secondary color) and a right button
            // (names[1]), which takes DefaultButton's theme primary color.
            CommonDialog.newBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setButtons(new CommonDialog.DefaultButton(names[0]) {
                                    @Override
                                    public boolean onBtnClick(BasePageContext context) {
                                        if (StringUtils.isNotEmpty(urls[0])) {
                                            Router.execute(urls[0]);
                                        }
                                        return super.onBtnClick(context);
                                    }
                                },
                            new CommonDialog.DefaultButton(names[1]) {
                                @Override
                                public boolean onBtnClick(BasePageContext context) {
                                    if (StringUtils.isNotEmpty(urls[1])) {
                                        Router.execute(urls[1]);
                                    }
                                    return super.onBtnClick(context);
                                }
                            })
                    .build();
        }

    }
}
