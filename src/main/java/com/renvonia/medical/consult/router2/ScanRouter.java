/*
 * Declares navigation routes through annotations. Each method names a target activity and a path,
 * and its arguments, which are strings, ints or booleans, travel under the keys given in @Param.
 * Callers invoke the method instead of building the navigation request themselves.
 */
package com.renvonia.medical.consult.router2;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.consult.scan.ui.AlbumSelectActivity;
import com.renvonia.medical.mine.set.BigImageActivity;
import com.renvonia.medical.consult.scan.ui.LocalPhotoActivity;
import com.renvonia.medical.consult.scan.ui.MouthImageActivity;
import com.renvonia.medical.consult.scan.ui.ScanRecordActivity;
import com.renvonia.medical.consult.scan.ui.TakePhotoActivity;

@RouterHost("app.oralcare.example")
@RouterScheme("sykq")
public interface ScanRouter {
    /**
     * 打开拍照
     */
    @Activity(TakePhotoActivity.class)
    @Path("patients/takePhone")
    void openTakePhoto();

    /**
     * 打开手机相册
     */
    @Activity(LocalPhotoActivity.class)
    @Path("patients/localPhone")
    void openLocalPhoto(@Param("userId") String userId);


    /**
     * 视频相册选择
     * param videoState 是否选择视频
     * param maxSelect 可选最大数量
     * param resultCode 是否返回自定义对象
     */
    @Activity(AlbumSelectActivity.class)
    @Path("patients/albumSelect")
    void openAlbumSelect(@Param("videoState") String videoState, @Param("maxSelect") int maxSelect, @Param("resultCode") boolean resultCode);


    /**
     * 打开图片全屏预览
     */
    @Activity(BigImageActivity.class)
    @Path("patients/bigImage")
    void openBigImage(@Param("message") String message, @Param("showSave") boolean showSave);


    /**
     * 打开口腔照相
     */
    @Activity(MouthImageActivity.class)
    @Path("patients/mouthImage")
    void openMouthImage();

    /**
     * 打开口腔检查记录
     */
    @Activity(ScanRecordActivity.class)
    @Path("mine/mouthCheck")
    @Task(LoginRouterTask.class)
    void openScanRecord();

}
