/*
 * Adapter base that, while attached to a RecyclerView, rebuilds a per-position offset table
 * whenever its data changes. Attaching registers a SimpleDataObserver and runs refreshSpans at
 * once. refreshSpans picks a grid or linear calculator from the current layout manager and feeds
 * it every position in ascending order. Each calculator's running offset and column count depend
 * on that order. Detaching unregisters the observer and drops the RecyclerView.
 */
package feedback;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.CollectionUtils;

/**
 * 根据RecyclerView的LayoutManager为每个位置计算偏移值，数据变化时重新计算。
 */
public abstract class SpanIndexAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SpanCalculator spanHelper;
    public RecyclerView recyclerView;

    public final SimpleDataObserver observer = new SimpleDataObserver() {
        @Override
        public final void onChanged() {
            refreshSpans();
        }
    };

    /**
     * Discards the previous calculator first, so a layout manager that is neither grid nor linear
     * leaves spanHelper null.
     */
    public final void refreshSpans() {
        if (spanHelper != null) {
            spanHelper = null;
        }
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // GridLayoutManager is tested first because it extends LinearLayoutManager and
                // would otherwise match the linear branch.
                spanHelper = new GridSpanCalculator((GridLayoutManager) layoutManager, this);
            } else if (layoutManager instanceof LinearLayoutManager) {
                spanHelper = new LinearSpanCalculator(this);
            } else {
                return;
            }
            SpanCalculator calculator = spanHelper;
            RecyclerView.Adapter adapter = calculator.adapter;
            // The adapter must be a BaseListAdapter, or this cast throws; a null items list gives
            // an empty table.
            int itemCount = CollectionUtils.sizeOf(((BaseListAdapter<?, ?>) adapter).items);
            calculator.spanIndex = new int[itemCount];
            calculator.offset = 0;
            // Span sizes are cached per view type; a type seen for the first time is recorded with
            // size 0.
            SparseIntArray spanSizes = new SparseIntArray();
            for (int i = 0; i < itemCount; i++) {
                int viewType = adapter.getItemViewType(i);
                int index = spanSizes.indexOfKey(viewType);
                int spanSize;
                if (index >= 0) {
                    spanSize = spanSizes.valueAt(index);
                } else {
                    spanSizes.put(viewType, 0);
                    spanSize = 0;
                }
                // Positions arrive in ascending order, and the calculators carry offset and column
                // state from one call to the next.
                calculator.computeSpan(i, itemCount, spanSize);
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The observer exists only while attached, so changes made while detached trigger nothing.
        // refreshSpans runs after recyclerView is set because it reads the layout manager.
        registerAdapterDataObserver(observer);
        this.recyclerView = recyclerView;
        refreshSpans();
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
        this.recyclerView = null;
    }

    public abstract static class SpanCalculator {
        public final SpanIndexAdapter<?> adapter;
        /**
         * One slot per position; refreshSpans sizes it to the item count before the first
         * computeSpan call.
         */
        public int[] spanIndex;
        /**
         * Running total that refreshSpans resets to 0 before the pass.
         */
        public int offset;

        public SpanCalculator(SpanIndexAdapter<?> adapter) {
            this.adapter = adapter;
        }

        public abstract void computeSpan(int position, int itemCount, int spanSize);
    }

    public static final class GridSpanCalculator extends SpanCalculator {
        public final int spanCount;
        public final GridLayoutManager.SpanSizeLookup spanLookup;
        /**
         * Items placed in the current row; each refresh builds a new calculator, so this starts at
         * 0.
         */
        public int columnIndex;

        public GridSpanCalculator(GridLayoutManager layoutManager, SpanIndexAdapter<?> adapter) {
            super(adapter);
            spanCount = layoutManager.getSpanCount();
            spanLookup = layoutManager.getSpanSizeLookup();
        }

        @Override
        public final void computeSpan(int position, int itemCount, int spanSize) {
            if (spanLookup != null) {
                // Clears the layout manager's span index cache on every call.
                spanLookup.invalidateSpanIndexCache();
            }
            // Example with spanCount 3 and span size s: positions 0 to 2 raise columnIndex to 1, 2
            // and 3 and store offset 0. Position 3 finds 3 + 1 > 3, so it resets columnIndex to 1
            // and stores offset s, which means each new row starts one span size later.
            if (columnIndex + 1 > spanCount) {
                columnIndex = 1;
                spanIndex[position] = offset += spanSize;
            } else {
                columnIndex++;
                spanIndex[position] = offset;
            }
            // After the last position, a row with any items in it adds one more span size, so
            // offset ends past the final row.
            if (position == itemCount - 1 && columnIndex > 0) {
                offset += spanSize;
            }
        }
    }

    public static final class LinearSpanCalculator extends SpanCalculator {

        public LinearSpanCalculator(SpanIndexAdapter<?> adapter) {
            super(adapter);
        }

        @Override
        public final void computeSpan(int position, int itemCount, int spanSize) {
            // Each position takes the offset before its own size is added. Sizes 2 and 3 give 0
            // and 2, and offset ends at 5.
            spanIndex[position] = offset;
            offset += spanSize;
        }
    }
}
