/*
 * Thin HTTP client for the family album endpoints under ApiConfig.BASE_URL: each method hands its
 * path, optional parameters and the caller's callback to the inherited get or post, and the
 * callback's type parameter names the expected response model. Reads use GET, while sync, upload
 * and delete send their maps with POST. getFamilyAlbumIndex and getUserIndex hit the same
 * userIndex path, the first with query parameters and a ScanConfig result, the second without
 * parameters and a ProductIntro result.
 */
package com.renvonia.medical.consult.family.api;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.scan.data.model.AlbumResponse;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.renvonia.medical.consult.scan.data.model.ProductIntro;
import com.renvonia.medical.consult.scan.data.model.ScanConfig;
import com.renvonia.medical.consult.scan.data.model.UploadToken;

import java.util.List;
import java.util.Map;

public class FamilyAlbumApi extends HttpClient {
    /**
     * 获取当前用户的家庭成员
     */
    public void getFamilyList(ViewStateCallback<List<FamilyMember>> callback) {
        get(ApiConfig.BASE_URL + "user/family/list", callback);
    }

    /**
     * 获取亲子相册入口模块
     */
    public void getFamilyAlbumIndex(Map<String, String> params, ViewStateCallback<ScanConfig> callback) {
        get(ApiConfig.BASE_URL + "user/familyalbum/userIndex", params, callback);
    }

    /**
     * 获取当前用户的同步列表
     */
    public void syncFamilyAlbum(Map<String, Object> params, ViewStateCallback<AlbumResponse> callback) {
        post(ApiConfig.BASE_URL + "user/familyalbum/sync", params, callback);
    }

    /**
     * 上传图片
     */
    public void uploadImage(Map<String, Object> dtoMap, SilentCallback callback) {
        // The raw SilentCallback type declares no response model, just as deleteImage does with a
        // raw ViewStateCallback.
        post(ApiConfig.BASE_URL + "user/familyalbum/uploadImage", dtoMap, callback);
    }

    /**
     * 获取上传用的 Token
     */
    public void getUploadToken(Map<String, String> params, SilentCallback<UploadToken> callback) {
        get(ApiConfig.BASE_URL + "user/familyalbum/acquireToken", params, callback);
    }

    /**
     * 删除图片
     */
    public void deleteImage(Map<String, Object> dtoMap, ViewStateCallback callback) {
        post(ApiConfig.BASE_URL + "user/familyalbum/deleteImage", dtoMap, callback);
    }

    /**
     * 获取亲子相册首页信息
     */
    public void getUserIndex(ViewStateCallback<ProductIntro> callback) {
        get(ApiConfig.BASE_URL + "user/familyalbum/userIndex", callback);
    }
}
