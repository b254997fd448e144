/*
 * Fetches the stamp picture from the BJCA SDK as a Base64 string, decodes it to a bitmap and gives
 * it to ImageLoader for display. CASetActivity opens it through show only after checking that the
 * SDK returns a non-empty string.
 */
package com.renvonia.medical.mine.set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.org.bjca.sdk.core.kit.BJCASDK;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.mine.R;
import com.zallara.ff.base.page.BizDialogFragment;

/**
 * Shows the stamp picture stored by the CA SDK.
 */
public class CACertDialog extends BizDialogFragment {
    private ImageView stampView;

    /**
     * Package-private, so only classes in this package can create the dialog and commit it against
     * the given activity.
     */
    static CACertDialog show(FragmentActivity activity) {
        CACertDialog dialog = new CACertDialog();
        dialog.commitShow(activity);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ca_cert;
    }

    @Override
    public void bindView(View view) {
        stampView = view.findViewById(R.id.iv_ca_cert);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        String stampPicStr = BJCASDK.getInstance().getStampPic(requireActivity());
        byte[] stampBytes = Base64.decode(stampPicStr, Base64.DEFAULT);
        Bitmap stampBitmap = BitmapFactory.decodeByteArray(stampBytes, 0, stampBytes.length);
        // BitmapFactory returns null when the bytes are not a decodable image, so in that case
        // nothing is loaded into the view.
        if (stampBitmap != null) {
            ImageLoader.load(stampView, stampBitmap);
        }
    }

    @Override
    public void onViewModelObserver() {

    }
}
