/*
 * Drives a PosLink-connected payment terminal over TCP to carry out the adapter's payment
 * operations: sale, authorization, forced authorization, return, void, tip adjustment, gift
 * activation, reload and balance inquiry, batch close and reboot. Each call builds its own PosLink
 * and request from the address and port of the inherited paymentTerminal. It runs ProcessTrans
 * synchronously, then maps the transport result and the terminal's ResultCode onto the Payment's
 * response code and message, or onto a Status. Approved transactions can be cross-checked against
 * the terminal's local detail report through checkTransaction. Their approved amount is then split
 * back into subtotal, gratuity and tip. Closing a batch first compares the terminal's local totals
 * with the caller's payments and reconciles any mismatch record by record, and only then sends the
 * close.
 */
package com.valvaza.terminal.pax;

import com.d2asystems.net.Security;
import com.d2asystems.util.Status;
import com.d2asystems.util.XmlUtils;
import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ProcessTransResult.ProcessTransResultCode;
import com.pax.poslink.ReportRequest;
import com.pax.poslink.ReportResponse;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.MainSelection;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;
import com.valvaza.terminal.TerminalClientAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/**
 * Declares no instance fields of its own; every method creates a fresh PosLink and request, so
 * calls share no connection or request object and read their settings only from the inherited
 * paymentTerminal.
 */
public class TerminalClient extends TerminalClientAdapter {

    public static final int TRANSACTION_SUCCESSED = 100;
    public static final int TRANSACTION_FAILURE = 101;
    public static final int TRANSACTION_TIMEOOUT = 102;
    public static final int TRANSACTION_STATUS = 103;

    public TerminalClient(Security.TrustedHostNames trustedHostNames, PaymentTerminal paymentTerminal) {
        super(trustedHostNames, paymentTerminal);
    }

    /**
     * Stand-alone test run: saves a comm settings file, then sends one CREDIT SALE for amount
     * "100" with ECR reference "1" to port 10009 at the address in the pax.ip system property,
     * which defaults to 127.0.0.1.
     */
    public static void main(String[] args) {
        try {
            // The CommSetting is given the working directory, which is the folder its settings
            // file is saved into below.
            CommSetting commset = new CommSetting(".");
            commset.CommType = "TCP";
            commset.TimeOut = "30000";
            commset.SerialPort = "COM1";
            commset.DestIP = System.getProperty("pax.ip", "127.0.0.1");
            commset.DestPort = "10009";
            // The settings reach the PosLink through this saved file rather than through
            // SetCommSetting; the PosLink below is pointed at the same folder through
            // appDataFolder.
            commset.SaveCommSettingFile();

            final PosLink poslink = new PosLink();

            PaymentRequest payrequest = new PaymentRequest();
            payrequest.TenderType = payrequest.ParseTenderType("CREDIT");
            payrequest.TransType = payrequest.ParseTransType("SALE");
            payrequest.Amount = "100";
            payrequest.ECRRefNum = "1";
            System.out.println("payrequest.TenderType" + payrequest.TenderType + "payrequest.TransType" + payrequest.TransType);

            poslink.appDataFolder = ".";
            poslink.PaymentRequest = payrequest;

            // The transaction runs on a separate thread after a 500 ms pause and main returns
            // right after starting it; on success the response is fetched but only a message is
            // printed.
            Runnable ProcTran = new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        ProcessTransResult ptr = poslink.ProcessTrans();
                        if (ptr.Code == ProcessTransResultCode.OK) {
                            PaymentResponse response = poslink.PaymentResponse;
                            System.out.println("Transaction succeed!");
                        } else if (ptr.Code == ProcessTransResultCode.TimeOut) {
                            System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                            System.out.println("Transaction TimeOut! " + ptr.Msg);
                        } else {
                            System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                            System.out.println("Transaction Error! " + ptr.Msg);
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep prints the trace and skips the transaction
                        // entirely.
                        e.printStackTrace();
                    }

                }
            };
            Thread newThread1 = new Thread(ProcTran);
            newThread1.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds TCP settings that point at the terminal's IP and port with a timeout of "120000",
     * four times the value used in main; the serial port is filled in even though the type is TCP.
     * The port must be non-null, because toString is called on it.
     */
    private CommSetting getCommSettings(PaymentTerminal paymentTerminal) {
        CommSetting commSettings = new CommSetting();
        commSettings.setType("TCP");
        commSettings.setTimeOut("120000");
        commSettings.setSerialPort("COM1");
        commSettings.setDestIP(paymentTerminal.getIp());
        commSettings.setDestPort(paymentTerminal.getPort().toString());
        return commSettings;
    }

    /**
     * Reports the terminal as reachable without contacting it; startSession and endSession below
     * likewise return true without sending any request.
     */
    @Override
    public boolean ping(Store store, Terminal terminal) throws Exception {
        return true;
    }

    @Override
    public boolean startSession(Store store, Terminal terminal) throws Exception {

        return true;
    }

    @Override
    public boolean endSession(Store store, Terminal terminal) throws Exception {
        return true;
    }

    @Override
    public boolean openBatch(Store store, Terminal terminal) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Closes the batch at once when the terminal's totals already agree with payments. Otherwise
     * it reads every record of the terminal's local detail report. Terminal records with no local
     * payment, and records whose local payment is void, are voided on the terminal; records that
     * agree are dropped. The first amount or ECR-reference mismatch stops the close. If that pass
     * succeeds, every local payment is accounted for and the totals now agree, the batch is
     * closed.
     */
    @Override
    public Status closeBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {

        Status status = new Status();
        ReportRequest reportRequest = new ReportRequest();
        ProcessTransResult ptr;

        // A match goes straight to the batch close without reading the detail report.
        if (checkTotals(payments)) {
            status = forceCloseBatch(store, terminal, payments);
        } else {
            // Works on a shallow copy, so matched entries can be removed without touching the
            // caller's map; entries are looked up in it below by the terminal's RefNum.
            TreeMap<String, Payment> p = (TreeMap<String, Payment>) payments.clone();
            // Lookups built from the report: RefNum by ECR reference, the reverse, approved amount
            // by RefNum, and EDC type by RefNum (later sent as the tender type of a void), plus
            // the RefNums whose payment type contains VOID. A later record with an ECR reference
            // already seen replaces the earlier RefNum in refsByEcrRefs.
            TreeMap<String, String> refsByEcrRefs = new TreeMap<String, String>();
            TreeMap<String, String> EcrRefsByRef = new TreeMap<String, String>();
            TreeMap<String, Long> totalsByRef = new TreeMap<String, Long>();
            TreeMap<String, String> tenderTypeByRef = new TreeMap<String, String>();
            TreeSet<String> voidedRefs = new TreeSet<>();

            // One PosLink and one ReportRequest serve every page; only RecordNum changes between
            // calls.
            PosLink posLink = new PosLink();

            posLink.SetCommSetting(getCommSettings(paymentTerminal));

            // The request is attached before its fields are set; PosLink holds the same object, so
            // the fields assigned next still reach ProcessTrans.
            posLink.ReportRequest = reportRequest;
            reportRequest.TransType = reportRequest.ParseTransType("LOCALDETAILREPORT");
            reportRequest.EDCType = reportRequest.ParseEDCType("ALL");

            // The first call carries no RecordNum; its response holds the first record together
            // with TotalRecord, the number of records to page through.
            ptr = posLink.ProcessTrans();

            if (ptr.Code == ProcessTransResultCode.OK) {

                ReportResponse response = posLink.ReportResponse;

                if (response.ResultCode.equals("000000")) {
                    // totalRetrieved starts at 1 because the first record is already in hand.
                    // Example: a TotalRecord of 3 makes the loop below fetch two more records,
                    // each time with RecordNum set to the previous RecordNumber plus one.
                    int totalRecords = Integer.parseInt(response.TotalRecord);
                    int totalRetrieved = 1;

                    boolean process = true;
                    refsByEcrRefs.put(response.ECRRefNum, response.RefNum);
                    EcrRefsByRef.put(response.RefNum, response.ECRRefNum);
                    // ApprovedAmount must be a plain integer string; Long.parseLong throws on
                    // anything else, and the exception leaves closeBatch.
                    totalsByRef.put(response.RefNum, Long.parseLong(response.ApprovedAmount));
                    tenderTypeByRef.put(response.RefNum, response.EDCType);
                    // A void is recognised by the text VOID anywhere in PaymentType; the RefNum is
                    // still recorded in all the other maps.
                    if (response.PaymentType.contains("VOID")) {
                        voidedRefs.add(response.RefNum);
                    }

                    // Paging stops early on the first transport failure and leaves status in
                    // error; records already read are then not reconciled.
                    while (process && totalRetrieved < totalRecords) {
                        // The next record number comes from the last response rather than from a
                        // local counter, so it follows the terminal's own record numbering.
                        reportRequest.RecordNum = Integer.toString(Integer.parseInt(response.RecordNumber) + 1);

                        ptr = posLink.ProcessTrans();
                      
                        if (ptr.Code == ProcessTransResultCode.OK) {
                            response = posLink.ReportResponse;

                            refsByEcrRefs.put(response.ECRRefNum, response.RefNum);
                            EcrRefsByRef.put(response.RefNum, response.ECRRefNum);
                            totalsByRef.put(response.RefNum, Long.parseLong(response.ApprovedAmount));

                            tenderTypeByRef.put(response.RefNum, response.EDCType);
                            if (response.PaymentType.contains("VOID")) {
                                voidedRefs.add(response.RefNum);
                            }
                            totalRetrieved++;
                        } else {

                            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                                System.out.println("Transaction TimeOut! " + ptr.Msg);
                            } else {
                                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                                System.out.println("Transaction Error! " + ptr.Msg);
                            }
                            // Ending the paging here also skips the reconciliation and the final
                            // totals check below, so this status is what closeBatch returns.
                            process = false;
                            status.setError(true);
                            status.setMessage(ptr.Msg + " (Code: " + ptr.Code + ")");
                        }
                    }

                    // Records are visited in ascending ECR-reference order, because refsByEcrRefs
                    // is a TreeMap, and the walk stops at the first failure.
                    if (process) {
                        for (String refNum : refsByEcrRefs.values()) {
                            Payment payment = p.get(refNum);

                            if (paymentTerminal.isDebug()) {
                                System.out.println("Total: " + totalsByRef.get(refNum) + " (RefNum: " + refNum + ")");
                            }

                            // A terminal record with no local payment is only dropped if the
                            // terminal already voided it. Otherwise it is voided on the terminal
                            // with its own EDC type, RefNum and ECR reference, and a failed void
                            // ends the loop with that void's Status.
                            if (payment == null) {
                                if (voidedRefs.contains(refNum)) {

                                    p.remove(refNum);
                                } else {

                                    status = cancel(tenderTypeByRef.get(refNum), refNum, EcrRefsByRef.get(refNum));
                                    if (status.isSuccess()) {

                                        p.remove(refNum);
                                    } else {
                                        process = false;
                                    }
                                }
                            } else {
                                // The local payment must carry the same ECR reference as this
                                // record: the RefNum stored under the last 16 remote-id characters
                                // of the payment must be this RefNum. Otherwise the close fails
                                // with the payment's ECR reference in the message.
                                if (refNum.equals(refsByEcrRefs.get(getECRRefNum(payment)))) {
                                    // A locally voided payment must also be void on the terminal;
                                    // the void is sent here only when the terminal record is not
                                    // already marked VOID.
                                    if (payment.isVoid()) {
                                        if (voidedRefs.contains(refNum)) {

                                            p.remove(refNum);
                                        } else {

                                            // The void uses the EDC type from the report as its
                                            // tender, not the tender derived from the payment's
                                            // own type.
                                            status = cancel(tenderTypeByRef.get(refNum), refNum, EcrRefsByRef.get(refNum));
                                            if (status.isSuccess()) {

                                                p.remove(refNum);
                                            } else {
                                                process = false;
                                            }
                                        }
                                    } else if (payment.getTotal() == totalsByRef.get(refNum)) {

                                        // An amount equal to the approved amount in the report
                                        // settles the record, and it leaves the copy.
                                        p.remove(refNum);
                                    } else {
                                        if (paymentTerminal.isDebug()) {
                                            System.out.println("PAX Total: " + totalsByRef.get(refNum));
                                        }

                                        // Any other amount ends the loop with the mismatch error;
                                        // in debug mode the terminal's total is printed first.
                                        process = false;
                                        status.setError(true);
                                        status.setMessage("Totals do not match. Unable to recover.");
                                    }
                                } else {
                                    process = false;
                                    status.setError(true);
                                    status.setMessage("Payment not found (ECR Num: " + getECRRefNum(payment) + " mismatch). Unable to recover.");
                                }
                            }
                            // Every failing branch above sets process to false, so this single
                            // check ends the walk after the first failure.
                            if (!process) {
                                break;
                            }
                        }
                    }

                    // Voids sent above change the terminal's totals, so checkTotals runs again
                    // against the original payments. p must also be empty, meaning every local
                    // payment found a terminal record with its RefNum; a local payment missing
                    // from the report stays in p, and the close fails.
                    if (process) {
                        //Check the totals again...
                        if (p.isEmpty() && checkTotals(payments)) {
                            status = forceCloseBatch(store, terminal, payments);
                        } else {
                            status.setError(true);
                            status.setMessage("Totals do not match. Unable to recover.");
                        }
                    }
                } else {
                    // A non-success code on the first report page fails the close with the
                    // terminal's text and code.
                    status.setError(true);
                    status.setMessage(response.ResultTxt + " (Code: " + response.ResultCode + ")");
                }
            } else {

                // A failed first exchange is printed, then returned as an error Status with the
                // transport message and code.
                if (ptr.Code == ProcessTransResultCode.TimeOut) {
                    System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction TimeOut! " + ptr.Msg);
                } else {
                    System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction Error! " + ptr.Msg);
                }
                status.setError(true);
                status.setMessage(ptr.Msg + " (Code: " + ptr.Code + ")");
            }
        }
        return status;
    }

    /**
     * Sends BATCHCLOSE without looking at payments. Success is ResultCode "000000", or "100023"
     * when it comes together with ResultTxt "NOT FOUND"; any other code returns the terminal's
     * text as the error.
     */
    @Override
    public Status forceCloseBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
        Status status = new Status();
        BatchRequest batchRequest = new BatchRequest();
        ProcessTransResult ptr;
        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));

        posLink.BatchRequest = batchRequest;
        batchRequest.TransType = batchRequest.ParseTransType("BATCHCLOSE");
        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            BatchResponse response = posLink.BatchResponse;

            // && binds tighter than ||, so the NOT FOUND text is required only alongside "100023";
            // "000000" succeeds whatever the text.
            if (response.ResultCode.equals("000000") || response.ResultCode.equals("100023") && response.ResultTxt.equals("NOT FOUND")) {
                //At this point, the batch should be closed.
            } else {
                status.setError(true);
                status.setMessage(response.ResultTxt);
            }
        } else {

            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            status.setError(true);
            status.setMessage(ptr.Msg + " (Code: " + ptr.Code + ")");
        }
        return status;
    }

    /**
     * Reads LOCALTOTALREPORT for all EDC types and compares its credit, debit and gift counts and
     * net amounts with payments. It returns false, without raising, on a transport failure or a
     * non-success ResultCode; malformed numbers in the report surface as NumberFormatException to
     * the caller.
     */
    private boolean checkTotals(TreeMap<String, Payment> payments)
            throws Exception {
        //Check the totals here before closing a batch...
        boolean totalsMatch = false;
        ReportRequest reportRequest = new ReportRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));

        posLink.ReportRequest = reportRequest;
        reportRequest.TransType = reportRequest.ParseTransType("LOCALTOTALREPORT");
        reportRequest.EDCType = reportRequest.ParseEDCType("ALL");

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            ReportResponse response = posLink.ReportResponse;

            if (response.ResultCode.equals("000000")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(false);

                DocumentBuilder builder = factory.newDocumentBuilder();

                TerminalClient.ErrorHandler errorHandler = new TerminalClient.ErrorHandler();

                builder.setErrorHandler(errorHandler);

                // TransTotal is a run of sibling elements with no single root, so it is wrapped in
                // a PAX element behind an XML declaration before parsing; the text is encoded as
                // UTF-8 to match the encoding it declares.
                Document document = builder.parse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PAX>" + response.TransTotal + "</PAX>").getBytes("UTF-8")));
                Element root = document.getDocumentElement();

                // Each value is added below only when it is non-null, so a category the report
                // omits contributes nothing.
                String creditSaleCount = XmlUtils.getValue(root, "CreditSaleCount");
                String creditSaleAmount = XmlUtils.getValue(root, "CreditSaleAmount");
                String creditPostAuthCount = XmlUtils.getValue(root, "CreditPostAuthCount");
                String creditPostAuthAmount = XmlUtils.getValue(root, "CreditPostAuthAmount");
                String creditForcedCount = XmlUtils.getValue(root, "CreditForcedCount");
                String creditForcedAmount = XmlUtils.getValue(root, "CreditForcedAmount");
                String creditReturnCount = XmlUtils.getValue(root, "CreditReturnCount");
                String creditReturnAmount = XmlUtils.getValue(root, "CreditReturnAmount");
                String debitSaleCount = XmlUtils.getValue(root, "DebitSaleCount");
                String debitSaleAmount = XmlUtils.getValue(root, "DebitSaleAmount");
                String debitReturnCount = XmlUtils.getValue(root, "DebitReturnCount");
                String debitReturnAmount = XmlUtils.getValue(root, "DebitReturnAmount");
                String giftSaleCount = XmlUtils.getValue(root, "GiftSaleCount");
                String giftSaleAmount = XmlUtils.getValue(root, "GiftSaleAmount");
                String giftPostAuthCount = XmlUtils.getValue(root, "GiftPostAuthCount");
                String giftPostAuthAmount = XmlUtils.getValue(root, "GiftPostAuthAmount");
                String giftForcedCount = XmlUtils.getValue(root, "GiftForcedCount");
                String giftForcedAmount = XmlUtils.getValue(root, "GiftForcedAmount");
                String giftReturnCount = XmlUtils.getValue(root, "GiftReturnCount");
                String giftReturnAmount = XmlUtils.getValue(root, "GiftReturnAmount");

                // Counts add every transaction kind, returns included, while amounts subtract
                // returns. Example: CreditSaleCount 3, CreditSaleAmount 3500, CreditReturnCount 1
                // and CreditReturnAmount 700 give creditCount 4 and creditAmount 2800.
                int creditCount = 0;
                long creditAmount = 0;
                int debitCount = 0;
                long debitAmount = 0;
                int giftCount = 0;
                long giftAmount = 0;

                if (creditSaleCount != null) {
                    creditCount += Integer.parseInt(creditSaleCount);
                }
                if (creditPostAuthCount != null) {
                    creditCount += Integer.parseInt(creditPostAuthCount);
                }
                if (creditForcedCount != null) {
                    creditCount += Integer.parseInt(creditForcedCount);
                }
                if (creditReturnCount != null) {
                    creditCount += Integer.parseInt(creditReturnCount);
                }
                if (creditSaleAmount != null) {
                    creditAmount += Long.parseLong(creditSaleAmount);
                }
                if (creditPostAuthAmount != null) {
                    creditAmount += Long.parseLong(creditPostAuthAmount);
                }
                if (creditForcedAmount != null) {
                    creditAmount += Long.parseLong(creditForcedAmount);
                }
                if (creditReturnAmount != null) {
                    creditAmount -= Long.parseLong(creditReturnAmount);
                }
                // Debit is read from sale and return fields only; no post-auth or forced values
                // are summed for it.
                if (debitSaleCount != null) {
                    debitCount += Integer.parseInt(debitSaleCount);
                }
                if (debitReturnCount != null) {
                    debitCount += Integer.parseInt(debitReturnCount);
                }
                if (debitSaleAmount != null) {
                    debitAmount += Long.parseLong(debitSaleAmount);
                }
                if (debitReturnAmount != null) {
                    debitAmount -= Long.parseLong(debitReturnAmount);
                }
                if (giftSaleCount != null) {
                    giftCount += Integer.parseInt(giftSaleCount);
                }
                if (giftPostAuthCount != null) {
                    giftCount += Integer.parseInt(giftPostAuthCount);
                }
                if (giftForcedCount != null) {
                    giftCount += Integer.parseInt(giftForcedCount);
                }
                if (giftReturnCount != null) {
                    giftCount += Integer.parseInt(giftReturnCount);
                }
                if (giftSaleAmount != null) {
                    giftAmount += Long.parseLong(giftSaleAmount);
                }
                if (giftPostAuthAmount != null) {
                    giftAmount += Long.parseLong(giftPostAuthAmount);
                }
                if (giftForcedAmount != null) {
                    giftAmount += Long.parseLong(giftForcedAmount);
                }
                if (giftReturnAmount != null) {
                    giftAmount -= Long.parseLong(giftReturnAmount);
                }
                // Types 2 (with 10), 3 and 4 are the ones getPaymentType sends as CREDIT, DEBIT and GIFT.
                // All three groups must agree.
                if (isCountAmountMatch(payments, 2, creditCount, creditAmount)
                        && isCountAmountMatch(payments, 3, debitCount, debitAmount)
                        && isCountAmountMatch(payments, 4, giftCount, giftAmount)) {
                    totalsMatch = true;
                }
            }
        } else {

            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
        }
        return totalsMatch;
    }

    /**
     * Counts non-void payments of the given type (type 2 also takes type 10) and sums their totals, negating payments whose
     * order type is -9. This matches the report's rule of adding returns to the count and
     * subtracting them from the amount. Example: payments of 1000, 2500 and 700 with the last on
     * order type -9 give c = 3 and a = 2800.
     */
    private boolean isCountAmountMatch(TreeMap<String, Payment> payments, int type, int count, long amount) {
        int c = 0;
        long a = 0;
        for (Payment p : payments.values()) {
            if ((p.getType() == type || (type == 2 && p.getType() == 10)) && !p.isVoid()) {
                c++;
                // Every counted payment must have a non-null order, because its type is read to
                // choose the sign.
                a += p.getOrder().getType() == -9 ? -p.getTotal() : p.getTotal();
            }
        }
        // Count and amount must both match exactly. Example: a report count of 4 and amount of
        // 2800 pass against local c 4 and a 2800, but one extra local payment of zero fails on the
        // count alone.
        return count == c && amount == a;
    }

    /**
     * Sends an ACTIVATE for the payment's tender, with the subtotal as amount and the last 16
     * remote-id characters as ECR reference. Approval writes response code "0" and returns true. A
     * decline stores the terminal's code and text, a failed exchange stores the transport code and
     * message, and false is returned.
     */
    @Override
    public boolean activate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        payRequest.TransType = payRequest.ParseTransType("ACTIVATE");
        payRequest.Amount = Long.toString(payment.getSubTotal());
        payRequest.ECRRefNum = getECRRefNum(payment);

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                payment.setResponseCode("0");

                approved = true;
            } else {
                // A decline never leaves "0", the code the approval branch writes, as the response
                // code; a terminal code of "0" is stored as "1".
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {

            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            // String.valueOf gives the text of the transport result code, and the same "0"-to-"1"
            // substitution applies.
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    /**
     * Follows the same flow as activate with transaction type RELOAD, sending the payment's
     * subtotal as the amount.
     */
    @Override
    public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        payRequest.TransType = payRequest.ParseTransType("RELOAD");
        payRequest.Amount = Long.toString(payment.getSubTotal());
        payRequest.ECRRefNum = getECRRefNum(payment);

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                payment.setResponseCode("0");

                approved = true;
            } else {
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {
            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    /**
     * Sends DEACTIVATE with only the tender type set: unlike activate and addBalance, no amount
     * and no ECR reference go out, so the remote id is not read.
     */
    @Override
    public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        payRequest.TransType = payRequest.ParseTransType("DEACTIVATE");

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                payment.setResponseCode("0");

                approved = true;
            } else {
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {
            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    /**
     * Sends INQUIRY with a fixed ECR reference of "1" instead of one derived from the payment,
     * then handles the response like activate.
     */
    @Override
    public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        payRequest.TransType = payRequest.ParseTransType("INQUIRY");
        payRequest.ECRRefNum = "1";

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                payment.setResponseCode("0");
                // RemainingBalance is parsed without a check here, so an absent or empty value
                // raises NumberFormatException after the response code is already set to "0".
                payment.setBalance(Long.parseLong(response.RemainingBalance));
                approved = true;
            } else {
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {
            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    /**
     * Shared by sale, authorize and force. It builds one PaymentRequest whose transaction type
     * follows the flags, sends it, and optionally verifies it against the detail report. It then
     * copies the reference, approval code, BogusAccountNum, card type, balance and extra fields
     * onto the payment, and splits the approved amount back into subtotal, gratuity and tip.
     */
    public boolean authorizeCapture(Store store, Terminal terminal, Payment payment, Contact contact, boolean capture, boolean force) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;
        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));

        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        // force wins over capture: force passes (true, true) and gets FORCEAUTH, sale passes
        // (true, false) and gets SALE, and authorize passes (false, false) and gets AUTH.
        payRequest.TransType = payRequest.ParseTransType(force ? "FORCEAUTH" : (capture ? "SALE" : "AUTH"));
        payRequest.Amount = Long.toString(payment.getSubTotal());
        // Tip and gratuity go out together as one TipAmt, and only for FORCEAUTH and SALE; an AUTH
        // carries the subtotal alone. Example: a tip of 100 and a gratuity of 200 send TipAmt
        // "300".
        if (force || capture) {
            payRequest.TipAmt = Long.toString(payment.getTip() + payment.getGratuity());
        }
        payRequest.ECRRefNum = getECRRefNum(payment);

        // ExtData holds up to two tags: TipRequest for SALE and FORCEAUTH, and SignatureCapture
        // for every type other than 3 and 4. A type 2 sale sends both tags; a type 4 authorization
        // sends an empty string.
        payRequest.ExtData = force || capture ? "<TipRequest>1</TipRequest>" : "";
        if (payment.getType() != 3 && payment.getType() != 4) {
            payRequest.ExtData += "<SignatureCapture>1</SignatureCapture>";
        }
        // Debug mode prints the request fields, including TipAmt, which an AUTH never sets.
        if (paymentTerminal.isDebug()) {
            System.out.println("**** PAX REQUEST (authorizeCapture): ");
            System.out.println("TenderType: " + payRequest.TenderType + " (" + getPaymentType(payment.getType()) + ")");
            System.out.println("TransType:  " + payRequest.TransType + " (" + (force ? "FORCEAUTH" : (capture ? "SALE" : "AUTH")) + ")");
            System.out.println("Amount:     " + payRequest.Amount);
            System.out.println("TipAmt:     " + payRequest.TipAmt);
            System.out.println("ECRRefNum:  " + payRequest.ECRRefNum);
            System.out.println("ExtData:    " + payRequest.ExtData);
        }

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                // The terminal's approval counts only if checkTransaction also succeeds; without
                // the CHECK_TRANSACTIONS parameter set to true, it succeeds without querying the
                // terminal.
                Status status = checkTransaction(response.RefNum, getECRRefNum(payment));

                if (status.isSuccess()) {
                    // Parsed before anything is written to the payment, so an unparseable
                    // ApprovedAmount raises before any field changes.
                    long approvedAmount = Long.parseLong(response.ApprovedAmount);

                    if (paymentTerminal.isDebug()) {
                        System.out.println("**** PAX RESPONSE (authorizeCapture): ");
                        System.out.println("RefNum:            " + response.RefNum);
                        System.out.println("AuthCode:          " + response.AuthCode);
                        System.out.println("BogusAccountNum:   " + response.BogusAccountNum);
                        System.out.println("CardType:          " + response.CardType + " (" + getCardType(response.CardType) + ")");
                        System.out.println("ApprovedAmount:    " + response.ApprovedAmount);
                        System.out.println("RemainingBalance:  " + response.RemainingBalance);
                        System.out.println("ExtData:           " + response.ExtData);
                    }
                    payment.setResponseCode("0");

                    // From here on, the payment's reference number is the terminal's RefNum; later
                    // cancel and adjust calls verify against it.
                    payment.setReferenceNumber(response.RefNum);
                    payment.setApproval(response.AuthCode);
                    payment.setNumber(response.BogusAccountNum);
                    // The card type is mapped only when present, so a response without one keeps
                    // the payment's existing card type instead of getting the fallback 1 from
                    // getCardType.
                    if (response.CardType != null) {
                        payment.setCardType(getCardType(response.CardType));
                    }
                    // An empty RemainingBalance is skipped rather than parsed, unlike in
                    // getBalance.
                    if (response.RemainingBalance != null && !response.RemainingBalance.isEmpty()) {
                        payment.setBalance(Long.parseLong(response.RemainingBalance));
                    }

                    // Extra fields arrive as a fragment of sibling elements and are wrapped in a
                    // PAX root, as in checkTotals; each value is applied only when it is present
                    // and non-empty.
                    if (response.ExtData != null && !response.ExtData.isEmpty()) {

                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setValidating(false);

                        DocumentBuilder builder = factory.newDocumentBuilder();

                        TerminalClient.ErrorHandler errorHandler = new TerminalClient.ErrorHandler();

                        builder.setErrorHandler(errorHandler);

                        Document document = builder.parse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PAX>" + response.ExtData + "</PAX>").getBytes("UTF-8")));
                        Element root = document.getDocumentElement();

                        String name = XmlUtils.getValue(root, "PLNameOnCard");
                        // The tag is looked up under the exact name CashBackAmout, and its parsed
                        // value becomes the payment's change.
                        String cashBackAmount = XmlUtils.getValue(root, "CashBackAmout");
                        String entryMode = XmlUtils.getValue(root, "PLEntryMode");
                        String signStatusNum = XmlUtils.getValue(root, "SignStatusNum");

                        if (name != null && !name.isEmpty()) {
                            payment.setName(name);
                        }
                        if (cashBackAmount != null && !cashBackAmount.isEmpty()) {
                            payment.setChange(Long.parseLong(cashBackAmount));
                        }
                        if (entryMode != null && !entryMode.isEmpty()) {
                            payment.setCardEntryMode(getCardEntryMode(entryMode));
                        }
                        // Only SignStatusNum values 1, 5 and 6 fetch the signature from the
                        // terminal; getSignature catches its own errors, so a failed download does
                        // not undo the approval.
                        if (signStatusNum != null && (signStatusNum.equals("1") || signStatusNum.equals("5") || signStatusNum.equals("6"))) {
                            getSignature(payment);
                        }
                    }

                    // When the terminal approved a different amount than the payment's total, the
                    // payment is rebuilt from it, filling subtotal first, then gratuity, then tip.
                    // Example with subtotal 1000 and gratuity 200: approved 1350 sets tip 150;
                    // approved 1100 sets gratuity 100 and tip 0; approved 800 sets subtotal 800
                    // with no gratuity or tip.
                    if (approvedAmount != payment.getTotal()) {
                        if (approvedAmount > payment.getSubTotal()) {
                            if (approvedAmount > (payment.getSubTotal() + payment.getGratuity())) {
                                payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
                            } else {
                                payment.setGratuity(approvedAmount - payment.getSubTotal());
                                payment.setTip(0);
                            }
                        } else {
                            payment.setSubTotal(approvedAmount);
                            payment.setGratuity(0);
                            payment.setTip(0);
                        }
                    }
                    approved = true;
                } else {
                    // A terminal approval that fails verification is recorded as response code "1"
                    // with the check's message, and false is returned.
                    payment.setResponseCode("1");
                    payment.setResponseMsg(status.getMessage());
                }
            } else {
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {
            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    @Override
    public boolean sale(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        return authorizeCapture(store, terminal, payment, contact, true, false);
    }

    @Override
    public boolean authorize(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        return authorizeCapture(store, terminal, payment, contact, false, false);
    }

    /**
     * Sends RETURN for the payment's full total rather than its subtotal, so tip and gratuity do
     * not go out separately, and asks for a signature whatever the payment type. The response is
     * then handled as in authorizeCapture, including verification, the extra fields and the amount
     * split.
     */
    @Override
    public boolean refund(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));

        posLink.PaymentRequest = payRequest;
        payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
        payRequest.TransType = payRequest.ParseTransType("RETURN");
        // Example: subtotal 1000 with gratuity 200 and tip 0 sends Amount "1200" if getTotal
        // returns 1200; an approval of exactly that amount leaves the split untouched.
        payRequest.Amount = Long.toString(payment.getTotal());
        payRequest.ECRRefNum = getECRRefNum(payment);
        payRequest.ExtData = "<SignatureCapture>1</SignatureCapture>";

        if (paymentTerminal.isDebug()) {
            System.out.println("**** PAX REQUEST (refund): ");
            System.out.println("TenderType: " + payRequest.TenderType + " (" + getPaymentType(payment.getType()) + ")");
            System.out.println("TransType:  " + payRequest.TransType);
            System.out.println("Amount:     " + payRequest.Amount);
            System.out.println("TipAmt:     " + payRequest.TipAmt);
            System.out.println("ECRRefNum:  " + payRequest.ECRRefNum);
            System.out.println("ExtData:    " + payRequest.ExtData);
        }

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (response.ResultCode.equals("000000")) {
                Status status = checkTransaction(response.RefNum, getECRRefNum(payment));

                if (status.isSuccess()) {
                    long approvedAmount = Long.parseLong(response.ApprovedAmount);

                    if (paymentTerminal.isDebug()) {
                        System.out.println("**** PAX RESPONSE (refund): ");
                        System.out.println("RefNum:            " + response.RefNum);
                        System.out.println("AuthCode:          " + response.AuthCode);
                        System.out.println("BogusAccountNum:   " + response.BogusAccountNum);
                        System.out.println("CardType:          " + response.CardType + " (" + getCardType(response.CardType) + ")");
                        System.out.println("ApprovedAmount:    " + response.ApprovedAmount);
                        System.out.println("RemainingBalance:  " + response.RemainingBalance);
                        System.out.println("ExtData:           " + response.ExtData);
                    }
                    payment.setResponseCode("0");

                    payment.setReferenceNumber(response.RefNum);
                    payment.setApproval(response.AuthCode);
                    payment.setNumber(response.BogusAccountNum);
                    if (response.CardType != null) {
                        payment.setCardType(getCardType(response.CardType));
                    }
                    if (response.RemainingBalance != null && !response.RemainingBalance.isEmpty()) {
                        payment.setBalance(Long.parseLong(response.RemainingBalance));
                    }

                    if (response.ExtData != null && !response.ExtData.isEmpty()) {

                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setValidating(false);

                        DocumentBuilder builder = factory.newDocumentBuilder();

                        TerminalClient.ErrorHandler errorHandler = new TerminalClient.ErrorHandler();

                        builder.setErrorHandler(errorHandler);

                        Document document = builder.parse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PAX>" + response.ExtData + "</PAX>").getBytes("UTF-8")));
                        Element root = document.getDocumentElement();

                        String name = XmlUtils.getValue(root, "PLNameOnCard");
                        String cashBackAmount = XmlUtils.getValue(root, "CashBackAmout");
                        String entryMode = XmlUtils.getValue(root, "PLEntryMode");
                        String signStatusNum = XmlUtils.getValue(root, "SignStatusNum");

                        if (name != null && !name.isEmpty()) {
                            payment.setName(name);
                        }
                        if (cashBackAmount != null && !cashBackAmount.isEmpty()) {
                            payment.setChange(Long.parseLong(cashBackAmount));
                        }
                        if (entryMode != null && !entryMode.isEmpty()) {
                            payment.setCardEntryMode(getCardEntryMode(entryMode));
                        }
                        if (signStatusNum != null && (signStatusNum.equals("1") || signStatusNum.equals("5") || signStatusNum.equals("6"))) {
                            getSignature(payment);
                        }
                    }

                    // The split is measured against the subtotal, so a return approved for less
                    // than the subtotal collapses to that amount as subtotal, with gratuity and
                    // tip cleared.
                    if (approvedAmount != payment.getTotal()) {
                        if (approvedAmount > payment.getSubTotal()) {
                            if (approvedAmount > (payment.getSubTotal() + payment.getGratuity())) {
                                payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
                            } else {
                                payment.setGratuity(approvedAmount - payment.getSubTotal());
                                payment.setTip(0);
                            }
                        } else {
                            payment.setSubTotal(approvedAmount);
                            payment.setGratuity(0);
                            payment.setTip(0);
                        }
                    }
                    approved = true;
                } else {
                    payment.setResponseCode("1");
                    payment.setResponseMsg(status.getMessage());
                }
            } else {
                payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                payment.setResponseMsg(response.ResultTxt);
            }
        } else {
            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
            payment.setResponseMsg(ptr.Msg);
        }
        return approved;
    }

    @Override
    public boolean force(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        return authorizeCapture(store, terminal, payment, contact, true, true);
    }

    /**
     * Before voiding, forces a terminal lookup of the payment's stored RefNum and ECR reference,
     * whatever CHECK_TRANSACTIONS says, so a VOID is sent only for a transaction the terminal
     * reports under both references.
     */
    @Override
    public boolean cancel(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
        boolean approved = false;
        Status status = checkTransaction(payment.getReferenceNumber(), getECRRefNum(payment), true);

        if (status.isSuccess()) {
            PaymentRequest payRequest = new PaymentRequest();
            ProcessTransResult ptr;

            PosLink posLink = new PosLink();
            posLink.SetCommSetting(getCommSettings(paymentTerminal));
            posLink.PaymentRequest = payRequest;
            payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
            payRequest.TransType = payRequest.ParseTransType("VOID");
            // The void points at the original through OrigRefNum; on approval, the payment's
            // reference number is replaced by the void's own RefNum.
            payRequest.OrigRefNum = payment.getReferenceNumber();
            payRequest.ECRRefNum = getECRRefNum(payment);
            if (paymentTerminal.isDebug()) {
                System.out.println("**** PAX REQUEST (cancel): ");
                System.out.println("TenderType: " + payRequest.TenderType + " (" + getPaymentType(payment.getType()) + ")");
                System.out.println("TransType:  " + payRequest.TransType);
                System.out.println("OrigRefNum: " + payRequest.OrigRefNum);
                System.out.println("ECRRefNum:  " + payRequest.ECRRefNum);
            }

            ptr = posLink.ProcessTrans();

            if (ptr.Code == ProcessTransResultCode.OK) {
                PaymentResponse response = posLink.PaymentResponse;

                if (response.ResultCode.equals("000000")) {
                    long approvedAmount = Long.parseLong(response.ApprovedAmount);

                    if (paymentTerminal.isDebug()) {
                        System.out.println("**** PAX RESPONSE (cancel): ");
                        System.out.println("RefNum:            " + response.RefNum);
                        System.out.println("AuthCode:          " + response.AuthCode);
                        System.out.println("BogusAccountNum:   " + response.BogusAccountNum);
                        System.out.println("CardType:          " + response.CardType + " (" + getCardType(response.CardType) + ")");
                        System.out.println("ApprovedAmount:    " + response.ApprovedAmount);
                        System.out.println("RemainingBalance:  " + response.RemainingBalance);
                        System.out.println("ExtData:           " + response.ExtData);
                    }
                    payment.setResponseCode("0");

                    payment.setReferenceNumber(response.RefNum);
                    payment.setApproval(response.AuthCode);
                    payment.setNumber(response.BogusAccountNum);
                    if (response.CardType != null) {
                        payment.setCardType(getCardType(response.CardType));
                    }
                    // Applies the same subtotal, gratuity and tip split as authorizeCapture to the
                    // amount the terminal reports for the void.
                    if (approvedAmount != payment.getTotal()) {
                        if (approvedAmount > payment.getSubTotal()) {
                            if (approvedAmount > (payment.getSubTotal() + payment.getGratuity())) {
                                payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
                            } else {
                                payment.setGratuity(approvedAmount - payment.getSubTotal());
                                payment.setTip(0);
                            }
                        } else {
                            payment.setSubTotal(approvedAmount);
                            payment.setGratuity(0);
                            payment.setTip(0);
                        }
                    }
                    approved = true;
                } else {
                    payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                    payment.setResponseMsg(response.ResultTxt);
                }
            } else {
                if (ptr.Code == ProcessTransResultCode.TimeOut) {
                    System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction TimeOut! " + ptr.Msg);
                } else {
                    System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction Error! " + ptr.Msg);
                }
                payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
                payment.setResponseMsg(ptr.Msg);
            }
        } else {
            // When verification fails, no VOID is sent; the payment gets code "1" and the check's
            // message.
            payment.setResponseCode("1");
            payment.setResponseMsg(status.getMessage());
        }

        return approved;
    }

    /**
     * Voids a terminal record by its own identifiers, without a Payment, as closeBatch does for
     * records with no local match. No verification runs first. The returned Status is put in error
     * only when the terminal declines (with ResultTxt) or the exchange fails (with the transport
     * message and code).
     */
    public Status cancel(String tenderType, String refNum, String ECRRefNum) throws Exception {
        Status status = new Status();

        PaymentRequest payRequest = new PaymentRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.PaymentRequest = payRequest;
        // tenderType is the EDC type text from the report, parsed here as a tender type.
        payRequest.TenderType = payRequest.ParseTenderType(tenderType);
        payRequest.TransType = payRequest.ParseTransType("VOID");
        payRequest.OrigRefNum = refNum;
        payRequest.ECRRefNum = ECRRefNum;
        if (paymentTerminal.isDebug()) {
            System.out.println("**** PAX REQUEST (cancel(String tenderType, String refNum, String ECRRefNum)): ");
            System.out.println("TenderType: " + payRequest.TenderType);
            System.out.println("TransType:  " + payRequest.TransType);
            System.out.println("OrigRefNum: " + payRequest.OrigRefNum);
            System.out.println("ECRRefNum:  " + payRequest.ECRRefNum);
        }

        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            PaymentResponse response = posLink.PaymentResponse;

            if (paymentTerminal.isDebug()) {
                System.out.println("**** PAX RESPONSE (cancel(String tenderType, String refNum, String ECRRefNum)): ");
                System.out.println("RefNum:            " + response.RefNum);
                System.out.println("AuthCode:          " + response.AuthCode);
                System.out.println("BogusAccountNum:   " + response.BogusAccountNum);
                System.out.println("CardType:          " + response.CardType + " (" + getCardType(response.CardType) + ")");
                System.out.println("ApprovedAmount:    " + response.ApprovedAmount);
                System.out.println("RemainingBalance:  " + response.RemainingBalance);
                System.out.println("ExtData:           " + response.ExtData);
            }
            if (!response.ResultCode.equals("000000")) {
                status.setError(true);
                status.setMessage(response.ResultTxt);
            }
        } else {

            if (ptr.Code == ProcessTransResultCode.TimeOut) {
                System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                System.out.println("Transaction TimeOut! " + ptr.Msg);
            } else {
                System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                System.out.println("Transaction Error! " + ptr.Msg);
            }
            status.setError(true);
            status.setMessage(ptr.Msg + " (Code: " + ptr.Code + ")");
        }
        return status;
    }

    /**
     * Forces the same verification as cancel, then changes the tip and gratuity on an existing
     * transaction. Type 10 payments are completed with POSTAUTH, carrying subTotal as the amount
     * and tip plus gratuity as TipAmt; all other types get an ADJUST whose Amount is tip plus
     * gratuity alone.
     */
    @Override
    public boolean adjust(Store store, Terminal terminal, Payment payment, Contact contact, long subTotal, long gratuity, long tip) throws Exception {
        boolean approved = false;
        Status status = checkTransaction(payment.getReferenceNumber(), getECRRefNum(payment), true);

        if (status.isSuccess()) {
            PaymentRequest payRequest = new PaymentRequest();
            ProcessTransResult ptr;

            PosLink posLink = new PosLink();
            posLink.SetCommSetting(getCommSettings(paymentTerminal));
            posLink.PaymentRequest = payRequest;
            payRequest.TenderType = payRequest.ParseTenderType(getPaymentType(payment.getType()));
            // Example: type 10 with subTotal 1000, gratuity 150 and tip 50 sends Amount "1000" and
            // TipAmt "200"; any other type sends Amount "200" and no TipAmt.
            if (payment.getType() == 10) {
                payRequest.TransType = payRequest.ParseTransType("POSTAUTH");
                payRequest.Amount = Long.toString(subTotal);
                payRequest.TipAmt = Long.toString(tip + gratuity);
            } else {
                payRequest.TransType = payRequest.ParseTransType("ADJUST");
                payRequest.Amount = Long.toString(tip + gratuity);
            }
            payRequest.OrigRefNum = payment.getReferenceNumber();
            payRequest.ECRRefNum = getECRRefNum(payment);

            if (paymentTerminal.isDebug()) {
                System.out.println("**** PAX REQUEST (adjust): ");
                System.out.println("TenderType: " + payRequest.TenderType + " (" + getPaymentType(payment.getType()) + ")");
                System.out.println("TransType:  " + payRequest.TransType);
                System.out.println("Amount:     " + payRequest.Amount);
                System.out.println("TipAmt:     " + payRequest.TipAmt);
                System.out.println("OrigRefNum: " + payRequest.OrigRefNum);
                System.out.println("ECRRefNum:  " + payRequest.ECRRefNum);
                System.out.println("ExtData:    " + payRequest.ExtData);
            }

            ptr = posLink.ProcessTrans();

            if (ptr.Code == ProcessTransResultCode.OK) {
                PaymentResponse response = posLink.PaymentResponse;

                if (response.ResultCode.equals("000000")) {
                    long approvedAmount = Long.parseLong(response.ApprovedAmount);

                    if (paymentTerminal.isDebug()) {
                        System.out.println("**** PAX RESPONSE (adjust): ");
                        System.out.println("RefNum:            " + response.RefNum);
                        System.out.println("AuthCode:          " + response.AuthCode);
                        System.out.println("BogusAccountNum:   " + response.BogusAccountNum);
                        System.out.println("CardType:          " + response.CardType + " (" + getCardType(response.CardType) + ")");
                        System.out.println("ApprovedAmount:    " + response.ApprovedAmount);
                        System.out.println("RemainingBalance:  " + response.RemainingBalance);
                        System.out.println("ExtData:           " + response.ExtData);
                    }
                    payment.setResponseCode("0");

                    // The payment's reference number becomes the RefNum of this adjustment, which
                    // later cancel or adjust calls verify against.
                    payment.setReferenceNumber(response.RefNum);
                    payment.setApproval(response.AuthCode);
                    payment.setNumber(response.BogusAccountNum);
                    if (response.CardType != null) {
                        payment.setCardType(getCardType(response.CardType));
                    }
                    // Unlike the other methods, this split always runs and starts from the
                    // requested values rather than the payment's. Example with subTotal 1000,
                    // gratuity 150 and tip 50: approved 1200 keeps all three; approved 1100 gives
                    // gratuity 100 and tip 0; approved 1000 gives subtotal 1000 only, since 1000
                    // is not above subTotal.
                    if (approvedAmount > subTotal) {
                        payment.setSubTotal(subTotal);
                        if (approvedAmount > (subTotal + gratuity)) {
                            payment.setGratuity(gratuity);
                            payment.setTip(approvedAmount - subTotal - gratuity);
                        } else {
                            payment.setGratuity(approvedAmount - subTotal);
                            payment.setTip(0);
                        }
                    } else {
                        payment.setSubTotal(approvedAmount);
                        payment.setGratuity(0);
                        payment.setTip(0);
                    }
                    approved = true;
                } else {
                    payment.setResponseCode(response.ResultCode.equals("0") ? "1" : response.ResultCode);
                    payment.setResponseMsg(response.ResultTxt);
                }
            } else {
                if (ptr.Code == ProcessTransResultCode.TimeOut) {
                    System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction TimeOut! " + ptr.Msg);
                } else {
                    System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                    System.out.println("Transaction Error! " + ptr.Msg);
                }
                payment.setResponseCode(String.valueOf(ptr.Code).equals("0") ? "1" : String.valueOf(ptr.Code));
                payment.setResponseMsg(ptr.Msg);
            }
        } else {
            payment.setResponseCode("1");
            payment.setResponseMsg(status.getMessage());
        }

        return approved;
    }

    /**
     * Sends REBOOT and reports success whenever the exchange itself completes; the response's
     * ResultCode is not examined.
     */
    @Override
    public boolean reset(Store store, Terminal terminal) throws Exception {
        boolean reset = false;

        ManageRequest manageRequest = new ManageRequest();
        ProcessTransResult ptr;

        PosLink posLink = new PosLink();
        // Nothing is sent until ProcessTrans, so the order of these setup lines does not affect
        // the request.
        manageRequest.TransType = manageRequest.ParseTransType("REBOOT");
        posLink.SetCommSetting(getCommSettings(paymentTerminal));
        posLink.ManageRequest = manageRequest;
        ptr = posLink.ProcessTrans();

        if (ptr.Code == ProcessTransResultCode.OK) {
            reset = true;
        }
        return reset;
    }
    
     /**
      * Accepts the call without any terminal request; the overload without a selection and both
      * removal methods throw UnsupportedOperationException.
      */
     @Override
    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
        return true;
    }

    @Override
    public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean removeLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean removeLineItems(Store store, Terminal terminal) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

 

    /**
     * Maps the payment's numeric type to a tender name: 2 and 10 to CREDIT, 3 to DEBIT, 4 to GIFT,
     * 6 to CHECK. Any other type yields null, and that null is what ParseTenderType then receives.
     */
    private String getPaymentType(int paymentType) {
        String type = null;
        switch (paymentType) {
            case 2:
            case 10:
                type = "CREDIT";
                break;
            case 3:
                type = "DEBIT";
                break;
            case 4:
                type = "GIFT";
                break;
            case 6:
                type = "CHECK";
                break;
        }
        return type;
    }

    /**
     * Names are matched case-insensitively, and unknown names or none (a response without a card
     * type) fall back to 1, the same as OTHER.
     */
    private int getCardType(String cardType) {
        int type = 1;
        // A switch on a null String throws NullPointerException, so null is replaced by text that
        // matches no case.
        switch ((cardType == null) ? "" : cardType.toUpperCase()) {
            case "VISA":
                type = 3;
                break;
            case "MASTERCARD":
                type = 4;
                break;
            case "AMEX":
                type = 2;
                break;
            case "DISCOVER":
                type = 5;
                break;
            case "DINERCLUB":
                type = 6;
                break;
            case "JCB":
                type = 8;
                break;
            case "ENROUTE":
            case "REVOLUTIONCARD":
            case "OTHER":
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Translates the terminal's PLEntryMode digit into the payment's entry-mode code: "0" to 1,
     * "1" and "3" to 0, "2" to 3, "4" to 2, "5" to 5; any other text keeps the default 1. The
     * argument must be non-null because the switch dereferences it, and the callers pass only
     * non-empty values.
     */
    private int getCardEntryMode(String cardEntryMode) {
        int entryMode = 1;
        switch (cardEntryMode) {
            case "0":
                entryMode = 1;
                break;
            case "1":
                entryMode = 0;
                break;
            case "2":
                entryMode = 3;
                break;
            case "3":
                entryMode = 0;
                break;
            case "4":
                entryMode = 2;
                break;
            case "5":
                entryMode = 5;
                break;
        }
        return entryMode;
    }

    /**
     * Reads the signature file the terminal named and deletes it in the finally block whether or
     * not reading succeeded, then converts the text with the adapter's getSignature. A read error
     * is printed, and whatever was read before it is still converted.
     */
    private byte[] convertSigToPic(String path) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        File file = new File(path);
        InputStream in = null;
        BufferedReader sr = null;
        String alldata = "";
        try {
            in = new FileInputStream(file);

            sr = new BufferedReader(new InputStreamReader(in));
            String data;
            while ((data = sr.readLine()) != null) {
                // readLine strips the line breaks, so the text handed to getSignature is one
                // continuous string.
                alldata += data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (sr != null) {
                sr.close();
            }
            if (in != null) {
                in.close();
            }
            // The file is removed even after a failed read, so each signature file is read at most
            // once.
            file.delete();
        }
        return TerminalClientAdapter.getSignature(alldata);
    }

    /**
     * Uses the last 16 characters of the remote id as the terminal's ECR reference; the remote id
     * must be non-null and at least 16 characters long, or substring throws. Example: a
     * 20-character id keeps characters 4 through 19.
     */
    private String getECRRefNum(Payment payment) {
        return payment.getRemoteId().substring(payment.getRemoteId().length() - 16);
    }

    /**
     * Asks the terminal for the captured signature with GETSIGNATURE. Only a failed exchange is
     * retried; once an exchange succeeds the loop ends, and the image bytes and the image/bmp MIME
     * type are stored only for ResultCode "000000". Every exception is printed and caught, so the
     * caller carries on with the payment unsigned.
     */
    private void getSignature(Payment payment) {
        try {
            PosLink posLink = new PosLink();
            ManageRequest manageRequest = new ManageRequest();
            posLink.SetCommSetting(getCommSettings(paymentTerminal));
            posLink.ManageRequest = manageRequest;
            manageRequest.TransType = manageRequest.ParseTransType("GETSIGNATURE");

            ProcessTransResult ptr;

            // tries starting at 1 with tries < 5 allows four exchanges, and they follow each other
            // with no pause.
            for (int tries = 1; tries < 5; tries++) {

                ptr = posLink.ProcessTrans();
                if (ptr.Code == ProcessTransResultCode.OK) {
                    ManageResponse manageResponse = posLink.ManageResponse;

                    if (manageResponse.ResultCode.equals("000000")) {
                        // The terminal's SigFileName is read as a local path, and the converted
                        // bytes become the payment's captured image.
                        payment.setCaptured(convertSigToPic(manageResponse.SigFileName));
                        payment.setMimeType("image/bmp");
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only when the CHECK_TRANSACTIONS parameter is true, as described in the
     * three-argument form.
     */
    public Status checkTransaction(String refNum, String ECRRefNum) throws Exception {
        return checkTransaction(refNum, ECRRefNum, false);

    }

    /**
     * Verifies that the terminal's local detail report holds a record with exactly this RefNum and
     * ECR reference. Unless force is true, it runs only when the terminal parameter
     * CHECK_TRANSACTIONS parses as true; Boolean.parseBoolean treats null and any other text as
     * false. When the check does not run, it returns a Status that was never put in error.
     */
    public Status checkTransaction(String refNum, String ECRRefNum, boolean force) throws Exception {
        Status status = new Status();
        if (force || Boolean.parseBoolean(paymentTerminal.getParam("CHECK_TRANSACTIONS"))) {
            boolean processed = false;

            ReportRequest reportRequest = new ReportRequest();
            ProcessTransResult ptr;

            PosLink posLink = new PosLink();

            // The Status starts in error, so four failed exchanges leave it failed; each failure
            // replaces the message with the latest transport message and code.
            status.setError(true);
            status.setMessage("Communication Error with PAX Terminal.");

            posLink.SetCommSetting(getCommSettings(paymentTerminal));
            posLink.ReportRequest = reportRequest;
            reportRequest.TransType = reportRequest.ParseTransType("LOCALDETAILREPORT");
            reportRequest.EDCType = reportRequest.ParseEDCType("ALL");
            reportRequest.RefNum = refNum;
            reportRequest.ECRRefNum = ECRRefNum;

            // Up to four attempts. Any exchange that returns a response ends the loop, whether or
            // not the record was found, so only transport failures are retried.
            for (int tries = 1; tries < 5 && !processed; tries++) {

                ptr = posLink.ProcessTrans();

                if (ptr.Code == ProcessTransResultCode.OK) {

                    ReportResponse response = posLink.ReportResponse;

                    if (response.ResultCode.equals("000000")) {
                        // Both identifiers must come back unchanged; a record found under the
                        // RefNum with another ECR reference fails with ECRRefNum mismatch.
                        if (response.RefNum.equals(refNum) && response.ECRRefNum.equals(ECRRefNum)) {
                            status.setError(false);
                            status.setMessage("");
                        } else {
                            status.setMessage("ECRRefNum mismatch.");
                        }
                    } else {
                        status.setMessage(response.ResultTxt + " (Code: " + response.ResultCode + ")");
                    }
                    processed = true;
                } else {
                    if (ptr.Code == ProcessTransResultCode.TimeOut) {
                        System.out.println("Transaction TimeOut! " + String.valueOf(ptr.Code));
                        System.out.println("Transaction TimeOut! " + ptr.Msg);
                    } else {
                        System.out.println("Transaction Error! " + String.valueOf(ptr.Code));
                        System.out.println("Transaction Error! " + ptr.Msg);
                    }
                    status.setMessage(ptr.Msg + " (Code: " + ptr.Code + ")");
                }
            }
        }

        return status;
    }

    /**
     * Collects SAX problems instead of printing them: error and fatalError record the latest
     * message, and warnings are ignored. Each parse in this class creates its own handler, so no
     * state carries over from one parse to the next.
     */
    public static class ErrorHandler implements org.xml.sax.ErrorHandler {

        /**
         * Set by the first error or fatal error and never cleared; msg holds the message of the
         * most recent one.
         */
        boolean error = false;
        String msg = "";

        public void error(SAXParseException exception) {
            error = true;
            msg = exception.getMessage();
        }

        public void fatalError(SAXParseException exception) {
            error = true;
            msg = exception.getMessage();
        }

        public void warning(SAXParseException exception) {
        }

        public boolean hasError() {
            return error;
        }

        public String getMessage() {
            return msg;
        }
    }
}
