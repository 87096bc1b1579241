/*
 * Lists the room's sources from GlobalApplication.sourceFullInfo, and a radio group switches the
 * list between expense and income sources. The adapter reports a tap back through onSelectClick.
 * Callers set the public fields before show(), and which of them are non-null decides where a pick
 * goes. onSelectClick reads the chosen side back from the adapter, writes the pick to its targets
 * and closes the dialog.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.FilterActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.SearchActivity;
import com.seldatra.sharemoneybook.SourceBalanceSettingDetailActivity;
import com.seldatra.sharemoneybook.adapter.SourcePickerAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import java.util.ArrayList;

/**
 * Picks one payment source of the room, expense or income side. For a balance unit
 * (sourceBalanceSettingUnit set) the pick fills slot position of the unit; for the filter screen
 * or the search it is added to selectedItemSourceList and reported through filterActivity or
 * searchActivity.
 */
public class SourcePickerDialog extends DialogFragment implements OnSourcePickerClick {

    /**
     * Read only once, when onCreateDialog builds the adapter.
     */
    public boolean isOwner = false;
    /**
     * Index into the unit's sourceId and isIncome arrays, so it must be in range for both whenever
     * sourceBalanceSettingUnit is set. It is also the row refreshed in the detail activity's list.
     */
    public int position;
    public SourceBalanceSettingUnit sourceBalanceSettingUnit;
    public SourceBalanceSettingDetailActivity sourceBalanceSettingDetailActivity;
    /**
     * The adapter is given this same list object. A pick added in onSelectClick is therefore seen
     * by the adapter and by the caller alike.
     */
    public ArrayList<SourceInfo> selectedItemSourceList;
    public FilterActivity filterActivity;
    public SearchActivity searchActivity;

    SourcePickerAdapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.source_picker_dialog, null, false);

        mAdapter = new SourcePickerAdapter(GlobalApplication.sourceFullInfo, sourceBalanceSettingUnit, isOwner, this);
        mAdapter.selectedItemSourceList = selectedItemSourceList;

        RecyclerView recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        RadioGroup rgIsIncome = view.findViewById(R.id.rg_is_income);
        // Switching sides redraws the whole list, because any row may change.
        rgIsIncome.setOnCheckedChangeListener((group, checkedId) -> {
            mAdapter.setIsIncome(checkedId == R.id.rb_income);
            mAdapter.notifyDataSetChanged();
        });

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> getDialog().cancel());

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onSelectClick(SourceInfo selectedSourceInfo) {
        // The side is taken from the adapter, that is, from the radio button last chosen.
        boolean isIncome = mAdapter.getIsIncome();
        // A balance unit takes priority; when it is set, the list, filter and search targets are
        // left untouched.
        if (sourceBalanceSettingUnit != null) {
            sourceBalanceSettingUnit.sourceId[position] = selectedSourceInfo.sourceId;
            // Stored as a "1"/"0" string next to the id. For example, an income pick at position 2
            // sets isIncome[2] to "1".
            sourceBalanceSettingUnit.isIncome[position] = isIncome ? "1" : "0";
            if (sourceBalanceSettingDetailActivity != null) {
                sourceBalanceSettingDetailActivity.mAdapter.notifyItemChanged(position);
            }
        } else {
            // Each target is optional and checked on its own, so one pick can reach the list, the
            // filter screen and the search together. A source picked twice is added to the list
            // twice.
            if (selectedItemSourceList != null) {
                selectedItemSourceList.add(selectedSourceInfo);
            }
            if (filterActivity != null) {
                filterActivity.setSourceData(isIncome, selectedSourceInfo.sourceId, selectedSourceInfo.sourceString);
            }
            if (searchActivity != null) {
                searchActivity.showSelectedSources();
            }
        }
        getDialog().cancel();
    }
}
