/*
 * Serializable custom category record with an id, a name, a date and a room id, all held as
 * Strings.
 */
package com.seldatra.sharemoneybook.data.CustomCategory;

import java.io.Serializable;

public class CustomCategoryListActive implements Serializable {
    public String
            customCategoryId,
            customCategoryName,
            date,
            roomId;

    public CustomCategoryListActive() {

    }
}
