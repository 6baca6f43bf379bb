/*
 * Feeds a RecyclerView with Buttons made in code. Binding labels a button with the key at its
 * position and sets its listener, so a recycled button reports whichever key it was last bound to.
 * The item count is read from the list on every call, so the list's current size decides how many
 * buttons exist.
 */
package com.test.ad.demo;

import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One button per key of the list it is given (the list itself, not a copy); a click hands the key
 * to the callback.
 */
public class NativeVideoButtonAdapter extends RecyclerView.Adapter<NativeVideoButtonAdapter.ViewHolder> {
    private final List<String> keys;
    private final OnNativeVideoButtonCallback callback;

    public interface OnNativeVideoButtonCallback {
        void onClick(String key);
    }

    public NativeVideoButtonAdapter(List<String> keys, OnNativeVideoButtonCallback callback) {
        this.keys = keys;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Button button = new Button(parent.getContext());
        // MATCH_PARENT makes each button fill the row's width, and WRAP_CONTENT keeps its height
        // to the text.
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(button);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String key = keys.get(position);
        holder.button.setText(key);
        // The listener is set on every bind and replaces the one left from the button's earlier
        // position, so the captured key is always the one shown.
        holder.button.setOnClickListener(v -> callback.onClick(key));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        ViewHolder(@NonNull Button button) {
            super(button);
            this.button = button;
        }
    }
}
