package com.valvaza;

/**
 * A tax of the store's menu; percentage, type, rounding and flags come from TaxAdapter.
 */
public class Tax extends TaxAdapter {

    public Tax() {
    }
}
