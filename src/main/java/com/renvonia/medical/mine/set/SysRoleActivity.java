/*
 * Lists permission entries from SysRoleModel and marks each one as allowed or offers to set it.
 * The permissionItems LiveData feeds the adapter, and convert asks the view model for each row
 * whether the permission is held. Tapping a row that is not held calls requestPermission with the
 * item and the adapter. onResume redraws the list so each status reflects any change since the
 * rows were last drawn.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.adapter.CommonAdapter;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.data.PermissionItem;
import com.renvonia.medical.mine.set.model.SysRoleModel;
import com.zallara.ff.base.page.BizActivity;

import java.util.List;

/**
 * Describe : 系统权限管理
 */
public class SysRoleActivity extends BizActivity<SysRoleModel> {

    private ListView roleListView;
    private CommonAdapter<PermissionItem> roleAdapter;

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        setTitle("系统权限管理");

        roleAdapter = new CommonAdapter<PermissionItem>(getContext(), R.layout.role_item) {
            @Override
            protected void convert(int position, ViewHolder holder,
                                                  final PermissionItem item) {
                // A null item leaves the row's previous text and listener untouched.
                if (item != null) {
                    holder.setText(R.id.tv_item_label, item.title);
                    holder.setText(R.id.tv_item_desc, item.description);
                    final View oldView = holder.getView();
                    if (getViewModel().hasPermission(item)) {
                        holder.setText(R.id.tv_item_info, "已允许");
                        // Clears the listener so that a granted row, possibly a reused view from
                        // an ungranted item, no longer starts a request on tap.
                        oldView.setOnClickListener(null);
                    } else {
                        holder.setText(R.id.tv_item_info, "去设置");
                        oldView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getViewModel().requestPermission(item, roleAdapter);
                            }
                        });
                    }
                }
            }
        };
        roleListView.setAdapter(roleAdapter);
    }

    @Override
    public void bindView(View view) {
        roleListView = findViewById(R.id.lv_list_roles);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sys_role;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding every row runs hasPermission again, so a permission granted while this screen
        // was in the background shows as allowed when it returns.
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().permissionItems.observe(this, new Observer<List<PermissionItem>>() {
            @Override
            public void onChanged(@Nullable List<PermissionItem> permissionItems) {
                // Each emitted list replaces the adapter's contents as a whole.
                roleAdapter.setData(permissionItems);
            }
        });
    }

}
