/*
 * Shows a horizontal, snapping list of BPM values and turns a snap onto an item into a tempo
 * change on the SamplerManager singleton, followed by a SamplerSlot event on the EventBus.
 * setDataList fills bpmList and resets the selection to the first item. setSelectBpm marks the
 * current tempo with a divider and scrolls to it without pushing anything back. The inner adapter
 * reads bpmList, selectedIndex and selectedBpm straight from the outer view, so every change to
 * them is followed by notifyDataSetChanged to repaint the colours. onMeasure pads the list so that
 * the first and last items can sit in the centre.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.cynelix.event.SamplerSlot;
import app.cynelix.model.EventBus;
import app.cynelix.model.SamplerManager;
import app.util3.CollectionUtils;

public class BPMPicker extends FrameLayout {

    /**
     * The adapter's count and binding read this list directly, so it must only change together
     * with a notifyDataSetChanged call.
     */
    public final ArrayList<Integer> bpmList = new ArrayList<>();
    public RecyclerView recyclerView;
    public BPMPickerAdapter adapter;
    public OnBpmSelectListener listener;

    /**
     * The adapter position drawn in selectedColor; every other item uses normalColor.
     */
    public int selectedIndex = 0;
    public final int normalColor = Color.WHITE;
    public final int selectedColor = Color.BLACK;
    /**
     * Decides which item shows its divider, independently of selectedIndex; only setSelectBpm
     * writes it.
     */
    public int selectedBpm;

    public BPMPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        View.inflate(context, R.layout.layout_bpm_picker, this);
        recyclerView = findViewById(R.id.list);
        BPMPickerLayoutManager layoutManager = new BPMPickerLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.alphaEnabled = true;
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper asks findSnapView for the view nearest the centre once scrolling
        // settles; overriding it turns each snap into a selection with notify set to true.
        new LinearSnapHelper() {
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View snapView = super.findSnapView(layoutManager);
                if (snapView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(snapView);
                    if (viewHolder != null) {
                        selectPosition(viewHolder.getBindingAdapterPosition(), true);
                        adapter.notifyDataSetChanged();
                    }
                }
                return snapView;
            }
        }.attachToRecyclerView(recyclerView);
        adapter = new BPMPickerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void selectPosition(int position, boolean notify) {
        this.selectedIndex = position;
        // Nothing reaches SamplerManager unless a listener has been set and the position lies
        // inside bpmList, although the listener itself is not called here.
        if (listener != null && !CollectionUtils.isOutOfBounds(position, bpmList)) {
            int bpm = bpmList.get(position);
            if (notify) {
                SamplerManager manager = SamplerManager.getInstance();
                // An unchanged BPM is skipped, so snapping again onto the same item neither resets
                // the sequencer nor posts a duplicate SamplerSlot.
                if (manager.bpm != bpm) {
                    manager.bpm = bpm;
                    manager.sequencer.setTempo(bpm, true);
                    EventBus.getInstance().dispatch(new SamplerSlot(bpm));
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int offset = (int) getResources().getDimension(R.dimen.bpm_picker_item_width);
        // Centres items at the scroll ends: with a measured width of 1080 and an item width of
        // 120, each side gets (1080 - 120) / 2 = 480 px of padding, so item 0 starts in the
        // middle.
        int leftPadding = (w - offset) / 2;
        recyclerView.setPadding(leftPadding, 0, leftPadding, 0);
    }

    /**
     * A null list just empties the picker; the reset to index 0 does not notify, so SamplerManager
     * keeps its tempo.
     */
    public void setDataList(List<Integer> dataList) {
        bpmList.clear();
        if (dataList != null) {
            bpmList.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
        selectedIndex = 0;
        recyclerView.scrollToPosition(selectedIndex);
    }

    public void setOnBpmSelectListener(OnBpmSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the first equal value by a linear search, e.g. list [90, 100, 120] with bpm 100 gives
     * index 1; a missing value leaves -1, which setSelectIndex rejects, so only the divider is
     * redrawn.
     */
    public void setSelectBpm(int bpm) {
        this.selectedBpm = bpm;
        int index = -1;
        if (CollectionUtils.sizeOf(bpmList) != 0) {
            for (int i = 0; i < bpmList.size(); i++) {
                Integer num = bpmList.get(i);
                if (bpm == num) {
                    index = i;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        setSelectIndex(index);
    }

    /**
     * The index is checked against the adapter's count; an unchanged index skips scrolling, and
     * notify is false so a programmatic choice never writes the tempo back.
     */
    public void setSelectIndex(int index) {
        int size = adapter.getItemCount();
        if (index < 0 || index >= size) {
            return;
        }
        if (selectedIndex != index) {
            recyclerView.scrollToPosition(index);
            adapter.notifyDataSetChanged();
            selectPosition(index, false);
        }
    }

    public BPMPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A click only smooth-scrolls to the item; the selection then happens when the scroll settles
     * and the snap helper reports the snapped view.
     */
    public final class PickerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView textView;
        public final View divider;

        public PickerItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.picker_item);
            divider = itemView.findViewById(R.id.picker_divider);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            recyclerView.smoothScrollToPosition(getBindingAdapterPosition());
        }
    }

    public final class BPMPickerAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        public BPMPickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(bpmList);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PickerItemHolder pickerHolder = (PickerItemHolder) holder;
            Integer item = bpmList.get(position);
            String string = String.valueOf(item);
            pickerHolder.textView.setText(string);
            if (selectedIndex == position) {
                pickerHolder.textView.setTextColor(selectedColor);
                pickerHolder.divider.setBackgroundColor(selectedColor);
            } else {
                pickerHolder.textView.setTextColor(normalColor);
                pickerHolder.divider.setBackgroundColor(normalColor);
            }
            // The int selectedBpm is compared with the boxed item by unboxing, so only the item
            // equal to the current tempo shows its divider.
            pickerHolder.divider.setVisibility(
                    selectedBpm == item ? View.VISIBLE : View.GONE
            );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PickerItemHolder(inflater.inflate(R.layout.layout_bpm_picker_item, parent, false));
        }
    }

    /**
     * Declares no methods; selectPosition only checks whether one has been set.
     */
    public interface OnBpmSelectListener {
    }
}
