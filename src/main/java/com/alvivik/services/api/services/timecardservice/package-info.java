/**
 * Assigns the service's XML namespace to the JAXB schema types declared in this package.
 */
@XmlSchema(namespace = "http://services.alvivik.com/api/services/TimeCardService")
package com.alvivik.services.api.services.timecardservice;

import javax.xml.bind.annotation.XmlSchema;
