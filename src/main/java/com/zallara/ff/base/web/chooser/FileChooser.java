/*
 * Answers web-page file inputs with one image, taken by camera or picked from the gallery.
 * openFileChooser (single Uri) or showFileChooser (Uri array) stores the page's callback and asks
 * PermissionHelper for permissions. On success it shows a dialog to choose the source. The chosen
 * activity is started through the host with REQUEST_CAMERA or REQUEST_PICK. onActivityResult turns
 * the result into a Uri, and deliverResult hands it to the pending callback and clears it. Denial,
 * cancel and missing-storage paths deliver null instead.
 */
package com.zallara.ff.base.web.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import app.bridge.WebContext;

import lib.frame.core.web.client.delegate.ChromeClientDelegate;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.syvilor.common.permissions.Permissions;
import com.syvilor.common.util.PathUtils;
import com.zallara.ff.base.permission.PermissionHelper;

import java.io.File;
import java.util.List;

public class FileChooser implements ChromeClientDelegate {
    private WebContext host;

    /**
     * deliverResult checks fileCallback first, so only one of the two is answered per call.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Index of the last chosen dialog item (0 camera, 1 gallery), preselected the next time the
     * dialog opens.
     */
    private int sourceChoice = 0;
    /**
     * File the current camera capture is written to; set to null once its Uri has been delivered.
     */
    private File cameraFile;

    /**
     * Request codes onActivityResult matches on; any other code makes it return false.
     */
    private static final int REQUEST_CAMERA = 1397;
    private static final int REQUEST_PICK = 1398;

    public FileChooser(WebContext host) {
        this.host = host;
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void openCamera() {
        if (!isSdCardMounted()) {
            Toast.makeText(host.getContext(), "缺少SD卡", Toast.LENGTH_SHORT).show();
            deliverResult(null, null);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The current time supplies the file name. The camera writes
        // the photo into the external cache dir.
        String filename = System.currentTimeMillis() + ".jpg";
        cameraFile = new File(host.getActivity().getExternalCacheDir(), filename);
        // A content Uri from the app's FileProvider: a file:// Uri may not leave the app (API 24+).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Permissions.getUriForFile(host.getActivity(), cameraFile));
        host.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        // Drops an earlier camera capture file that was not delivered before the gallery is opened.
        PathUtils.deleteFile(cameraFile);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        host.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onDestroy() {
        // Answers any pending callback with null before the host reference is dropped.
        deliverResult(null, null);
        host = null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;

        PermissionHelper.getInstance().requestPermissions(host.getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissions) {
                showSourceDialog();
            }

            @Override
            public void onFail(List<String> permissions) {
                // Answers the page's file input, which otherwise stays pending.
                deliverResult(null, null);
            }
        });
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;

        PermissionHelper.getInstance().requestPermissions(host.getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess(List<String> list) {
                showSourceDialog();
            }

            @Override
            public void onFail(List<String> list) {
                // Answers the page's file input, which otherwise stays pending.
                deliverResult(null, null);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            Uri uri = null;
            // A missing or zero-length file counts as no photo; cameraFile then stays set, and a
            // later openGallery deletes it.
            if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                addToGallery(cameraFile);
                // The page gets a plain file Uri, used inside this app, rather than the provider
                // Uri given to the camera.
                uri = Uri.fromFile(cameraFile);
                cameraFile = null;
            }
            return deliverResult(uri, null);
        } else if (requestCode == REQUEST_PICK) {
            // When parseResult gives null, the data Uri of a RESULT_OK intent is used. Otherwise
            // the first array entry is the single result, and the whole array goes to an array
            // callback.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            Uri result = null;
            if (results == null) {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
            } else if (results.length > 0) {
                result = results[0];
            }
            return deliverResult(result, results);
        }
        return false;
    }

    /**
     * Returns true only when a callback was pending. A non-null single Uri is wrapped as a
     * one-item array for an array callback; with both arguments null, the callback receives null.
     * Each callback is cleared after use, so a second call delivers nothing.
     */
    public boolean deliverResult(Uri result, Uri[] resultArray) {
        boolean delivered = false;
        if (fileCallback != null) {
            delivered = true;
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (filePathCallback != null) {
            delivered = true;
            if (resultArray == null && result != null) {
                resultArray = new Uri[]{result};
            }
            filePathCallback.onReceiveValue(resultArray);
            filePathCallback = null;
        }
        return delivered;
    }

    private Uri[] parseResults(int resultCode, Intent data) {
        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        if (results == null && data != null && resultCode == Activity.RESULT_OK) {
            results = new Uri[]{data.getData()};
        }
        if (results == null) {
            results = new Uri[1];
        }
        return results;
    }

    protected final void showSourceDialog() {
        // With no mounted external storage, the page gets null and no dialog opens.
        if (!isSdCardMounted()) {
            Toast.makeText(host.getContext(), "缺少SD卡", Toast.LENGTH_SHORT).show();
            deliverResult(null, null);
            return;
        }
        String[] items = new String[]{"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        builder.setTitle("请选择图片来源");
        // Picking an item starts that source and dismisses the dialog. Dismissing does not fire
        // the cancel listener, so no null is delivered here.
        builder.setSingleChoiceItems(items, sourceChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sourceChoice = which;
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
                dialog.dismiss();
            }
        });
        // Cancelling the dialog, for example with Back, answers the page with null.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deliverResult(null, null);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void addToGallery(File file) {
        ContentValues values = new ContentValues();
        // Adds the capture to the shared image store by its file path (DATA column) as a JPEG.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        host.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
