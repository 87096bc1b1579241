/*
 * Pairs a date string with a count string, and toString writes each on its own line that ends in a
 * newline.
 */
package com.seldatra.sharemoneybook.data.MoneyBookData;

import java.io.Serializable;

public class ItemCountInfo implements Serializable{
    public String date;
    public String count;

    @Override
    public String toString(){
        // Because each line ends in a newline, these strings can be appended one after another
        // without adding separators.
        StringBuffer buffer = new StringBuffer();
        buffer.append("date = " + this.date + "\n");
        buffer.append("count = " + this.count + "\n");

        return buffer.toString();
    }

}
