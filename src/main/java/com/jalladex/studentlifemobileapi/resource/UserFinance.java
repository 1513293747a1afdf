/*
 * Holds a user's account balance figures parsed from JSON. Every key is required and read through
 * org.json getters. Balances are stored as strings, not numbers.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class UserFinance extends AbstractResource {

    public final String balance;
    public final String balance_currency;
    public final boolean hold;

    public final String secondary_balance;
    public final String secondary_balance_currency;
    public final String secondary_balance_name;

    public UserFinance(JSONObject obj) {
        // Uses the no-argument superclass constructor, so the JSON object is not passed up.
        super();

        balance = obj.getString("balance");
        balance_currency = obj.getString("balance_currency");
        hold = obj.getBoolean("hold");
        secondary_balance = obj.getString("secondary_balance");
        secondary_balance_currency = obj.getString("secondary_balance_currency");
        secondary_balance_name = obj.getString("secondary_balance_name");
    }

}
