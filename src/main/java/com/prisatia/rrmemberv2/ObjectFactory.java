/*
 * Acts as the JAXB registry for this package. It has one no-argument factory method per bound
 * request, response and data class, plus one method that wraps an AuthenticationHeader in a
 * JAXBElement under the service namespace. The factory methods share no state and do not depend on
 * each other; each call builds and returns a new object. The only shared value is the static
 * QName, which is read solely by the JAXBElement factory at the end.
 */
package com.prisatia.rrmemberv2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The registry annotation lets a JAXBContext built for this package or class find the bound
 * classes through these factory methods and the element declaration below.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Pairs the service namespace with the local name AuthenticationHeader, so that a wrapped
     * header is written with exactly that qualified element name; it is created once and reused on
     * every call to the wrapping factory.
     */
    private final static QName _AuthenticationHeader_QNAME = new QName("https://data.prisatia.com/rrws/RRMemberV2.asmx/", "AuthenticationHeader");

    /**
     * JAXB creates the registry reflectively, so a public constructor with no arguments has to
     * stay available.
     */
    public ObjectFactory() {
    }

    /**
     * Like every plain factory here, this returns a new instance with all fields unset, so callers
     * must fill in the values before marshalling.
     */
    public GetMemberOffersResponse createGetMemberOffersResponse() {
        return new GetMemberOffersResponse();
    }

    public ReturnMemberOffers createReturnMemberOffers() {
        return new ReturnMemberOffers();
    }

    public MembersModified createMembersModified() {
        return new MembersModified();
    }

    public AuthenticationHeader createAuthenticationHeader() {
        return new AuthenticationHeader();
    }

    public MemberGetAllMemberNumbers createMemberGetAllMemberNumbers() {
        return new MemberGetAllMemberNumbers();
    }
    
    /**
     * Methods without a matching element declaration only supply instances; the root element names
     * for these types come from the annotations on the classes themselves.
     */
    public MemberDeleteResponse createMemberDeleteResponse(){
        return new MemberDeleteResponse();
    }
    
    public MemberGetInfoResponse createMemberGetInfoResponse(){
        return new MemberGetInfoResponse();
    }
    
    public ReturnMemberInformation createReturnMemberInformation(){
        return new ReturnMemberInformation();
    }

    public MemberChangeMemberNumbers createMemberChangeMemberNumbers(){
        return new MemberChangeMemberNumbers();
    }
    
    public MemberDelete createMemberDelete(){
        return new MemberDelete();
    }
    
    public MemberChangeMemberNumbersResponse createMemberChangeMemberNumbersResponse(){
        return new MemberChangeMemberNumbersResponse();
    }

    public MemberAddUpdateResponse createMemberAddUpdateResponse(){
        return new MemberAddUpdateResponse();
    }
    
    public MemberGetInfo createMemberGetInfo(){
        return new MemberGetInfo();
    }
    
    public EmailsModified createEmailsModified(){
        return new EmailsModified();
    }

    public GetMemberOffers createGetMemberOffers(){
        return new GetMemberOffers();
    }
    
    public MemberAddUpdate createMemberAddUpdate(){
        return new MemberAddUpdate();
    }
    
    public ArrayOfAdditionalMember createArrayOfAdditionalMember(){
        return new ArrayOfAdditionalMember();
    }
    
    public ArrayOfCustomField createArrayOfCustomField(){
        return new ArrayOfCustomField();
    }
    
    public EmailsModifiedResponse createEmailsModifiedResponse(){
        return new EmailsModifiedResponse();
    }
    
    public ArrayOfReturnEmailsModified createArrayOfReturnEmailsModified(){
        return new ArrayOfReturnEmailsModified();
    }
    
    public MembersModifiedResponse createMembersModifiedResponse(){
        return new MembersModifiedResponse();
    }
    
    public ArrayOfReturnMembersModified createArrayOfReturnMembersModified(){
        return new ArrayOfReturnMembersModified();
    }
    
    public MemberGetAllMemberNumbersResponse createMemberGetAllMemberNumbersResponse(){
        return new MemberGetAllMemberNumbersResponse();
    }
    
    public ArrayOfReturnMemberNumbers createArrayOfReturnMemberNumbers(){
        return new ArrayOfReturnMemberNumbers();
    }
    
    public AdditionalMember createAdditionalMember(){
        return new AdditionalMember();
    }
    
    public ReturnMemberNumbers createReturnMemberNumbers(){
        return new ReturnMemberNumbers();
    }
    
    public ReturnEmailsModified createReturnEmailsModified(){
        return new ReturnEmailsModified();
    }
    
    public MemberCertInfo createMemberCertInfo(){
        return new MemberCertInfo();
    }
    
    public ArrayOfMemberPurchaseInfo createArrayOfMemberPurchaseInfo(){
        return new ArrayOfMemberPurchaseInfo();
    }
    
    public ArrayOfMemberPromoInfo createArrayOfMemberPromoInfo(){
        return new ArrayOfMemberPromoInfo();
    }
    
    public MemberPromoInfo createMemberPromoInfo(){
        return new MemberPromoInfo();
    }
    
    public ArrayOfMemberSupplemental createArrayOfMemberSupplemental(){
        return new ArrayOfMemberSupplemental();
    }
    
    public CustomField createCustomField(){
        return new CustomField();
    }
    
    public MemberPurchaseInfo createMemberPurchaseInfo(){
        return new MemberPurchaseInfo();
    }
    
    public ReturnMembersModified createReturnMembersModified(){
        return new ReturnMembersModified();
    }
    
    public ArrayOfMemberCertInfo createArrayOfMemberCertInfo(){
        return new ArrayOfMemberCertInfo();
    }
    
    public MemberSupplemental createMemberSupplemental(){
        return new MemberSupplemental();
    }
    
    /**
     * Declares AuthenticationHeader as a global element in the service namespace, because the
     * class alone has no root element binding for it; it overloads the no-argument factory by
     * taking the value to wrap.
     */
    @XmlElementDecl(namespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/", name = "AuthenticationHeader")
    public JAXBElement<AuthenticationHeader> createAuthenticationHeader(AuthenticationHeader value) {
        // The null scope marks this as a global element rather than one local to an enclosing
        // type, and the declared type AuthenticationHeader.class tells the marshaller how to
        // serialise the value.
        return new JAXBElement<AuthenticationHeader>(_AuthenticationHeader_QNAME, AuthenticationHeader.class, null, value);
    }

}
