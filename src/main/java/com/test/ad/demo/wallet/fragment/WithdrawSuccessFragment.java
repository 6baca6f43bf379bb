/*
 * Two buttons hand navigation to UnifiedMainActivity: one goes to the gold screen and one to the
 * record list. The fragment holds no state and shows no details of the withdrawal.
 */
package com.test.ad.demo.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.test.ad.demo.R;
import com.test.ad.demo.UnifiedMainActivity;

/** Says the withdrawal was submitted; leads back to the wallet or on to the records. */
public class WithdrawSuccessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_success, container, false);
        // Outside UnifiedMainActivity, or when the fragment is detached, the instanceof check
        // fails and the click does nothing.
        view.findViewById(R.id.btn_back_wallet).setOnClickListener(v -> {
            if (getActivity() instanceof UnifiedMainActivity) {
                ((UnifiedMainActivity) getActivity()).showGoldFragment();
            }
        });
        // The record list it opens loads from preferences when its view is created, so it includes
        // the record saved just before this screen.
        view.findViewById(R.id.btn_view_record).setOnClickListener(v -> {
            if (getActivity() instanceof UnifiedMainActivity) {
                ((UnifiedMainActivity) getActivity()).showWithdrawRecordFragment();
            }
        });
        return view;
    }
}
