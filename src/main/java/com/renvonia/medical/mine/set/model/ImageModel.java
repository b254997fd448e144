/*
 * Loads a patient's images page by page, optionally filtered by category, plus a separate info
 * request keyed by clinic and patient. onInit reads the ids and the name from the page parameters.
 * onViewCreated and onRefresh then start from page 1, loadMore advances the page, and
 * selectCategory restarts at page 1 with the new filter. Image requests reuse one params map,
 * overwriting the category and page each time. Results come back through callbacks that receive
 * this model and the base view state.
 */
package com.renvonia.medical.mine.set.model;

import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;

import com.renvonia.medical.mine.set.api.MineSetApi;
import com.renvonia.medical.mine.set.data.model.ImageCategory;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.control.PagedListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageModel extends BizViewModel {
    public MutableLiveData<PagedListBean<TimeImageResult>> pagedImages = new MutableLiveData<>();
    public int pageNum = 1;
    public MutableLiveData<List<ImageCategory>> categories = new MutableLiveData<>();

    private MineSetApi imageApi;
    private int patientId;
    private int clinicId;
    /**
     * -1 is sent as the category until selectCategory sets one.
     */
    private int categoryId = -1;
    private String patientName = "";
    private Map<String, Object> params = new HashMap<>();

    public void onRefresh() {
        pageNum = 1;
        loadImages(true);
        requestInfo();
    }

    @Override
    public void onInit() {
        super.onInit();
        Bundle bundle = getParams();
        patientId = bundle.getInt("patientId");
        clinicId = bundle.getInt("clinicId");
        patientName = bundle.getString("patientName");
    }

    @Override
    public void onViewCreated() {
        loadImages(true);
        requestInfo();
    }

    public String getTitle() {
        if (StringUtils.isEmpty(patientName)) {
            return "影像";
        } else {
            return patientName + "的影像";
        }
    }

    public void loadMore() {
        // E.g. after the first page and two loadMore calls, page 3 is requested without the
        // loading indicator.
        pageNum++;
        loadImages(false);
    }

    public void selectCategory(int categoryId) {
        pageNum = 1;
        this.categoryId = categoryId;
        loadImages(true);
    }

    private void loadImages(boolean isShowLoading) {
        // patientId is added to the shared params only when the api is first created here
        if (imageApi == null) {
            imageApi = new MineSetApi();
            params.put("patientId", patientId);
        }
        params.put("categoryId", categoryId);
        params.put("pageNum", pageNum);
        imageApi.getImages(params, new ImagesCallback(this, mBaseViewState, isShowLoading));
    }

    private void requestInfo() {
        if (imageApi == null) {
            imageApi = new MineSetApi();
        }

        Map<String, String> params = new HashMap<>();
        params.put("clinicId", String.valueOf(clinicId));
        params.put("patientId", String.valueOf(patientId));
        imageApi.requestInfo(params, new InfoCallback(this, mBaseViewState));
    }

    @Override
    protected void onNetErrorViewClick() {
    }
}
