// Stand-in for the Qiyu (NetEase) customer-service SDK's message screen (not served): no customer-service cloud exists here, so it shows the session title and that no agent is reachable.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ServiceMessageFragment extends Fragment {

    private String title;

    public void setArguments(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText((title == null ? "" : title + "\n") + "客服暂不可用");
        return view;
    }
}
