/**
 * Puts this package's XML types and elements in the service namespace.
 */
@XmlSchema(namespace = "http://services.alvivik.com/api/services/EmpService")
package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlSchema;
