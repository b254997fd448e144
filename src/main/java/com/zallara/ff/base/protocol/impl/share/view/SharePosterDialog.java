/*
 * Shows a share poster in a bottom-anchored dialog and lets the user save it to external storage
 * or share it to WeChat chats or Moments. The poster bitmap is looked up in BitmapStore by the
 * poster source from the builder's ShareMenuParams and drawn into the image view. Saving and
 * sharing both capture a fresh bitmap from that image view rather than reusing the stored one. The
 * dialog must be created through builder(activity).setShareContent(...).build(), which attaches
 * the builder and shows the dialog at once. An instance made any other way, such as a framework
 * re-creation with the no-arg constructor, has no builder and removes itself.
 */
package com.zallara.ff.base.protocol.impl.share.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.renvonia.common.base.image.ImageLoader;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.TimeUtils;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.channel.BitmapStore;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.share.bridge.model.ShareMenuParams;
import com.zallara.ff.base.umeng.share.model.ShareApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SharePosterDialog extends BizDialogFragment<BizViewModel> {

    private ConstraintLayout centerLayout;
    private ImageView posterImage;
    private TextView saveButton;
    private TextView wechatButton;
    private TextView wechatCircleButton;
    private ImageView closeButton;
    /**
     * Set only by SharePosterBuilder.build(). It holds the activity and share content that the
     * layout, save and share steps all read.
     */
    private SharePosterBuilder builder;

    @Override
    public void onViewModelObserver() {
    }

    @Override
    public void bindView(View view) {
        centerLayout = view.findViewById(R.id.share_poster_center);
        posterImage = view.findViewById(R.id.iv_share_poster);
        saveButton = view.findViewById(R.id.tv_poster_save);
        wechatButton = view.findViewById(R.id.tv_poster_wx);
        wechatCircleButton = view.findViewById(R.id.tv_poster_wx_circle);
        closeButton = view.findViewById(R.id.iv_share_poster_close);
        saveButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        wechatCircleButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // A fragment rebuilt by the framework gets no builder, so it removes itself instead of
        // failing later on builder.activity or builder.shareContent.
        if (builder == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)centerLayout.getLayoutParams();

        // The card is the screen width minus 60dp, with a height of 1.6 times that width. For
        // example, a 1080px screen at density 3 gives 1080 - 180 = 900px wide and 1440px tall.
        params.width = ScreenUtils.getScreenWidth(builder.activity) - DensityUtils.dp2px(60.0F);
        params.height = (int) (params.width * 1.6);
        Bitmap bitmap = BitmapStore.getBitmap(builder.shareContent.posterSource);
        // A missing stored bitmap leaves the image view empty. The save and share buttons still
        // work and capture whatever the view shows.
        if (bitmap != null){
            ImageLoader.loadWithRadius(posterImage, bitmap, 12);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_poster;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is assumed non-null here. The window is placed at the bottom, uses the
        // bottom animation style and is as wide as the screen.
        Window window = getDialog().getWindow();
        if (window!=null){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogBottomAnim; // 动画
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }

    /**
     * Picks the action by comparing the clicked view against the bound button fields, so only the
     * four views bound in bindView trigger anything.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View view) {
            if (view == saveButton) {
                savePoster();
            } else if (view == wechatButton) {
                shareToPlatform(getPosterBitmap(), SHARE_MEDIA.WEIXIN);
            } else if (view == wechatCircleButton) {
                shareToPlatform(getPosterBitmap(), SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (view == closeButton) {
               dismiss();
            }
        }
    };

    /**
     * The name comes only from the current time. Two saves that get the same time string therefore
     * write to the same file.
     */
    private String createFileName() {
        return TimeUtils.getCurrentTime() + ".png";
    }

    /**
     * Nothing is written until storage permission is granted. A denial falls into the empty onFail
     * and the dialog stays open.
     */
    private void savePoster() {
        PermissionHelper.getInstance().requestPermissionsList(builder.activity, PermissionType.STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess(List<String> grantedIds) {
                // The background stays white while the file is written. It is reset to transparent
                // and the dialog is dismissed after both success and failure, because the catch
                // does not rethrow.
                centerLayout.setBackgroundColor(Color.WHITE);
                try {
                    File dirFile = Environment.getExternalStorageDirectory();
                    File file = new File(dirFile, createFileName());
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        // If the capture returns null, the file is still created empty and the
                        // scan broadcast and dismiss still run.
                        if (getPosterBitmap() != null) {
                            getPosterBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        }
                        outputStream.flush();
                    }
                    // The file Uri is passed to the media scanner broadcast so the gallery can
                    // index the new image.
                    Uri uri = Uri.fromFile(file);
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));// 发送广播通知更新图库，这样系统图库可以找到这张图片
                    ToastHelper.show("");
                }catch (Exception e){
                    e.printStackTrace();
                    ToastHelper.show("保存失败");
                }
                centerLayout.setBackgroundColor(Color.TRANSPARENT);
                dismiss();
            }

            @Override
            public void onFail(List<String> deniedIds) {

            }
        });
    }

    /**
     * Renders the image view's current contents through BitmapStore. Each call captures anew, so
     * savePoster captures twice.
     */
    public Bitmap getPosterBitmap() {
        return BitmapStore.getBitmapFromView(posterImage);
    }

    public static SharePosterBuilder builder(FragmentActivity activity) {
        return new SharePosterBuilder(activity);
    }

    /**
     * Collects the activity and share content that the dialog reads. setShareContent must be
     * called before build(), because afterViewBind reads shareContent.posterSource.
     */
    public static class SharePosterBuilder {
        private ShareMenuParams shareContent;
        private FragmentActivity activity;

        public SharePosterBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        public SharePosterBuilder setShareContent(ShareMenuParams shareContent) {
            this.shareContent = shareContent;
            return this;
        }

        /**
         * Shows the dialog immediately through commitShow on the given activity. The returned
         * instance is already attached to its builder.
         */
        public SharePosterDialog build() {
            SharePosterDialog sharePosterDialog = new SharePosterDialog();
            sharePosterDialog.builder = this;
            sharePosterDialog.commitShow(activity);
            return sharePosterDialog;
        }
    }

    private void shareToPlatform(Bitmap bitmap, SHARE_MEDIA platform) {
        // Both supported platforms are WeChat, so one installed-package check covers both. When it
        // fails, a toast is shown and nothing is shared.
        if (!AppUtils.isPackageInstalled(AppContext.getContext(), ShareApp.wechat.packageName)) {
            ToastHelper.show(String.format("未安装微信，无法完成分享"));
            return;
        }

        UMImage image = new UMImage(builder.activity, bitmap);
        // The shared image is also used as its own thumbnail.
        image.setThumb(image);// 缩略图
        new ShareAction(builder.activity)
                .withText(builder.shareContent.shareTitle)
                .withMedia(image)
                .setPlatform(platform)
                .share();

        // The dialog closes as soon as the share is started, without waiting for its result.
        dismiss();
    }
}
