/*
 * A stored record that carries a single integer type, which defaults to TYPE_KVD.
 */
package com.valvaza;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.NONE)
public class BroadcastMessage extends com.d2asystems.db.SerializableAdapter {
    public static final int TYPE_KVD = 0;
    public static final int TYPE_KVD_ORDER = 1;
    public static final int TYPE_TS = 2;

    protected int type = TYPE_KVD;

    @JsonProperty
    public void setType(int type) {
        // Accepts any int without a range check. The updated flag is set only when the value
        // actually changes.
        if (this.type != type) {
            this.type = type;
            updated = true;
        }
    }

    @JsonProperty
    public int getType() {
        return type;
    }
}
