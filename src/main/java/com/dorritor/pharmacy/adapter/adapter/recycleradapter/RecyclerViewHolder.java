package com.dorritor.pharmacy.adapter.adapter.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The row holder of CommonRecyclerAdapter: finds the row's views by id (each once) and fills them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /** Loads the picture at url (a web address or a local file path) with Glide. */
    public void setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** Shows a drawable or mipmap resource, through Glide like the url form. */
    public void setImageByUrl(int viewId, int resId) {
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(resId).into(view);
    }
}
