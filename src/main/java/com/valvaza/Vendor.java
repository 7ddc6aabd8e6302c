package com.valvaza;

import com.d2asystems.db.SerializableAdapter;

/**
 * A vendor that purchase orders are placed with.
 */
public class Vendor extends SerializableAdapter {
}
