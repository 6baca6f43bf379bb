/*
 * Reads the JSON array string that WithdrawFragment stores in wallet_prefs and turns each object
 * into a WithdrawRecord for WithdrawRecordAdapter. Records keep their stored order, which puts the
 * newest first. The list is built once in onCreateView, so records saved later appear only when
 * the view is created again.
 */
package com.test.ad.demo.wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.test.ad.demo.R;
import com.test.ad.demo.wallet.adapter.WithdrawRecordAdapter;
import com.test.ad.demo.wallet.model.WithdrawRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the withdrawal records that WithdrawFragment kept. */
public class WithdrawRecordFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_record, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        RecyclerView list = view.findViewById(R.id.rv_records);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new WithdrawRecordAdapter(loadRecords()));
        return view;
    }

    private List<WithdrawRecord> loadRecords() {
        List<WithdrawRecord> records = new ArrayList<>();
        // requireActivity throws IllegalStateException when the fragment is not attached, unlike
        // the null checks in WithdrawFragment.
        String json = requireActivity().getSharedPreferences(WithdrawFragment.PREF_NAME, Context.MODE_PRIVATE)
                .getString(WithdrawFragment.KEY_RECORDS, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object. The catch then returns
                // the records read before it, for example two out of three.
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing field, so an entry without a time still shows,
                // with an empty time.
                records.add(new WithdrawRecord(item.optString("amount"), item.optString("time"), item.optString("status")));
            }
        } catch (Exception e) {
            // Stored text that cannot be parsed gives an empty list rather than an error.
            Log.e("WithdrawRecordFragment", "读取提现记录失败: " + e.getMessage());
        }
        return records;
    }
}
