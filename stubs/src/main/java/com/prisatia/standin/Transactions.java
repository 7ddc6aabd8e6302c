// Stand-in for the PrisaTia transaction service.
package com.prisatia.standin;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;

import com.prisatia.rrtranautodisc.AddVoidReturnInformation;
import com.prisatia.rrtranautodisc.ArrayOfMyTransaction;
import com.prisatia.rrtranautodisc.ArrayOfString;
import com.prisatia.rrtranautodisc.MyTransaction;
import com.prisatia.rrtranautodisc.RRTranAutoDiscSoap;
import com.prisatia.rrtranautodisc.TransactionReturnInformation;
import com.prisatia.rrtranautodisc.VerifyCertificateInformation;
import com.prisatia.rrtranautodisc.VerifyPromotionInformation;

/**
 * Stand-in for the PrisaTia transaction service: adds the purchases it is sent to the member's
 * totals per product code, and takes voided ones off. Only members of the member service are
 * taken.
 */
@WebService(endpointInterface = "com.prisatia.rrtranautodisc.RRTranAutoDiscSoap", targetNamespace = "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/",
		serviceName = "RRTranAutoDisc", portName = "RRTranAutoDiscSoap")
public class Transactions implements RRTranAutoDiscSoap {
	private final Members members;
	private final Map<String, TreeMap<String, BigDecimal>> purchases = new HashMap<>();

	Transactions(Members members) {
		this.members = members;
	}

	/** The member's net purchases per product code. */
	public synchronized Map<String, BigDecimal> getPurchases(String memberNumber) {
		return new TreeMap<>(purchases.getOrDefault(memberNumber, new TreeMap<>()));
	}

	private String add(String memberNumber, ArrayOfMyTransaction transactions, int sign) {
		if (!members.isMember(memberNumber))
			return "FAILURE: no member " + memberNumber;
		TreeMap<String, BigDecimal> totals = purchases.computeIfAbsent(memberNumber, k -> new TreeMap<>());
		for (MyTransaction transaction : transactions.getMyTransaction())
			totals.merge(transaction.getProductCode(), new BigDecimal(transaction.getProductAmount().replace(",", "")).multiply(BigDecimal.valueOf(sign)), BigDecimal::add);
		return "SUCCESS";
	}

	public synchronized TransactionReturnInformation addTransaction(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID,
			String sTerminalID, String sMemberNumber, String dtPurchaseDate, String sEmployeeID, ArrayOfMyTransaction sPurchases, ArrayOfString sPromotions,
			ArrayOfString sCertificates) {
		TransactionReturnInformation information = new TransactionReturnInformation();
		// A sale that carries any promotion or certificate is refused whole here, so none of its
		// purchases are added to the member's totals.
		if (sPromotions != null && !sPromotions.getString().isEmpty() || sCertificates != null && !sCertificates.getString().isEmpty())
			information.setSResponse("FAILURE: promotions and certificates are not kept by the stand-in");
		else
			information.setSResponse(add(sMemberNumber, sPurchases, 1));
		return information;
	}

	public synchronized AddVoidReturnInformation addVoid(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sMemberNumber, String dtPurchaseDate, String sEmployeeID, ArrayOfMyTransaction sPurchases) {
		AddVoidReturnInformation information = new AddVoidReturnInformation();
		information.setSResponse(add(sMemberNumber, sPurchases, -1));
		return information;
	}

	/**
	 * The real service answers this operation, but here it always throws, which JAX-WS sends back
	 * to the client as a SOAP fault.
	 */
	public VerifyCertificateInformation verifyCertificate(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sCertificateNumber) {
		throw new UnsupportedOperationException("VerifyCertificate: not kept by the stand-in");
	}

	public VerifyPromotionInformation verifyPromotion(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sPromoCode, String sMemberNumber) {
		throw new UnsupportedOperationException("VerifyPromotion: not kept by the stand-in");
	}
}
