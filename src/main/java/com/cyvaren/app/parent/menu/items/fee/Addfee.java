/*
 * Gson-mapped payment record holding the paid amount and an attachment string.
 */
package com.cyvaren.app.parent.menu.items.fee;

import com.google.gson.annotations.SerializedName;

public class Addfee {
    @SerializedName("paid_amount")
    public Float paidAmount;
    @SerializedName("attachment")
    public String attachment;
}
