// Stand-in for the PrisaTia member service.
package com.prisatia.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;

import com.prisatia.rrmemberv2.ArrayOfAdditionalMember;
import com.prisatia.rrmemberv2.ArrayOfCustomField;
import com.prisatia.rrmemberv2.ArrayOfReturnEmailsModified;
import com.prisatia.rrmemberv2.ArrayOfReturnMemberNumbers;
import com.prisatia.rrmemberv2.ArrayOfReturnMembersModified;
import com.prisatia.rrmemberv2.RRMemberV2Soap;
import com.prisatia.rrmemberv2.ReturnMemberInformation;
import com.prisatia.rrmemberv2.ReturnMemberOffers;
import com.prisatia.rrmemberv2.ReturnMembersModified;

/**
 * Stand-in for the PrisaTia member service: keeps the members it is sent by member number, and
 * when each one's address last changed.
 */
@WebService(endpointInterface = "com.prisatia.rrmemberv2.RRMemberV2Soap", targetNamespace = "https://data.prisatia.com/rrws/RRMemberV2.asmx/",
		serviceName = "RRMemberV2", portName = "RRMemberV2Soap")
public class Members implements RRMemberV2Soap {
	private final TreeMap<String, ReturnMemberInformation> members = new TreeMap<>();
	private final Map<String, Date> addressModified = new HashMap<>();

	synchronized boolean isMember(String memberNumber) {
		return memberNumber != null && members.containsKey(memberNumber);
	}

	public synchronized String memberAddUpdate(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID, String sType,
			String sMemberNumber, String sFirstName, String sLastName, String sAddress1, String sAddress2, String sCity, String sState, String sZip,
			String sCountry, String sHomePhoneAreaCode, String sHomePhoneNumber, String sHomePhoneOPTIN, String sMobilePhoneAreaCode,
			String sMobilePhoneNumber, String sMobilePhoneSMSOPTIN, String sEmail, String sEmailOPTIN, String sBirthday, String sAnniversary,
			ArrayOfAdditionalMember oAdditionalMember, ArrayOfCustomField oCustomField) {
		if (sMemberNumber == null || sMemberNumber.isEmpty())
			return "FAILURE: a member number is required";
		ReturnMemberInformation old = members.get(sMemberNumber);
		String address = sAddress1 + "|" + sAddress2 + "|" + sCity + "|" + sState + "|" + sZip + "|" + sCountry;
		if (old == null || !address.equals(old.getSAddress1() + "|" + old.getSAddress2() + "|" + old.getSCity() + "|" + old.getSState() + "|"
				+ old.getSZIPPostalCode() + "|" + old.getSCountry()))
			addressModified.put(sMemberNumber, new Date());
		ReturnMemberInformation member = new ReturnMemberInformation();
		member.setSResponse("SUCCESS");
		member.setSMemberNumber(sMemberNumber);
		member.setSFirstName(sFirstName);
		member.setSLastName(sLastName);
		member.setSAddress1(sAddress1);
		member.setSAddress2(sAddress2);
		member.setSCity(sCity);
		member.setSState(sState);
		member.setSZIPPostalCode(sZip);
		member.setSCountry(sCountry);
		member.setSHomePhoneAreaCode(sHomePhoneAreaCode);
		member.setSHomePhoneNumber(sHomePhoneNumber);
		member.setSHomePhoneOPTIN(sHomePhoneOPTIN);
		member.setSMobilePhoneAreaCode(sMobilePhoneAreaCode);
		member.setSMobilePhoneNumber(sMobilePhoneNumber);
		member.setSMobilePhoneSMSOPTIN(sMobilePhoneSMSOPTIN);
		member.setSEmail(sEmail);
		member.setSEmailOPTIN(sEmailOPTIN);
		member.setSBirthday(sBirthday);
		member.setSAnniversary(sAnniversary);
		member.setOCustomField(oCustomField);
		members.put(sMemberNumber, member);
		return "SUCCESS";
	}

	public synchronized ReturnMemberInformation memberGetInfo(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sMemberNumber) {
		ReturnMemberInformation member = members.get(sMemberNumber);
		if (member == null) {
			member = new ReturnMemberInformation();
			member.setSMemberNumber(sMemberNumber);
			member.setSResponse("FAILURE: no member " + sMemberNumber);
		}
		return member;
	}

	/** The members whose address changed on or after sDate (MM/dd/yyyy). */
	public synchronized ArrayOfReturnMembersModified membersModified(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID,
			String sTerminalID, String sDate) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		Date since;
		try {
			since = format.parse(sDate);
		}
		catch (ParseException x) {
			throw new IllegalArgumentException("sDate is not MM/dd/yyyy: " + sDate);
		}
		ArrayOfReturnMembersModified array = new ArrayOfReturnMembersModified();
		for (ReturnMemberInformation member : members.values()) {
			Date modified = addressModified.get(member.getSMemberNumber());
			if (modified.before(since))
				continue;
			ReturnMembersModified item = new ReturnMembersModified();
			item.setSMemberNumber(member.getSMemberNumber());
			item.setSFirstName(member.getSFirstName());
			item.setSLastName(member.getSLastName());
			item.setSAddress1(member.getSAddress1());
			item.setSAddress2(member.getSAddress2());
			item.setSCity(member.getSCity());
			item.setSState(member.getSState());
			item.setSZIPPostalCode(member.getSZIPPostalCode());
			item.setSCountry(member.getSCountry());
			item.setAddressModifiedDate(format.format(modified));
			array.getReturnMembersModified().add(item);
		}
		return array;
	}

	/**
	 * This stub keeps no data for this operation or the four below it: each one throws
	 * UnsupportedOperationException, which the JAX-WS endpoint sends back to the caller as a SOAP
	 * fault instead of an answer from the service.
	 */
	public ArrayOfReturnEmailsModified emailsModified(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sDate) {
		throw new UnsupportedOperationException("EmailsModified: not kept by the stand-in");
	}

	public ReturnMemberOffers getMemberOffers(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sMemberNumber) {
		throw new UnsupportedOperationException("GetMemberOffers: not kept by the stand-in");
	}

	public String memberDelete(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID, String sMemberNumber) {
		throw new UnsupportedOperationException("MemberDelete: not kept by the stand-in");
	}

	public String memberChangeMemberNumbers(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID, String sTerminalID,
			String sMemberNumberOLD, String sMemberNumberNew) {
		throw new UnsupportedOperationException("MemberChangeMemberNumbers: not kept by the stand-in");
	}

	public ArrayOfReturnMemberNumbers memberGetAllMemberNumbers(String sMerchantID, String sMerchantRegionID, String sMerchantLocationID,
			String sTerminalID) {
		throw new UnsupportedOperationException("MemberGetAllMemberNumbers: not kept by the stand-in");
	}
}
