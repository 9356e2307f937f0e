/*
 * Binds each SortModel's name to a row and forwards row taps with the tapped view and its current
 * adapter position. Counts, binds and getPositionForSection all read the list it was given, so a
 * letter from a side bar can be turned into a scroll position.
 */
package com.dalvilia.widget.sort;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilia.widget.R;

import java.util.List;

/**
 * Rows of bank names over the caller's list instance (the caller changes it in place and calls
 * notifyDataSetChanged).
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<SortModel> items;
    private OnItemClickListener listener;

    public SortAdapter(Context context, List<SortModel> items) {

        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    /**
     * The first position whose sort letter starts with section, or -1.
     */
    public int getPositionForSection(int section) {

        // A linear scan from the top finds the first matching row. That row is the group's first
        // row only when the list is sorted by letter first, as PinyinComparator does.
        for (int i = 0; i < items.size(); i++) {
            String letter = items.get(i).getSortLetter();
            // section is compared as a char code, so a letter is passed as, for example, 'B' (66).
            // Only the first character of the sort letter counts.
            if (letter != null && letter.length() > 0 && letter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.widget_item_sort, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at tap time because holders are rebound to other rows.
                // NO_POSITION during a pending data change drops the tap.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.nameText.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        ViewHolder(View itemView) {

            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.widget_sortNameTxt);
        }
    }
}
