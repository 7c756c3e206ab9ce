/*
 * Routes RecyclerView's adapter callbacks to abstract hooks: getItemCount to getDataCount,
 * onCreateViewHolder to createViewHolder and onBindViewHolder to bindItem.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose subclasses give the item count, make their view holders and bind
 * them by position.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getDataCount();

    public abstract BaseViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindItem(BaseViewHolder viewHolder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item shares one kind of holder.
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createViewHolder,
        // which returns a BaseViewHolder.
        bindItem((BaseViewHolder) holder, position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
