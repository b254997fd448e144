/*
 * Lists the app's permissions for a settings page and checks or requests each one. onViewCreated
 * builds five PermissionItem entries and publishes them through permissionItems. The string
 * "Notification" marks the entry that is handled by NotificationPermissions instead of an Android
 * permission check. hasPermission and requestPermission both branch on that marker, and a granted
 * runtime request refreshes the caller's adapter.
 */
package com.renvonia.medical.mine.set.model;

import android.Manifest;
import android.widget.BaseAdapter;

import androidx.lifecycle.MutableLiveData;

import com.renvonia.medical.mine.set.data.PermissionItem;
import com.renvonia.medical.mine.set.util.NotificationPermissions;
import com.syvilor.common.permissions.GrantCallback;
import com.syvilor.common.permissions.Permissions;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class SysRoleModel extends BizViewModel {

    public MutableLiveData<List<PermissionItem>> permissionItems = new MutableLiveData<>();

    /**
     * "Notification" is matched with StringUtils.isEqual and sent to
     * NotificationPermissions.isEnabled. Any other value, such as Manifest.permission.CAMERA, goes
     * to PermissionHelper as an Android permission name.
     */
    public boolean hasPermission(PermissionItem permissionItem) {
        boolean hasPermission;
        if (StringUtils.isEqual(permissionItem.permission, "Notification")) {
            hasPermission = NotificationPermissions.isEnabled(getContext());
        } else {
            hasPermission = PermissionHelper.getInstance().hasPermissions(getContext(), permissionItem.permission);
        }
        return hasPermission;
    }

    @Override
    public void onViewCreated() {
        // Entries are added in a fixed order: location, camera, storage, microphone, notification.
        // The list is rebuilt and published again each time onViewCreated runs.
        List<PermissionItem> permissionItemList = new ArrayList<>();

        PermissionItem gpsPermission = new PermissionItem();
        String locationPermissionTitle = "位置信息";
        String locationPermissionDesc = "根据你的位置提供您周围的医院信息";
        gpsPermission.setValues(Manifest.permission.ACCESS_FINE_LOCATION,
                locationPermissionTitle, locationPermissionDesc);
        permissionItemList.add(gpsPermission);

        PermissionItem cameraPermission = new PermissionItem();
        String cameraPermissionTitle = "相机";
        String cameraPermissionDesc = "实现您的图片或视频的拍摄和上传，用于在线问诊、客服咨询等服务；及用于视频问诊服务；";
        cameraPermission.setValues(Manifest.permission.CAMERA,
                cameraPermissionTitle, cameraPermissionDesc);
        permissionItemList.add(cameraPermission);

        PermissionItem storagePermission = new PermissionItem();
        String storagePermissionTitle = "相册存储";
        String storagePermissionDesc = "实现您的图片或视频的取用和上传，用于在线问诊、客服咨询等服务；";
        storagePermission.setValues(Manifest.permission.READ_EXTERNAL_STORAGE,
                storagePermissionTitle, storagePermissionDesc);
        permissionItemList.add(storagePermission);

        PermissionItem recordPermission = new PermissionItem();
        String recordPermissionTitle = "麦克风";
        String recordPermissionDesc = "用于视频/语音问诊、发送语音服务";
        recordPermission.setValues(Manifest.permission.RECORD_AUDIO,
                recordPermissionTitle, recordPermissionDesc);
        permissionItemList.add(recordPermission);

        PermissionItem notificationPermission = new PermissionItem();
        String notificationPermissionTitle = "通知";
        String notificationPermissionDesc = "用于在线问诊等各类消息";
        // "Notification" is not a Manifest constant. It matches the literal checked in
        // hasPermission and requestPermission, so all three strings must change together.
        notificationPermission.setValues("Notification",
                notificationPermissionTitle, notificationPermissionDesc);
        permissionItemList.add(notificationPermission);

        permissionItems.setValue(permissionItemList);
    }

    /**
     * Notification and storage both call openSettings and leave the adapter alone. Every other
     * entry runs a runtime request through Permissions. Only the granted callback is set, so a
     * denial leaves the rows unrefreshed.
     */
    public void requestPermission(PermissionItem permissionItem, BaseAdapter adapter) {
        if (StringUtils.isEqual(permissionItem.permission, "Notification")) {
            //跳转到设置界面
            NotificationPermissions.openSettings(getContext());
        } else if (StringUtils.isEqual(permissionItem.permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            NotificationPermissions.openSettings(getContext());
        } else {
            Permissions.with(getContext())
                    .newRequest()
                    .permission(permissionItem.permission)
                    .granted(new GrantCallback<List<String>>() {
                        @Override
                        public void onGranted(List<String> granted) {
                            // notifyDataSetChanged lets the adapter redraw its rows after the
                            // grant.
                            adapter.notifyDataSetChanged();
                        }
                    }).start();
        }
    }

    @Override
    protected void onNetErrorViewClick() {

    }

}
