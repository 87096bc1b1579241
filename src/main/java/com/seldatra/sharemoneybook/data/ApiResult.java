/*
 * Generic wrapper holding a payload in data beside an error reason and an error code; toString
 * prints all three, showing null for any unset field.
 */
package com.seldatra.sharemoneybook.data;

public class ApiResult<T> {
    public T data;
    public String error_reason;
    public Integer error_code;
    public ApiResult(){

    }


    @Override
    public String toString() {
        return "ApiResult{" +
                "data=" + data +
                ", error_reason='" + error_reason + '\'' +
                ", error_code=" + error_code +
                '}';
    }
}
