/*
 * Touchscreen-package subclass of com.valvaza.BroadcastMessage; XML binding covers only explicitly
 * annotated members, JSON output leaves out null fields, and one constructor sets the inherited
 * id.
 */
package com.valvaza.touchscreen;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BroadcastMessage extends com.valvaza.BroadcastMessage
{
    protected BroadcastMessage()
    {
        super();
    }

    protected BroadcastMessage(long id)
    {
        this.id = id;
    }
}
