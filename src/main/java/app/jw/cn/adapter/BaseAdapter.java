/*
 * Generic base for list adapters: counts, items and ids come straight from the caller's list, and
 * each edit method changes that list and then notifies the list view.
 */
package app.jw.cn.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * A list adapter over the caller's own list: what it removes, adds or clears changes that list.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Activity mActivity;
    private final Context context;
    private final List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        if (context instanceof Activity) {
            // mActivity stays null when the context is not an Activity, so subclasses must check
            // it before use.
            mActivity = (Activity) context;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    public void remove(T item) {
        // Removes only the first element equal to item; a missing item leaves the list as it is
        // but still notifies.
        list.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void showText(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
