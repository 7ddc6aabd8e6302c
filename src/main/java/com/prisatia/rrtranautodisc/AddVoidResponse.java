package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
"addVoidResult"
})
@XmlRootElement(name = "AddVoidResponse")
public class AddVoidResponse {

// required = true documents that AddVoidResult should be present. A response missing the element
// still unmarshals when no validation is done, leaving this field null.
@XmlElement(name = "AddVoidResult", required = true)
protected AddVoidReturnInformation addVoidResult;

/**
 * Gets the value of the addVoidResult property.
 * 
 * @return
 *     possible object is
 *     {@link AddVoidReturnInformation }
 *     
 */
public AddVoidReturnInformation getAddVoidResult() {
    return addVoidResult;
}

/**
 * Sets the value of the addVoidResult property.
 * 
 * @param value
 *     allowed object is
 *     {@link AddVoidReturnInformation }
 *     
 */
public void setAddVoidResult(AddVoidReturnInformation value) {
    this.addVoidResult = value;
}

}
