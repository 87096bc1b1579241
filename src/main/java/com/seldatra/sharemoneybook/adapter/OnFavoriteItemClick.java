/*
 * Callback that receives the ItemBaseInfo of a clicked favorite item.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;

public interface OnFavoriteItemClick {
    void onClick(ItemBaseInfo itemBaseInfo);
}
