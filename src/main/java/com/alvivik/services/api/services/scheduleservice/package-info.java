/**
 * Places every JAXB type in this package in the ScheduleService namespace by default.
 */
@XmlSchema(namespace = "http://services.alvivik.com/api/services/ScheduleService")
package com.alvivik.services.api.services.scheduleservice;

import javax.xml.bind.annotation.XmlSchema;
