package com.dorritor.pharmacy.adapter.adapter.recycleradapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of beans: the subclass gives the row layout (setLayoutId)
 * and fills a row (onBind). The adapter keeps the very list it is given, so the screens change
 * that list and call notifyDataSetChanged; setNewData shows another list, addData appends a page.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private List<T> data;
    private OnItemClickListener<T> onItemClickListener;

    public CommonRecyclerAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The row layout for a view type. */
    public abstract int setLayoutId(int viewType);

    /** Fills the row at position with bean. */
    public abstract void onBind(RecyclerViewHolder holder, int position, T bean);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(viewType), parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position, data.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBind(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Shows this list from now on (the adapter keeps it, no copy). */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        notifyDataSetChanged();
    }

    /** Appends a page of beans to the list shown. */
    public void addData(List<T> more) {
        if (more != null && more != data) {
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(CommonRecyclerAdapter adapter, View view, int position, T bean);
    }
}
