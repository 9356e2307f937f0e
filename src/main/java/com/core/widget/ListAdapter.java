/*
 * Shows InfoItem rows in a RecyclerView and reports row taps to one listener. setItems swaps the
 * backing list and redraws every row. Each click looks up the holder's position at tap time, so it
 * stays right after rows move.
 */
package com.core.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.match.R;

import java.util.ArrayList;

/**
 * Rows of InfoItem: the title and the content, or the hint in a lighter colour while the content is
 * empty. Keeps the list it is given, so changes to its items show after notifyDataSetChanged.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    private ArrayList<InfoItem> items = new ArrayList<InfoItem>();
    private OnItemClickListener listener;

    public void setItems(ArrayList<InfoItem> items) {

        // Null is replaced by an empty list, so getItemCount and getItem never see a null list.
        this.items = items == null ? new ArrayList<InfoItem>() : items;
        notifyDataSetChanged();
    }

    public InfoItem getItem(int position) {

        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_item_info, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than captured at creation, because
                // holders are reused for other rows. NO_POSITION means the row is being removed or
                // the data was just reset and not yet laid out.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, getItem(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        InfoItem item = getItem(position);
        holder.titleText.setText(item.getTitle());
        // Null or zero-length content counts as empty. For example, content "" with hint "Select"
        // shows "Select" in the light colour, while content "Male" shows "Male" in the normal
        // colour.
        boolean empty = item.getContent() == null || item.getContent().length() == 0;
        holder.contentText.setText(empty ? item.getHint() : item.getContent());
        holder.contentText.setTextColor(holder.itemView.getResources().getColor(
                empty ? R.color.widget_text_light : R.color.widget_text));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, InfoItem item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView contentText;

        ViewHolder(View itemView) {

            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.widget_infoTitleTxt);
            contentText = (TextView) itemView.findViewById(R.id.widget_infoContentTxt);
        }
    }
}
