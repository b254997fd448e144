/*
 * Bottom sheet listing family members from FamilyModel and letting one be picked. The list is
 * requested again on every resume, and each LiveData result replaces the adapter data; tapping a
 * row reports that member to the optional select listener and closes the dialog. The row edit link
 * and the add button open URLs through RouteNavigator unless WifiUtil reports a connection to its
 * target network, in which case DisConnectDialog is shown instead.
 */
package com.renvonia.medical.consult.scan.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.adapter.FamilyAdapter;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.renvonia.medical.consult.scan.model.FamilyModel;
import com.renvonia.medical.consult.scan.utils.WifiUtil;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FamilyDialog extends BizDialogFragment<FamilyModel> {

    private RecyclerView recyclerView;
    private ImageView closeButton;
    private ShapeButton addButton;
    /**
     * Add-member link read from the arguments; null if the Bundle held no url key.
     */
    private String url;
    private FamilyAdapter adapter;
    /**
     * Optional; when null, a row tap only closes the dialog.
     */
    private OnFamilySelectListener selectListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_list;
    }

    @Override
    public void bindView(View view) {
        recyclerView = view.findViewById(R.id.family_recycler_view);
        closeButton = view.findViewById(R.id.iv_dialog_close);
        addButton = view.findViewById(R.id.tv_family_list_add);
        closeButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // requireArguments throws when no Bundle was set, so the dialog has to be created through
        // open, which always supplies one.
        if (requireArguments() != null) {
            url = requireArguments().getString("url");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new FamilyAdapter(requireActivity());
        recyclerView.setAdapter(adapter);
        setupListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window attributes are changed in place to slide in from the bottom at full width and
        // three quarters of the screen height; a 2400 px screen gives 2400 / 4 * 3 = 1800 px, with
        // the integer division done first.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams;
        if (window != null) {
            //底部动画弹起方式
            layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.DialogBottomAnim;
            //设置底部还是中间
            layoutParams.gravity = Gravity.BOTTOM;
            //设置不占满屏幕
            layoutParams.height = ScreenUtils.getScreenHeight(getContext()) / 4 * 3;
            layoutParams.width = ScreenUtils.getScreenWidth(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again after returning from the edit or add
        // pages opened below.
        getViewModel().requestFamilyList(true);
    }


    @Override
    public void onViewModelObserver() {
        getViewModel().familyList.observe(this, new Observer<List<FamilyMember>>() {
            @Override
            public void onChanged(List<FamilyMember> familyMembers) {

                // setNewData swaps in the whole list rather than merging it.
                adapter.setNewData(familyMembers);
            }
        });
    }

    /**
     * The url travels in the arguments Bundle; the dialog is shown before being returned, so
     * callers chain setSelectListener on the result.
     */
    public static FamilyDialog open(FragmentActivity activity, String url) {
        FamilyDialog dialog = new FamilyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        dialog.commitShow(activity);
        return dialog;
    }

    private void setupListeners() {
        // The edit view must be registered here, or the child click listener below never fires for
        // it.
        adapter.addChildClickViewIds(R.id.tv_family_edit);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @NotNull BaseQuickAdapter baseQuickAdapter, @NonNull @NotNull View view, int position) {
                if (view.getId() == R.id.tv_family_edit) {
                    // While connected to the target network, editing is blocked and the disconnect
                    // prompt appears instead.
                    if (WifiUtil.getInstance().isConnectedToTarget()) {
                        showDisconnectDialog();
                        return;
                    }
                    RouteNavigator.navigateRaw(adapter.getItem(position).editUrl);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull @NotNull View view, int position) {
                // Taps on the footer position are ignored; other rows report their member, and the
                // dialog closes whether or not a listener is set.
                if (adapter.getFooterViewPosition() != position) {
                    if (selectListener != null) {
                        selectListener.onSelected(adapter.getItem(position));
                    }
                    dismiss();
                }
            }
        });
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == closeButton) {
                dismiss();
            } else if (v == addButton) {
                if (WifiUtil.getInstance().isConnectedToTarget()) {
                    showDisconnectDialog();
                    return;
                }
                RouteNavigator.navigateRaw(url);
            }
        }
    };


    /**
     * The callback body is empty, so confirming does only what DisConnectDialog does on its own:
     * open wireless settings and close; the true value goes unused here.
     */
    private void showDisconnectDialog() {
        DisConnectDialog.open(requireActivity()).setConfirmCallback(new DisConnectDialog.ConfirmCallback() {
            @Override
            public void onConfirm(boolean value) {

            }
        }, true);
    }

    public void setSelectListener(OnFamilySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnFamilySelectListener {
        public void onSelected(FamilyMember familyMember);
    }

}
