package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.valvaza.rest.ThreadContext;
import com.valvaza.security.Role;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "store", "pettyCash" })
public class CashInOut extends SerializableAdapter {
				protected Store store = null;
				protected User user = null;
				protected CashDrawer cashDrawer = null;
				//cashIn
				protected Date cashInDate = null;
				protected Terminal cashInTerminal = null;
				protected User cashInForcedBy = null; //null -> cashIn by use, user otherwise
				protected TreeMap<Long, Integer> cashInBreakDown = new TreeMap<>();
				//cashOut
				protected Date cashOutDate = null;
				protected Terminal cashOutTerminal = null;
				protected User cashOutForcedBy = null;//null -> cashOut by use, user otherwise
				protected TreeMap<String, TreeMap<Long, Integer>> cashOutBreakDown = new TreeMap<String, TreeMap<Long, Integer>>();//currencyCode => breakdown
				//Totals
				protected CashInOutTotals totals = new CashInOutTotals();
				protected TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();//container for foreign currency cash outs
				// When true, tip pool totals are computed per selection creator over orders
				// instead of from payments.
				protected boolean gratuityAndTipBySelectionCreator = false;
				protected Hashtable<String,String> paymentsSubTotal = new Hashtable<>();
				protected Hashtable<String,String> paymentsGratuityAndTip = new Hashtable<>();
				protected String tipPoolRemoteId = null;
				protected String attendanceRemoteId = null;
				
				// Transient and left out of JSON, so it is never carried along with the shift.
				protected transient TipPool tipPool = null;
				
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)				
				public static class CalculatedCashInOutTotals {
					public CashInOutTotals cashInOutTotals = new CashInOutTotals();
					public TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals = new TreeMap<String, ForeignCurrencyCashOutTotals>();					
					
					public CalculatedCashInOutTotals(){
						
					}
					/**
					 * Keeps the given map by reference, so later changes to it show through.
					 */
					public CalculatedCashInOutTotals(
									CashInOutTotals cashInOutTotals,
									TreeMap<String, ForeignCurrencyCashOutTotals> foreignCurrencyTotals) {
								super();
								this.cashInOutTotals = cashInOutTotals;
								this.foreignCurrencyTotals = foreignCurrencyTotals;
					}
					public boolean equals(Object o){
						return this == o ||
										( o instanceof CalculatedCashInOutTotals &&
															cashInOutTotals.equals(((CalculatedCashInOutTotals)o).cashInOutTotals) &&
															foreignCurrencyTotals.equals(((CalculatedCashInOutTotals)o).foreignCurrencyTotals));
					}
				}
				
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TipPool {
								public TreeSet<Date> dates = new TreeSet<>();
								public Hashtable<CashInOut,CalculatedCashInOutTotals> totals = new Hashtable<>();
								public TreeMap<Date, TipPoolInterval> intervals = new TreeMap<>();
								public TreeMap<Date, Long> intervalTotalCharges = new TreeMap<>();
								public Hashtable<CashInOut, Vector<TipPoolInterval>> intervalsByCashInOut = new Hashtable<>();
								public long tipPoolCashTipGrandTotal = 0l;

								/**
								 * Inner class: it reads the enclosing shift's store,
								 * tipPoolRemoteId and gratuityAndTipBySelectionCreator. An empty
								 * or null tipPoolCashInOuts falls back to the store's list for
								 * tipPoolRemoteId.
								 */
								public TipPool(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate){
												Vector<CashInOut> cashInOuts;

												if(tipPoolCashInOuts==null ||  tipPoolCashInOuts.isEmpty())
																cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);
												else
																cashInOuts = tipPoolCashInOuts;
												// dates is a sorted set, so equal dates collapse.
												// There must be at least two distinct dates, or the
												// second next() below throws.
												dates.add(endDate);
												for (CashInOut c: cashInOuts){
																dates.add(c.getCashInDate());
																// A shift still open is totalled up to endDate; a
																// closed one only up to its own cash-out date.
																if(c.getCashOutDate()==null)
																				totals.put(c, gratuityAndTipBySelectionCreator ? c.calculateSelectionCreatorTotals(orderManager, orders, endDate) : c.calculateTotals(orderManager, payments));
																else {
																				dates.add(c.getCashOutDate());
																				totals.put(c, gratuityAndTipBySelectionCreator ? c.calculateSelectionCreatorTotals(orderManager, orders, c.getCashOutDate()) : c.calculateTotals(orderManager, payments));
																}
																// The flag counts as false when unset or not "true",
																// so cash tips join the grand total unless the store
																// says otherwise.
																if(!Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
																				tipPoolCashTipGrandTotal += c.getTipPoolCashTipTotal();
												}
												Date start = null;
												Date end = null;
												Vector<TipPoolInterval> tpi;
												TipPoolInterval tipPoolInterval;
												// Builds one interval per pair of neighbouring
												// dates, keyed by its start. Example: dates d1<d2<d3
												// give [d1,d2] and [d2,d3]. The first pass consumes
												// two dates.
												for (Iterator<Date> iter = dates.iterator(); iter.hasNext();) {
																Date date = iter.next();
																if (start == null) {
																				start = (Date)date;
																				end = (Date)iter.next();
																}
																else{
																				end = (Date)date;
																}
																tipPoolInterval = new TipPoolInterval(start, end);
																intervals.put(start, tipPoolInterval);
																for (CashInOut c: cashInOuts){
																				if (c.isPartOfTipPool(start, end)){
																								tpi = intervalsByCashInOut.get(c);
																								tipPoolInterval.add(c);
																								if(tpi==null){
																												tpi = new Vector<>();
																												intervalsByCashInOut.put(c, tpi);
																								}
																								tpi.addElement(tipPoolInterval);
																				}
																}
																start = end;
												}
												// Orders come from the given list if present, else
												// the order manager, else the store.
												for(Enumeration o=orders==null ? orderManager==null ? store.getOrders() : orderManager.getOrders() : orders.elements(); o.hasMoreElements();){
																CustomerOrder order = (CustomerOrder)o.nextElement();
																// end now holds the last date, so orders created at
																// or after it are ignored.
																if(order.getLocalCreated()<end.getTime()){
																				for (TipPoolInterval ti : intervals.values()) {
																								// Orders of type -9 are subtracted from the server
																								// charges instead of added.
																								ti.addTotalsByServer(order.getChargesByServer(ti.start, ti.end), order.getType()==-9 ? -1 : 1);
																				}
																}
												}
												// Iterator removal is needed here: intervals, dates
												// and intervalsByCashInOut are all pruned while
												// walking.
												Iterator<Date> i = intervals.keySet().iterator();
												Vector<User> users;
												while (i.hasNext()) {
																start = i.next();
																tipPoolInterval = intervals.get(start);
																users = new Vector<>();
																for(CashInOut c : tipPoolInterval.cashInOuts)
																				users.addElement(c.getUser());
																// Charges by servers with no shift in this interval
																// are dropped, so they don't count toward the pool.
																for (Iterator<User> j = tipPoolInterval.totalsByServer.keySet().iterator(); j.hasNext();){
																				User user = j.next();
																				if(!users.contains(user))
																								j.remove();
																}
																long total = getTotal(tipPoolInterval.totalsByServer);
																// An interval with no charges is discarded unless it
																// is the only one. Only the kept intervals get an
																// entry in intervalTotalCharges.
																if(total==0l && intervals.size()!=1){
																				i.remove();
																				dates.remove(start);
																				for(CashInOut c : tipPoolInterval.cashInOuts){
																								Vector<TipPoolInterval> tpis = intervalsByCashInOut.get(c);
																								if(tpis!=null)
																												tpis.remove(tipPoolInterval);
																				}
																				continue;
																}
																intervalTotalCharges.put(start, total);
												}
								}
				}

				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TipPoolInterval {
								public Date start;
								public Date end;
								public Vector<CashInOut> cashInOuts = new Vector<>();
								public TreeMap<User, Long> totalsByServer = new TreeMap<>();
								public TreeMap<User, Long> userWeights = new TreeMap<>();

								public TipPoolInterval(Date start, Date end) {
												this.start = start;
												this.end = end;
								}

								public void add(CashInOut c){
												cashInOuts.addElement(c);
												// Weights are keyed by user, so a second shift of
												// the same user in one interval replaces the first
												// weight.
												userWeights.put(c.getUser(), new Long(c.getTipPoolWeight()));
								}

								/**
								 * Adds each server's charge times multiplier (1 or -1) to that
								 * server's running total.
								 */
								public void addTotalsByServer(TreeMap<User, Long> t, int multiplier){
												Long total;
												for (Iterator<User> i = t.keySet().iterator(); i.hasNext();) {
																User user = (User)i.next();
																total = (Long)totalsByServer.get(user);
																if(total==null)
																				totalsByServer.put(user, new Long(multiplier*((Long)t.get(user)).longValue()));
																else
																				totalsByServer.put(user, total.longValue()+multiplier*((Long)t.get(user)).longValue());
												}
								}
				}

				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public class TimeBasedTipPool {
								public CashInOutTotals totals = new CashInOutTotals();
								public TreeMap<String, Vector<CashInOut>> cashInOutsByGroup = new TreeMap<>();
								public TreeMap<String, Long> weightByGroup = new TreeMap<>();
								public Hashtable<String, CashInOutTotals> totalsByGroup = new Hashtable<>();
								public TreeMap<String, Long> totalTime = new TreeMap<>();
								public Hashtable<String, TreeMap<CashInOut, Long>> timeByGroupByCashInOut = new Hashtable<>();
								public Hashtable<CashInOut, CashInOutTotals> totalsByCashInOut = new Hashtable<>();

								/**
								 * Splits the pooled totals of all shifts first between groups by
								 * weight, then within each group by time worked.
								 */
								public TimeBasedTipPool(OrderManager orderManager, Hashtable<String, Payment> payments, Vector<CustomerOrder> orders, Vector<CashInOut> tipPoolCashInOuts, Date endDate){
												Vector<CashInOut> cashInOuts;
												if(tipPoolCashInOuts==null ||  tipPoolCashInOuts.isEmpty())
																cashInOuts = store.getTipPoolCashInOut(tipPoolRemoteId);
												else
																cashInOuts = tipPoolCashInOuts;		
												
												for (CashInOut cashInOut: cashInOuts){
																// A null group is pooled under "".
																String group = cashInOut.getTipPoolTimeBasedGroup()==null ? "" : cashInOut.getTipPoolTimeBasedGroup();
																Vector<CashInOut> c = cashInOutsByGroup.get(group);
																Long time = totalTime.get(group);
																// A shift still open counts as 0 worked millis, so
																// it gets no time-based share.
																long millis = cashInOut.getCashOutDate()==null ? 0 : cashInOut.getCashOutDate().getTime() - cashInOut.getCashInDate().getTime();
																TreeMap<CashInOut, Long> timeByCashInOut = timeByGroupByCashInOut.get(group);
																// A zero shift weight falls back to the tip weight
																// of the role named like the group, when such a role
																// exists.
																Role role = cashInOut.getTipPoolWeight() == 0 ? store.getRole(group) : null;
																totals = totals.plus(cashInOut.calculateTotals(orderManager, payments).cashInOutTotals);
																// Same ALLOW_CASH_TIP rule as the interval pool:
																// unset or not "true" adds the shift's cash tips.
																if(!Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
																				totals.setCashTip(totals.getCashTip() + cashInOut.getTipPoolCashTipTotal());
																if(c==null){
																				c = new Vector<>();
																				cashInOutsByGroup.put(group, c);
																}
																c.addElement(cashInOut);
																// One weight per group: the last shift seen for a
																// group sets it.
																weightByGroup.put(group, new Long(cashInOut.getTipPoolWeight() == 0 && role!=null ? (long)role.getTipWeight() : cashInOut.getTipPoolWeight()));
																if(timeByCashInOut==null){
																				timeByCashInOut = new TreeMap<>();
																				timeByGroupByCashInOut.put(group, timeByCashInOut);
																}
																timeByCashInOut.put(cashInOut, millis);
																totalTime.put(group, time==null ? millis : millis + time);
												}
												for(String group : weightByGroup.keySet()) {
																totalsByGroup.put(group, CashInOutTotals.divideByKey(totals, weightByGroup, group));																
												}
												for(CashInOut cashInOut : cashInOuts) {
																String group = cashInOut.getTipPoolTimeBasedGroup()==null ? "" : cashInOut.getTipPoolTimeBasedGroup();
																totalsByCashInOut.put(cashInOut, CashInOutTotals.divideByKey(totalsByGroup.get(group), timeByGroupByCashInOut.get(group), cashInOut));					
												}
								}
								
								public CashInOutTotals getCashInOutTotals(CashInOut cashInOut) {
												return totalsByCashInOut.get(cashInOut);								
								}
				}
				
				// Splits toBeDivided in proportion to each key's share of the summed values, in
				// key order. Each key but the last gets toBeDivided*charge/total, truncated by
				// integer division. The last key takes whatever is left, so the parts always add
				// up to toBeDivided. Example: 100 over {a:1, b:1, c:1} gives a=33, b=33, c=34. A
				// zero total gives every key 0, and an empty map gives an empty result.
				public static HashMap<? extends Object, Long> divideByKey(TreeMap<? extends Object, Long> totalsByKey, long toBeDivided){
								HashMap<Object, Long> byKey = new HashMap<Object, Long>();
								long total = getTotal(totalsByKey);
								if(total!=0){
											Long charge;
											long dividedSoFar = 0;
											long value;
											for(Object key: totalsByKey.keySet()){
															charge = (Long)totalsByKey.get(key);
															value = toBeDivided*charge/total;
															// Compared by reference; this works because key and
															// lastKey() are the same map key object.
															if(totalsByKey.lastKey()!=key) {
																			// Mixed-sign charges can make a share overshoot.
																			// That key is then capped at the remainder, and
																			// every later non-last key can only add up to the
																			// cap.
																			if(dividedSoFar + value > toBeDivided) {
																							byKey.put(key, toBeDivided - dividedSoFar);
																							dividedSoFar = toBeDivided;
																			}
																			else {
																							dividedSoFar += value;
																							byKey.put(key, value);
																			}
															}
															else
																			byKey.put(key, toBeDivided - dividedSoFar);																																								
											}
								}
								else{
											for(Object key: totalsByKey.keySet()){
															byKey.put(key, new Long(0));
											}											
								}
								return byKey;
				}
				
				public static long getTotal(TreeMap<? extends Object, Long> totals){
								long total = 0;
								for (Long value : totals.values()) {
												total+=value.longValue();
								}
								return total;
				}

				@JsonIgnore
				public TipPool getTipPool() {
								return tipPool;
				}
				
				// Equal objects compare as 0. Others are ordered by cash-in date, then cash-out
				// date, each compared only when both sides have it, then by hash code. Distinct
				// shifts with equal dates and equal hash codes still compare as 0, which a TreeMap
				// or TreeSet would treat as one entry. A non-CashInOut argument throws
				// ClassCastException.
				public int compareTo(Object o){
								int result = 0;
								if(!equals(o)){
												if(!(o instanceof CashInOut))
																throw new ClassCastException();
												CashInOut c = (CashInOut)o;
												if(cashInDate!=null && c.getCashInDate()!=null )
																result = cashInDate.compareTo(c.getCashInDate());
												if(result == 0 && cashOutDate!=null && c.getCashOutDate()!=null )
																result = cashOutDate.compareTo(c.getCashOutDate());
												if(result == 0)
																result = new Integer(hashCode()).compareTo(o.hashCode());
								}
								return result;
				}

				@JsonProperty
				public String getAttendanceRemoteId() {
								return attendanceRemoteId;
				}
				@JsonProperty
				public void setAttendanceRemoteId(String attendanceRemoteId) {
								// A null id is ignored, and updated is set only when the value
								// actually changes.
								if(attendanceRemoteId!=null &&
																(this.attendanceRemoteId==null || !this.attendanceRemoteId.equals(attendanceRemoteId))) {
												this.attendanceRemoteId = attendanceRemoteId;
												updated = true;
								}
				}

				@JsonProperty("user")
				private Long getUserId() {
								return user == null ? null : user.getId();
				}

				@JsonProperty("user")
				private void setUserId(Long id) {
								// References travel as ids and are resolved against the store of
								// the current request thread.
								user = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashDrawer")
				private Long getCashDrawerId() {
								return cashDrawer == null ? null : cashDrawer.getId();
				}

				@JsonProperty("cashDrawer")
				private void setCashDrawerId(Long id) {
								cashDrawer = id == null ? null : ObjectFactoryImpl.getInstance().getCashDrawer(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashInTerminal")
				private Long getCashInTerminalId() {
								return cashInTerminal == null ? null : cashInTerminal.getId();
				}

				@JsonProperty("cashInTerminal")
				private void setCashInTerminalId(Long id) {
								cashInTerminal = id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashInForcedBy")
				private Long getCashInForcedById() {
								return cashInForcedBy == null ? null : cashInForcedBy.getId();
				}

				@JsonProperty("cashInForcedBy")
				private void setCashInForcedById(Long id) {
								cashInForcedBy = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashOutTerminal")
				private Long getCashOutTerminalId() {
								return cashOutTerminal == null ? null : cashOutTerminal.getId();
				}

				@JsonProperty("cashOutTerminal")
				private void setCashOutTerminalId(Long id) {
								cashOutTerminal = id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashOutForcedBy")
				private Long getCashOutForcedById() {
								return cashOutForcedBy == null ? null : cashOutForcedBy.getId();
				}

				@JsonProperty("cashOutForcedBy")
				private void setCashOutForcedById(Long id) {
								cashOutForcedBy = id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id);
				}

				@JsonProperty("cashInBreakDown")
				private ArrayList<BreakDownInfo> getCashInBreakDownInfo() {
								return getBreakDownInfo(cashInBreakDown);
				}

				@JsonProperty("cashInBreakDown")
				private void setCashInBreakDownInfo(ArrayList<BreakDownInfo> info) {
								// The incoming list replaces the whole breakdown; a repeated
								// amount keeps the last count.
								cashInBreakDown.clear();
								cashInBreakDown.putAll(getBreakDownInfo(info));
				}

				@JsonProperty("cashOutBreakDownByCurrencyCode")
				public TreeMap<String, ArrayList<BreakDownInfo>> getCashOutBreakDownInfoByCurrencyCode() {
								TreeMap<String, ArrayList<BreakDownInfo>> info = new TreeMap<>();
								for(String cc : cashOutBreakDown.keySet()) {
												info.put(cc, getBreakDownInfo(cashOutBreakDown.get(cc)));
								}
								return info;
				}

				@JsonProperty("cashOutBreakDownByCurrencyCode")
				public void setCashOutBreakDownInfoByCurrencyCode(TreeMap<String, ArrayList<BreakDownInfo>> info) {
								// Replaces every currency's breakdown with the incoming map.
								cashOutBreakDown.clear();
								for(String cc : info.keySet()) {
												cashOutBreakDown.put(cc, getBreakDownInfo(info.get(cc)));
								}
				}

				@JsonProperty("paymentsSubTotal")
				private ArrayList<PaymentInfo> getPaymentsSubTotalInfo() {
								return getPaymentInfo(paymentsSubTotal);
				}
				
				@JsonProperty("paymentsSubTotal")
				private void setPaymentsSubTotalInfo(ArrayList<PaymentInfo> info) {
								paymentsSubTotal.clear();
								paymentsSubTotal.putAll(getPaymentInfo(info));
				}	

				@JsonProperty("paymentsGratuityAndTip")
				private ArrayList<PaymentInfo> getPaymentsGratuityAndTipInfo() {
								return getPaymentInfo(paymentsGratuityAndTip);
				}
				
				@JsonProperty("paymentsGratuityAndTip")
				private void setPaymentsGratuityAndTipInfo(ArrayList<PaymentInfo> info) {
								paymentsGratuityAndTip.clear();
								paymentsGratuityAndTip.putAll(getPaymentInfo(info));
				}
				
				@JsonProperty("store")
				private Long getStoreId() {
								return store == null ? null : store.getId();
				}

				@JsonProperty("store")
				private void setStoreId(Long id) {
								// Goes through setStore rather than assigning the field, and looks
								// the store up by its own id, not the thread's store.
								setStore(id == null ? null : ObjectFactoryImpl.getInstance().getStore(id));
				}

				private static ArrayList<PaymentInfo> getPaymentInfo(Hashtable<String,String> payments) {
								ArrayList<PaymentInfo> info = new ArrayList<>();
								for(String k : payments.keySet()) {
												info.add(new PaymentInfo(k, payments.get(k)));
								}
								return info;
				}
				
				// Maps paymentRemoteId to orderRemoteId. A repeated payment keeps the last order,
				// and a null in either field makes Hashtable throw NullPointerException.
				private static Hashtable<String,String> getPaymentInfo(ArrayList<PaymentInfo> info) {
								Hashtable<String,String> payments = new Hashtable<>();
								for(PaymentInfo i : info) {
												payments.put(i.paymentRemoteId, i.orderRemoteId);
								}
								return payments;
				}
				
				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public static class PaymentInfo {
					@JsonProperty
					String paymentRemoteId;
					@JsonProperty
					String orderRemoteId;
					public PaymentInfo() {					
					}
					public PaymentInfo(String p, String o) {
									paymentRemoteId = p;
									orderRemoteId = o;
					}
				}
				
				private static ArrayList<BreakDownInfo> getBreakDownInfo(TreeMap<Long, Integer> breakDown) {
								ArrayList<BreakDownInfo> info = new ArrayList<>();
								for(Long amount : breakDown.keySet()) {
												info.add(new BreakDownInfo(amount, breakDown.get(amount)));
								}
								return info;
				}

				private static TreeMap<Long, Integer> getBreakDownInfo(ArrayList<BreakDownInfo> info) {
								TreeMap<Long, Integer> breakDown = new TreeMap<>();
								for(BreakDownInfo i : info) {
												breakDown.put(i.amount, i.count);
								}
								return breakDown;
				}

				@XmlAccessorType(XmlAccessType.NONE)
				@JsonInclude(JsonInclude.Include.NON_NULL)
				public static class BreakDownInfo {
					@JsonProperty
					Long amount;
					@JsonProperty
					Integer count;
					public BreakDownInfo() {					
					}
					public BreakDownInfo(Long a, Integer c) {
									amount = a;
									count = c;
					}
				}
}
