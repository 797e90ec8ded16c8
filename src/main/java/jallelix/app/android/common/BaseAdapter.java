/*
 * Keeps the items of a RecyclerView and binds each to its holder's setData; subclasses supply
 * onCreateViewHolder and, when rows differ, getItemViewType. setData and addData never notify the
 * view, so callers call notifyDataSetChanged afterwards.
 */
package jallelix.app.android.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list's items and binds each to its BaseHolder; subclasses create the holders.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    private List<T> data = new ArrayList<>();

    /**
     * A null list empties the adapter.
     */
    public void setData(List<T> list) {
        // A new list is made, so a list taken from getData earlier stops being the adapter's.
        data = new ArrayList<>();
        addData(list);
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<T> holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
