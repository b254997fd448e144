/*
 * RecyclerView adapter over a template list shared with its binder and read live on every call.
 * Each holder wraps an empty vertical LinearLayout; the template's view is built or reused in
 * onViewAttachedToWindow rather than onBindViewHolder, through inflateInto, with the wrapper's
 * current first child offered for reuse. Item view types are the registry's index for the
 * template's type.
 */
package com.syvilor.common.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewContainerAdapter extends RecyclerView.Adapter<RecyclerViewContainerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Template> templates;

    public RecyclerViewContainerAdapter(LayoutInflater inflater, List<Template> templates) {
        this.inflater = inflater;
        this.templates = templates;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        // Uses the holder's current position to fetch its template from the shared list.
        Template template = templates.get(adapterPosition);
        // On the first attach the wrapper is empty, so getChildAt(0) is null and createView gets
        // no old view to reuse.
        View child = template.inflateInto(holder.container.getChildAt(0), inflater, holder.container, template.data);
        // A view with no parent is a new one, so the wrapper is emptied and the view added; a
        // reused child already inside the wrapper is left in place.
        if (null == child.getParent()) {
            holder.container.removeAllViews();
            holder.container.addView(child,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = templates.get(position).getType();
        // ArrayMap.indexOfKey returns a negative number for a type that is not registered.
        return TemplateRegistry.getInstance().indexOfType(type);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Full width and wrap-content height, matching how the template view itself is added.
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(container);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Views are bound in onViewAttachedToWindow.
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }

}
