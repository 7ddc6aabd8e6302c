/*
 * Defines the contract for a SOAP web service with four operations: two checks (a certificate and
 * a promotion) and two that record a transaction or a void. A JAX-WS runtime turns each call into
 * a message. It copies the arguments into the request wrapper class named in the operation's
 * annotations, sends that with the listed SOAPAction, and takes the returned object out of the
 * response wrapper. Every operation takes the same four merchant, region, location and terminal
 * strings first, in that order.
 */
package com.prisatia.rrtranautodisc;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Keep this targetNamespace equal to the package's namespace, because it qualifies the operation
 * and wrapper elements on the wire. XmlSeeAlso adds ObjectFactory to the JAXB context, so the
 * types it registers can be bound without being listed here.
 */
@WebService(targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", name = "RRTranAutoDiscSoap")
@XmlSeeAlso({ObjectFactory.class})
public interface RRTranAutoDiscSoap {

    // Puts the five strings into a VerifyCertificate element and reads back the
    // VerifyCertificateResult child of VerifyCertificateResponse, which that wrapper marks as
    // required. The WebParam names must match the wrapper's fields, since the runtime copies
    // arguments into them by name, and the wrapper's propOrder fixes the order of the elements.
    // Every request element is optional, so a null argument is left out of the message rather than
    // sent empty. All fields of the result are strings, including Valid and ErrorOcurred, so the
    // caller has to interpret flags and amounts itself.
    @WebMethod(operationName = "VerifyCertificate", action = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/VerifyCertificate")
    @WebResult(name = "VerifyCertificateResult", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
    @RequestWrapper(localName = "VerifyCertificate", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.VerifyCertificate")
    @ResponseWrapper(localName = "VerifyCertificateResponse", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.VerifyCertificateResponse")
    public com.prisatia.rrtranautodisc.VerifyCertificateInformation verifyCertificate(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sTerminalID,
        @WebParam(name = "sCertificateNumber", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sCertificateNumber
    );

    // Works like verifyCertificate, but takes a promo code and a member number in place of the
    // certificate number. The VerifyPromotion wrapper orders its six elements exactly as the
    // parameters appear here. Its result type has the same string fields as the certificate result
    // except IssuedToName, so code that reads that field cannot be shared between the two.
    @WebMethod(operationName = "VerifyPromotion", action = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/VerifyPromotion")
    @WebResult(name = "VerifyPromotionResult", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
    @RequestWrapper(localName = "VerifyPromotion", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.VerifyPromotion")
    @ResponseWrapper(localName = "VerifyPromotionResponse", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.VerifyPromotionResponse")
    public com.prisatia.rrtranautodisc.VerifyPromotionInformation verifyPromotion(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sTerminalID,
        @WebParam(name = "sPromoCode", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sPromoCode,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMemberNumber
    );

    // The seven leading strings carry the terminal, member, purchase date and employee. They are
    // followed by three list wrappers: the purchases, the promotions and the certificates.
    // dtPurchaseDate is declared as String, so no date conversion happens at this layer and the
    // caller must pass the text form the service accepts. The returned
    // TransactionReturnInformation holds sResponse and oIIFlag as strings. Its oIIInformation list
    // is null when that optional element is absent, so check it before reading.
    @WebMethod(operationName = "AddTransaction", action = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/AddTransaction")
    @WebResult(name = "AddTransactionResult", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
    @RequestWrapper(localName = "AddTransaction", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.AddTransaction")
    @ResponseWrapper(localName = "AddTransactionResponse", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.AddTransactionResponse")
    public com.prisatia.rrtranautodisc.TransactionReturnInformation addTransaction(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sTerminalID,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMemberNumber,
        @WebParam(name = "dtPurchaseDate", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String dtPurchaseDate,
        @WebParam(name = "sEmployeeID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sEmployeeID,
        @WebParam(name = "sPurchases", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        com.prisatia.rrtranautodisc.ArrayOfMyTransaction sPurchases,
        @WebParam(name = "sPromotions", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        com.prisatia.rrtranautodisc.ArrayOfString sPromotions,
        @WebParam(name = "sCertificates", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        com.prisatia.rrtranautodisc.ArrayOfString sCertificates
    );

    // Takes the same first eight parameters as addTransaction, in the same order and with the same
    // element names, but has no promotion or certificate lists. Its result comes back inside the
    // AddVoidResponse wrapper.
    @WebMethod(operationName = "AddVoid", action = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/AddVoid")
    @WebResult(name = "AddVoidResult", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
    @RequestWrapper(localName = "AddVoid", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.AddVoid")
    @ResponseWrapper(localName = "AddVoidResponse", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", className = "com.prisatia.rrtranautodisc.AddVoidResponse")
    public com.prisatia.rrtranautodisc.AddVoidReturnInformation addVoid(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sTerminalID,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sMemberNumber,
        @WebParam(name = "dtPurchaseDate", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String dtPurchaseDate,
        @WebParam(name = "sEmployeeID", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        java.lang.String sEmployeeID,
        @WebParam(name = "sPurchases", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/")
        com.prisatia.rrtranautodisc.ArrayOfMyTransaction sPurchases
    );
}
