/*
 * Concrete JAXB type for jobs that adds nothing to DataJob.
 */
package com.alvivik.services.api.services.empservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsJob")
public class WsJob
    extends DataJob
{


}
