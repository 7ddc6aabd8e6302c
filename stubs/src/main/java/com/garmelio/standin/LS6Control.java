// Stand-in for the LS6 kitchen-system control (a Windows COM/ActiveX control driving Logic
// Controls kitchen display stations and their bump bars): there is no COM on these machines.
package com.garmelio.standin;

import com.garmelio.LS6Lib.impl._DLS6EventsHandlerImpl;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The control as the LS6 wrapper calls it by DISPID. It records every call ("name arg arg ...",
 * printed too), keeps per station the orders in arrival order with their lines and the focus,
 * and answers the queries from that. A bump bar's keys come back to the advised event sinks
 * through press.
 */
public class LS6Control extends IDispatchJCW {
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
	static {
		String[] names = { "2 kmRun", "3 kmClose", "13 ksBeep", "20 kitchenClearScreen", "21 kitchenDrawScreen", "22 kitchenAddNewOrder",
			"23 kitchenAddOrderItem", "25 kitchenDeleteCurrentOrder", "26 kitchenSetFocusMoveNext", "27 kitchenSetFocusMovePrev",
			"30 kitchenSetOrderFocusAttr", "31 kitchenSetOrderNormalAttr", "32 kitchenSetFocusToOrder", "37 kitchenSetSquareNumber",
			"44 kitchenAddModifier", "45 kitchenSetUpdateTimeInterval", "46 kitchenStartUpdateTimeTimer", "47 kitchenStopUpdateTimeTimer",
			"51 kitchenGetCurrentOrderID", "57 kitchenMarkedOrderItem", "61 kitchenGetOrderItemsCount", "72 kitchenDeleteOrderItem",
			"82 kitchenGetSquareNumber", "94 kitchenEnablePanelFooterMsg", "95 kitchenAddItemNote", "96 kitchenAddOrderFooterMsg",
			"98 kmAddStation", "99 kmRemoveStation" };
		for (String n : names) {
			NAMES.put(Integer.valueOf(n.substring(0, n.indexOf(' '))), n.substring(n.indexOf(' ') + 1));
		}
	}

	/** The controls made in this process, the last one last. */
	public static final List<LS6Control> controls = Collections.synchronizedList(new ArrayList<LS6Control>());

	/** The calls in the order made. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final Map<Integer, Station> stations = new HashMap<Integer, Station>();
	private final List<Object> sinks = new ArrayList<Object>();

	static class Station {
		String host;
		int port;
		int squares = 4;
		int focus = -1;
		final List<String> orders = new ArrayList<String>();
		final Map<String, List<String>> lines = new HashMap<String, List<String>>();
	}

	public LS6Control() throws ComJniException {
		super(0);
		controls.add(this);
	}

	/**
	 * The orders on a station, in the order they arrived.
	 */
	public synchronized List<String> getOrders(int address) {
		Station s = stations.get(address);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s.orders);
	}

	/**
	 * The lines (quantity and text) of an order on a station.
	 */
	public synchronized List<String> getLines(int address, String orderId) {
		Station s = stations.get(address);
		return s == null || s.lines.get(orderId) == null ? new ArrayList<String>() : new ArrayList<String>(s.lines.get(orderId));
	}

	/**
	 * Keys pressed on the bump bar of the station at that address.
	 */
	public void press(int address, int... keys) {
		List<Object> to;
		synchronized (this) {
			to = new ArrayList<Object>(sinks);
		}
		for (int key : keys) {
			for (Object sink : to) {
				((_DLS6EventsHandlerImpl)sink).listener.onKsReturnKey((short)address, (short)key);
			}
		}
	}

	public synchronized void advise(Guid diid, Object sink) {
		sinks.add(sink);
	}

	public synchronized void unAdvise(Object sink) {
		sinks.remove(sink);
	}

	/**
	 * args come last first, as IDispatch takes them.
	 */
	public synchronized Variant invoke(int dispId, int flags, int lcid, Variant[] args, Object namedArgs) throws ComJniException {
		Object[] a = new Object[args.length];
		StringBuilder call = new StringBuilder(NAMES.containsKey(dispId) ? NAMES.get(dispId) : "DISPID " + dispId);
		for (int i = 0; i < args.length; i++) {
			Variant v = args[args.length - 1 - i];
			a[i] = v.getVt() == Variant.VT_BSTR ? v.getString() : v.getVt() == Variant.VT_BOOL ? (Object)Boolean.valueOf(v.getBoolean()) : (Object)Integer.valueOf(v.getInt());
			call.append(' ').append(a[i]);
		}
		calls.add(call.toString());
		System.out.println("LS6: " + call);
		Station s = a.length > 0 && a[0] instanceof Integer ? stations.get(a[0]) : null;
		if (dispId == 98) {
			s = new Station();
			s.host = (String)a[1];
			s.port = (Integer)a[2];
			stations.put((Integer)a[0], s);
			return new Variant(true, false);
		}
		if (dispId == 2 || dispId == 3) {
			return new Variant(true, false);
		}
		if (s == null) {
			return NAMES.containsKey(dispId) && NAMES.get(dispId).contains("Get") ? new Variant() : new Variant(false, false);
		}
		String current = s.focus >= 0 && s.focus < s.orders.size() ? s.orders.get(s.focus) : null;
		List<String> lines = a.length > 1 && a[1] instanceof String ? s.lines.get(a[1]) : null;
		switch (dispId) {
			case 99:
				stations.remove(a[0]);
				break;
			case 20:
				s.orders.clear();
				s.lines.clear();
				s.focus = -1;
				break;
			case 22:
				s.orders.add((String)a[1]);
				s.lines.put((String)a[1], new ArrayList<String>());
				s.focus = s.focus < 0 ? 0 : s.focus;
				break;
			case 23:
				if (lines == null) return new Variant(false, false);
				lines.add(a[2] + " " + a[3]);
				break;
			case 44:
			case 95:
				if (lines == null || lines.isEmpty()) return new Variant(false, false);
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " / " + a[a.length - 2]);
				break;
			case 72:
				if (lines == null || (Integer)a[2] >= lines.size()) return new Variant(false, false);
				lines.remove((int)(Integer)a[2]);
				break;
			case 61:
				return new Variant((short)(lines == null ? 0 : lines.size()), Variant.VT_I2, false);
			case 51:
				return new Variant(current == null ? "" : current, Variant.VT_BSTR, false);
			case 25:
				if (current == null) return new Variant(false, false);
				s.orders.remove(current);
				s.lines.remove(current);
				s.focus = Math.min(s.focus, s.orders.size() - 1);
				break;
			case 26:
			case 27:
				if (current == null) return new Variant(false, false);
				s.focus = Math.max(0, Math.min(s.orders.size() - 1, s.focus + (dispId == 26 ? 1 : -1)));
				break;
			case 32:
				if (!s.orders.contains(a[1])) return new Variant(false, false);
				s.focus = s.orders.indexOf(a[1]);
				break;
			case 82:
				return new Variant((short)s.squares, Variant.VT_I2, false);
			case 37:
				s.squares = (Integer)a[1];
				break;
		}
		return new Variant(true, false);
	}
}
