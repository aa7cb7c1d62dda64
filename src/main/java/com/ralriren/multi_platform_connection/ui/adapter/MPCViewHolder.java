package com.ralriren.multi_platform_connection.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the PC-connection lists; it keeps itself as the row's tag and remembers the
 * position it was created for.
 */
public class MPCViewHolder extends RecyclerView.ViewHolder {
    public int createPosition;

    public MPCViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    /**
     * Inflates layoutId unattached when there is no convertView, else reuses its holder.
     */
    public static MPCViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        MPCViewHolder holder = convertView == null
                ? new MPCViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (MPCViewHolder) convertView.getTag();
        holder.createPosition = position;
        return holder;
    }
}
