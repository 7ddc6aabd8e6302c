/**
 * Sets the XML namespace JAXB uses for this package's schema elements.
 */
@XmlSchema(namespace = "http://services.alvivik.com/api/services/SalesService")
package com.alvivik.services.api.services.salesservice;

import javax.xml.bind.annotation.XmlSchema;
