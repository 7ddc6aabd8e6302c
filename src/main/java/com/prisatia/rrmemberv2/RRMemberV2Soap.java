/*
 * Declares a typed client contract for a remote SOAP member service: a JAX-WS proxy created for
 * this interface turns each method call into one request to the operation named in @WebMethod,
 * sent with that operation's SOAPAction. The runtime places the arguments into the request wrapper
 * class named in @RequestWrapper and unmarshals the matching response wrapper. It then returns the
 * element named in @WebResult. All eight operations take the same four leading strings in one
 * order: merchant, region, location and terminal ID. The wire element names come from the
 * @WebParam names, so renaming a Java parameter changes nothing sent. Dates and member numbers
 * travel as plain strings, and the proxy does no formatting or checking of them.
 */
package com.prisatia.rrmemberv2;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * JAX-WS service endpoint interface for the RRMemberV2 SOAP service.
 */
@WebService(name = "RRMemberV2Soap", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
@XmlSeeAlso({
    // Listing ObjectFactory here makes the JAXB context built for this endpoint also load
    // ObjectFactory and the types it refers to, beyond those reachable from the method signatures
    // and wrapper classes. If it is removed, types reached only through the factory are not bound,
    // and marshalling them fails at run time rather than at compile time.
    ObjectFactory.class
})
public interface RRMemberV2Soap {


    /**
     * Get all members modified since the sDate passed
     * 
     * @param sMerchantRegionID
     * @param sMerchantLocationID
     * @param sDate
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns com.prisatia.rrmemberv2.ArrayOfReturnMembersModified
     */
    @WebMethod(operationName = "MembersModified", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MembersModified")
    @WebResult(name = "MembersModifiedResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MembersModified", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MembersModified")
    @ResponseWrapper(localName = "MembersModifiedResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MembersModifiedResponse")
    public ArrayOfReturnMembersModified membersModified(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sDate", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sDate);

    /**
     * Get all members with updated email addresses since the sDate passed
     * 
     * @param sMerchantRegionID
     * @param sMerchantLocationID
     * @param sDate
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns com.prisatia.rrmemberv2.ArrayOfReturnEmailsModified
     */
    @WebMethod(operationName = "EmailsModified", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/EmailsModified")
    @WebResult(name = "EmailsModifiedResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "EmailsModified", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.EmailsModified")
    @ResponseWrapper(localName = "EmailsModifiedResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.EmailsModifiedResponse")
    public ArrayOfReturnEmailsModified emailsModified(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sDate", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sDate);

    /**
     * Get the offers for a member
     * 
     * @param sMerchantRegionID
     * @param sMemberNumber
     * @param sMerchantLocationID
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns com.prisatia.rrmemberv2.ReturnMemberOffers
     */
    @WebMethod(operationName = "GetMemberOffers", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/GetMemberOffers")
    @WebResult(name = "GetMemberOffersResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "GetMemberOffers", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.GetMemberOffers")
    @ResponseWrapper(localName = "GetMemberOffersResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.GetMemberOffersResponse")
    public ReturnMemberOffers getMemberOffers(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumber);

    /**
     * Get all member information for a single member number
     * 
     * @param sMerchantRegionID
     * @param sMemberNumber
     * @param sMerchantLocationID
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns com.prisatia.rrmemberv2.ReturnMemberInformation
     */
    @WebMethod(operationName = "MemberGetInfo", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MemberGetInfo")
    @WebResult(name = "MemberGetInfoResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MemberGetInfo", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberGetInfo")
    @ResponseWrapper(localName = "MemberGetInfoResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberGetInfoResponse")
    public ReturnMemberInformation memberGetInfo(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumber);

    /**
     * Add or update a member
     * 
     * @param sMerchantRegionID
     * @param sMemberNumber
     * @param sAnniversary
     * @param sMobilePhoneSMSOPTIN
     * @param sType
     * @param sAddress2
     * @param sCity
     * @param sLastName
     * @param sZip
     * @param oCustomField
     * @param sEmail
     * @param sMobilePhoneAreaCode
     * @param sHomePhoneOPTIN
     * @param oAdditionalMember
     * @param sMerchantID
     * @param sAddress1
     * @param sMobilePhoneNumber
     * @param sEmailOPTIN
     * @param sHomePhoneAreaCode
     * @param sCountry
     * @param sMerchantLocationID
     * @param sTerminalID
     * @param sFirstName
     * @param sHomePhoneNumber
     * @param sBirthday
     * @param sState
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "MemberAddUpdate", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MemberAddUpdate")
    @WebResult(name = "MemberAddUpdateResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MemberAddUpdate", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberAddUpdate")
    @ResponseWrapper(localName = "MemberAddUpdateResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberAddUpdateResponse")
    public String memberAddUpdate(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sType", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sType,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumber,
        @WebParam(name = "sFirstName", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sFirstName,
        @WebParam(name = "sLastName", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sLastName,
        @WebParam(name = "sAddress1", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sAddress1,
        @WebParam(name = "sAddress2", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sAddress2,
        @WebParam(name = "sCity", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sCity,
        @WebParam(name = "sState", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sState,
        @WebParam(name = "sZip", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sZip,
        @WebParam(name = "sCountry", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sCountry,
        @WebParam(name = "sHomePhoneAreaCode", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sHomePhoneAreaCode,
        @WebParam(name = "sHomePhoneNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sHomePhoneNumber,
        @WebParam(name = "sHomePhoneOPTIN", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sHomePhoneOPTIN,
        @WebParam(name = "sMobilePhoneAreaCode", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMobilePhoneAreaCode,
        @WebParam(name = "sMobilePhoneNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMobilePhoneNumber,
        @WebParam(name = "sMobilePhoneSMSOPTIN", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMobilePhoneSMSOPTIN,
        @WebParam(name = "sEmail", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sEmail,
        @WebParam(name = "sEmailOPTIN", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sEmailOPTIN,
        @WebParam(name = "sBirthday", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sBirthday,
        @WebParam(name = "sAnniversary", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sAnniversary,
        @WebParam(name = "oAdditionalMember", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        ArrayOfAdditionalMember oAdditionalMember,
        @WebParam(name = "oCustomField", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        ArrayOfCustomField oCustomField);

    /**
     * Delete a member
     * 
     * @param sMerchantRegionID
     * @param sMemberNumber
     * @param sMerchantLocationID
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "MemberDelete", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MemberDelete")
    @WebResult(name = "MemberDeleteResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MemberDelete", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberDelete")
    @ResponseWrapper(localName = "MemberDeleteResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberDeleteResponse")
    public String memberDelete(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sMemberNumber", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumber);

    /**
     * Change Member Number from old number to new number
     * 
     * @param sMerchantRegionID
     * @param sMemberNumberOLD
     * @param sMerchantLocationID
     * @param sMemberNumberNew
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "MemberChangeMemberNumbers", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MemberChangeMemberNumbers")
    @WebResult(name = "MemberChangeMemberNumbersResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MemberChangeMemberNumbers", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberChangeMemberNumbers")
    @ResponseWrapper(localName = "MemberChangeMemberNumbersResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberChangeMemberNumbersResponse")
    public String memberChangeMemberNumbers(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID,
        @WebParam(name = "sMemberNumberOLD", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumberOLD,
        @WebParam(name = "sMemberNumberNew", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMemberNumberNew);

    /**
     * Get all member numbers for a merchant
     * 
     * @param sMerchantRegionID
     * @param sMerchantLocationID
     * @param sTerminalID
     * @param sMerchantID
     * @return
     *     returns com.prisatia.rrmemberv2.ArrayOfReturnMemberNumbers
     */
    @WebMethod(operationName = "MemberGetAllMemberNumbers", action = "https://data.prisatia.com/rrws/RRMemberV2.asmx/MemberGetAllMemberNumbers")
    @WebResult(name = "MemberGetAllMemberNumbersResult", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
    @RequestWrapper(localName = "MemberGetAllMemberNumbers", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberGetAllMemberNumbers")
    @ResponseWrapper(localName = "MemberGetAllMemberNumbersResponse", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", className = "com.prisatia.rrmemberv2.MemberGetAllMemberNumbersResponse")
    public ArrayOfReturnMemberNumbers memberGetAllMemberNumbers(
        @WebParam(name = "sMerchantID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantID,
        @WebParam(name = "sMerchantRegionID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantRegionID,
        @WebParam(name = "sMerchantLocationID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sMerchantLocationID,
        @WebParam(name = "sTerminalID", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/")
        String sTerminalID);

}
