/*
 * Turns change events into byte packets and back, for any event the superclass's encode or decode
 * returns null for. Every packet built here starts with an int event ID, then the header written
 * by writeHeader, then for some kinds an int sub-ID, then a fixed sequence of fields for that
 * kind. Decode has to read those fields in exactly the order encode wrote them. Bulky kinds are
 * rewritten with an empty detail Vector when they pass MAX_ENCODED_LENGTH, and decode tells a
 * plain change from a detail change by whether that Vector is empty. Decoding resolves ids against
 * the current store, and a safe deposit packet also records its entry there.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.net.EventObjectEncoderAdapter;
import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.OneShotChangeEventObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvaza.AnnouncerStatus;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.OrderHandlerImpl;
import com.valvaza.StoreHandlerImpl;
import com.valvaza.rest.ObjectMapperProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Instances hold no state of their own: every field is static final, and the one shared object is
 * the Jackson mapper.
 */
public class EventObjectEncoder extends EventObjectEncoderAdapter {

    /**
     * Upper bound in bytes for an encoded packet. Encode measures the flushed stream against it
     * only for the store list, customer order, attendance, CashInOut and auth request kinds; other
     * kinds are not measured. getMaxEncodedLength hands the bound to callers.
     */
    private static final int MAX_ENCODED_LENGTH = 65507;

    // The classes encode writes; a packet holding any other is refused.
    private static final ObjectInputFilter SENT_CLASSES = ObjectInputFilter.Config.createFilter(
            "java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Boolean;java.lang.Object;java.util.Date;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;java.util.TreeMap;!*");

    /**
     * Event IDs are the first int of every packet and the value decode switches on, so encode and
     * decode must agree on each number.
     */
    private static final int STORE_CHANGE = 1;
    private static final int MENU_CHANGE = 2;
    private static final int CUSTOMER_ORDER_CHANGE = 3;
    private static final int STORE_STATUS_CHANGE = 4;
    private static final int ATTENDANCE_CHANGE = 5;
    private static final int CASH_IN_OUT_CHANGE = 6;
    private static final int LOCK_USER = 7;
    private static final int UN_LOCK_USER = 8;
    private static final int LOCK_SYSTEM = 9;
    private static final int UN_LOCK_SYSTEM = 10;
    private static final int LOCK_CASH_DRAWER = 11;
    private static final int UN_LOCK_CASH_DRAWER = 12;
    private static final int MESSAGE_READ = 14;
    private static final int AUTH_REQUEST_CHANGE = 15;
    private static final int BROADCAST_MESSAGE = 16;
    private static final int SAFE_DEPOSIT_WITHDRAWAL_CHANGE = 17;

    /**
     * Sub-IDs reuse small numbers across kinds, so one only has a meaning after the event ID it
     * follows. These pick the body layout of a store change.
     */
    private static final int STORE_CHANGE_OBJECTS = 1;
    private static final int STORE_CHANGE_NOTIFY_PENDING = 2;
    private static final int STORE_CHANGE_OBJECT_DETAILS = 3;
    private static final int STORE_CHANGE_OBJECT_DETAILS_LIST = 4;

    /**
     * Menu changes use the first two store sub-ID layouts: no body, or one boolean.
     */
    private static final int MENU_CHANGE_OBJECTS = 1;
    private static final int MENU_CHANGE_NOTIFY_PENDING = 2;

    /**
     * Chooses whether a cash-in-out packet carries a CashInOut record or a petty cash entry.
     */
    private static final int CASH_IN_OUT_CHANGE_OBJECT = 1;
    private static final int CASH_IN_OUT_CHANGE_PETTY_CASH = 2;

    /**
     * A single static mapper, shared by every instance. It turns AnnouncerStatus values into JSON
     * strings so that only a String crosses the object stream, and parses them back in decode.
     */
    private static final ObjectMapper mapper = ObjectMapperProvider.createDefaultMapper();

    /**
     * Returns the superclass's bytes when it has an encoding; otherwise it builds this class's
     * packet. Any exception, including the Unsupported Event one for an unknown type, is printed
     * and leaves the result null, so callers get null rather than an exception.
     */
    @Override
    public byte[] encode(ChangeEventObject event) {
        byte[] val = super.encode(event);
        if (val == null) {
            try {
                // Each packet gets its own stream pair. The oversize fallbacks below discard the
                // pair and start a new one, since bytes already written to an ObjectOutputStream
                // cannot be taken back.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                // The source's runtime type picks the sub-ID. A String sends no body, a Boolean
                // sends its value, and an AnnouncerStatus or a TreeSet sends JSON. A source of any
                // other type writes neither sub-ID nor body.
                if (event instanceof StoreChangeEvent) {
                    objOut.writeInt(STORE_CHANGE);
                    writeHeader(objOut, event);
                    if (event.getSource() instanceof String) {
                        objOut.writeInt(STORE_CHANGE_OBJECTS);
                    } else if (event.getSource() instanceof Boolean) {
                        objOut.writeInt(STORE_CHANGE_NOTIFY_PENDING);
                        objOut.writeBoolean((Boolean) event.getSource());
                    } else if (event.getSource() instanceof AnnouncerStatus) {
                        objOut.writeInt(STORE_CHANGE_OBJECT_DETAILS);
                        // Only the JSON text is written; decode reads it back as a String and
                        // parses it into an AnnouncerStatus.
                        objOut.writeObject(mapper.writeValueAsString(event.getSource()));
                    } else if (event.getSource() instanceof TreeSet) {
                        objOut.writeInt(STORE_CHANGE_OBJECT_DETAILS_LIST);
                        objOut.writeObject(mapper.writeValueAsString(event.getSource()));
                        // ObjectOutputStream buffers primitive data, so without this flush
                        // toByteArray could miss the bytes just written and the size check would
                        // undercount.
                        objOut.flush();
                        System.out.println("LENGTH: " + out.toByteArray().length);

                        // When the JSON list pushes the packet past the cap, the list is dropped
                        // and a notify-pending true is sent instead. For example, a 70,000-byte
                        // list packet becomes STORE_CHANGE, the header, sub-ID 2 and true, which
                        // decode turns into a StoreChangeEvent whose source is Boolean.TRUE. The
                        // condition re-tests each rebuilt packet.
                        while (out.toByteArray().length > MAX_ENCODED_LENGTH) {
                            System.out.println("MAX_ENCODED_LENGTH reached!!!");
                            out = new ByteArrayOutputStream();
                            objOut = new ObjectOutputStream(out);
                            objOut.writeInt(STORE_CHANGE);
                            writeHeader(objOut, event);
                            objOut.writeInt(STORE_CHANGE_NOTIFY_PENDING);
                            objOut.writeBoolean(true);
                            objOut.flush();
                        }
                    }

                } else if (event instanceof StoreStatusChangeEvent) {
                    // The source must be a StoreStatusChange. Any other type throws here, before
                    // anything is written, and encode returns null.
                    StoreStatusChange storeStatus = (StoreStatusChange) event.getSource();
                    objOut.writeInt(STORE_STATUS_CHANGE);
                    writeHeader(objOut, event);
                    // Seven longs go out in fixed order, then the rate table. Decode reads them
                    // back into a new StoreStatusChange in the same order.
                    objOut.writeLong(storeStatus.getBatchId());
                    objOut.writeLong(storeStatus.getLocalOpenedById());
                    // 0 stands for no opening date, and decode turns 0 back into null.
                    objOut.writeLong(storeStatus.getLocalOpenedOn() == null ? 0 : storeStatus.getLocalOpenedOn().getTime());
                    objOut.writeLong(storeStatus.getLocalOpenedFromId());
                    objOut.writeLong(storeStatus.getCreditCardDiscountRate());
                    objOut.writeLong(storeStatus.getOnlineCreditCardDiscountRate());
                    objOut.writeLong(storeStatus.getDebitCardDiscountRate());
                    // Written as a whole object. Decode casts it back to Hashtable<String,
                    // String>, and Hashtable is one of the classes SENT_CLASSES accepts.
                    objOut.writeObject(storeStatus.getExchangeRates());
                } else if (event instanceof MenuChangeEvent) {
                    // Same sub-ID choice as the store branch, limited to a String or a Boolean
                    // source. Any other source writes only the ID and header.
                    objOut.writeInt(MENU_CHANGE);
                    writeHeader(objOut, event);
                    if (event.getSource() instanceof String) {
                        objOut.writeInt(MENU_CHANGE_OBJECTS);
                    } else if (event.getSource() instanceof Boolean) {
                        objOut.writeInt(MENU_CHANGE_NOTIFY_PENDING);
                        objOut.writeBoolean((Boolean) event.getSource());
                    }
                } else if (event instanceof CustomerOrderChangeEvent) {
                    // An empty remote id skips the detail lookup and sends an empty Vector, which
                    // decode reads as a plain order change. Otherwise the details are fetched for
                    // the current store.
                    CustomerOrder customerOrder = (CustomerOrder) event.getSource();
                    Vector orderDetails = customerOrder.getRemoteId().length() == 0 ? new Vector() : OrderHandlerImpl.getOrderDetails(ValvaZa.getStore(), customerOrder);
                    System.out.println("Encode CustomerOrderChangeEvent RemoteId: " + customerOrder.getRemoteId());
                    objOut.writeInt(CUSTOMER_ORDER_CHANGE);
                    writeHeader(objOut, event);
                    // Field order: remote id, latest elapsed, version, detail Vector. Decode reads
                    // them in this order.
                    objOut.writeObject(customerOrder.getRemoteId());
                    objOut.writeLong(customerOrder.getLatestElapsed());
                    objOut.writeObject(customerOrder.getVersion());
                    objOut.writeObject(orderDetails);

                    // Too large for one packet: resend without the details
                    objOut.flush();
                    // Checked once, with no loop. For example, if the details bring the packet to
                    // 80,000 bytes, it is rewritten with remote id, elapsed and version plus an
                    // empty Vector, so the receiver builds a CustomerOrderChangeEvent instead of a
                    // detail event.
                    if (out.toByteArray().length > MAX_ENCODED_LENGTH) {
                        System.out.println("Encode CustomerOrderChangeEvent: " + out.toByteArray().length + " > " + MAX_ENCODED_LENGTH);
                        out = new ByteArrayOutputStream();
                        objOut = new ObjectOutputStream(out);
                        objOut.writeInt(CUSTOMER_ORDER_CHANGE);
                        writeHeader(objOut, event);
                        objOut.writeObject(customerOrder.getRemoteId());
                        objOut.writeLong(customerOrder.getLatestElapsed());
                        objOut.writeObject(customerOrder.getVersion());
                        objOut.writeObject(new Vector());
                    }
                } else if (event instanceof AttendanceChangeEvent) {
                    // The source must be an Attendance. Only element 2 of the Vector that
                    // getAttendance returns is sent, after the remote id.
                    Attendance attendance = (Attendance) event.getSource();
                    Vector attendanceDetails = StoreHandlerImpl.getAttendance(attendance);
                    objOut.writeInt(ATTENDANCE_CHANGE);
                    writeHeader(objOut, event);
                    objOut.writeObject(attendance.getRemoteId());
                    objOut.writeObject(attendanceDetails.elementAt(2));

                    objOut.flush();
                    // Same fallback as for orders: an empty Vector makes decode build an
                    // AttendanceChangeEvent that carries only the remote id string.
                    if (out.toByteArray().length > MAX_ENCODED_LENGTH) {
                        out = new ByteArrayOutputStream();
                        objOut = new ObjectOutputStream(out);
                        objOut.writeInt(ATTENDANCE_CHANGE);
                        writeHeader(objOut, event);
                        objOut.writeObject(attendance.getRemoteId());
                        objOut.writeObject(new Vector());
                    }

                } else if (event instanceof CashInOutChangeEvent) {
                    objOut.writeInt(CASH_IN_OUT_CHANGE);
                    writeHeader(objOut, event);
                    // A CashInOut source sends five longs, then element 2 of its detail Vector. A
                    // missing cash-in or cash-out date is sent as 0 and a missing drawer as -1. A
                    // source that is neither CashInOut nor CashInOutPettyCash leaves the packet
                    // with only ID and header, with no sub-ID.
                    if (event.getSource() instanceof CashInOut) {
                        CashInOut cashInOut = (CashInOut) event.getSource();
                        Vector cashInOutDetails = StoreHandlerImpl.getCashInOut(cashInOut);
                        objOut.writeInt(CASH_IN_OUT_CHANGE_OBJECT);
                        objOut.writeLong(cashInOut.getId());
                        // getUser() is dereferenced without a check, so a CashInOut with no user
                        // makes encode return null.
                        objOut.writeLong(cashInOut.getUser().getId());
                        objOut.writeLong(cashInOut.getCashInDate() == null ? 0 : cashInOut.getCashInDate().getTime());
                        objOut.writeLong(cashInOut.getCashDrawer() == null ? -1 : cashInOut.getCashDrawer().getId());
                        objOut.writeLong(cashInOut.getCashOutDate() == null ? 0 : cashInOut.getCashOutDate().getTime());

                        objOut.writeObject(cashInOutDetails.elementAt(2));
                        objOut.flush();

                        // The fallback repeats the same five longs with an empty Vector, which
                        // lets decode rebuild a CashInOut from the ids alone.
                        if (out.toByteArray().length > MAX_ENCODED_LENGTH) {
                            out = new ByteArrayOutputStream();
                            objOut = new ObjectOutputStream(out);
                            objOut.writeInt(CASH_IN_OUT_CHANGE);
                            writeHeader(objOut, event);
                            objOut.writeInt(CASH_IN_OUT_CHANGE_OBJECT);

                            objOut.writeLong(cashInOut.getId());
                            objOut.writeLong(cashInOut.getUser().getId());
                            objOut.writeLong(cashInOut.getCashInDate() == null ? 0 : cashInOut.getCashInDate().getTime());
                            objOut.writeLong(cashInOut.getCashDrawer() == null ? -1 : cashInOut.getCashDrawer().getId());
                            objOut.writeLong(cashInOut.getCashOutDate() == null ? 0 : cashInOut.getCashOutDate().getTime());
                            objOut.writeObject(new Vector());
                        }
                    } else if (event.getSource() instanceof CashInOutPettyCash) {
                        // Petty cash packets are never measured against the cap. User, terminal,
                        // drawer and date are all dereferenced, so if any is null, encode returns
                        // null.
                        CashInOutPettyCash cashInOutPettyCash = (CashInOutPettyCash) event.getSource();

                        objOut.writeInt(CASH_IN_OUT_CHANGE_PETTY_CASH);
                        // Sent as the inverse of isNew; decode reads and discards it.
                        objOut.writeBoolean(!cashInOutPettyCash.isNew());
                        objOut.writeLong(cashInOutPettyCash.getUser().getId());
                        objOut.writeLong(cashInOutPettyCash.getTerminal().getId());
                        objOut.writeLong(cashInOutPettyCash.getCashDrawer().getId());
                        objOut.writeLong(cashInOutPettyCash.getAmount());
                        objOut.writeObject(cashInOutPettyCash.getNote());
                        objOut.writeLong(cashInOutPettyCash.getDate().getTime());
                        objOut.writeBoolean(cashInOutPettyCash.isUpdated());
                        objOut.writeLong(cashInOutPettyCash.getBatchId());
                        objOut.writeObject(cashInOutPettyCash.getType());
                        objOut.writeBoolean(cashInOutPettyCash.isInterimDeposit());
                        objOut.writeObject(cashInOutPettyCash.getCurrencyCode());


                    }
                } else if (event instanceof SafeDespositWithdrawalChangeEvent) {
                    // The source must be a DepositWithdrawal from Safe. Its fields go out in the
                    // order decode reads them; a missing forcedBy is sent as -1 and read back as
                    // null.
                    com.valvaza.Safe.DepositWithdrawal depositWithdrawal = (com.valvaza.Safe.DepositWithdrawal) event.getSource();

                    objOut.writeInt(SAFE_DEPOSIT_WITHDRAWAL_CHANGE);
                    writeHeader(objOut, event);
                    objOut.writeLong(depositWithdrawal.getSafe().getId());
                    objOut.writeLong(depositWithdrawal.getTerminal().getId());
                    objOut.writeLong(depositWithdrawal.getUser().getId());
                    objOut.writeLong(depositWithdrawal.getForcedBy() == null ? -1 : depositWithdrawal.getForcedBy().getId());
                    objOut.writeObject(depositWithdrawal.getCurrencyCode());
                    objOut.writeBoolean(depositWithdrawal.isReset());
                    objOut.writeLong(depositWithdrawal.getDateCreated().getTime());
                    // The breakdown is written as an object, and decode casts it to TreeMap<Long,
                    // Integer>.
                    objOut.writeObject(depositWithdrawal.getBreakDown());
                } else if (event instanceof LockUserEvent || event instanceof UnLockUserEvent) {
                    // Locking and unlocking a user share one layout, the user id as a long; only
                    // the event ID tells them apart.
                    User user = (User) event.getSource();
                    objOut.writeInt(event instanceof LockUserEvent ? LOCK_USER : UN_LOCK_USER);
                    writeHeader(objOut, event);
                    objOut.writeLong(user.getId());
                } else if (event instanceof LockSystemEvent || event instanceof UnLockSystemEvent) {
                    // No body is sent. Decode does not see the original source and uses
                    // Boolean.TRUE as the source instead.
                    objOut.writeInt(event instanceof LockSystemEvent ? LOCK_SYSTEM : UN_LOCK_SYSTEM);
                    writeHeader(objOut, event);
                } else if (event instanceof LockCashDrawerEvent || event instanceof UnLockCashDrawerEvent) {
                    // Only the drawer id travels. The receiver looks the drawer up in its own
                    // store.
                    CashDrawer cashDrawer = (CashDrawer) event.getSource();
                    objOut.writeInt(event instanceof LockCashDrawerEvent ? LOCK_CASH_DRAWER : UN_LOCK_CASH_DRAWER);
                    writeHeader(objOut, event);
                    objOut.writeLong(cashDrawer.getId());
                } else if (event instanceof MessageReadEvent) {
                    // Exactly the first four elements are sent, each cast to String. A Vector with
                    // fewer than four elements, or a non-String element, throws and encode returns
                    // null.
                    Vector fields = (Vector) event.getSource();

                    objOut.writeInt(MESSAGE_READ);
                    writeHeader(objOut, event);
                    objOut.writeObject((String) fields.elementAt(0));
                    objOut.writeObject((String) fields.elementAt(1));
                    objOut.writeObject((String) fields.elementAt(2));
                    objOut.writeObject((String) fields.elementAt(3));
                } else if (event instanceof AuthRequestChangeEvent) {
                    AuthRequest authRequest = (AuthRequest) event.getSource();
                    // Element 2 of the Vector returned by getAuthRequestDetails must itself be a
                    // Vector, and it is sent as the detail list.
                    Vector authRequestDetails = (Vector) StoreHandlerImpl.getAuthRequestDetails(authRequest).elementAt(2);
                    objOut.writeInt(AUTH_REQUEST_CHANGE);
                    writeHeader(objOut, event);
                    objOut.writeObject(authRequest.getRemoteId());
                    objOut.writeObject(authRequestDetails);

                    objOut.flush();
                    // Oversize fallback: an empty Vector, so decode builds an
                    // AuthRequestChangeEvent holding only the remote id.
                    if (out.toByteArray().length > MAX_ENCODED_LENGTH) {
                        out = new ByteArrayOutputStream();
                        objOut = new ObjectOutputStream(out);
                        objOut.writeInt(AUTH_REQUEST_CHANGE);
                        writeHeader(objOut, event);
                        objOut.writeObject(authRequest.getRemoteId());
                        objOut.writeObject(new Vector());
                    }
                } else if (event instanceof BroadcastMessageEvent) {
                    // Only the name and description are sent; decode builds a new BroadcastMessage
                    // from them.
                    BroadcastMessage broadcastMessage = (BroadcastMessage) event.getSource();
                    objOut.writeInt(BROADCAST_MESSAGE);
                    writeHeader(objOut, event);
                    objOut.writeObject(broadcastMessage.getName());
                    objOut.writeObject(broadcastMessage.getDescription());
                } else {
                    // Caught by the catch at the end of this method, so an unknown event type
                    // yields null instead of propagating.
                    throw new Exception("Unsupported Event");
                }

                // This last flush makes sure toByteArray returns every byte written in the
                // branches above.
                objOut.flush();

                val = out.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when neither the superclass nor this method could produce bytes.
        return val;
    }

    /**
     * Tries the superclass first. Otherwise it reads the event ID and header, and a branch per ID
     * rebuilds the event using the sender's host and date from the header. An unknown ID or
     * sub-ID, a failed store lookup, or any exception leaves the result null.
     */
    @Override
    public ChangeEventObject decode(byte[] data) {
        ChangeEventObject evt = super.decode(data);
        ByteArrayInputStream in = null;
        ObjectInputStream objIn = null;

        if (evt == null) {
            try {
                in = new ByteArrayInputStream(data);
                // The constructor reads the stream header at once, so bytes that do not start like
                // an object stream fail here and decode returns null.
                objIn = new ObjectInputStream(in);
                // The filter has to be in place before the first object is read.
                objIn.setObjectInputFilter(SENT_CLASSES);
                // Reads the ID, then the header, which is the reverse of nothing: it matches
                // encode writing the ID before calling writeHeader. inEvt supplies only the host
                // address, date and sequence number.
                int eventID = objIn.readInt();
                ChangeEventObject inEvt = readHeader(objIn);
                switch (eventID) {
                    case STORE_CHANGE:
                        int subID = objIn.readInt();
                        if (subID == STORE_CHANGE_OBJECTS) {
                            // The string that was the original source is not sent, so the sender's
                            // host address becomes the source.
                            evt = new StoreChangeEvent(inEvt.getHostAddress(),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        } else if (subID == STORE_CHANGE_NOTIFY_PENDING) {
                            evt = new StoreChangeEvent(objIn.readBoolean(),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        } else if (subID == STORE_CHANGE_OBJECT_DETAILS) {
                            // Parses the JSON text back into an AnnouncerStatus.
                            evt = new StoreChangeEvent(mapper.readValue((String) objIn.readObject(), AnnouncerStatus.class),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        } else if (subID == STORE_CHANGE_OBJECT_DETAILS_LIST) {
                            // Building a collection type makes Jackson create AnnouncerStatus
                            // elements inside a TreeSet, not plain maps. A sub-ID not matched by
                            // any branch leaves evt null.
                            evt = new StoreChangeEvent(mapper.readValue((String) objIn.readObject(),
                                    mapper.getTypeFactory().constructCollectionType(TreeSet.class, AnnouncerStatus.class)),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        }
                        break;
                    case STORE_STATUS_CHANGE:
                        // Filled in the same order the encode branch wrote the fields.
                        StoreStatusChange storeStatusChange = new StoreStatusChange();
                        storeStatusChange.setBatchId(objIn.readLong());
                        storeStatusChange.setLocalOpenedById(objIn.readLong());
                        long localOpenedOn = objIn.readLong();
                        // 0 means no opening date was sent.
                        storeStatusChange.setLocalOpenedOn(localOpenedOn == 0 ? null : new Date(localOpenedOn));
                        storeStatusChange.setLocalOpenedFromId(objIn.readLong());
                        storeStatusChange.setCreditCardDiscountRate(objIn.readLong());
                        storeStatusChange.setOnlineCreditCardDiscountRate(objIn.readLong());
                        storeStatusChange.setDebitCardDiscountRate(objIn.readLong());
                        storeStatusChange.setExchangeRates((Hashtable<String, String>) objIn.readObject());
                        evt = new StoreStatusChangeEvent(storeStatusChange,
                                inEvt.getHostAddress(),
                                inEvt.getDate());
                        break;
                    case MENU_CHANGE:
                        // Two separate ifs, and at most one can match. Any other sub-ID leaves evt
                        // null.
                        subID = objIn.readInt();
                        if (subID == MENU_CHANGE_OBJECTS) {
                            evt = new MenuChangeEvent(inEvt.getHostAddress(),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        }
                        if (subID == MENU_CHANGE_NOTIFY_PENDING) {
                            evt = new MenuChangeEvent(objIn.readBoolean(),
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());

                        }
                        break;
                    case CUSTOMER_ORDER_CHANGE:
                        // The sender's host becomes the order's master. Last-updated is worked out
                        // from the sent elapsed value, and the header date becomes dateUpdated.
                        // This order object is used only when the detail Vector is empty.
                        CustomerOrder customerOrder = new CustomerOrder();
                        customerOrder.setMaster(inEvt.getHostAddress());
                        customerOrder.setRemoteId((String) objIn.readObject());
                        customerOrder.setLastUpdated(RemoteSerializableAdapter.getLastUpdatedFromElapsed(objIn.readLong()));
                        customerOrder.setVersion((String) objIn.readObject());
                        customerOrder.setDateUpdated(inEvt.getDate());
                        Vector orderDetails = (Vector) objIn.readObject();

                        // A non-empty Vector becomes a detail event whose source is the Vector
                        // itself. The empty Vector that encode's oversize fallback sends lands in
                        // the else branch.
                        if (orderDetails.size() > 0) {
                            System.out.println("Decode CustomerOrderDetailChangeEvent HostAddress: " + inEvt.getHostAddress() + " - RemoteId: " + customerOrder.getRemoteId());
                            evt = new CustomerOrderDetailChangeEvent(orderDetails,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        } else {
                            System.out.println("Decode CustomerOrderChangeEvent HostAddress: " + inEvt.getHostAddress() + " - RemoteId: " + customerOrder.getRemoteId());
                            evt = new CustomerOrderChangeEvent(customerOrder,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        }
                        break;
                    case ATTENDANCE_CHANGE:
                        String remoteId = (String) objIn.readObject();
                        Vector attendanceDetails = (Vector) objIn.readObject();
                        // Same split as orders: a detail event carrying the Vector, or a plain
                        // event whose source is just the remote id string.
                        if (attendanceDetails.size() > 0) {
                            evt = new AttendanceDetailChangeEvent(attendanceDetails,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        } else {
                            evt = new AttendanceChangeEvent(remoteId,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        }
                        break;
                    case CASH_IN_OUT_CHANGE:
                        subID = objIn.readInt();

                        if (subID == CASH_IN_OUT_CHANGE_OBJECT) {
                            long id = objIn.readLong();
                            long userId = objIn.readLong();
                            long cashInDate = objIn.readLong();
                            long cashDrawerId = objIn.readLong();
                            long cashOutDate = objIn.readLong();
                            // All five longs are read before the Vector so the stream stays
                            // aligned, even when the detail branch ignores them.
                            Vector cashInOutDetails = (Vector) objIn.readObject();

                            if (cashInOutDetails.size() > 0) {
                                evt = new CashInOutDetailChangeEvent(cashInOutDetails,
                                        inEvt.getHostAddress(),
                                        inEvt.getDate());
                            } else {
                                // The user is looked up in the local store, and the batch id is
                                // the local store's, since the packet carries no batch.
                                CashInOut cashInOut = new CashInOut(ValvaZa.getStore(),
                                        ValvaZa.getStore().getUser(userId),
                                        ValvaZa.getStore().getBatchId(), id);
                                // Cash-in date and drawer are set together or not at all. For
                                // example, a nonzero date with drawer id -1 sets neither.
                                if (cashInDate != 0 && cashDrawerId != -1) {
                                    cashInOut.setCashInDate(new Date(cashInDate));
                                    cashInOut.setCashDrawer(ValvaZa.getStore().getCashDrawer(cashDrawerId));
                                }
                                if (cashOutDate != 0) {
                                    cashInOut.setCashOutDate(new Date(cashOutDate));
                                }
                                evt = new CashInOutChangeEvent(cashInOut,
                                        inEvt.getHostAddress(),
                                        inEvt.getDate());
                            }
                        } else if (subID == CASH_IN_OUT_CHANGE_PETTY_CASH) {
                            // "not new" flag, not needed on this side
                            objIn.readBoolean();
                            long userId = objIn.readLong();
                            long terminalId = objIn.readLong();
                            long cashDrawerId = objIn.readLong();
                            long amount = objIn.readLong();
                            String note = (String) objIn.readObject();
                            Date date = new Date(objIn.readLong());
                            boolean updated = objIn.readBoolean();
                            long batchId = objIn.readLong();
                            String type = (String) objIn.readObject();
                            boolean interimDeposit = objIn.readBoolean();
                            String currencyCode = (String) objIn.readObject();

                            // Each reference is looked up by id in the local store, and the
                            // terminal lookup is cast to Terminal. The drawer and updated flag are
                            // set after construction.
                            CashInOutPettyCash cashInOutPettyCash = new CashInOutPettyCash(
                                    ValvaZa.getStore().getUser(userId),
                                    (Terminal) ValvaZa.getStore().getTerminal(terminalId),
                                    amount, note, date, batchId, type, interimDeposit, currencyCode);
                            cashInOutPettyCash.setCashDrawer((CashDrawer) ValvaZa.getStore().getCashDrawer(cashDrawerId));
                            cashInOutPettyCash.setUpdated(updated);
                            evt = new CashInOutChangeEvent(cashInOutPettyCash,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        }
                        break;
                    case SAFE_DEPOSIT_WITHDRAWAL_CHANGE:
                        // Reads the fields in the same order the encode branch wrote them.
                        long safeId = objIn.readLong();
                        long terminalId = objIn.readLong();
                        long userId = objIn.readLong();
                        long forcedBy = objIn.readLong();
                        String currencyCode = (String) objIn.readObject();
                        boolean reset = objIn.readBoolean();
                        long dateCreatedL = objIn.readLong();
                        Date dateCreated = new Date(dateCreatedL);
                        TreeMap<Long, Integer> breakDown = (TreeMap<Long, Integer>) objIn.readObject();

                        // An id with no matching safe gives null here. The call below then throws,
                        // and decode returns null.
                        Safe safe = (Safe) ValvaZa.getStore().getSafe(safeId);
                        // Takes the store monitor first, then the safe lock. Code that holds both
                        // together elsewhere has to keep this order, or threads can deadlock.
                        synchronized (ValvaZa.getStore()) {
                            synchronized (ValvaZa.getStore().getSafeLock()) {
                                // Decoding has a side effect: the entry is added to the local
                                // safe, so each decode of the same packet adds one more entry.
                                com.valvaza.Safe.DepositWithdrawal depositWithdrawal =
                                        safe.addDepositWithdrawal(currencyCode,
                                                ValvaZa.getStore().getTerminal(terminalId),
                                                ValvaZa.getStore().getUser(userId),
                                                forcedBy == -1 ? null : ValvaZa.getStore().getUser(forcedBy), reset, dateCreated, breakDown);
                                evt = new SafeDespositWithdrawalChangeEvent(depositWithdrawal, inEvt.getHostAddress(), inEvt.getDate());
                            }
                        }

                        break;
                    case LOCK_USER:
                    case UN_LOCK_USER:
                        // A user id unknown to the local store leaves evt null.
                        User user = ValvaZa.getStore().getUser(objIn.readLong());
                        if (user != null) {
                            if (eventID == LOCK_USER) {
                                evt = new LockUserEvent(user, inEvt.getHostAddress(), inEvt.getDate());
                            } else {
                                evt = new UnLockUserEvent(user, inEvt.getHostAddress(), inEvt.getDate());
                            }
                        }
                        break;
                    case LOCK_SYSTEM:
                        // No body was sent, so the source is always Boolean.TRUE.
                        evt = new LockSystemEvent(Boolean.TRUE, inEvt.getHostAddress(), inEvt.getDate());
                        break;
                    case UN_LOCK_SYSTEM:
                        evt = new UnLockSystemEvent(Boolean.TRUE, inEvt.getHostAddress(), inEvt.getDate());
                        break;
                    case LOCK_CASH_DRAWER:
                    case UN_LOCK_CASH_DRAWER:
                        // An unknown drawer id leaves evt null.
                        CashDrawer cashDrawer = (CashDrawer) ValvaZa.getStore().getCashDrawer(objIn.readLong());
                        if (cashDrawer != null) {
                            if (eventID == LOCK_CASH_DRAWER) {
                                evt = new LockCashDrawerEvent(cashDrawer, inEvt.getHostAddress(), inEvt.getDate());
                            } else {
                                evt = new UnLockCashDrawerEvent(cashDrawer, inEvt.getHostAddress(), inEvt.getDate());
                            }
                        }
                        break;
                    case MESSAGE_READ:
                        // The four strings keep the order in which encode sent them.
                        Vector fields = new Vector();

                        fields.addElement((String) objIn.readObject());
                        fields.addElement((String) objIn.readObject());
                        fields.addElement((String) objIn.readObject());
                        fields.addElement((String) objIn.readObject());
                        evt = new MessageReadEvent(fields, inEvt.getHostAddress(), inEvt.getDate());
                        break;
                    case AUTH_REQUEST_CHANGE:
                        // Holds only the remote id; it is used when the detail Vector is empty.
                        AuthRequest authRequest = new AuthRequest();
                        authRequest.setRemoteId((String) objIn.readObject());
                        Vector authRequestDetails = (Vector) objIn.readObject();
                        if (authRequestDetails.size() > 0) {
                            evt = new AuthRequestDetailChangeEvent(authRequestDetails,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        } else {
                            evt = new AuthRequestChangeEvent(authRequest,
                                    inEvt.getHostAddress(),
                                    inEvt.getDate());
                        }
                        break;
                    case BROADCAST_MESSAGE:
                        String name = (String) objIn.readObject();
                        String description = (String) objIn.readObject();
                        BroadcastMessage broadcastMessage = new BroadcastMessage();
                        broadcastMessage.setName(name);
                        broadcastMessage.setDescription(description);
                        evt = new BroadcastMessageEvent(broadcastMessage, inEvt.getHostAddress(), inEvt.getDate());
                        break;
                }
                // Copies the sender's sequence number from the header onto the rebuilt event.
                // Skipped when no event was built.
                if (evt != null) {
                    evt.setSeq(inEvt.getSeq());
                }
            } catch (Exception e) {
                // Any read or cast failure ends up here, and the method returns null.
                e.printStackTrace();
            } finally {
                // Closing objIn also closes the byte stream beneath it, so the second close has no
                // further effect.
                try {
                    if (objIn != null) {
                        objIn.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return evt;
    }

    /**
     * On the receiving side the source is the sender's host string, a Boolean, an AnnouncerStatus,
     * or a TreeSet of AnnouncerStatus, depending on the sub-ID.
     */
    public static class StoreChangeEvent extends ChangeEventObject {

        public StoreChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * Carries a StoreStatusChange as its source.
     */
    public static class StoreStatusChangeEvent extends OneShotChangeEventObject {

        public StoreStatusChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * Holds the fields of a store-status packet. Encode reads them through the getters, and decode
     * fills a new instance through the setters. Ids default to -1 and rates to 0 until they are
     * set.
     */
    public static class StoreStatusChange {

        protected long batchId = -1;
        protected long localOpenedById = -1;
        protected Date localOpenedOn = null;
        protected long localOpenedFromId = -1;
        protected long creditCardDiscountRate = 0;
        protected long onlineCreditCardDiscountRate = 0;
        protected long debitCardDiscountRate = 0;
        /**
         * Created once and never replaced; setExchangeRates refills this same table.
         */
        protected Hashtable<String, String> exchangeRates = new Hashtable<String, String>();

        public StoreStatusChange() {
        }

        public void setBatchId(long batchId) {
            this.batchId = batchId;
        }

        public void setLocalOpenedById(long localOpenedById) {
            this.localOpenedById = localOpenedById;
        }

        public void setLocalOpenedFromId(long localOpenedFromId) {
            this.localOpenedFromId = localOpenedFromId;
        }

        public void setLocalOpenedOn(Date localOpenedOn) {
            this.localOpenedOn = localOpenedOn;
        }

        public void setCreditCardDiscountRate(long creditCardDiscountRate) {
            this.creditCardDiscountRate = creditCardDiscountRate;
        }

        public void setOnlineCreditCardDiscountRate(long onlineCreditCardDiscountRate) {
            this.onlineCreditCardDiscountRate = onlineCreditCardDiscountRate;
        }

        public void setDebitCardDiscountRate(long debitCardDiscountRate) {
            this.debitCardDiscountRate = debitCardDiscountRate;
        }

        /**
         * Copies the entries instead of keeping the caller's table. Clearing first drops keys that
         * are missing from the new table. A null argument makes putAll throw.
         */
        public void setExchangeRates(Hashtable<String, String> exchangeRates) {
            this.exchangeRates.clear();
            this.exchangeRates.putAll(exchangeRates);
        }

        public long getBatchId() {
            return batchId;
        }

        public long getLocalOpenedById() {
            return localOpenedById;
        }

        public Date getLocalOpenedOn() {
            return localOpenedOn;
        }

        public long getLocalOpenedFromId() {
            return localOpenedFromId;
        }

        public long getCreditCardDiscountRate() {
            return creditCardDiscountRate;
        }

        public long getOnlineCreditCardDiscountRate() {
            return onlineCreditCardDiscountRate;
        }

        public long getDebitCardDiscountRate() {
            return debitCardDiscountRate;
        }

        /**
         * Returns the internal table itself, so changes the caller makes show up in this object.
         */
        public Hashtable<String, String> getExchangeRates() {
            return exchangeRates;
        }
    }

    /**
     * On decode, the source is the sender's host string or a Boolean.
     */
    public static class MenuChangeEvent extends ChangeEventObject {

        public MenuChangeEvent(Object master, String host, Date date) {
            super(master, host, date);
        }
    }

    /**
     * When sending, the source is a CustomerOrder. On decode it is a CustomerOrder rebuilt with
     * only remote id, master, version and dates.
     */
    public static class CustomerOrderChangeEvent extends ChangeEventObject {

        public CustomerOrderChangeEvent(Object order, String host, Date date) {
            super(order, host, date);
        }
    }

    /**
     * The source is the detail Vector; decode builds this only when that Vector is non-empty.
     */
    public static class CustomerOrderDetailChangeEvent extends ChangeEventObject {

        public CustomerOrderDetailChangeEvent(Object orderVector, String host, Date date) {
            super(orderVector, host, date);
        }
    }

    /**
     * The source is an Attendance when sending and the remote id string after decode.
     */
    public static class AttendanceChangeEvent extends ChangeEventObject {

        public AttendanceChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the attendance detail Vector.
     */
    public static class AttendanceDetailChangeEvent extends ChangeEventObject {

        public AttendanceDetailChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is a CashInOut or a CashInOutPettyCash, and encode picks the sub-ID from which
     * one it is.
     */
    public static class CashInOutChangeEvent extends ChangeEventObject {

        public CashInOutChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the cash-in-out detail Vector.
     */
    public static class CashInOutDetailChangeEvent extends ChangeEventObject {

        public CashInOutDetailChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }


    /**
     * The source is a DepositWithdrawal; on decode it is the entry just added to the local safe.
     */
    public static class SafeDespositWithdrawalChangeEvent extends ChangeEventObject {
        public SafeDespositWithdrawalChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the User being locked.
     */
    public static class LockUserEvent extends OneShotChangeEventObject {

        public LockUserEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the User being unlocked.
     */
    public static class UnLockUserEvent extends OneShotChangeEventObject {

        public UnLockUserEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * Encode sends no source; decode sets Boolean.TRUE.
     */
    public static class LockSystemEvent extends OneShotChangeEventObject {

        public LockSystemEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * Encode sends no source; decode sets Boolean.TRUE.
     */
    public static class UnLockSystemEvent extends OneShotChangeEventObject {

        public UnLockSystemEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the CashDrawer, resolved by id on decode.
     */
    public static class LockCashDrawerEvent extends OneShotChangeEventObject {

        public LockCashDrawerEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the CashDrawer, resolved by id on decode.
     */
    public static class UnLockCashDrawerEvent extends OneShotChangeEventObject {

        public UnLockCashDrawerEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is a Vector of four Strings.
     */
    public static class MessageReadEvent extends OneShotChangeEventObject {

        public MessageReadEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is an AuthRequest; after decode it holds only its remote id.
     */
    public static class AuthRequestChangeEvent extends ChangeEventObject {

        public AuthRequestChangeEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * The source is the auth request detail Vector.
     */
    public static class AuthRequestDetailChangeEvent extends ChangeEventObject {

        public AuthRequestDetailChangeEvent(Object orderVector, String host, Date date) {
            super(orderVector, host, date);
        }
    }

    /**
     * The source is a BroadcastMessage with only its name and description set.
     */
    public static class BroadcastMessageEvent extends OneShotChangeEventObject {

        public BroadcastMessageEvent(Object object, String host, Date date) {
            super(object, host, date);
        }
    }

    /**
     * Exposes the same byte cap that encode measures against.
     */
    public int getMaxEncodedLength() {
        return MAX_ENCODED_LENGTH;
    }

    // Detail events are reported under the class name of their plain change event
    @Override
    public String getClassName(ChangeEventObject evt) {
        // For example, a CustomerOrderDetailChangeEvent is reported as
        // com.valvaza.touchscreen.EventObjectEncoder$CustomerOrderChangeEvent, and any name not
        // listed passes through unchanged. The cases are hard-coded binary names, so renaming or
        // moving these nested classes stops them from matching.
        String className = super.getClassName(evt);

        switch (className) {
            case "com.valvaza.touchscreen.EventObjectEncoder$CustomerOrderDetailChangeEvent":
                className = "com.valvaza.touchscreen.EventObjectEncoder$CustomerOrderChangeEvent";
                break;
            case "com.valvaza.touchscreen.EventObjectEncoder$AttendanceDetailChangeEvent":
                className = "com.valvaza.touchscreen.EventObjectEncoder$AttendanceChangeEvent";
                break;
            case "com.valvaza.touchscreen.EventObjectEncoder$CashInOutDetailChangeEvent":
                className = "com.valvaza.touchscreen.EventObjectEncoder$CashInOutChangeEvent";
                break;
            case "com.valvaza.touchscreen.EventObjectEncoder$AuthRequestDetailChangeEvent":
                className = "com.valvaza.touchscreen.EventObjectEncoder$AuthRequestChangeEvent";
                break;
        }
        return className;
    }
}
