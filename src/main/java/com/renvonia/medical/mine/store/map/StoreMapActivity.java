/*
 * Shows one store on an AMap 2D map. bindView finds the map and the two text views. afterViewBind
 * parses the store JSON in the intent's data extra, fills in the name and address, adds a marker
 * and centres the camera on it. The MapView gets onCreate with the saved state and is then
 * forwarded onResume, onPause and onDestroy, which it needs to draw and release itself.
 */
package com.renvonia.medical.mine.store.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.store.data.model.StoreListResult;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizActivity;

/**
 * 门店地图：在地图上标出路由 store/map 的 data 所指的门店。data 是一个门店的 JSON
 * (StoreListActivity.openMap 或 JS 的 showMapLocation 传来)。
 */
public class StoreMapActivity extends BizActivity {

    private MapView mapView;
    private TextView nameView;
    private TextView addressView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_map;
    }

    @Override
    public void bindView(View view) {
        mapView = findViewById(R.id.map_store_map);
        nameView = findViewById(R.id.tv_store_map_name);
        addressView = findViewById(R.id.tv_store_map_address);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        setTitle("门店位置");
        // Called before the empty-data return so the map view is always created, since the
        // lifecycle methods below forward to it in every case.
        mapView.onCreate(savedInstanceState);

        String data = getIntent().getStringExtra("data");
        // With no data the page keeps an empty map and blank texts.
        if (StringUtils.isEmpty(data)) {
            return;
        }
        StoreListResult.StoreListItemInfo store = JSON.parseObject(data, StoreListResult.StoreListItemInfo.class);
        nameView.setText(store.clinicName);
        addressView.setText(store.address);

        LatLng position = new LatLng(store.latitude, store.longitude);
        AMap map = mapView.getMap();
        map.addMarker(new MarkerOptions().position(position).title(store.clinicName).snippet(store.address));
        // Moves without animation, so the map opens already centred on the store at zoom 16.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }

    @Override
    public void onViewModelObserver() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
