/*
 * Read-only account fields that BankDetailsActivity displays.
 */
package com.ixrivo.pojo;

/**
 * One bank account of the driver.
 */
public class BankDetailsResponse {
    /**
     * "1" marks the default account; any other value leaves the default icon hidden.
     */
    private String default_account;
    private String last4;
    private String account_holder_name;

    public String getDefault_account() {
        return default_account;
    }

    public String getLast4() {
        return last4;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }
}
