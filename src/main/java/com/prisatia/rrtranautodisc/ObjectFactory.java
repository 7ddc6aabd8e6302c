package com.prisatia.rrtranautodisc;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface in the com.prisatia.rrtranautodisc package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace must match the service namespace exactly, including the trailing slash, or
	 * this element will not be the one declared below.
	 */
	private final static QName _AuthenticationHeader_QNAME = new QName("https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", "AuthenticationHeader");

    /**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.prisatia.rrtranautodisc
	 * 
	 */
	public ObjectFactory() {
	}
	
    /**
    * Create an instance of {@link VerifyCertificate }
    * 
    */
   public VerifyCertificate createVerifyCertificate() {
       // JAXB finds this class through @XmlRegistry and learns the package's types from these
       // create methods. Each one simply calls the constructor, and the results start with every
       // field null.
       return new VerifyCertificate();
   }

   /**
    * Create an instance of {@link AddTransaction }
    * 
    */
   public AddTransaction createAddTransaction() {
       return new AddTransaction();
   }

   /**
    * Create an instance of {@link ArrayOfMyTransaction }
    * 
    */
   public ArrayOfMyTransaction createArrayOfMyTransaction() {
       return new ArrayOfMyTransaction();
   }

   /**
    * Create an instance of {@link ArrayOfString }
    * 
    */
   public ArrayOfString createArrayOfString() {
       return new ArrayOfString();
   }

   /**
    * Create an instance of {@link VerifyPromotionResponse }
    * 
    */
   public VerifyPromotionResponse createVerifyPromotionResponse() {
       return new VerifyPromotionResponse();
   }

   /**
    * Create an instance of {@link VerifyPromotionInformation }
    * 
    */
   public VerifyPromotionInformation createVerifyPromotionInformation() {
       return new VerifyPromotionInformation();
   }

   /**
    * Create an instance of {@link AuthenticationHeader }
    * 
    */
   public AuthenticationHeader createAuthenticationHeader() {
       return new AuthenticationHeader();
   }

   /**
    * Create an instance of {@link AddTransactionResponse }
    * 
    */
   public AddTransactionResponse createAddTransactionResponse() {
       return new AddTransactionResponse();
   }

   /**
    * Create an instance of {@link TransactionReturnInformation }
    * 
    */
   public TransactionReturnInformation createTransactionReturnInformation() {
       return new TransactionReturnInformation();
   }

   /**
    * Create an instance of {@link AddVoid }
    * 
    */
   public AddVoid createAddVoid() {
       return new AddVoid();
   }

   /**
    * Create an instance of {@link VerifyCertificateResponse }
    * 
    */
   public VerifyCertificateResponse createVerifyCertificateResponse() {
       return new VerifyCertificateResponse();
   }

   /**
    * Create an instance of {@link VerifyCertificateInformation }
    * 
    */
   public VerifyCertificateInformation createVerifyCertificateInformation() {
       return new VerifyCertificateInformation();
   }

   /**
    * Create an instance of {@link VerifyPromotion }
    * 
    */
   public VerifyPromotion createVerifyPromotion() {
       return new VerifyPromotion();
   }

   /**
    * Create an instance of {@link AddVoidResponse }
    * 
    */
   public AddVoidResponse createAddVoidResponse() {
       return new AddVoidResponse();
   }

   /**
    * Create an instance of {@link AddVoidReturnInformation }
    * 
    */
   public AddVoidReturnInformation createAddVoidReturnInformation() {
       return new AddVoidReturnInformation();
   }

   /**
    * Create an instance of {@link MyTransaction }
    * 
    */
   public MyTransaction createMyTransaction() {
       return new MyTransaction();
   }

   /**
    * Create an instance of {@link CustomField }
    * 
    */
   public CustomField createCustomField() {
       return new CustomField();
   }

   /**
    * Create an instance of {@link ArrayOfIIInformation }
    * 
    */
   public ArrayOfIIInformation createArrayOfIIInformation() {
       return new ArrayOfIIInformation();
   }

   /**
    * Create an instance of {@link IIInformation }
    * 
    */
   public IIInformation createIIInformation() {
       return new IIInformation();
   }

   /**
    * Create an instance of {@link ArrayOfCustomField }
    * 
    */
   public ArrayOfCustomField createArrayOfCustomField() {
       return new ArrayOfCustomField();
   }

   /**
    * Create an instance of {@link JAXBElement }{@code <}{@link AuthenticationHeader }{@code >}
    * 
    */
   @XmlElementDecl(namespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/", name = "AuthenticationHeader")
   public JAXBElement<AuthenticationHeader> createAuthenticationHeader(AuthenticationHeader value) {
       // The header element is declared here with @XmlElementDecl. The null scope makes it a
       // global element, and the value is wrapped as passed without checks.
       return new JAXBElement<AuthenticationHeader>(_AuthenticationHeader_QNAME, AuthenticationHeader.class, null, value);
   }

}
