// Stand-in for the AlviVik schedule service.
package com.alvivik.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.datatype.XMLGregorianCalendar;

import com.alvivik.services.api.services.scheduleservice.DataLocationArray;
import com.alvivik.services.api.services.scheduleservice.HsSimpleDate;
import com.alvivik.services.api.services.scheduleservice.HsSimpleTime;
import com.alvivik.services.api.services.scheduleservice.ScheduleService;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItem2Array;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItem3;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItem3Array;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItemArray;

import net.java.dev.jaxb.array.IntArray;

/**
 * Stand-in for the AlviVik schedule service: answers with the shifts it holds, those that overlap
 * the days asked for.
 */
@WebService(endpointInterface = "com.alvivik.services.api.services.scheduleservice.ScheduleService",
		targetNamespace = "http://services.alvivik.com/api/services/ScheduleService", serviceName = "ScheduleServiceService", portName = "ScheduleService")
public class Schedules implements ScheduleService {
	private final Map<String, List<WsScheduleItem3>> shifts = new HashMap<>();

	/** Adds a shift, start to end in this machine's time zone, of the employee in the job (their POS ids). */
	public synchronized void addShift(int concept, int storeNum, int empPosId, int jobPosId, Date start, Date end) {
		List<WsScheduleItem3> list = shifts.computeIfAbsent(Server.key(concept, storeNum), k -> new ArrayList<>());
		WsScheduleItem3 item = new WsScheduleItem3();
		Calendar calendar = Calendar.getInstance();
		item.setScheduleId(list.size() + 1);
		item.setEmpPosId(empPosId);
		item.setJobPosId(jobPosId);
		calendar.setTime(start);
		item.setInDate(date(calendar));
		item.setInTime(time(calendar));
		calendar.setTime(end);
		item.setOutDate(date(calendar));
		item.setOutTime(time(calendar));
		item.setRegMinutes((int) ((end.getTime() - start.getTime()) / 60000));
		list.add(item);
	}

	private static HsSimpleDate date(Calendar calendar) {
		HsSimpleDate date = new HsSimpleDate();
		date.setYear(calendar.get(Calendar.YEAR));
		date.setMonth(calendar.get(Calendar.MONTH) + 1);
		date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		return date;
	}

	private static HsSimpleTime time(Calendar calendar) {
		HsSimpleTime time = new HsSimpleTime();
		time.setMilitaryTime(true);
		time.setHours(calendar.get(Calendar.HOUR_OF_DAY));
		time.setMinutes(calendar.get(Calendar.MINUTE));
		time.setSeconds(calendar.get(Calendar.SECOND));
		return time;
	}

	private static int day(HsSimpleDate date) {
		return Server.day(date.getYear(), date.getMonth(), date.getDay());
	}

	public String sayHello() {
		return "Hello from the schedule service";
	}

	public synchronized WsScheduleItem3Array getScheduleV3(int concept, int storeNum, HsSimpleDate start, HsSimpleDate end) {
		WsScheduleItem3Array items = new WsScheduleItem3Array();
		for (WsScheduleItem3 item : shifts.getOrDefault(Server.key(concept, storeNum), new ArrayList<>())) {
			if (day(item.getInDate()) <= day(end) && day(item.getOutDate()) >= day(start))
				items.getItem().add(item);
		}
		return items;
	}

	public DataLocationArray getLocations(int concept, int storeNum) {
		throw new UnsupportedOperationException("getLocations: not kept by the stand-in");
	}

	public WsScheduleItemArray getSchedule(int concept, int storeNum, XMLGregorianCalendar start, XMLGregorianCalendar end) {
		throw new UnsupportedOperationException("getSchedule: not kept by the stand-in; use getScheduleV3");
	}

	public WsScheduleItem2Array getSchedule2(int concept, int storeNum, XMLGregorianCalendar start, XMLGregorianCalendar end) {
		throw new UnsupportedOperationException("getSchedule2: not kept by the stand-in; use getScheduleV3");
	}

	public WsScheduleItem3Array getShiftsV3(int concept, int storeNum, HsSimpleDate start, HsSimpleDate end, boolean isHouse, boolean isScheduled, boolean isPosted, IntArray jobCodes) {
		throw new UnsupportedOperationException("getShiftsV3: not kept by the stand-in; use getScheduleV3");
	}
}
