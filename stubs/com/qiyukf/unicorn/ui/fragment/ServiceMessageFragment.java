// Stand-in for the Qiyu (NetEase) customer-service SDK's message screen (not served): no customer-service cloud exists here, so it shows the session title and that no agent is reachable.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ConsultSource;

public class ServiceMessageFragment extends Fragment {

    private String title;
    private ConsultSource source;

    public void setArguments(String title, ConsultSource source) {
        this.title = title;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public ConsultSource getSource() {
        return source;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText((title == null ? "" : title + "\n") + "客服暂不可用");
        return view;
    }
}
