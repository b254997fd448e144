/*
 * Loads the nearby-clinic list and publishes it to the page through two LiveData fields: the
 * stores, and a header image URL. fetchStores runs on view creation and on error-view retry with a
 * loading state, and on pull-to-refresh without one. Once the page has a location fix,
 * updateDistances writes rounded kilometre distances into the adapter's items. It also turns the
 * configured customer-service phones and hours into strings the page can show.
 */
package com.renvonia.medical.mine.store;

import android.location.Location;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.renvonia.common.adapter.CommonAdapter;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.mine.store.api.StoreListApi;
import com.renvonia.medical.mine.store.data.model.StoreListResult;
import com.renvonia.medical.service.app.config.ConfigService;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;

import java.math.BigDecimal;
import java.util.List;

public class StoreListViewModel extends BizViewModel {

    /**
     * The page observes this list. It stays unset until a successful response carries a non-null
     * store list.
     */
    MutableLiveData<List<StoreListResult.StoreListItemInfo>> stores = new MutableLiveData();
    MutableLiveData<String> imageUrl = new MutableLiveData<>();

    String getServicePhones() {
        String result = MisManager.getService(ConfigService.class).getCustomerServicePhones();
        // A blank or null config value becomes an empty string, so callers can split or format it
        // safely.
        return !StringUtils.isNotBlank(result) ? "" : result;
    }

    String getServiceTime() {
        String result =MisManager.getService(ConfigService.class).getCustomerServiceTime();
        return !StringUtils.isNotBlank(result) ? "" : result;
    }

    void refreshStores() {
        fetchStores(false);
    }

    @Override
    protected void onNetErrorViewClick() {
        // The retry view appears only for fetches that showed the loading state, so a retry
        // fetches with the loading state again.
        fetchStores(true);
    }

    @Override
    public void onViewCreated() {
        fetchStores(true);
    }

    private StoreListApi api;
    private void fetchStores(final boolean showLoading) {

        // The API client is created lazily on the first fetch and reused by later fetches.
        if (api == null) {
            api = new StoreListApi();
        }
        api.fetchNearbyClinics(new ViewStateCallback<StoreListResult>(mBaseViewState) {
            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<StoreListResult> response) {
                return false;
            }

            @Override
            protected void onHttpBizSuccess(@Nullable StoreListResult data) {
                if (data != null) {
                    List<StoreListResult.StoreListItemInfo> result = data.storeList;
                    if (result != null) {
                        // Stores are published before the image URL, so the page fills the list
                        // before it considers adding the header.
                        stores.setValue(result);
                        imageUrl.setValue(data.imageUrl);
                        return;
                    }
                }

                // A missing body or list shows the empty state only for loading-state fetches.
                // After a pull-to-refresh it changes nothing.
                if (showLoading) {
                    mBaseViewState.showEmptyState();
                }
            }

            @Override
            protected ViewState defineLoading() {
                // Returning null means a pull-to-refresh shows no full-screen loading view.
                if (showLoading) {
                    return ViewState.loadingState();
                }
                return null;
            }

            @Override
            protected boolean showRetryView() {
                return showLoading;
            }
        });
    }

    String getNoticeText() {
        // Inserts the service hours, then adds an HTML-coloured call-to-action that the page
        // renders with Html.fromHtml.
        return String.format("特别提示：门店电话仅提供就诊后服务，如需预约挂号，咨询请于%s", getServiceTime()) + "  <font color='#009EFD'>联系客服</font>";
    }

    /**
     * 定位结束后，更新门店列表距离
     *
     * @param currentLocation 当前定位的位置数据
     */
    void updateDistances(Location currentLocation, CommonAdapter<StoreListResult.StoreListItemInfo> adapter) {
        if (adapter == null) {
            return;
        }

        double lat = currentLocation.getLatitude();
        double lng = currentLocation.getLongitude();
        LatLng currentLocationLatLng = new LatLng(lat, lng);
        List<StoreListResult.StoreListItemInfo> items = adapter.getData();
        // With no loaded items there is nothing to measure, and the adapter is not notified.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); ++i) {
            StoreListResult.StoreListItemInfo storeListItemInfo = items.get(i);
            // The map utility returns a straight-line distance in metres, and dividing by 1000
            // gives kilometres.
            float distance = AMapUtils.calculateLineDistance(currentLocationLatLng,
                    new LatLng(storeListItemInfo.latitude, storeListItemInfo.longitude)) / 1000;
            // The float is turned into a decimal through its string form, so rounding to one place
            // works on the printed digits and not on binary noise. For example, 1250 m gives 1.25,
            // which rounds half up to 1.3.
            BigDecimal db = new BigDecimal(Float.toString(distance));
            distance = db.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            storeListItemInfo.distance = distance;
        }

        // Items were changed in place, so a single notification redraws every row with its new
        // distance.
        adapter.notifyDataSetChanged();
    }
}
