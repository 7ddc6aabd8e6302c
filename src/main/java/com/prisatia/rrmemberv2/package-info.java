/**
 * Puts every JAXB class in this package in one namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", elementFormDefault = XmlNsForm.QUALIFIED)
package com.prisatia.rrmemberv2;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
