/*
 * Lists one room's auto-SMS rules, followed by a trailing row with an add button, so at least that
 * row is always shown. getItemCount adds one to the rule count and getItemViewType marks the last
 * position as the add row. onCreateViewHolder and onBindViewHolder then choose the layout and
 * holder class by that type. A rule row shows either the card fields or a single handle-all panel,
 * and a tap reports its position and the rule's roomNo to OnAutoSmsRuleListClick. The add button
 * sends the room number stored by setArrayListAutoSmsRule.
 */
package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;

import java.util.ArrayList;

public class AutoSmsRuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setArrayListAutoSmsRule is called. Null and empty both leave only the add row.
     */
    private ArrayList<AutoSmsRule> arrayListAutoSmsRule;
    /**
     * Set together with the list and passed to onMakeNewRuleClick when the add row's button is
     * pressed.
     */
    private String roomNo;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; they only need to differ.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_NEW = 1;
    private OnAutoSmsRuleListClick onAutoSmsRuleListClick;

    public AutoSmsRuleListAdapter(final OnAutoSmsRuleListClick onAutoSmsRuleListClick) {
        this.onAutoSmsRuleListClick = onAutoSmsRuleListClick;
    }

    public void setArrayListAutoSmsRule(ArrayList<AutoSmsRule> arrayListAutoSmsRule, String roomNo){
        this.arrayListAutoSmsRule = arrayListAutoSmsRule;
        this.roomNo = roomNo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The add row inflates its own layout and holder; every other position gets a rule row.
        if (viewType == ITEM_TYPE_NEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_sms_rule_new_row, parent, false);
            NewRuleListViewHolder viewHolder = new NewRuleListViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_sms_rule_row, parent, false);
            RuleListViewHolder viewHolder = new RuleListViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This test uses the same getItemViewType that chose the holder class, so the cast below
        // matches the holder created for this position.
        if (getItemViewType(position) == ITEM_TYPE_NEW) {
            ((NewRuleListViewHolder) holder).btn_add_auto_sms_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAutoSmsRuleListClick.onMakeNewRuleClick(roomNo);
                }
            });

        } else {
            // Safe to index here because every position below the last is a real rule index.
            final AutoSmsRule autoSmsRule = arrayListAutoSmsRule.get(position);
            // Rule numbers shown are 1-based: position 0 displays "1", position 2 displays "3".
            final String tempRuleNo = Integer.toString(position + 1);
            ((RuleListViewHolder) holder).tv_auto_sms_rule_no.setText(tempRuleNo);
            // Comparing from the literal side means a null handleAllSms does not throw and is
            // shown as a per-card rule. Both branches set all four panels, because a recycled
            // holder keeps the previous row's visibility.
            if ("1".equals(autoSmsRule.handleAllSms)) {
                ((RuleListViewHolder) holder).ll_auto_sms_rule_user_name.setVisibility(View.GONE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_card_number.setVisibility(View.GONE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_card_bank_name.setVisibility(View.GONE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_handle_all_sms.setVisibility(View.VISIBLE);
            } else {
                ((RuleListViewHolder) holder).ll_auto_sms_rule_user_name.setVisibility(View.VISIBLE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_card_number.setVisibility(View.VISIBLE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_card_bank_name.setVisibility(View.VISIBLE);
                ((RuleListViewHolder) holder).ll_auto_sms_rule_handle_all_sms.setVisibility(View.GONE);
                ((RuleListViewHolder) holder).tv_auto_sms_rule_user_name.setText(autoSmsRule.userName);
                ((RuleListViewHolder) holder).tv_auto_sms_rule_card_number.setText(autoSmsRule.cardNumber);
                ((RuleListViewHolder) holder).tv_auto_sms_rule_card_bank_name.setText(autoSmsRule.cardBankName);
            }
            ((RuleListViewHolder) holder).rl_content_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position rather than the displayed number, along with
                    // the roomNo stored on the rule itself.
                    onAutoSmsRuleListClick.onClick(position, autoSmsRule.roomNo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 rules give 4 rows: positions 0 to 2 are rules and position 3 is the add
        // row.
        if (arrayListAutoSmsRule != null && arrayListAutoSmsRule.size() != 0) {
            return arrayListAutoSmsRule.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, count minus one, is the add row. With a count of 1, position 0 is the
        // add row.
        if (getItemCount() == position + 1) {
            return ITEM_TYPE_NEW;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Holds only the add button of the trailing row.
     */
    static class NewRuleListViewHolder extends RecyclerView.ViewHolder {
        Button btn_add_auto_sms_rule;

        NewRuleListViewHolder(View itemView) {
            super(itemView);
            this.btn_add_auto_sms_rule = itemView.findViewById(R.id.btn_add_auto_sms_rule);
        }
    }

    /**
     * Holds the rule number, the three card fields and their panels, the handle-all panel and the
     * tappable row container.
     */
    static class RuleListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_auto_sms_rule_no;
        TextView tv_auto_sms_rule_user_name;
        TextView tv_auto_sms_rule_card_number;
        TextView tv_auto_sms_rule_card_bank_name;
        LinearLayout ll_auto_sms_rule_user_name;
        LinearLayout ll_auto_sms_rule_card_number;
        LinearLayout ll_auto_sms_rule_card_bank_name;
        LinearLayout ll_auto_sms_rule_handle_all_sms;
        RelativeLayout rl_content_row;

        RuleListViewHolder(View itemView) {
            super(itemView);
            this.tv_auto_sms_rule_no = itemView.findViewById(R.id.tv_auto_sms_rule_no);
            this.rl_content_row = itemView.findViewById(R.id.rl_content_row);
            this.tv_auto_sms_rule_user_name = itemView.findViewById(R.id.tv_auto_sms_rule_user_name);
            this.tv_auto_sms_rule_card_number = itemView.findViewById(R.id.tv_auto_sms_rule_card_number);
            this.tv_auto_sms_rule_card_bank_name = itemView.findViewById(R.id.tv_auto_sms_rule_card_bank_name);
            this.ll_auto_sms_rule_user_name = itemView.findViewById(R.id.ll_auto_sms_rule_user_name);
            this.ll_auto_sms_rule_card_number = itemView.findViewById(R.id.ll_auto_sms_rule_card_number);
            this.ll_auto_sms_rule_card_bank_name = itemView.findViewById(R.id.ll_auto_sms_rule_card_bank_name);
            this.ll_auto_sms_rule_handle_all_sms = itemView.findViewById(R.id.ll_auto_sms_rule_handle_all_sms);
        }
    }
}
