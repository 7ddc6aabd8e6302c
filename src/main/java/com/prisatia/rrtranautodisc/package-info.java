/**
 * Binds this package's types to the service namespace and qualifies their local elements with it.
 */
@XmlSchema(namespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.prisatia.rrtranautodisc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
