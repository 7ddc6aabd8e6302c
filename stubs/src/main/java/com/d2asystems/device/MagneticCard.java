// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

/**
 * A swiped card, read from the reader's tracks as ISO 7813 lays them out:
 * track 1 "%B" account "^" LAST/FIRST M.TITLE "^" YYMM service code, discretionary data "?";
 * track 2 ";" account "=" YYMM service code, discretionary data "?" (a card without the expiry,
 * such as a gift card, may give only the account number).
 * The account number and expiry come from the track asked for, or from track 1 with track 2 as
 * the fall back; the name always comes from track 1.
 */
public class MagneticCard {

    protected String trackOneData;
    protected String trackTwoData;
    protected String trackThreeData;
    protected String accountNumber;
    protected String expirationDateYYMM;
    protected String name;

    public MagneticCard(MagneticReader reader) throws CardTrackException {
        this(reader, 0);
    }

    /**
     * @param track 1 or 2 to take the account number from that track only; any other value takes
     *              track 1, or track 2 when track 1 is absent or unreadable
     */
    public MagneticCard(MagneticReader reader, int track) throws CardTrackException {
        trackOneData = reader.isTrack1Available() ? reader.getTrack1() : null;
        trackTwoData = reader.isTrack2Available() ? reader.getTrack2() : null;
        trackThreeData = reader.isTrack3Available() ? reader.getTrack3() : null;

        boolean trackOneRead = trackOneData != null && parseTrackOne(trackOneData);
        if (track == 1 && !trackOneRead) {
            throw new CardTrackException("Invalid track 1 format.");
        }
        if (track == 2 || (track != 1 && !trackOneRead)) {
            if (trackTwoData == null || !parseTrackTwo(trackTwoData)) {
                throw new CardTrackException("Invalid track 2 format.");
            }
        }
    }

    private static String strip(String track, char start) {
        String s = track.trim();
        if (s.length() > 0 && s.charAt(0) == start) {
            s = s.substring(1);
        }
        int end = s.indexOf('?');
        return end == -1 ? s : s.substring(0, end);
    }

    private static boolean isDigits(String s, int min, int max) {
        if (s.length() < min || s.length() > max) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads account, name and expiry; the account and expiry are kept only when the whole track
     * reads.
     */
    private boolean parseTrackOne(String track) {
        String s = strip(track, '%');
        if (s.length() == 0 || s.charAt(0) != 'B') {
            return false;
        }
        String[] fields = s.substring(1).split("\\^", -1);
        if (fields.length < 3 || !isDigits(fields[0], 1, 19) || fields[2].length() < 4 || !isDigits(fields[2].substring(0, 4), 4, 4)) {
            return false;
        }
        accountNumber = fields[0];
        name = fields[1];
        expirationDateYYMM = fields[2].substring(0, 4);
        return true;
    }

    private boolean parseTrackTwo(String track) {
        String s = strip(track, ';');
        int sep = s.indexOf('=');
        String account = sep == -1 ? s : s.substring(0, sep);
        if (!isDigits(account, 1, 19)) {
            return false;
        }
        accountNumber = account;
        expirationDateYYMM = sep != -1 && s.length() >= sep + 5 && isDigits(s.substring(sep + 1, sep + 5), 4, 4) ? s.substring(sep + 1, sep + 5) : null;
        if (name == null && trackOneData != null) {
            String one = strip(trackOneData, '%');
            String[] fields = one.split("\\^", -1);
            if (fields.length >= 2) {
                name = fields[1];
            }
        }
        return true;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getExpirationDateMMYY() {
        return expirationDateYYMM == null ? null : expirationDateYYMM.substring(2) + expirationDateYYMM.substring(0, 2);
    }

    /**
     * The card holder as "FIRST M LAST" from the track's "LAST/FIRST M.TITLE"; "" without a name.
     */
    public String getFormattedName() {
        if (name == null) {
            return "";
        }
        String n = name.trim();
        int slash = n.indexOf('/');
        if (slash != -1) {
            String last = n.substring(0, slash).trim();
            String first = n.substring(slash + 1);
            int title = first.indexOf('.');
            if (title != -1) {
                first = first.substring(0, title);
            }
            n = (first.trim() + " " + last).trim();
        }
        return n.replaceAll("\\s+", " ");
    }

    public String getTrackOneData() {
        return trackOneData;
    }

    public String getTrackTwoData() {
        return trackTwoData;
    }

    public String getTrackThreeData() {
        return trackThreeData;
    }
}
