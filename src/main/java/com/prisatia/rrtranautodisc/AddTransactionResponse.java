package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
"addTransactionResult"
})
@XmlRootElement(name = "AddTransactionResponse")
public class AddTransactionResponse {

// required = true records that the response should carry AddTransactionResult. Without schema
// validation a missing element still unmarshals, and the getter then returns null.
@XmlElement(name = "AddTransactionResult", required = true)
protected TransactionReturnInformation addTransactionResult;

/**
 * Gets the value of the addTransactionResult property.
 * 
 * @return
 *     possible object is
 *     {@link TransactionReturnInformation }
 *     
 */
public TransactionReturnInformation getAddTransactionResult() {
    return addTransactionResult;
}

/**
 * Sets the value of the addTransactionResult property.
 * 
 * @param value
 *     allowed object is
 *     {@link TransactionReturnInformation }
 *     
 */
public void setAddTransactionResult(TransactionReturnInformation value) {
    this.addTransactionResult = value;
}

}
