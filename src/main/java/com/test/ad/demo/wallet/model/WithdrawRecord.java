/*
 * Mutable holder for one withdrawal entry. Amount, time and status are all kept as the strings
 * read from storage.
 */
package com.test.ad.demo.wallet.model;

public class WithdrawRecord {
    public String amount;
    public String time;
    public String status;

    public WithdrawRecord(String amount, String time, String status) {
        this.amount = amount;
        this.time = time;
        this.status = status;
    }
}
