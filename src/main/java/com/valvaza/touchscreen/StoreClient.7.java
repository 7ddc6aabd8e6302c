package com.valvaza.touchscreen;

import com.valvaza.CashInOutPettyCash;
import com.valvaza.StoreHandlerImpl;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Client side of the cash-in/out exchange, turning positional XML-RPC attribute vectors into
 * CashInOut records of the local Store.
 */
public class StoreClient extends XmlRpcClient
{
    /**
     * Applies one cash-in/out record from the server to the local Store. The vector is positional:
     * most numbers arrive as decimal strings, while some indices hold Integer, Boolean, Hashtable
     * or Vector values. A NumberFormatException or ClassCastException thrown partway leaves the
     * setters already called in effect.
     */
    protected CashInOut setCashInOut(String serverUrl, Store store, Vector cashInOutAttributes) throws MalformedURLException, IOException, XmlRpcException
    {
        // The lookup and the create-or-update below run under this lock, so they are not
        // interleaved with other code that holds the same lock.
        synchronized (store.getCashInOutLock())
        {
            CashInOut cio = null;
            long cashInOutBatchId = Long.parseLong((String)cashInOutAttributes.elementAt(2));
            // Records from another batch are ignored and the method returns null without changing
            // the store.
            if (store.getBatchId() == cashInOutBatchId)
            {
                long cashInOutId = Long.parseLong((String)cashInOutAttributes.elementAt(0));
                User user = store.getUser(Long.parseLong((String)cashInOutAttributes.elementAt(1)));
                // A drawer id of -1 at index 3 means no drawer for the lookup below.
                CashDrawer cashDrawer = Long.parseLong((String)cashInOutAttributes.elementAt(3)) == -1 ? null : (CashDrawer)store.getCashDrawer(Long.parseLong((String)cashInOutAttributes.elementAt(3)));
                // Dates arrive as strings of milliseconds, the value java.util.Date(long) takes;
                // the string "-1" means no date and yields null. Index 12 follows the same rule.
                Date cashInDate = ((String)cashInOutAttributes.elementAt(5)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOutAttributes.elementAt(5)));
                // Terminal and forced-by ids of -1 mean none; the setters further down skip them
                // and leave the local value.
                long cashInTerminalId = Long.parseLong((String)cashInOutAttributes.elementAt(6));
                long cashInForcedById = Long.parseLong((String)cashInOutAttributes.elementAt(7));
                Date cashOutDate = ((String)cashInOutAttributes.elementAt(12)).equals("-1") ? null : new Date(Long.parseLong((String)cashInOutAttributes.elementAt(12)));
                long cashOutTerminalId = Long.parseLong((String)cashInOutAttributes.elementAt(13));
                long cashOutForcedById = Long.parseLong((String)cashInOutAttributes.elementAt(14));
                // Index 107 arrives as an Integer and index 29 as a Boolean, not as strings; a
                // null or a value of another type throws on unboxing or cast.
                int tipPoolWeight = (Integer)cashInOutAttributes.elementAt(107);
                boolean updated = (Boolean)cashInOutAttributes.elementAt(29);
                // When no record is found, a new one is built for this batch and id; a found
                // record is given the id sent by the server.
                cio = (CashInOut)store.getCashInOut(cashInOutId, user, cashInDate, cashDrawer, cashOutDate);
                if (cio == null)
                    cio = new CashInOut(store, user, cashInOutBatchId, cashInOutId);
                else
                    cio.setId(cashInOutId);
                // Server values overwrite the local record only in three cases: it is not yet
                // cashed out locally; the server has a cash-out date and the record is in an
                // active tip pool with a non-zero weight from index 107; or the server has a
                // cash-out date and the drawer cash-out is postponed. For example, a locally
                // cashed-out record in an active tip pool with weight 0 falls through to the else
                // branch and is not overwritten.
                if (cio.getCashOutDate() == null || ((cashOutDate != null) && cio.isActiveTipPool() && (tipPoolWeight != 0)) || ((cashOutDate != null) && cio.isCashDrawerCashOutPostponed()))
                {
                    // A -1 at index 3 leaves any drawer the record already has.
                    if (!((String)cashInOutAttributes.elementAt(3)).equals("-1"))
                        cio.setCashDrawer(store.getCashDrawer(Long.parseLong((String)cashInOutAttributes.elementAt(3))));
                    cio.setCashInAmount(Long.parseLong((String)cashInOutAttributes.elementAt(4)));
                    // Each -1 or null guard in this block keeps the existing local value rather
                    // than clearing it.
                    if (cashInDate != null)
                        cio.setCashInDate(cashInDate);
                    if (cashInTerminalId != -1)
                        cio.setCashInTerminal(store.getTerminal(cashInTerminalId));
                    if (cashInForcedById != -1)
                        cio.setCashInForcedBy(store.getUser(cashInForcedById));
                    cio.setCashInBreakDown(StoreHandlerImpl.getBreakDown((Hashtable)cashInOutAttributes.elementAt(8)));
                    // Index 10 is sent as an Integer, unlike the string amount at index 11.
                    cio.setCashOutCount((Integer)cashInOutAttributes.elementAt(10));
                    cio.setCashOutAmount(Long.parseLong((String)cashInOutAttributes.elementAt(11)));
                    if (cashOutDate != null)
                        cio.setCashOutDate(cashOutDate);
                    if (cashOutTerminalId != -1)
                        cio.setCashOutTerminal(store.getTerminal(cashOutTerminalId));
                    if (cashOutForcedById != -1)
                        cio.setCashOutForcedBy(store.getUser(cashOutForcedById));
                    // Keyed by the currency code cio already holds; the code from index 242 is
                    // applied further down.
                    cio.setCashOutBreakDown(cio.getCurrencyCode(), StoreHandlerImpl.getBreakDown((Hashtable)cashInOutAttributes.elementAt(15)));
                    // Indices 33 to 36, 114, 115, 155 and 156 default to 0 when the vector ends
                    // before them. The checks are per index, so a 35-element vector yields values
                    // for 33 and 34 and 0 for 35 and 36.
                    long cashGratuityInCashDrawer = cashInOutAttributes.size() > 33 ? Long.parseLong((String)cashInOutAttributes.elementAt(33)) : 0;
                    long cashTipInCashDrawer = cashInOutAttributes.size() > 34 ? Long.parseLong((String)cashInOutAttributes.elementAt(34)) : 0;
                    long adjustmentCashGratuityInCashDrawer = cashInOutAttributes.size() > 35 ? Long.parseLong((String)cashInOutAttributes.elementAt(35)) : 0;
                    long adjustmentCashTipInCashDrawer = cashInOutAttributes.size() > 36 ? Long.parseLong((String)cashInOutAttributes.elementAt(36)) : 0;
                    long selectionCreatorCashGratuityInCashDrawer = cashInOutAttributes.size() > 114 ? Long.parseLong((String)cashInOutAttributes.elementAt(114)) : 0;
                    long selectionCreatorCashTipInCashDrawer = cashInOutAttributes.size() > 115 ? Long.parseLong((String)cashInOutAttributes.elementAt(115)) : 0;
                    long selectionCreatorAdjustmentCashGratuityInCashDrawer = cashInOutAttributes.size() > 155 ? Long.parseLong((String)cashInOutAttributes.elementAt(155)) : 0;
                    long selectionCreatorAdjustmentCashTipInCashDrawer = cashInOutAttributes.size() > 156 ? Long.parseLong((String)cashInOutAttributes.elementAt(156)) : 0;
                    // Vectors of 257 or more elements carry indices 253 to 256. Shorter ones take
                    // the else branch, which still reads up to index 251 and so needs at least 252
                    // elements. For example, a 254-element vector holds index 253 but still takes
                    // the else branch, which passes 0 in its place.
                    if (cashInOutAttributes.size() > 256)
                    {
                        // Arguments follow the callee's parameter order, not index order. Indices
                        // 16 to 21 are split by the two drawer values read above, and later
                        // indices interleave, such as 37 to 39 followed by 205. The same pattern
                        // repeats for the adjustment totals at 22 to 27 and the selection creator
                        // totals at 108 to 113 and 149 to 154. An index shift must therefore be
                        // made in all four calls and in both branches.
                        cio.setCashInOutTotals(Long.parseLong((String)cashInOutAttributes.elementAt(16)), Long.parseLong((String)cashInOutAttributes.elementAt(17)), cashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(18)), cashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(19)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(20)), Long.parseLong((String)cashInOutAttributes.elementAt(21)), Long.parseLong((String)cashInOutAttributes.elementAt(204)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(37)), Long.parseLong((String)cashInOutAttributes.elementAt(38)), Long.parseLong((String)cashInOutAttributes.elementAt(39)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(205)), Long.parseLong((String)cashInOutAttributes.elementAt(40)), Long.parseLong((String)cashInOutAttributes.elementAt(41)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(42)), Long.parseLong((String)cashInOutAttributes.elementAt(206)), Long.parseLong((String)cashInOutAttributes.elementAt(43)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(44)), Long.parseLong((String)cashInOutAttributes.elementAt(45)), Long.parseLong((String)cashInOutAttributes.elementAt(207)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(46)), Long.parseLong((String)cashInOutAttributes.elementAt(47)), Long.parseLong((String)cashInOutAttributes.elementAt(48)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(208)), Long.parseLong((String)cashInOutAttributes.elementAt(49)), Long.parseLong((String)cashInOutAttributes.elementAt(50)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(51)), Long.parseLong((String)cashInOutAttributes.elementAt(52)), Long.parseLong((String)cashInOutAttributes.elementAt(53)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(54)), Long.parseLong((String)cashInOutAttributes.elementAt(55)), Long.parseLong((String)cashInOutAttributes.elementAt(56)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(57)), Long.parseLong((String)cashInOutAttributes.elementAt(85)), Long.parseLong((String)cashInOutAttributes.elementAt(86)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(87)), Long.parseLong((String)cashInOutAttributes.elementAt(58)), Long.parseLong((String)cashInOutAttributes.elementAt(59)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(60)), Long.parseLong((String)cashInOutAttributes.elementAt(88)), Long.parseLong((String)cashInOutAttributes.elementAt(89)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(90)), Long.parseLong((String)cashInOutAttributes.elementAt(191)), Long.parseLong((String)cashInOutAttributes.elementAt(192)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(193)), Long.parseLong((String)cashInOutAttributes.elementAt(209)), Long.parseLong((String)cashInOutAttributes.elementAt(230)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(231)), Long.parseLong((String)cashInOutAttributes.elementAt(232)), Long.parseLong((String)cashInOutAttributes.elementAt(98)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(99)), Long.parseLong((String)cashInOutAttributes.elementAt(100)), Long.parseLong((String)cashInOutAttributes.elementAt(248)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(253)), Long.parseLong((String)cashInOutAttributes.elementAt(9)));
                        cio.setCashInOutAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(22)), Long.parseLong((String)cashInOutAttributes.elementAt(23)), adjustmentCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(24)), adjustmentCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(25)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(26)), Long.parseLong((String)cashInOutAttributes.elementAt(27)), Long.parseLong((String)cashInOutAttributes.elementAt(210)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(61)), Long.parseLong((String)cashInOutAttributes.elementAt(62)), Long.parseLong((String)cashInOutAttributes.elementAt(63)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(211)), Long.parseLong((String)cashInOutAttributes.elementAt(64)), Long.parseLong((String)cashInOutAttributes.elementAt(65)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(66)), Long.parseLong((String)cashInOutAttributes.elementAt(212)), Long.parseLong((String)cashInOutAttributes.elementAt(67)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(68)), Long.parseLong((String)cashInOutAttributes.elementAt(69)), Long.parseLong((String)cashInOutAttributes.elementAt(213)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(70)), Long.parseLong((String)cashInOutAttributes.elementAt(71)), Long.parseLong((String)cashInOutAttributes.elementAt(72)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(214)), Long.parseLong((String)cashInOutAttributes.elementAt(73)), Long.parseLong((String)cashInOutAttributes.elementAt(74)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(75)), Long.parseLong((String)cashInOutAttributes.elementAt(76)), Long.parseLong((String)cashInOutAttributes.elementAt(77)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(78)), Long.parseLong((String)cashInOutAttributes.elementAt(79)), Long.parseLong((String)cashInOutAttributes.elementAt(80)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(81)), Long.parseLong((String)cashInOutAttributes.elementAt(91)), Long.parseLong((String)cashInOutAttributes.elementAt(92)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(93)), Long.parseLong((String)cashInOutAttributes.elementAt(82)), Long.parseLong((String)cashInOutAttributes.elementAt(83)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(84)), Long.parseLong((String)cashInOutAttributes.elementAt(94)), Long.parseLong((String)cashInOutAttributes.elementAt(95)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(96)), Long.parseLong((String)cashInOutAttributes.elementAt(194)), Long.parseLong((String)cashInOutAttributes.elementAt(195)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(196)), Long.parseLong((String)cashInOutAttributes.elementAt(215)), Long.parseLong((String)cashInOutAttributes.elementAt(233)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(234)), Long.parseLong((String)cashInOutAttributes.elementAt(235)), Long.parseLong((String)cashInOutAttributes.elementAt(101)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(102)), Long.parseLong((String)cashInOutAttributes.elementAt(103)), Long.parseLong((String)cashInOutAttributes.elementAt(249)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(254)));
                        cio.setCashInOutSelectionCreatorTotals(Long.parseLong((String)cashInOutAttributes.elementAt(108)), Long.parseLong((String)cashInOutAttributes.elementAt(109)), selectionCreatorCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(110)), selectionCreatorCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(111)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(112)), Long.parseLong((String)cashInOutAttributes.elementAt(113)), Long.parseLong((String)cashInOutAttributes.elementAt(216)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(116)), Long.parseLong((String)cashInOutAttributes.elementAt(117)), Long.parseLong((String)cashInOutAttributes.elementAt(118)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(217)), Long.parseLong((String)cashInOutAttributes.elementAt(119)), Long.parseLong((String)cashInOutAttributes.elementAt(120)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(121)), Long.parseLong((String)cashInOutAttributes.elementAt(218)), Long.parseLong((String)cashInOutAttributes.elementAt(122)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(123)), Long.parseLong((String)cashInOutAttributes.elementAt(124)), Long.parseLong((String)cashInOutAttributes.elementAt(219)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(125)), Long.parseLong((String)cashInOutAttributes.elementAt(126)), Long.parseLong((String)cashInOutAttributes.elementAt(127)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(220)), Long.parseLong((String)cashInOutAttributes.elementAt(128)), Long.parseLong((String)cashInOutAttributes.elementAt(129)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(130)), Long.parseLong((String)cashInOutAttributes.elementAt(131)), Long.parseLong((String)cashInOutAttributes.elementAt(132)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(133)), Long.parseLong((String)cashInOutAttributes.elementAt(134)), Long.parseLong((String)cashInOutAttributes.elementAt(135)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(136)), Long.parseLong((String)cashInOutAttributes.elementAt(137)), Long.parseLong((String)cashInOutAttributes.elementAt(138)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(139)), Long.parseLong((String)cashInOutAttributes.elementAt(140)), Long.parseLong((String)cashInOutAttributes.elementAt(141)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(142)), Long.parseLong((String)cashInOutAttributes.elementAt(143)), Long.parseLong((String)cashInOutAttributes.elementAt(144)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(145)), Long.parseLong((String)cashInOutAttributes.elementAt(197)), Long.parseLong((String)cashInOutAttributes.elementAt(198)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(199)), Long.parseLong((String)cashInOutAttributes.elementAt(221)), Long.parseLong((String)cashInOutAttributes.elementAt(236)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(237)), Long.parseLong((String)cashInOutAttributes.elementAt(238)), Long.parseLong((String)cashInOutAttributes.elementAt(146)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(147)), Long.parseLong((String)cashInOutAttributes.elementAt(148)), Long.parseLong((String)cashInOutAttributes.elementAt(250)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(255)), Long.parseLong((String)cashInOutAttributes.elementAt(190)));
                        cio.setCashInOutSelectionCreatorAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(149)), Long.parseLong((String)cashInOutAttributes.elementAt(150)),
                            selectionCreatorAdjustmentCashGratuityInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(151)), selectionCreatorAdjustmentCashTipInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(152)), Long.parseLong((String)cashInOutAttributes.elementAt(153)), Long.parseLong((String)cashInOutAttributes.elementAt(154)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(222)), Long.parseLong((String)cashInOutAttributes.elementAt(157)), Long.parseLong((String)cashInOutAttributes.elementAt(158)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(159)), Long.parseLong((String)cashInOutAttributes.elementAt(223)), Long.parseLong((String)cashInOutAttributes.elementAt(160)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(161)), Long.parseLong((String)cashInOutAttributes.elementAt(162)), Long.parseLong((String)cashInOutAttributes.elementAt(224)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(163)), Long.parseLong((String)cashInOutAttributes.elementAt(164)), Long.parseLong((String)cashInOutAttributes.elementAt(165)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(225)), Long.parseLong((String)cashInOutAttributes.elementAt(166)), Long.parseLong((String)cashInOutAttributes.elementAt(167)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(168)), Long.parseLong((String)cashInOutAttributes.elementAt(226)), Long.parseLong((String)cashInOutAttributes.elementAt(169)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(170)), Long.parseLong((String)cashInOutAttributes.elementAt(171)), Long.parseLong((String)cashInOutAttributes.elementAt(172)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(173)), Long.parseLong((String)cashInOutAttributes.elementAt(174)), Long.parseLong((String)cashInOutAttributes.elementAt(175)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(176)), Long.parseLong((String)cashInOutAttributes.elementAt(177)), Long.parseLong((String)cashInOutAttributes.elementAt(178)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(179)), Long.parseLong((String)cashInOutAttributes.elementAt(180)), Long.parseLong((String)cashInOutAttributes.elementAt(181)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(182)), Long.parseLong((String)cashInOutAttributes.elementAt(183)), Long.parseLong((String)cashInOutAttributes.elementAt(184)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(185)), Long.parseLong((String)cashInOutAttributes.elementAt(186)), Long.parseLong((String)cashInOutAttributes.elementAt(200)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(201)), Long.parseLong((String)cashInOutAttributes.elementAt(202)), Long.parseLong((String)cashInOutAttributes.elementAt(227)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(239)), Long.parseLong((String)cashInOutAttributes.elementAt(240)), Long.parseLong((String)cashInOutAttributes.elementAt(241)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(187)), Long.parseLong((String)cashInOutAttributes.elementAt(188)), Long.parseLong((String)cashInOutAttributes.elementAt(189)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(251)), Long.parseLong((String)cashInOutAttributes.elementAt(256)));
                    }
                    else
                    {
                        // Same index layout as the call in the branch above, except that 0 stands
                        // where index 253 is read when the vector is long enough. Keep both
                        // branches in step when an argument is added.
                        cio.setCashInOutTotals(Long.parseLong((String)cashInOutAttributes.elementAt(16)), Long.parseLong((String)cashInOutAttributes.elementAt(17)), cashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(18)), cashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(19)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(20)), Long.parseLong((String)cashInOutAttributes.elementAt(21)), Long.parseLong((String)cashInOutAttributes.elementAt(204)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(37)), Long.parseLong((String)cashInOutAttributes.elementAt(38)), Long.parseLong((String)cashInOutAttributes.elementAt(39)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(205)), Long.parseLong((String)cashInOutAttributes.elementAt(40)), Long.parseLong((String)cashInOutAttributes.elementAt(41)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(42)), Long.parseLong((String)cashInOutAttributes.elementAt(206)), Long.parseLong((String)cashInOutAttributes.elementAt(43)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(44)), Long.parseLong((String)cashInOutAttributes.elementAt(45)), Long.parseLong((String)cashInOutAttributes.elementAt(207)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(46)), Long.parseLong((String)cashInOutAttributes.elementAt(47)), Long.parseLong((String)cashInOutAttributes.elementAt(48)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(208)), Long.parseLong((String)cashInOutAttributes.elementAt(49)), Long.parseLong((String)cashInOutAttributes.elementAt(50)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(51)), Long.parseLong((String)cashInOutAttributes.elementAt(52)), Long.parseLong((String)cashInOutAttributes.elementAt(53)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(54)), Long.parseLong((String)cashInOutAttributes.elementAt(55)), Long.parseLong((String)cashInOutAttributes.elementAt(56)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(57)), Long.parseLong((String)cashInOutAttributes.elementAt(85)), Long.parseLong((String)cashInOutAttributes.elementAt(86)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(87)), Long.parseLong((String)cashInOutAttributes.elementAt(58)), Long.parseLong((String)cashInOutAttributes.elementAt(59)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(60)), Long.parseLong((String)cashInOutAttributes.elementAt(88)), Long.parseLong((String)cashInOutAttributes.elementAt(89)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(90)), Long.parseLong((String)cashInOutAttributes.elementAt(191)), Long.parseLong((String)cashInOutAttributes.elementAt(192)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(193)), Long.parseLong((String)cashInOutAttributes.elementAt(209)), Long.parseLong((String)cashInOutAttributes.elementAt(230)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(231)), Long.parseLong((String)cashInOutAttributes.elementAt(232)), Long.parseLong((String)cashInOutAttributes.elementAt(98)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(99)), Long.parseLong((String)cashInOutAttributes.elementAt(100)), Long.parseLong((String)cashInOutAttributes.elementAt(248)),
                            0, Long.parseLong((String)cashInOutAttributes.elementAt(9)));
                        // Same layout as the adjustment call above, with 0 in place of index 254.
                        cio.setCashInOutAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(22)), Long.parseLong((String)cashInOutAttributes.elementAt(23)), adjustmentCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(24)), adjustmentCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(25)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(26)), Long.parseLong((String)cashInOutAttributes.elementAt(27)), Long.parseLong((String)cashInOutAttributes.elementAt(210)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(61)), Long.parseLong((String)cashInOutAttributes.elementAt(62)), Long.parseLong((String)cashInOutAttributes.elementAt(63)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(211)), Long.parseLong((String)cashInOutAttributes.elementAt(64)), Long.parseLong((String)cashInOutAttributes.elementAt(65)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(66)), Long.parseLong((String)cashInOutAttributes.elementAt(212)), Long.parseLong((String)cashInOutAttributes.elementAt(67)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(68)), Long.parseLong((String)cashInOutAttributes.elementAt(69)), Long.parseLong((String)cashInOutAttributes.elementAt(213)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(70)), Long.parseLong((String)cashInOutAttributes.elementAt(71)), Long.parseLong((String)cashInOutAttributes.elementAt(72)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(214)), Long.parseLong((String)cashInOutAttributes.elementAt(73)), Long.parseLong((String)cashInOutAttributes.elementAt(74)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(75)), Long.parseLong((String)cashInOutAttributes.elementAt(76)), Long.parseLong((String)cashInOutAttributes.elementAt(77)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(78)), Long.parseLong((String)cashInOutAttributes.elementAt(79)), Long.parseLong((String)cashInOutAttributes.elementAt(80)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(81)), Long.parseLong((String)cashInOutAttributes.elementAt(91)), Long.parseLong((String)cashInOutAttributes.elementAt(92)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(93)), Long.parseLong((String)cashInOutAttributes.elementAt(82)), Long.parseLong((String)cashInOutAttributes.elementAt(83)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(84)), Long.parseLong((String)cashInOutAttributes.elementAt(94)), Long.parseLong((String)cashInOutAttributes.elementAt(95)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(96)), Long.parseLong((String)cashInOutAttributes.elementAt(194)), Long.parseLong((String)cashInOutAttributes.elementAt(195)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(196)), Long.parseLong((String)cashInOutAttributes.elementAt(215)), Long.parseLong((String)cashInOutAttributes.elementAt(233)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(234)), Long.parseLong((String)cashInOutAttributes.elementAt(235)), Long.parseLong((String)cashInOutAttributes.elementAt(101)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(102)), Long.parseLong((String)cashInOutAttributes.elementAt(103)), Long.parseLong((String)cashInOutAttributes.elementAt(249)),
                            0);
                        // Same layout as the selection creator call above, with 0 in place of
                        // index 255; index 190 is still read as the last argument.
                        cio.setCashInOutSelectionCreatorTotals(Long.parseLong((String)cashInOutAttributes.elementAt(108)), Long.parseLong((String)cashInOutAttributes.elementAt(109)), selectionCreatorCashGratuityInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(110)), selectionCreatorCashTipInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(111)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(112)), Long.parseLong((String)cashInOutAttributes.elementAt(113)), Long.parseLong((String)cashInOutAttributes.elementAt(216)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(116)), Long.parseLong((String)cashInOutAttributes.elementAt(117)), Long.parseLong((String)cashInOutAttributes.elementAt(118)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(217)), Long.parseLong((String)cashInOutAttributes.elementAt(119)), Long.parseLong((String)cashInOutAttributes.elementAt(120)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(121)), Long.parseLong((String)cashInOutAttributes.elementAt(218)), Long.parseLong((String)cashInOutAttributes.elementAt(122)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(123)), Long.parseLong((String)cashInOutAttributes.elementAt(124)), Long.parseLong((String)cashInOutAttributes.elementAt(219)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(125)), Long.parseLong((String)cashInOutAttributes.elementAt(126)), Long.parseLong((String)cashInOutAttributes.elementAt(127)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(220)), Long.parseLong((String)cashInOutAttributes.elementAt(128)), Long.parseLong((String)cashInOutAttributes.elementAt(129)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(130)), Long.parseLong((String)cashInOutAttributes.elementAt(131)), Long.parseLong((String)cashInOutAttributes.elementAt(132)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(133)), Long.parseLong((String)cashInOutAttributes.elementAt(134)), Long.parseLong((String)cashInOutAttributes.elementAt(135)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(136)), Long.parseLong((String)cashInOutAttributes.elementAt(137)), Long.parseLong((String)cashInOutAttributes.elementAt(138)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(139)), Long.parseLong((String)cashInOutAttributes.elementAt(140)), Long.parseLong((String)cashInOutAttributes.elementAt(141)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(142)), Long.parseLong((String)cashInOutAttributes.elementAt(143)), Long.parseLong((String)cashInOutAttributes.elementAt(144)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(145)), Long.parseLong((String)cashInOutAttributes.elementAt(197)), Long.parseLong((String)cashInOutAttributes.elementAt(198)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(199)), Long.parseLong((String)cashInOutAttributes.elementAt(221)), Long.parseLong((String)cashInOutAttributes.elementAt(236)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(237)), Long.parseLong((String)cashInOutAttributes.elementAt(238)), Long.parseLong((String)cashInOutAttributes.elementAt(146)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(147)), Long.parseLong((String)cashInOutAttributes.elementAt(148)), Long.parseLong((String)cashInOutAttributes.elementAt(250)),
                            0, Long.parseLong((String)cashInOutAttributes.elementAt(190)));
                        // Same layout as the selection creator adjustment call above, with 0 in
                        // place of index 256.
                        cio.setCashInOutSelectionCreatorAdjustmentTotals(Long.parseLong((String)cashInOutAttributes.elementAt(149)), Long.parseLong((String)cashInOutAttributes.elementAt(150)),
                            selectionCreatorAdjustmentCashGratuityInCashDrawer, Long.parseLong((String)cashInOutAttributes.elementAt(151)), selectionCreatorAdjustmentCashTipInCashDrawer,
                            Long.parseLong((String)cashInOutAttributes.elementAt(152)), Long.parseLong((String)cashInOutAttributes.elementAt(153)), Long.parseLong((String)cashInOutAttributes.elementAt(154)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(222)), Long.parseLong((String)cashInOutAttributes.elementAt(157)), Long.parseLong((String)cashInOutAttributes.elementAt(158)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(159)), Long.parseLong((String)cashInOutAttributes.elementAt(223)), Long.parseLong((String)cashInOutAttributes.elementAt(160)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(161)), Long.parseLong((String)cashInOutAttributes.elementAt(162)), Long.parseLong((String)cashInOutAttributes.elementAt(224)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(163)), Long.parseLong((String)cashInOutAttributes.elementAt(164)), Long.parseLong((String)cashInOutAttributes.elementAt(165)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(225)), Long.parseLong((String)cashInOutAttributes.elementAt(166)), Long.parseLong((String)cashInOutAttributes.elementAt(167)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(168)), Long.parseLong((String)cashInOutAttributes.elementAt(226)), Long.parseLong((String)cashInOutAttributes.elementAt(169)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(170)), Long.parseLong((String)cashInOutAttributes.elementAt(171)), Long.parseLong((String)cashInOutAttributes.elementAt(172)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(173)), Long.parseLong((String)cashInOutAttributes.elementAt(174)), Long.parseLong((String)cashInOutAttributes.elementAt(175)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(176)), Long.parseLong((String)cashInOutAttributes.elementAt(177)), Long.parseLong((String)cashInOutAttributes.elementAt(178)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(179)), Long.parseLong((String)cashInOutAttributes.elementAt(180)), Long.parseLong((String)cashInOutAttributes.elementAt(181)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(182)), Long.parseLong((String)cashInOutAttributes.elementAt(183)), Long.parseLong((String)cashInOutAttributes.elementAt(184)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(185)), Long.parseLong((String)cashInOutAttributes.elementAt(186)), Long.parseLong((String)cashInOutAttributes.elementAt(200)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(201)), Long.parseLong((String)cashInOutAttributes.elementAt(202)), Long.parseLong((String)cashInOutAttributes.elementAt(227)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(239)), Long.parseLong((String)cashInOutAttributes.elementAt(240)), Long.parseLong((String)cashInOutAttributes.elementAt(241)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(187)), Long.parseLong((String)cashInOutAttributes.elementAt(188)), Long.parseLong((String)cashInOutAttributes.elementAt(189)),
                            Long.parseLong((String)cashInOutAttributes.elementAt(251)), 0);
                    }
                    cio.setGratuityAndTipBySelectionCreator((Boolean)cashInOutAttributes.elementAt(97));
                    cio.setTipPoolName((String)cashInOutAttributes.elementAt(104));
                    cio.setTipPoolRemoteId((String)cashInOutAttributes.elementAt(105));
                    cio.setTipPoolCashTipTotal(Long.parseLong((String)cashInOutAttributes.elementAt(106)));
                    cio.setTipPoolWeight(tipPoolWeight);
                    cio.setTipPoolTimeBased((Boolean)cashInOutAttributes.elementAt(245));
                    cio.setTipPoolTimeBasedGroup((String)cashInOutAttributes.elementAt(246));
                    cio.setPaymentsByOrderCreator((Boolean)cashInOutAttributes.elementAt(28));
                    cio.setCreditCardDiscountRate(Long.parseLong((String)cashInOutAttributes.elementAt(203)));
                    Vector cp;
                    // Index 30 holds pairs of strings, each pair passed as the two arguments; an
                    // inner vector with fewer than two elements throws.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(30)).elements(); e.hasMoreElements();)
                    {
                        cp = (Vector)e.nextElement();
                        cio.addPaymentSubTotal((String)cp.elementAt(0), (String)cp.elementAt(1));
                    }
                    // Index 31 has the same pair layout as index 30.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(31)).elements(); e.hasMoreElements();)
                    {
                        cp = (Vector)e.nextElement();
                        cio.addPaymentGratuityAndTip((String)cp.elementAt(0), (String)cp.elementAt(1));
                    }
                    // Petty cash at index 32 is applied only when the record has a drawer after
                    // the update above; without one, those entries are skipped.
                    if (cio.getCashDrawer() != null)
                    {
                        // Held while the drawer's petty cash is looked up and extended, so get and
                        // add on the drawer happen as one step. This lock is taken inside the
                        // store's cash-in/out lock, and other code that takes both should take
                        // them in the same order or the two can deadlock.
                        synchronized (cio.getCashDrawer())
                        {
                          for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(32)).elements(); e.hasMoreElements();)
                          {
                              Vector p = (Vector)e.nextElement();
                              // Each petty cash entry holds 0 user id, 1 terminal id, 3 amount, 4
                              // note, 5 date in milliseconds and 6 updated flag; indices 2 and 7
                              // are not read here.
                              User u = store.getUser(Long.parseLong((String)p.elementAt(0)));
                              Terminal terminal = (Terminal)store.getTerminal(Long.parseLong((String)p.elementAt(1)));
                              long amount = Long.parseLong((String)p.elementAt(3));
                              String note = (String)p.elementAt(4);
                              Date date = new Date(Long.parseLong((String)p.elementAt(5)));
                              // Shorter entries fall back to the OTHER_PETTY_CASH_TYPE resource,
                              // no interim deposit and the store's currency code. For example, a
                              // 9-element entry has a type but takes the defaults for the other
                              // two.
                              String type = p.size() > 8 ? (String)p.elementAt(8) : ValvaZa.getResourceBundle().getString("OTHER_PETTY_CASH_TYPE");
                              boolean interimDeposit = p.size() > 9 ? ((Boolean)p.elementAt(9)).booleanValue() : false;
                              String currencyCode = p.size() > 10 ? (String)p.elementAt(10) : store.getCurrencyCode();
                              // The batch id comes from the record, not from the entry.
                              CashInOutPettyCash pc = new CashInOutPettyCash(u, terminal, amount, note, date, cashInOutBatchId, type, interimDeposit, currencyCode);
                              pc.setUpdated(((Boolean)p.elementAt(6)).booleanValue());
                              // Matching is decided by the drawer; a matching entry keeps its own
                              // fields, and only its updated flag may change below.
                              CashInOutPettyCash current = cio.getCashDrawer().get(pc);
                              if (current != null)
                              {
                                  // The server can only clear the updated flag on an entry that
                                  // already exists, never set it. Server false with local true
                                  // gives false; server true leaves the local value as it is.
                                  if (!pc.isUpdated() && current.isUpdated())
                                      current.setUpdated(false);
                              }
                              else
                              {
                                  // A new entry goes into the drawer before cio receives it.
                                  cio.getCashDrawer().add(pc);
                                  current = pc;
                              }
                              // cio is given the drawer's own instance, either the existing one or
                              // the one just added, so the drawer and cio refer to the same entry
                              // object.
                              cio.add(current);
                          }
                        }
                    }
                    // The currency code is replaced only after the main cash-out breakdown has
                    // been stored under cio.getCurrencyCode(). That breakdown is therefore keyed
                    // by the code cio held before this call, not by the one at index 242, and
                    // moving this line above that call changes the key.
                    cio.setCurrencyCode((String)cashInOutAttributes.elementAt(242));
                    // Each foreign currency entry holds 0 code, 1 tendered, 2 calculated cash-out
                    // amount, 3 count as an Integer, 4 cash-out amount and 5 adjusted tendered;
                    // all but the count are strings.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(243)).elements(); e.hasMoreElements();)
                    {
                        Vector fc = (Vector)e.nextElement();
                        String code = (String)fc.elementAt(0);
                        long tendered = Long.parseLong((String)fc.elementAt(1));
                        long calculatedCashOutAmount = Long.parseLong((String)fc.elementAt(2));
                        int cashOutCount = (Integer)fc.elementAt(3);
                        long cashOutAmount = Long.parseLong((String)fc.elementAt(4));
                        long adjustedTendered = Long.parseLong((String)fc.elementAt(5));
                        cio.setForeignCurrencyCashOutTotals(code, tendered, calculatedCashOutAmount, cashOutCount, cashOutAmount);
                        cio.setAdjustmentForeignCurrencyTendered(code, adjustedTendered);
                    }
                    // Index 244 holds one entry per currency: a code and a Hashtable breakdown.
                    for (Enumeration e = ((Vector)cashInOutAttributes.elementAt(244)).elements(); e.hasMoreElements();)
                    {
                        Vector cobd = (Vector)e.nextElement();
                        String code = (String)cobd.elementAt(0);
                        Hashtable<String, Integer> breakDown = (Hashtable)cobd.elementAt(1);
                        cio.setCashOutBreakDown(code, StoreHandlerImpl.getBreakDown(breakDown));
                    }
                    cio.setRoundCashDue((Boolean)cashInOutAttributes.elementAt(247));
                    // Index 252 is optional, and an empty string leaves the existing attendance
                    // remote id in place.
                    if ((cashInOutAttributes.size() > 252) && ((String)cashInOutAttributes.elementAt(252)).length() > 0)
                        cio.setAttendanceRemoteId((String)cashInOutAttributes.elementAt(252));
                    // Runs after every setter above so the server's not-updated state is what
                    // remains when the record is stored. When the server sends true, the local
                    // flag is left as the setters leave it.
                    if (!updated)
                        cio.resetUpdated();
                    // Reached for both new and existing records.
                    store.add(cio);
                }
                else
                {
                    // Already cashed out locally: only reconcile the updated flag
                    if (!updated && cio.isUpdated() && cio.getCashOutDate() != null && cashOutDate != null
                        && (!cio.hasTipPool() || !cio.isTipPoolTimeBased() || cio.getTipPoolWeight() != 0 && cio.getTipPoolWeight() == tipPoolWeight))
                        cio.resetUpdated();
                }
            }
            // Null when the batch differs; otherwise the record, whether it was overwritten or
            // only had its updated flag reconciled.
            return cio;
        }
    }
}
