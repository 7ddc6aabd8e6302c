// Stand-in for the AlviVik time card service.
package com.alvivik.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import com.alvivik.services.api.services.timecardservice.HsSimpleDate;
import com.alvivik.services.api.services.timecardservice.TimeCardService;
import com.alvivik.services.api.services.timecardservice.WsReturn;
import com.alvivik.services.api.services.timecardservice.WsTimeCard3;
import com.alvivik.services.api.services.timecardservice.WsTimeCard3Array;
import com.alvivik.services.api.services.timecardservice.WsTimeCardArray;
import com.alvivik.services.api.services.timecardservice.WsTimeCardTipsArray;

/**
 * Stand-in for the AlviVik time card service: keeps the time cards it is sent, one per POS id
 * (extId), a card sent again replacing the one kept.
 */
@WebService(endpointInterface = "com.alvivik.services.api.services.timecardservice.TimeCardService",
		targetNamespace = "http://services.alvivik.com/api/services/TimeCardService", serviceName = "TimeCardServiceService", portName = "TimeCardService")
public class TimeCards implements TimeCardService {
	private final Map<String, TreeMap<Long, WsTimeCard3>> cards = new HashMap<>();

	private static int day(HsSimpleDate date) {
		return Server.day(date.getYear(), date.getMonth(), date.getDay());
	}

	public String sayHello() {
		return "Hello from the time card service";
	}

	public synchronized WsReturn setTimeCardsV3(int concept, int storeNum, WsTimeCard3Array cards, HsSimpleDate start, HsSimpleDate end) {
		TreeMap<Long, WsTimeCard3> kept = this.cards.computeIfAbsent(Server.key(concept, storeNum), k -> new TreeMap<>());
		for (WsTimeCard3 card : cards.getItem())
			kept.put(card.getExtId(), card);
		WsReturn status = new WsReturn();
		status.setSuccess(true);
		status.setSuccessCount(cards.getItem().size());
		return status;
	}

	/** The cards kept whose business date is within start..end. */
	public synchronized WsTimeCard3Array getTimeCards(int concept, int storeNum, HsSimpleDate start, HsSimpleDate end) {
		WsTimeCard3Array array = new WsTimeCard3Array();
		for (WsTimeCard3 card : cards.getOrDefault(Server.key(concept, storeNum), new TreeMap<>()).values()) {
			if (day(card.getBusinessDate()) >= day(start) && day(card.getBusinessDate()) <= day(end))
				array.getItem().add(card);
		}
		return array;
	}

	public WsReturn setTimeCards(int concept, int storeNum, WsTimeCardArray cards, XMLGregorianCalendar start, XMLGregorianCalendar end) {
		throw new UnsupportedOperationException("setTimeCards: not kept by the stand-in; use setTimeCardsV3");
	}

	public WsTimeCardTipsArray getTimeCardsDeclaredTips(int concept, int storeNum, HsSimpleDate start, HsSimpleDate end) {
		throw new UnsupportedOperationException("getTimeCardsDeclaredTips: not kept by the stand-in");
	}

	public WsReturn setTimeCardsDeclaredTips(int concept, int storeNum, WsTimeCardTipsArray cards, HsSimpleDate start, HsSimpleDate end) {
		throw new UnsupportedOperationException("setTimeCardsDeclaredTips: not kept by the stand-in");
	}
}
