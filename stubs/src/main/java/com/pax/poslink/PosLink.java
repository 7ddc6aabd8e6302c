// Stand-in for the PAX POSLink SDK (com.pax.poslink) and the PAX terminal behind it: no PAX
// terminal is reached from here; ProcessTrans answers each request as the device would, from the
// request and the device's own batch.
package com.pax.poslink;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One exchange with a PAX terminal: set the request, call ProcessTrans, read the response.
 * The terminal is the one at the comm setting's DestIP:DestPort or, when none was set, at the
 * address in the settings file that CommSetting.SaveCommSettingFile wrote into appDataFolder
 * (with neither, ProcessTrans gives an error).
 * Each terminal keeps its batch of records (by RefNum, in the order made) and one gift card's
 * balance across PosLink instances.
 * <p>
 * How the terminal answers: every approved payment gets a new RefNum. A payment whose Amount plus
 * TipAmt is over 1000000 (10,000.00) is declined with 000100 DECLINED. VOID, ADJUST and POSTAUTH
 * need the OrigRefNum of a record in the batch that is not voided, else 100023 NOT FOUND; they
 * move that record to the new RefNum: VOID marks it void (left out of the totals), ADJUST makes
 * Amount its tip, POSTAUTH makes it a POSTAUTH of Amount and TipAmt. A detail report,
 * GETSIGNATURE or BATCHCLOSE with nothing to give answers 100023 NOT FOUND.
 */
public class PosLink {

    static final long LIMIT = 1000000;
    static final HashMap<String, Device> DEVICES = new HashMap<>();

    public String appDataFolder = ".";

    public PaymentRequest PaymentRequest = null;
    public PaymentResponse PaymentResponse = null;
    public BatchRequest BatchRequest = null;
    public BatchResponse BatchResponse = null;
    public ManageRequest ManageRequest = null;
    public ManageResponse ManageResponse = null;
    public ReportRequest ReportRequest = null;
    public ReportResponse ReportResponse = null;

    protected CommSetting commSetting = null;

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        try {
            CommSetting setting = commSetting != null ? commSetting : CommSetting.load(appDataFolder);
            Device device;
            synchronized (DEVICES) {
                device = DEVICES.computeIfAbsent(setting.DestIP + ":" + setting.DestPort, key -> new Device());
            }
            synchronized (device) {
                if (PaymentRequest != null) {
                    PaymentResponse = device.pay(PaymentRequest);
                } else if (BatchRequest != null) {
                    BatchResponse = device.batch(BatchRequest);
                } else if (ManageRequest != null) {
                    ManageResponse = device.manage(ManageRequest, appDataFolder);
                } else if (ReportRequest != null) {
                    ReportResponse = device.report(ReportRequest);
                }
            }
        } catch (IOException e) {
            result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            result.Msg = e.getMessage();
        }
        return result;
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static long cents(String value) {
        return text(value).isEmpty() ? 0 : Long.parseLong(value);
    }

    /**
     * A transaction in the terminal's batch; PaymentType is the transaction type, "VOID SALE" and
     * so on once voided.
     */
    static class Record {
        String refNum;
        String ecrRefNum;
        String edcType;
        String paymentType;
        long amount;
        long tip;
        boolean voided;
    }

    static class Device {

        static final String[] TOTAL_EDC_TYPES = {"CREDIT", "DEBIT", "GIFT"};
        static final String[] TOTAL_EDC_NAMES = {"Credit", "Debit", "Gift"};
        static final String[] TOTAL_TYPES = {"SALE", "POSTAUTH", "FORCEAUTH", "RETURN"};
        static final String[] TOTAL_NAMES = {"Sale", "PostAuth", "Forced", "Return"};

        final LinkedHashMap<String, Record> batch = new LinkedHashMap<>();
        int lastRefNum = 0;
        long giftBalance = 0;
        boolean signature = false;

        PaymentResponse pay(PaymentRequest request) {
            PaymentResponse response = new PaymentResponse();
            String edcType = com.pax.poslink.PaymentRequest.TENDER_TYPES[request.TenderType];
            String transType = com.pax.poslink.PaymentRequest.TRANS_TYPES[request.TransType];
            long amount = cents(request.Amount);
            long tip = cents(request.TipAmt);
            if (amount + tip > LIMIT) {
                response.ResultCode = "000100";
                response.ResultTxt = "DECLINED";
                return response;
            }
            Record record = null;
            switch (transType) {
                case "AUTH":
                case "SALE":
                case "RETURN":
                case "FORCEAUTH":
                    record = new Record();
                    record.ecrRefNum = text(request.ECRRefNum);
                    record.edcType = edcType;
                    record.paymentType = transType;
                    record.amount = amount;
                    record.tip = tip;
                    break;
                case "VOID":
                case "ADJUST":
                case "POSTAUTH":
                    record = batch.get(text(request.OrigRefNum));
                    if (record == null || record.voided) {
                        response.ResultCode = "100023";
                        response.ResultTxt = "NOT FOUND";
                        return response;
                    }
                    batch.remove(record.refNum);
                    if (transType.equals("VOID")) {
                        record.voided = true;
                        record.paymentType = "VOID " + record.paymentType;
                    } else if (transType.equals("ADJUST")) {
                        record.tip = amount;
                    } else {
                        record.paymentType = transType;
                        record.amount = amount;
                        record.tip = tip;
                    }
                    break;
                case "ACTIVATE":
                    giftBalance = amount;
                    break;
                case "RELOAD":
                    giftBalance += amount;
                    break;
                case "DEACTIVATE":
                    giftBalance = 0;
                    break;
                case "INQUIRY":
                    break;
                default:
                    response.ResultCode = "100004";
                    response.ResultTxt = "UNSUPPORTED TRANS";
                    return response;
            }
            lastRefNum++;
            signature = text(request.ExtData).contains("<SignatureCapture>1</SignatureCapture>");
            response.ResultCode = "000000";
            response.ResultTxt = "OK";
            response.RefNum = Integer.toString(lastRefNum);
            response.AuthCode = String.format("%06d", lastRefNum);
            response.CardType = edcType.equals("GIFT") ? "OTHER" : "VISA";
            response.BogusAccountNum = "1111";
            response.ExtData = "<PLEntryMode>1</PLEntryMode><PLNameOnCard>CARD HOLDER</PLNameOnCard>"
                    + "<SignStatusNum>" + (signature ? "1" : "4") + "</SignStatusNum><CashBackAmout>0</CashBackAmout>";
            if (record != null) {
                record.refNum = response.RefNum;
                batch.put(record.refNum, record);
                response.ApprovedAmount = Long.toString(record.amount + record.tip);
            } else {
                response.ApprovedAmount = Long.toString(amount);
                response.RemainingBalance = Long.toString(giftBalance);
            }
            return response;
        }

        BatchResponse batch(BatchRequest request) {
            BatchResponse response = new BatchResponse();
            String transType = com.pax.poslink.BatchRequest.TRANS_TYPES[request.TransType];
            if (!transType.equals("BATCHCLOSE") && !transType.equals("FORCEBATCHCLOSE")) {
                response.ResultCode = "100004";
                response.ResultTxt = "UNSUPPORTED TRANS";
            } else if (batch.isEmpty()) {
                response.ResultCode = "100023";
                response.ResultTxt = "NOT FOUND";
            } else {
                batch.clear();
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
            }
            return response;
        }

        /**
         * GETSIGNATURE writes the signature of the last payment that asked for one into a file of
         * "x,y^" points in the folder, once.
         */
        ManageResponse manage(ManageRequest request, String folder) throws IOException {
            ManageResponse response = new ManageResponse();
            String transType = com.pax.poslink.ManageRequest.TRANS_TYPES[request.TransType];
            if (transType.equals("REBOOT")) {
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
            } else if (!transType.equals("GETSIGNATURE")) {
                response.ResultCode = "100004";
                response.ResultTxt = "UNSUPPORTED TRANS";
            } else if (!signature) {
                response.ResultCode = "100023";
                response.ResultTxt = "NOT FOUND";
            } else {
                File file = File.createTempFile("signature", ".txt", new File(folder));
                try (Writer writer = new FileWriter(file)) {
                    writer.write("10,40^30,10^50,40^70,10^90,40^0,65535^");
                }
                signature = false;
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
                response.SigFileName = file.getPath();
            }
            return response;
        }

        /**
         * LOCALTOTALREPORT counts the records that are not voided; LOCALDETAILREPORT gives record
         * RecordNum (from 0) of those matching RefNum and ECRRefNum where they are set.
         */
        ReportResponse report(ReportRequest request) {
            ReportResponse response = new ReportResponse();
            String transType = com.pax.poslink.ReportRequest.TRANS_TYPES[request.TransType];
            if (transType.equals("LOCALTOTALREPORT")) {
                StringBuilder totals = new StringBuilder();
                for (int e = 0; e < TOTAL_EDC_TYPES.length; e++) {
                    for (int t = 0; t < TOTAL_TYPES.length; t++) {
                        int count = 0;
                        long amount = 0;
                        for (Record record : batch.values()) {
                            if (!record.voided && record.edcType.equals(TOTAL_EDC_TYPES[e]) && record.paymentType.equals(TOTAL_TYPES[t])) {
                                count++;
                                amount += record.amount + record.tip;
                            }
                        }
                        String name = TOTAL_EDC_NAMES[e] + TOTAL_NAMES[t];
                        totals.append("<" + name + "Count>" + count + "</" + name + "Count>");
                        totals.append("<" + name + "Amount>" + amount + "</" + name + "Amount>");
                    }
                }
                response.ResultCode = "000000";
                response.ResultTxt = "OK";
                response.TransTotal = totals.toString();
                return response;
            }
            if (!transType.equals("LOCALDETAILREPORT")) {
                response.ResultCode = "100004";
                response.ResultTxt = "UNSUPPORTED TRANS";
                return response;
            }
            List<Record> records = new ArrayList<>();
            for (Record record : batch.values()) {
                if ((text(request.RefNum).isEmpty() || request.RefNum.equals(record.refNum))
                        && (text(request.ECRRefNum).isEmpty() || request.ECRRefNum.equals(record.ecrRefNum))) {
                    records.add(record);
                }
            }
            int number = text(request.RecordNum).isEmpty() ? 0 : Integer.parseInt(request.RecordNum);
            if (number >= records.size()) {
                response.ResultCode = "100023";
                response.ResultTxt = "NOT FOUND";
                return response;
            }
            Record record = records.get(number);
            response.ResultCode = "000000";
            response.ResultTxt = "OK";
            response.TotalRecord = Integer.toString(records.size());
            response.RecordNumber = Integer.toString(number);
            response.RefNum = record.refNum;
            response.ECRRefNum = record.ecrRefNum;
            response.ApprovedAmount = Long.toString(record.amount + record.tip);
            response.EDCType = record.edcType;
            response.PaymentType = record.paymentType;
            return response;
        }
    }
}
