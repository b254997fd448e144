package com.syvilor.common.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Single node in the template tree.
 */
public abstract class Template<T> {

    private boolean visible;
    private String tag;
    private String type;
    private JSONObject jsonObject;

    /**
     * Held weakly so the template does not keep its view alive. The view may be collected or taken
     * over by another template.
     */
    private WeakReference<View> viewRef;
    private List<Template> children;

    protected T data;

    private TemplateListener listener;

    /**
     * Must return a view, because inflateInto tags it at once. oldView is a view offered for reuse
     * and may be null.
     */
    @NonNull
    public abstract View createView(@Nullable View oldView, LayoutInflater inflater, ViewGroup container, T data);


    /**
     * Inflate this template with data context.
     */
    public View inflate(LayoutInflater inflater, ViewGroup container, T data) {
        // inflate never offers a view for reuse.
        return inflateInto(null, inflater, container, data);
    }

    public List<Template> getChildren() {
        return children;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getType() {
        return this.type;
    }

    public View getView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    /**
     * Returns `true` if view has become detached from window.
     * This means that either the view has been garbage collected
     * or the Template has switched to binding another view somewhere
     * else (for example by a list item recycler view).
     */
    public boolean isViewDetached() {
        if (this.viewRef == null || this.viewRef.get() == null) {
            return true;
        }
        View view = this.viewRef.get();
        // The R.id.template tag names the view's current owner. After the view is reused by
        // another template, the tag points at that template.
        Template tag = (Template) view.getTag(R.id.template);
        return (tag != this || view.getParent() == null) || !ViewCompat.isAttachedToWindow(view);
    }


    public View inflateInto(@Nullable View oldView, LayoutInflater inflater, ViewGroup container, T data) {
        View view = createView(oldView, inflater, container, data);
        // Marks this template as the view's owner; isViewDetached checks this tag.
        view.setTag(R.id.template, this);
        this.viewRef = new WeakReference<>(view);
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addChild(Template child) {
        if (this.children == null) {
            // The list is created on the first add, so getChildren returns null until then.
            this.children = new ArrayList<>(1);
        }
        children.add(child);
    }

    public abstract T parse(JSON json);

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }

    /**
     * Events are dropped when no listener is set. Containers set themselves as listener when they
     * rebuild their index.
     */
    protected void notifyEvent(Bundle event) {
        if (this.listener != null) {
            this.listener.onTemplateEvent(this, event);
        }
    }

    public void onStart() {
        // Empty by default; subclasses may override.
    }

    public void onStop() {
        // Empty by default; subclasses may override.
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
