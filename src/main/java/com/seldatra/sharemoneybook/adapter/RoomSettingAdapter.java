/*
 * Builds the fixed list of rows for a room's settings screen and shows it in a RecyclerView with
 * two row kinds: section headers with an icon and title, and text rows with a title, a value and a
 * click action. The constructor does all the work once. It turns a RoomSettingsInfo into
 * RoomSettingsData entries in display order. It copies the base day and decimal point setting into
 * GlobalApplication and, for Apple accounts, the nickname into LoginUtils. Most text-row taps go
 * to the OnRoomSettingClick callback, while the custom category and Excel export rows start their
 * activities directly.
 */
package com.seldatra.sharemoneybook.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.CustomCategoryListActivity;
import com.seldatra.sharemoneybook.ExcelExportActivity;
import com.seldatra.sharemoneybook.MoneyBookActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsData;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsHeaderInfo;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsInfo;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsTextContentInfo;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

/**
 * A row's position is simply its index in arrayListRoomSettingsData, so the order of add calls in
 * the constructor is the on-screen order. That gives 16 rows, or 17 when the nickname row is added
 * for Apple accounts.
 */
public class RoomSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type values are stored in RoomSettingsData.contentType and returned by
     * getItemViewType. onCreateViewHolder recognizes only these two values.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_NORMAL_TEXT = 1;
    /**
     * Public, and within this class filled only by the constructor. getItemCount, getItemViewType
     * and onBindViewHolder all index into it by adapter position.
     */
    public ArrayList<RoomSettingsData> arrayListRoomSettingsData = new ArrayList<>();
    /**
     * Receives the forwarded taps. The anonymous listeners capture the constructor parameter of
     * the same name, not this field.
     */
    OnRoomSettingClick onRoomSettingClick;
    /**
     * Static, so each new adapter replaces it for every instance. The click handlers do not read
     * it; they use the constructor parameter they captured.
     */
    static RoomSettingsInfo roomSettingsInfo;
    /**
     * Kept so the Excel export row reads this activity's roomNickname at the moment of the tap,
     * not when the adapter is built.
     */
    MoneyBookActivity moneyBookActivity;

    /**
     * roomSettingsInfo must not be null, because its fields are read immediately to build the row
     * values. The labels are fixed here, and nothing in this class rebuilds them after a setting
     * changes.
     */
    public RoomSettingAdapter(final RoomSettingsInfo roomSettingsInfo, final OnRoomSettingClick onRoomSettingClick, final MoneyBookActivity moneyBookActivity) {
        this.roomSettingsInfo = roomSettingsInfo;
        this.onRoomSettingClick = onRoomSettingClick;
        this.moneyBookActivity = moneyBookActivity;

        RoomSettingsHeaderInfo roomSettingsHeaderInfo = new RoomSettingsHeaderInfo();
        // Section header for the room-wide settings. Header entries get no onClickListener, and
        // onBindViewHolder sets none on header holders.
        roomSettingsHeaderInfo.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_shared_settings);
        roomSettingsHeaderInfo.headerImageResource = R.drawable.room_settings_shared_t_75;
        RoomSettingsData roomSettingsData = new RoomSettingsData();
        roomSettingsData.roomSettingsHeaderInfo = roomSettingsHeaderInfo;
        roomSettingsData.contentType = ITEM_TYPE_HEADER;
        arrayListRoomSettingsData.add(roomSettingsData);

        RoomSettingsTextContentInfo roomSettingsTextContentInfo = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfo.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_base_day);
        // The base day is shown as its plain number; for example, a base day of 25 becomes the
        // text "25".
        roomSettingsTextContentInfo.contentValue = String.valueOf(roomSettingsInfo.roomOwnerBaseDay);
        // Building this adapter also overwrites this global copy of the base day, so other code
        // reading GlobalApplication sees the value from the latest construction.
        GlobalApplication.roomOwnerBaseDay = roomSettingsInfo.roomOwnerBaseDay;

        RoomSettingsData roomSettingsData1 = new RoomSettingsData();
        roomSettingsData1.roomSettingsTextContentInfo = roomSettingsTextContentInfo;
        roomSettingsData1.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsData1.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the captured parameter, so this passes the base day shown in this row.
                onRoomSettingClick.onRoomOwnerBaseDayClick(roomSettingsInfo.roomOwnerBaseDay);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsData1);

        RoomSettingsTextContentInfo roomSettingsTextContentInfo1 = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfo1.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_decimal_point);
        // 0 shows the disabled label, and any other value, such as 1 or 2, shows enabled.
        if(roomSettingsInfo.roomOwnerDecimalPoint==0) {
            roomSettingsTextContentInfo1.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_disabled);
        }
        else {
            roomSettingsTextContentInfo1.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_enabled);
        }
        // Like the base day, this is copied into GlobalApplication as the raw number, whichever
        // label was chosen above.
        GlobalApplication.roomOwnerDecimalPoint = roomSettingsInfo.roomOwnerDecimalPoint;
        RoomSettingsData roomSettingsData2 = new RoomSettingsData();
        roomSettingsData2.roomSettingsTextContentInfo = roomSettingsTextContentInfo1;
        roomSettingsData2.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsData2.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads roomOwnerDecimalPoint from the captured parameter at tap time, so the
                // callback gets the raw number rather than the enabled or disabled label.
                onRoomSettingClick.onRoomOwnerDecimalPointClick(roomSettingsInfo.roomOwnerDecimalPoint);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsData2);

        // This row sets only a title. Its contentValue keeps whatever default
        // RoomSettingsTextContentInfo gives it, and onBindViewHolder passes that default to the
        // value TextView.
        RoomSettingsTextContentInfo roomSettingsTextContentInfoCustomCategory = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoCustomCategory.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.category);
        RoomSettingsData roomSettingsDataCustomCategory = new RoomSettingsData();
        roomSettingsDataCustomCategory.roomSettingsTextContentInfo = roomSettingsTextContentInfoCustomCategory;
        roomSettingsDataCustomCategory.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataCustomCategory.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRoomSettingClick.onCustomCategorySelectClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataCustomCategory);

        RoomSettingsTextContentInfo roomSettingsTextContentInfo2 = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfo2.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.budget_setting);
        // Rows valued with the "more" string show no current setting. They only hand the tap to
        // the callback.
        roomSettingsTextContentInfo2.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsData3 = new RoomSettingsData();
        roomSettingsData3.roomSettingsTextContentInfo = roomSettingsTextContentInfo2;
        roomSettingsData3.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsData3.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("RoomSettingAdapter: budget: onClick");
                // No argument is passed, so the callback gets nothing from roomSettingsInfo for
                // the budget row.
                onRoomSettingClick.onBudgetClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsData3);

        // 현황판
        RoomSettingsTextContentInfo roomSettingsTextContentInfoSourceBalance = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoSourceBalance.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.source_balance);
        roomSettingsTextContentInfoSourceBalance.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsDataSourceBalance = new RoomSettingsData();
        roomSettingsDataSourceBalance.roomSettingsTextContentInfo = roomSettingsTextContentInfoSourceBalance;
        roomSettingsDataSourceBalance.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataSourceBalance.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog("RoomSettingAdapter: source balance: onClick");
                onRoomSettingClick.onSourceBalanceClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataSourceBalance);

        // 개인설정
        RoomSettingsHeaderInfo roomSettingsHeaderInfoIndividualSettings = new RoomSettingsHeaderInfo();
        // Second section header. The rows added after it, up to the next header, appear under it
        // on screen.
        roomSettingsHeaderInfoIndividualSettings.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_for_individual_settings);
        roomSettingsHeaderInfoIndividualSettings.headerImageResource = R.drawable.room_settings_t_75;
        RoomSettingsData roomSettingsDataIndividualSettings = new RoomSettingsData();
        roomSettingsDataIndividualSettings.roomSettingsHeaderInfo = roomSettingsHeaderInfoIndividualSettings;
        roomSettingsDataIndividualSettings.contentType = ITEM_TYPE_HEADER;
        arrayListRoomSettingsData.add(roomSettingsDataIndividualSettings);

        RoomSettingsTextContentInfo roomSettingsTextContentInfoAutoInsertFromSms = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoAutoInsertFromSms.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.auto_insert_from_sms);
        // Same "more" pattern as the budget row: a fixed label, with the tap forwarded without
        // arguments.
        roomSettingsTextContentInfoAutoInsertFromSms.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsDataAutoInsertFromSms = new RoomSettingsData();
        roomSettingsDataAutoInsertFromSms.roomSettingsTextContentInfo = roomSettingsTextContentInfoAutoInsertFromSms;
        roomSettingsDataAutoInsertFromSms.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataAutoInsertFromSms.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRoomSettingClick.onAutoSmsRoomClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataAutoInsertFromSms);

        RoomSettingsTextContentInfo roomSettingsTextContentInfoAutoNotification = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoAutoNotification.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.auto_notification_parser);
        roomSettingsTextContentInfoAutoNotification.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsDataAutoNotification = new RoomSettingsData();
        roomSettingsDataAutoNotification.roomSettingsTextContentInfo = roomSettingsTextContentInfoAutoNotification;
        roomSettingsDataAutoNotification.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataAutoNotification.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRoomSettingClick.onAutoNotificationParserClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataAutoNotification);


        //알람 설정
        RoomSettingsTextContentInfo roomSettingsTextContentInfoAlarm = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoAlarm.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification);
        // A notification value of 0 shows the off label, and any non-zero value shows on.
        if(roomSettingsInfo.notification==0) {
            roomSettingsTextContentInfoAlarm.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_off);
        }
        else {
            roomSettingsTextContentInfoAlarm.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.notification_on);
        }
        RoomSettingsData roomSettingsDataAlarm = new RoomSettingsData();
        roomSettingsDataAlarm.roomSettingsTextContentInfo = roomSettingsTextContentInfoAlarm;
        roomSettingsDataAlarm.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataAlarm.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw notification number, for example 0 when the row reads off, read
                // from the captured parameter at tap time.
                onRoomSettingClick.onAlarmClick(roomSettingsInfo.notification);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataAlarm);

        //방합계
        RoomSettingsTextContentInfo roomSettingsTextContentInfoRoomPriceSum = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoRoomPriceSum.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.room_price_sum);
        // This is a three-way mapping: 0 is off, 1 is this month, and every other value, such as 2
        // or -1, falls to the room_price_sum_on_all label.
        if(roomSettingsInfo.roomPriceSumStatus==0) {
            roomSettingsTextContentInfoRoomPriceSum.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.room_price_sum_off);
        }
        else if(roomSettingsInfo.roomPriceSumStatus==1) {
            roomSettingsTextContentInfoRoomPriceSum.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.room_price_sum_on_this_month);
        }
        else {
            roomSettingsTextContentInfoRoomPriceSum.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.room_price_sum_on_all);
        }
        RoomSettingsData roomSettingsDataRoomPriceSum = new RoomSettingsData();
        roomSettingsDataRoomPriceSum.roomSettingsTextContentInfo = roomSettingsTextContentInfoRoomPriceSum;
        roomSettingsDataRoomPriceSum.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataRoomPriceSum.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the status number, not the label chosen above.
                onRoomSettingClick.onRoomPriceSumClick(roomSettingsInfo.roomPriceSumStatus);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataRoomPriceSum);

        //썸네일 크기
        RoomSettingsTextContentInfo roomSettingsTextContentInfoThumbnailSize = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoThumbnailSize.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.thumbnail_size);

        // Calling equals on the literal keeps a null thumbStatus from throwing. A null value or
        // any string other than "0", such as "1", shows the big size label.
        if("0".equals(roomSettingsInfo.thumbStatus))
            roomSettingsTextContentInfoThumbnailSize.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.thumbnail_size_small);
        else
            roomSettingsTextContentInfoThumbnailSize.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.thumbnail_size_big);

        RoomSettingsData roomSettingsDataThumbnailSize = new RoomSettingsData();
        roomSettingsDataThumbnailSize.roomSettingsTextContentInfo = roomSettingsTextContentInfoThumbnailSize;
        roomSettingsDataThumbnailSize.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataThumbnailSize.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other value rows, the thumbnail row passes no current status to the
                // callback.
                onRoomSettingClick.onThumbStatusClick();
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataThumbnailSize);


        // The nickname row is added only for Apple accounts. This shifts every later row's
        // position by one; other account types go straight to the individual data header.
        if(LoginUtils.getAccountType().equals(LoginUtils.account_type_apple)) {
            //닉네임
            RoomSettingsTextContentInfo roomSettingsTextContentInfoNickname = new RoomSettingsTextContentInfo();
            roomSettingsTextContentInfoNickname.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.text_nick_name);
            roomSettingsTextContentInfoNickname.contentValue = roomSettingsInfo.nickName;
            // Side effect: the nickname from the settings is pushed into LoginUtils every time the
            // adapter is built for an Apple account.
            LoginUtils.setAppleNickname(roomSettingsInfo.nickName);
            RoomSettingsData roomSettingsDataNickname = new RoomSettingsData();
            roomSettingsDataNickname.roomSettingsTextContentInfo = roomSettingsTextContentInfoNickname;
            roomSettingsDataNickname.contentType = ITEM_TYPE_NORMAL_TEXT;
            roomSettingsDataNickname.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads nickName from the captured parameter at tap time, which is the same
                    // object whose nickname this row displays.
                    onRoomSettingClick.onNicknameClick(roomSettingsInfo.nickName);
                }
            };
            arrayListRoomSettingsData.add(roomSettingsDataNickname);
        }


        //개인데이터
        RoomSettingsHeaderInfo roomSettingsHeaderInfo3 = new RoomSettingsHeaderInfo();
        // Third section header, placed after the optional nickname row so it closes the
        // per-account block either way.
        roomSettingsHeaderInfo3.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.individual_data);
        roomSettingsHeaderInfo3.headerImageResource = R.drawable.data_pink_t_80;
        RoomSettingsData roomSettingsData5 = new RoomSettingsData();
        roomSettingsData5.roomSettingsHeaderInfo = roomSettingsHeaderInfo3;
        roomSettingsData5.contentType = ITEM_TYPE_HEADER;
        arrayListRoomSettingsData.add(roomSettingsData5);

        //개인데이터-나만의 카테고리
        RoomSettingsTextContentInfo roomSettingsTextContentInfo4 = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfo4.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.custom_category);
        // Another "more" row, but this tap starts an activity here instead of calling the
        // callback.
        roomSettingsTextContentInfo4.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsData7 = new RoomSettingsData();
        roomSettingsData7.roomSettingsTextContentInfo = roomSettingsTextContentInfo4;
        roomSettingsData7.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsData7.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the application context rather than an activity.
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case, and
                // FLAG_ACTIVITY_CLEAR_TOP closes anything above an existing
                // CustomCategoryListActivity in the task instead of stacking a second one.
                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), CustomCategoryListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getGlobalApplicationContext().startActivity(intent);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsData7);

        //엑셀정리
        RoomSettingsHeaderInfo roomSettingsHeaderInfoTool = new RoomSettingsHeaderInfo();
        // Last section header. Only the Excel export row follows it, so it is the final row in the
        // list.
        roomSettingsHeaderInfoTool.headerTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.utility);
        roomSettingsHeaderInfoTool.headerImageResource = R.drawable.tool_t_80;
        RoomSettingsData roomSettingsData8 = new RoomSettingsData();
        roomSettingsData8.roomSettingsHeaderInfo = roomSettingsHeaderInfoTool;
        roomSettingsData8.contentType = ITEM_TYPE_HEADER;
        arrayListRoomSettingsData.add(roomSettingsData8);

        RoomSettingsTextContentInfo roomSettingsTextContentInfoExcel = new RoomSettingsTextContentInfo();
        roomSettingsTextContentInfoExcel.contentTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.excel_export);
        roomSettingsTextContentInfoExcel.contentValue = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.more);
        RoomSettingsData roomSettingsDataExcel = new RoomSettingsData();
        roomSettingsDataExcel.roomSettingsTextContentInfo = roomSettingsTextContentInfoExcel;
        roomSettingsDataExcel.contentType = ITEM_TYPE_NORMAL_TEXT;
        roomSettingsDataExcel.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), ExcelExportActivity.class);
                Bundle bundle = new Bundle();
                // roomId comes from a static on MoneyBookActivity, while roomNickname comes from
                // the instance given to the constructor. Both are read at tap time, so the export
                // receives the values current when tapped.
                bundle.putString("roomId", MoneyBookActivity.roomId);
                bundle.putString("roomNickname", moneyBookActivity.roomNickname);
                intent.putExtras(bundle);

                // Same flag pair as the custom category row, needed for the same reason: the start
                // goes through the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getGlobalApplicationContext().startActivity(intent);
            }
        };
        arrayListRoomSettingsData.add(roomSettingsDataExcel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the value getItemViewType returned for the position being
        // created.
        if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_setting_header_row, parent, false);
            RoomSettingHeaderViewHolder headerViewHolder = new RoomSettingHeaderViewHolder(view);
            return headerViewHolder;
        }

        if (viewType == ITEM_TYPE_NORMAL_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_setting_content_text_row, parent, false);
            RoomSettingContentTextViewHolder roomSettingContentTextViewHolder = new RoomSettingContentTextViewHolder(view);
            return roomSettingContentTextViewHolder;
        }

        // This return is reached only for a contentType other than the two constants. Every row
        // the constructor builds uses one of them.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the list, so each cast below matches the holder class that
        // onCreateViewHolder made for that type.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == ITEM_TYPE_HEADER) {

            RoomSettingsHeaderInfo roomSettingsHeaderInfo = arrayListRoomSettingsData.get(position).roomSettingsHeaderInfo;
            RoomSettingHeaderViewHolder roomSettingHeaderViewHolder = (RoomSettingHeaderViewHolder) holder;
            roomSettingHeaderViewHolder.header_title.setText(roomSettingsHeaderInfo.headerTitle);
            // headerImageResource is one of the drawable ids set on the header entries in the
            // constructor.
            roomSettingHeaderViewHolder.header_image.setImageResource(roomSettingsHeaderInfo.headerImageResource);
        }
        else if(itemViewType == ITEM_TYPE_NORMAL_TEXT) {
            RoomSettingsTextContentInfo roomSettingsTextContentInfo = arrayListRoomSettingsData.get(position).roomSettingsTextContentInfo;
            RoomSettingContentTextViewHolder roomSettingContentTextViewHolder = (RoomSettingContentTextViewHolder) holder;

            roomSettingContentTextViewHolder.tv_content_title.setText(roomSettingsTextContentInfo.contentTitle);
            roomSettingContentTextViewHolder.tv_content_value.setText(roomSettingsTextContentInfo.contentValue);
            // The listener is assigned on every bind because RecyclerView reuses holders. A holder
            // that last showed the budget row must take the listener of the row now at this
            // position.
            roomSettingContentTextViewHolder.relativeLayoutContentRow.setOnClickListener(arrayListRoomSettingsData.get(position).onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // 16 rows, or 17 when the Apple nickname row was added.
        return  this.arrayListRoomSettingsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's stored contentType: 0 for headers and 1 for text rows, as set in the
        // constructor.
        return arrayListRoomSettingsData.get(position).contentType;
    }

    /**
     * Holds the icon and title views of room_setting_header_row, looked up once when the holder is
     * created.
     */
    public static class RoomSettingHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        RoomSettingHeaderViewHolder(View itemView) {
            super(itemView);
            header_image = itemView.findViewById(R.id.iv_header_icon);
            header_title = itemView.findViewById(R.id.tv_header_text);
        }
    }

    /**
     * Holds the title, value and clickable container of room_setting_content_text_row. The row's
     * listener goes on the container, rl_content_row, rather than on either TextView.
     */
    public static class RoomSettingContentTextViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content_title;
        TextView tv_content_value;
        RelativeLayout relativeLayoutContentRow;

        RoomSettingContentTextViewHolder(View itemView) {
            super(itemView);
            tv_content_title = itemView.findViewById(R.id.tv_content_title);
            tv_content_value = itemView.findViewById(R.id.tv_content_value);
            relativeLayoutContentRow = itemView.findViewById(R.id.rl_content_row);
        }
    }
}
