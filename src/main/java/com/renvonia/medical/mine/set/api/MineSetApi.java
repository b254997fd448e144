/*
 * Extends the family album API client with two image calls: the images call is a POST returning
 * paged results, and the categories call is a GET returning a list. Each call hands the parsed
 * data to its view-state callback.
 */
package com.renvonia.medical.mine.set.api;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.mine.set.data.model.ImageCategory;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.zallara.ff.base.page.control.PagedListBean;

import java.util.List;
import java.util.Map;

/**
 * 我的-设置相关接口: 家庭成员、患者影像
 */
public class MineSetApi extends FamilyAlbumApi {
    /**
     * 分页获取患者的影像, 按就诊时间分组; params: patientId, categoryId(-1为全部), pageNum
     */
    public void getImages(Map<String, Object> params, ViewStateCallback<PagedListBean<TimeImageResult>> callback) {
        // The params map takes Object values, so numbers such as pageNum and categoryId can be
        // passed without converting them to strings.
        post(ApiConfig.BASE_URL + "user/patient/images", params, callback);
    }

    /**
     * 获取患者在门诊的影像分类; params: clinicId, patientId
     */
    public void requestInfo(Map<String, String> params, ViewStateCallback<List<ImageCategory>> callback) {
        get(ApiConfig.BASE_URL + "user/patient/imageCategories", params, callback);
    }
}
