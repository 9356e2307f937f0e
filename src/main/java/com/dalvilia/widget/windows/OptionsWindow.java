/*
 * A popup showing a vertical list of selectable items. setItems copies the items into the inner
 * adapter, which binds each row's text and click handler. A click reports the window's option id
 * and the chosen item to the listener, then dismisses the window. The id given to the constructor
 * is passed back unchanged with each selection.
 */
package com.dalvilia.widget.windows;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.core.net.bean.SelectItem;
import com.dalvilia.widget.R;

import java.util.ArrayList;

public class OptionsWindow extends BasePopupWindow {

    RecyclerView optionsList;
    private int optionId;
    OptionAdapter adapter;

    OptionSelectListener listener;

    public OptionsWindow(Context context, int width, int height, int id) {

        super(context, width, height);

        // Repeats what the base constructor already set, with the same context object.
        this.context = context;
        this.optionId = id;
        optionsList = (RecyclerView) contentView.findViewById(R.id.optionsList);
        optionsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new OptionAdapter();
        optionsList.setAdapter(adapter);
    }

    public void setItems(ArrayList<SelectItem> items) {

        adapter.setItems(items);
    }

    public void setListener(OptionSelectListener listener) {

        this.listener = listener;
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_options;
    }

    public interface OptionSelectListener {

        void onOptionSelected(int id, SelectItem item);
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        ArrayList<SelectItem> items = new ArrayList<SelectItem>();

        /**
         * A null list is ignored and the previous items stay. Otherwise the list is copied, so
         * later changes to records do not reach the adapter until setItems is called again.
         */
        public synchronized void setItems(ArrayList<SelectItem> records) {

            if (records == null) return;
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //create a new view
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_item_options, parent, false);
            return new OptionViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder viewHolder, final int position) {

            viewHolder.optionText.setText(getItem(position).getSelectText());
            // position is captured at bind time and the item is looked up at that index on click;
            // notifyDataSetChanged in setItems rebinds every row, so captured positions stay
            // current.
            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onOptionSelected(optionId, getItem(position));
                    }
                    // The window closes after the callback, even when no listener is set.
                    OptionsWindow.this.dismiss();
                }
            });
        }

        public SelectItem getItem(int position) {

            return items.get(position);
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

    }


    /**
     * Static, so holders keep no reference to the window; both fields are looked up once for each
     * created row view.
     */
    static class OptionViewHolder extends RecyclerView.ViewHolder {

        View itemRoot;
        private TextView optionText;

        public OptionViewHolder(View itemRootView) {

            super(itemRootView);
            this.itemRoot = itemRootView;
            this.optionText = (TextView) itemRootView.findViewById(R.id.optionTxt);
        }
    }


}
