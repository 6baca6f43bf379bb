/*
 * Shows withdrawal records in a RecyclerView, one row per record. onCreateViewHolder inflates a
 * row, and its holder looks up the three text views once. onBindViewHolder then fills them from
 * the record at that position and colours the status by comparing it with two fixed status
 * strings. The constructor keeps the caller's list reference, so the caller must call the
 * adapter's notify methods after changing that list.
 */
package com.test.ad.demo.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.test.ad.demo.R;
import com.test.ad.demo.wallet.model.WithdrawRecord;

import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {
    private final List<WithdrawRecord> data;

    public WithdrawRecordAdapter(List<WithdrawRecord> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row proper layout params while
        // leaving RecyclerView to attach it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WithdrawRecord item = data.get(position);
        holder.tvAmount.setText(item.amount);
        holder.tvTime.setText(item.time);
        holder.tvStatus.setText(item.status);
        // 状态美化
        if ("已到账".equals(item.status)) {
            // Every branch sets a colour because a recycled holder would otherwise keep the colour
            // of the row it last showed.
            holder.tvStatus.setTextColor(0xFF4CAF50); // 绿色
        } else if ("处理中".equals(item.status)) {
            holder.tvStatus.setTextColor(0xFFFFC107); // 黄色
        } else {
            // Any other status, null included, lands here, since calling equals on the literal
            // never throws.
            holder.tvStatus.setTextColor(0xFFF44336); // 红色
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the lookups in the constructor run once
     * per holder, not once per bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvTime, tvStatus;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
