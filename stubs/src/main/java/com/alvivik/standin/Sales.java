// Stand-in for the AlviVik sales item service.
package com.alvivik.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import com.alvivik.services.api.services.salesservice.HsSimpleDate;
import com.alvivik.services.api.services.salesservice.SalesService;
import com.alvivik.services.api.services.salesservice.WsReturn;
import com.alvivik.services.api.services.salesservice.WsRevenueCenterArray;
import com.alvivik.services.api.services.salesservice.WsSalesCategoryArray;
import com.alvivik.services.api.services.salesservice.WsSalesItem3;
import com.alvivik.services.api.services.salesservice.WsSalesItem3Array;
import com.alvivik.services.api.services.salesservice.WsSalesItemArray;

/**
 * Stand-in for the AlviVik sales item service: keeps every sales item it is sent.
 */
@WebService(endpointInterface = "com.alvivik.services.api.services.salesservice.SalesService",
		targetNamespace = "http://services.alvivik.com/api/services/SalesService", serviceName = "SalesItemServiceService", portName = "SalesService")
public class Sales implements SalesService {
	private final Map<String, List<WsSalesItem3>> items = new HashMap<>();

	private static int day(HsSimpleDate date) {
		return Server.day(date.getYear(), date.getMonth(), date.getDay());
	}

	public String sayHello() {
		return "Hello from the sales item service";
	}

	public synchronized WsReturn setSalesItemsV3(int concept, int storeNum, WsSalesItem3Array sales, HsSimpleDate start, HsSimpleDate end) {
		items.computeIfAbsent(Server.key(concept, storeNum), k -> new ArrayList<>()).addAll(sales.getItem());
		WsReturn status = new WsReturn();
		status.setSuccess(true);
		status.setSuccessCount(sales.getItem().size());
		return status;
	}

	/** The items kept whose business date is within start..end. */
	public synchronized WsSalesItem3Array getSalesItemsV3(int concept, int storeNum, HsSimpleDate start, HsSimpleDate end) {
		WsSalesItem3Array array = new WsSalesItem3Array();
		for (WsSalesItem3 item : items.getOrDefault(Server.key(concept, storeNum), new ArrayList<>())) {
			if (day(item.getBusinessDate()) >= day(start) && day(item.getBusinessDate()) <= day(end))
				array.getItem().add(item);
		}
		return array;
	}

	public WsReturn setSalesItems(int concept, int storeNum, WsSalesItemArray sales, XMLGregorianCalendar start, XMLGregorianCalendar end) {
		throw new UnsupportedOperationException("setSalesItems: not kept by the stand-in; use setSalesItemsV3");
	}

	public WsRevenueCenterArray getRVCs(int concept, int storeNum) {
		throw new UnsupportedOperationException("getRVCs: not kept by the stand-in");
	}

	public WsSalesCategoryArray getSalesCats(int concept, int storeNum) {
		throw new UnsupportedOperationException("getSalesCats: not kept by the stand-in");
	}
}
