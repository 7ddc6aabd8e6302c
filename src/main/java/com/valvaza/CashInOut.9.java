package com.valvaza;

import com.d2asystems.db.SerializableAdapter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With XmlAccessType.NONE, only members annotated for JAXB are bound to XML. NON_NULL drops null
 * properties from JSON, but primitive fields are never null and are always written.
 */
@XmlAccessorType( XmlAccessType.NONE )
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonPropertyOrder( value = { "store", "pettyCash" } )
public class CashInOut extends SerializableAdapter {

    protected int cashOutCount = 0;
    protected long cashOutAmount = 0;
    // Starts as an empty instance, so a newly built CashInOut has a non-null totals with every
    // field at 0.
    protected CashInOutTotals totals = new CashInOutTotals();

    // Holds a subtotal, gratuity and tip for each tender type, a discount amount for some of them,
    // plus gratuity tax and delivery charges. Every field starts at 0.
    @XmlAccessorType( XmlAccessType.NONE )
    @JsonInclude( JsonInclude.Include.NON_NULL )
    public static class CashInOutTotals implements Serializable {

        protected long cashSubTotal = 0;
        protected long cashGratuity = 0;
        protected long cashGratuityInCashDrawer = 0;
        protected long cashTip = 0;
        protected long cashTipInCashDrawer = 0;
        protected long nonCashSubTotal = 0;
        protected long nonCashGratuity = 0;
        protected long nonCashTip = 0;
        protected long nonCashDiscountAmount = 0;
        protected long creditSubTotal = 0;
        protected long creditGratuity = 0;
        protected long creditTip = 0;
        protected long creditDiscountAmount = 0;
        protected long extCreditSubTotal = 0;
        protected long extCreditGratuity = 0;
        protected long extCreditTip = 0;
        protected long extCreditDiscountAmount = 0;
        protected long debitSubTotal = 0;
        protected long debitGratuity = 0;
        protected long debitTip = 0;
        protected long debitDiscountAmount = 0;
        protected long extDebitSubTotal = 0;
        protected long extDebitGratuity = 0;
        protected long extDebitTip = 0;
        protected long extDebitDiscountAmount = 0;
        protected long couponSubTotal = 0;
        protected long couponGratuity = 0;
        protected long couponTip = 0;
        protected long checkSubTotal = 0;
        protected long checkGratuity = 0;
        protected long checkTip = 0;
        protected long giftSubTotal = 0;
        protected long giftGratuity = 0;
        protected long giftTip = 0;
        protected long extGiftSubTotal = 0;
        protected long extGiftGratuity = 0;
        protected long extGiftTip = 0;
        protected long billSubTotal = 0;
        protected long billGratuity = 0;
        protected long billTip = 0;
        protected long roomChargeSubTotal = 0;
        protected long roomChargeGratuity = 0;
        protected long roomChargeTip = 0;
        protected long onlineCreditSubTotal = 0;
        protected long onlineCreditGratuity = 0;
        protected long onlineCreditTip = 0;
        protected long onlineCreditDiscountAmount = 0;
        protected long playCardSubTotal = 0;
        protected long playCardGratuity = 0;
        protected long playCardTip = 0;
        protected long otherSubTotal = 0;
        protected long otherGratuity = 0;
        protected long otherTip = 0;
        protected long gratuityTaxAmount = 0;
        protected long deliveryCharges = 0;

        /**
         * Builds the share of totals for one key. Each field is split over chargesByKey on its
         * own, and only the entry for key is kept. Every field of the class is split here, so a
         * new field needs a line here, a branch in equals and a place in one of the reset methods.
         */
        public static CashInOutTotals divideByKey( CashInOutTotals totals, TreeMap<? extends Object, Long> chargesByKey, Object key ) {
            CashInOutTotals t = new CashInOutTotals();
            // key must be present in each map returned by CashInOut.divideByKey. A missing entry
            // gives null, which throws NullPointerException when unboxed into the primitive
            // setter.
            t.setCashSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCashSubTotal() ).get( key ) );
            t.setCashGratuity( CashInOut.divideByKey( chargesByKey, totals.getCashGratuity() ).get( key ) );
            t.setCashGratuityInCashDrawer( CashInOut.divideByKey( chargesByKey, totals.getCashGratuityInCashDrawer() ).get( key ) );
            t.setCashTip( CashInOut.divideByKey( chargesByKey, totals.getCashTip() ).get( key ) );
            t.setCashTipInCashDrawer( CashInOut.divideByKey( chargesByKey, totals.getCashTipInCashDrawer() ).get( key ) );

            t.setNonCashSubTotal( CashInOut.divideByKey( chargesByKey, totals.getNonCashSubTotal() ).get( key ) );
            t.setNonCashGratuity( CashInOut.divideByKey( chargesByKey, totals.getNonCashGratuity() ).get( key ) );
            t.setNonCashTip( CashInOut.divideByKey( chargesByKey, totals.getNonCashTip() ).get( key ) );
            t.setNonCashDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getNonCashDiscountAmount() ).get( key ) );

            t.setCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCreditSubTotal() ).get( key ) );
            t.setCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getCreditGratuity() ).get( key ) );
            t.setCreditTip( CashInOut.divideByKey( chargesByKey, totals.getCreditTip() ).get( key ) );
            t.setCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getCreditDiscountAmount() ).get( key ) );

            t.setExtCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtCreditSubTotal() ).get( key ) );
            t.setExtCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtCreditGratuity() ).get( key ) );
            t.setExtCreditTip( CashInOut.divideByKey( chargesByKey, totals.getExtCreditTip() ).get( key ) );
            t.setExtCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getExtCreditDiscountAmount() ).get( key ) );

            t.setDebitSubTotal( CashInOut.divideByKey( chargesByKey, totals.getDebitSubTotal() ).get( key ) );
            t.setDebitGratuity( CashInOut.divideByKey( chargesByKey, totals.getDebitGratuity() ).get( key ) );
            t.setDebitTip( CashInOut.divideByKey( chargesByKey, totals.getDebitTip() ).get( key ) );
            t.setDebitDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getDebitDiscountAmount() ).get( key ) );

            t.setExtDebitSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtDebitSubTotal() ).get( key ) );
            t.setExtDebitGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtDebitGratuity() ).get( key ) );
            t.setExtDebitTip( CashInOut.divideByKey( chargesByKey, totals.getExtDebitTip() ).get( key ) );
            t.setExtDebitDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getExtDebitDiscountAmount() ).get( key ) );

            t.setCouponSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCouponSubTotal() ).get( key ) );
            t.setCouponGratuity( CashInOut.divideByKey( chargesByKey, totals.getCouponGratuity() ).get( key ) );
            t.setCouponTip( CashInOut.divideByKey( chargesByKey, totals.getCouponTip() ).get( key ) );

            t.setCheckSubTotal( CashInOut.divideByKey( chargesByKey, totals.getCheckSubTotal() ).get( key ) );
            t.setCheckGratuity( CashInOut.divideByKey( chargesByKey, totals.getCheckGratuity() ).get( key ) );
            t.setCheckTip( CashInOut.divideByKey( chargesByKey, totals.getCheckTip() ).get( key ) );

            t.setGiftSubTotal( CashInOut.divideByKey( chargesByKey, totals.getGiftSubTotal() ).get( key ) );
            t.setGiftGratuity( CashInOut.divideByKey( chargesByKey, totals.getGiftGratuity() ).get( key ) );
            t.setGiftTip( CashInOut.divideByKey( chargesByKey, totals.getGiftTip() ).get( key ) );

            t.setExtGiftSubTotal( CashInOut.divideByKey( chargesByKey, totals.getExtGiftSubTotal() ).get( key ) );
            t.setExtGiftGratuity( CashInOut.divideByKey( chargesByKey, totals.getExtGiftGratuity() ).get( key ) );
            t.setExtGiftTip( CashInOut.divideByKey( chargesByKey, totals.getExtGiftTip() ).get( key ) );

            t.setBillSubTotal( CashInOut.divideByKey( chargesByKey, totals.getBillSubTotal() ).get( key ) );
            t.setBillGratuity( CashInOut.divideByKey( chargesByKey, totals.getBillGratuity() ).get( key ) );
            t.setBillTip( CashInOut.divideByKey( chargesByKey, totals.getBillTip() ).get( key ) );

            t.setRoomChargeSubTotal( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeSubTotal() ).get( key ) );
            t.setRoomChargeGratuity( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeGratuity() ).get( key ) );
            t.setRoomChargeTip( CashInOut.divideByKey( chargesByKey, totals.getRoomChargeTip() ).get( key ) );

            t.setOnlineCreditSubTotal( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditSubTotal() ).get( key ) );
            t.setOnlineCreditGratuity( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditGratuity() ).get( key ) );
            t.setOnlineCreditTip( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditTip() ).get( key ) );
            t.setOnlineCreditDiscountAmount( CashInOut.divideByKey( chargesByKey, totals.getOnlineCreditDiscountAmount() ).get( key ) );

            t.setPlayCardSubTotal( CashInOut.divideByKey( chargesByKey, totals.getPlayCardSubTotal() ).get( key ) );
            t.setPlayCardGratuity( CashInOut.divideByKey( chargesByKey, totals.getPlayCardGratuity() ).get( key ) );
            t.setPlayCardTip( CashInOut.divideByKey( chargesByKey, totals.getPlayCardTip() ).get( key ) );

            t.setOtherSubTotal( CashInOut.divideByKey( chargesByKey, totals.getOtherSubTotal() ).get( key ) );
            t.setOtherGratuity( CashInOut.divideByKey( chargesByKey, totals.getOtherGratuity() ).get( key ) );
            t.setOtherTip( CashInOut.divideByKey( chargesByKey, totals.getOtherTip() ).get( key ) );

            t.setGratuityTaxAmount( CashInOut.divideByKey( chargesByKey, totals.getGratuityTaxAmount() ).get( key ) );
            t.setDeliveryCharges( CashInOut.divideByKey( chargesByKey, totals.getDeliveryCharges() ).get( key ) );

            return t;

        }

        /**
         * Zeroes only the fifteen subtotal fields. Discount amounts, gratuity tax and delivery
         * charges are cleared by resetTipAndGratuity, so calling both zeroes every field.
         */
        public static void resetSubTotals( CashInOutTotals t ) {
            t.setCashSubTotal( 0 );
            t.setNonCashSubTotal( 0 );
            t.setCreditSubTotal( 0 );
            t.setExtCreditSubTotal( 0 );
            t.setDebitSubTotal( 0 );
            t.setExtDebitSubTotal( 0 );
            t.setCouponSubTotal( 0 );
            t.setCheckSubTotal( 0 );
            t.setGiftSubTotal( 0 );
            t.setExtGiftSubTotal( 0 );
            t.setBillSubTotal( 0 );
            t.setRoomChargeSubTotal( 0 );
            t.setOnlineCreditSubTotal( 0 );
            t.setPlayCardSubTotal( 0 );
            t.setOtherSubTotal( 0 );
        }

        /**
         * Besides tips and gratuities, this also zeroes every discount amount, gratuityTaxAmount
         * and deliveryCharges, so those are lost when only tips are meant to be reset.
         */
        public static void resetTipAndGratuity( CashInOutTotals t ) {
            t.setCashGratuity( 0 );
            t.setCashGratuityInCashDrawer( 0 );
            t.setCashTip( 0 );
            t.setCashTipInCashDrawer( 0 );
            t.setNonCashGratuity( 0 );
            t.setNonCashTip( 0 );
            t.setNonCashDiscountAmount( 0 );
            t.setCreditGratuity( 0 );
            t.setCreditTip( 0 );
            t.setCreditDiscountAmount( 0 );
            t.setExtCreditGratuity( 0 );
            t.setExtCreditTip( 0 );
            t.setExtCreditDiscountAmount( 0 );
            t.setDebitGratuity( 0 );
            t.setDebitTip( 0 );
            t.setDebitDiscountAmount( 0 );
            t.setExtDebitGratuity( 0 );
            t.setExtDebitTip( 0 );
            t.setExtDebitDiscountAmount( 0 );
            t.setCouponGratuity( 0 );
            t.setCouponTip( 0 );
            t.setCheckGratuity( 0 );
            t.setCheckTip( 0 );
            t.setGiftGratuity( 0 );
            t.setGiftTip( 0 );
            t.setExtGiftGratuity( 0 );
            t.setExtGiftTip( 0 );
            t.setBillGratuity( 0 );
            t.setBillTip( 0 );
            t.setRoomChargeGratuity( 0 );
            t.setRoomChargeTip( 0 );
            t.setOnlineCreditGratuity( 0 );
            t.setOnlineCreditTip( 0 );
            t.setOnlineCreditDiscountAmount( 0 );
            t.setPlayCardGratuity( 0 );
            t.setPlayCardTip( 0 );
            t.setOtherGratuity( 0 );
            t.setOtherTip( 0 );
            t.setGratuityTaxAmount( 0 );
            t.setDeliveryCharges( 0 );
        }

        /**
         * Compares every field one by one and returns on the first mismatch. The instanceof check
         * lets a subclass instance compare equal on these fields alone.
         */
        @Override
        public boolean equals( Object o ) {

            if( this == o ) {
                return true;
            }
            else if( !( o instanceof CashInOutTotals ) ) {
                return false;
            }
            else if( this.cashSubTotal != ( (CashInOutTotals) o ).cashSubTotal ) {
                return false;
            }
            else if( this.cashGratuity != ( (CashInOutTotals) o ).cashGratuity ) {
                return false;
            }
            else if( this.cashGratuityInCashDrawer != ( (CashInOutTotals) o ).cashGratuityInCashDrawer ) {
                return false;
            }
            else if( this.cashTip != ( (CashInOutTotals) o ).cashTip ) {
                return false;
            }
            else if( this.cashTipInCashDrawer != ( (CashInOutTotals) o ).cashTipInCashDrawer ) {
                return false;
            }
            else if( this.nonCashSubTotal != ( (CashInOutTotals) o ).nonCashSubTotal ) {
                return false;
            }
            else if( this.nonCashGratuity != ( (CashInOutTotals) o ).nonCashGratuity ) {
                return false;
            }
            else if( this.nonCashTip != ( (CashInOutTotals) o ).nonCashTip ) {
                return false;
            }
            else if( this.nonCashDiscountAmount != ( (CashInOutTotals) o ).nonCashDiscountAmount ) {
                return false;
            }
            else if( this.creditSubTotal != ( (CashInOutTotals) o ).creditSubTotal ) {
                return false;
            }
            else if( this.creditGratuity != ( (CashInOutTotals) o ).creditGratuity ) {
                return false;
            }
            else if( this.creditTip != ( (CashInOutTotals) o ).creditTip ) {
                return false;
            }
            else if( this.creditDiscountAmount != ( (CashInOutTotals) o ).creditDiscountAmount ) {
                return false;
            }
            else if( this.extCreditSubTotal != ( (CashInOutTotals) o ).extCreditSubTotal ) {
                return false;
            }
            else if( this.extCreditGratuity != ( (CashInOutTotals) o ).extCreditGratuity ) {
                return false;
            }
            else if( this.extCreditTip != ( (CashInOutTotals) o ).extCreditTip ) {
                return false;
            }
            else if( this.extCreditDiscountAmount != ( (CashInOutTotals) o ).extCreditDiscountAmount ) {
                return false;
            }
            else if( this.debitSubTotal != ( (CashInOutTotals) o ).debitSubTotal ) {
                return false;
            }
            else if( this.debitGratuity != ( (CashInOutTotals) o ).debitGratuity ) {
                return false;
            }
            else if( this.debitTip != ( (CashInOutTotals) o ).debitTip ) {
                return false;
            }
            else if( this.debitDiscountAmount != ( (CashInOutTotals) o ).debitDiscountAmount ) {
                return false;
            }
            else if( this.extDebitSubTotal != ( (CashInOutTotals) o ).extDebitSubTotal ) {
                return false;
            }
            else if( this.extDebitGratuity != ( (CashInOutTotals) o ).extDebitGratuity ) {
                return false;
            }
            else if( this.extDebitTip != ( (CashInOutTotals) o ).extDebitTip ) {
                return false;
            }
            else if( this.extDebitDiscountAmount != ( (CashInOutTotals) o ).extDebitDiscountAmount ) {
                return false;
            }
            else if( this.couponSubTotal != ( (CashInOutTotals) o ).couponSubTotal ) {
                return false;
            }
            else if( this.couponGratuity != ( (CashInOutTotals) o ).couponGratuity ) {
                return false;
            }
            else if( this.couponTip != ( (CashInOutTotals) o ).couponTip ) {
                return false;
            }
            else if( this.checkSubTotal != ( (CashInOutTotals) o ).checkSubTotal ) {
                return false;
            }
            else if( this.checkGratuity != ( (CashInOutTotals) o ).checkGratuity ) {
                return false;
            }
            else if( this.checkTip != ( (CashInOutTotals) o ).checkTip ) {
                return false;
            }
            else if( this.giftSubTotal != ( (CashInOutTotals) o ).giftSubTotal ) {
                return false;
            }
            else if( this.giftGratuity != ( (CashInOutTotals) o ).giftGratuity ) {
                return false;
            }
            else if( this.giftTip != ( (CashInOutTotals) o ).giftTip ) {
                return false;
            }
            else if( this.extGiftSubTotal != ( (CashInOutTotals) o ).extGiftSubTotal ) {
                return false;
            }
            else if( this.extGiftGratuity != ( (CashInOutTotals) o ).extGiftGratuity ) {
                return false;
            }
            else if( this.extGiftTip != ( (CashInOutTotals) o ).extGiftTip ) {
                return false;
            }
            else if( this.billSubTotal != ( (CashInOutTotals) o ).billSubTotal ) {
                return false;
            }
            else if( this.billGratuity != ( (CashInOutTotals) o ).billGratuity ) {
                return false;
            }
            else if( this.billTip != ( (CashInOutTotals) o ).billTip ) {
                return false;
            }
            else if( this.roomChargeSubTotal != ( (CashInOutTotals) o ).roomChargeSubTotal ) {
                return false;
            }
            else if( this.roomChargeGratuity != ( (CashInOutTotals) o ).roomChargeGratuity ) {
                return false;
            }
            else if( this.roomChargeTip != ( (CashInOutTotals) o ).roomChargeTip ) {
                return false;
            }
            else if( this.onlineCreditSubTotal != ( (CashInOutTotals) o ).onlineCreditSubTotal ) {
                return false;
            }
            else if( this.onlineCreditGratuity != ( (CashInOutTotals) o ).onlineCreditGratuity ) {
                return false;
            }
            else if( this.onlineCreditTip != ( (CashInOutTotals) o ).onlineCreditTip ) {
                return false;
            }
            else if( this.onlineCreditDiscountAmount != ( (CashInOutTotals) o ).onlineCreditDiscountAmount ) {
                return false;
            }
            else if( this.playCardSubTotal != ( (CashInOutTotals) o ).playCardSubTotal ) {
                return false;
            }
            else if( this.playCardGratuity != ( (CashInOutTotals) o ).playCardGratuity ) {
                return false;
            }
            else if( this.playCardTip != ( (CashInOutTotals) o ).playCardTip ) {
                return false;
            }
            else if( this.otherSubTotal != ( (CashInOutTotals) o ).otherSubTotal ) {
                return false;
            }
            else if( this.otherGratuity != ( (CashInOutTotals) o ).otherGratuity ) {
                return false;
            }
            else if( this.otherTip != ( (CashInOutTotals) o ).otherTip ) {
                return false;
            }
            else if( this.gratuityTaxAmount != ( (CashInOutTotals) o ).gratuityTaxAmount ) {
                return false;
            }
            else if( this.deliveryCharges != ( (CashInOutTotals) o ).deliveryCharges ) {
                return false;
            }

            return true;

        }

    }

    // Four figures whose count and amount setters filter writes, so assigning through them does
    // not always overwrite the stored value.
    @XmlAccessorType( XmlAccessType.NONE )
    @JsonInclude( JsonInclude.Include.NON_NULL )
    public static class ForeignCurrencyCashOutTotals implements Serializable {

        protected long cashTendered = 0;
        protected long calculatedCashOutAmount = 0;
        protected int cashOutCount = 0;
        protected long cashOutAmount = 0;

        @JsonProperty
        public long getCashTendered() {
            return cashTendered;
        }

        @JsonProperty
        public void setCashTendered( long cashTendered ) {
            this.cashTendered = cashTendered;
        }

        @JsonProperty
        public long getCalculatedCashOutAmount() {
            return calculatedCashOutAmount;
        }

        @JsonProperty
        public void setCalculatedCashOutAmount( long calculatedCashOutAmount ) {
            this.calculatedCashOutAmount = calculatedCashOutAmount;
        }

        @JsonProperty
        public int getCashOutCount() {
            return cashOutCount;
        }

        // The count only grows; -1 marks a postponed cash drawer cash-out.
        @JsonProperty
        public void setCashOutCount( int cashOutCount ) {
            // -1 is below every real count, so any count of 0 or more replaces the postponed
            // marker. Any other value below the stored one is ignored.
            if( this.cashOutCount < cashOutCount || cashOutCount == -1 ) {
                this.cashOutCount = cashOutCount;
            }
        }

        /**
         * Derived from cashOutCount, so it is kept out of JSON; the postponed state travels as a
         * cashOutCount of -1.
         */
        @JsonIgnore
        public boolean isCashDrawerCashOutPostponed() {
            return cashOutCount == -1;
        }

        @JsonProperty
        public long getCashOutAmount() {
            return cashOutAmount;
        }

        // A zero amount never overwrites the stored one.
        @JsonProperty
        public void setCashOutAmount( long cashOutAmount ) {
            // An equal value is also skipped, but a negative value is stored.
            if( this.cashOutAmount != cashOutAmount && cashOutAmount != 0 ) {
                this.cashOutAmount = cashOutAmount;
            }
        }

        /**
         * Each field of the difference goes through the setters, so the count and amount filters
         * apply to the result, not plain subtraction.
         */
        public ForeignCurrencyCashOutTotals minus( ForeignCurrencyCashOutTotals totals ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            t.setCashTendered( this.cashTendered - totals.getCashTendered() );
            t.setCalculatedCashOutAmount( this.calculatedCashOutAmount - totals.getCalculatedCashOutAmount() );
            // t starts at 0 and setCashOutCount keeps only a larger value or -1, so a negative
            // difference is dropped. For example, 2 - 5 = -3 leaves the count at 0, while 3 - 4 =
            // -1 is stored and makes t report a postponed cash-out.
            t.setCashOutCount( this.cashOutCount - totals.getCashOutCount() );
            t.setCashOutAmount( this.cashOutAmount - totals.getCashOutAmount() );
            return t;
        }

        /**
         * Built through the setters like minus, so the same filters apply to the sum.
         */
        public ForeignCurrencyCashOutTotals plus( ForeignCurrencyCashOutTotals totals ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            t.setCashTendered( this.cashTendered + totals.getCashTendered() );
            t.setCalculatedCashOutAmount( this.calculatedCashOutAmount + totals.getCalculatedCashOutAmount() );
            // The same filter applies to the sum. -1 + 0 = -1 keeps the postponed marker, -1 + 3 =
            // 2 replaces it, and a sum of -2 or less leaves the count at 0.
            t.setCashOutCount( this.cashOutCount + totals.getCashOutCount() );
            t.setCashOutAmount( this.cashOutAmount + totals.getCashOutAmount() );
            return t;
        }

        /**
         * Only cashTendered is split; the other three fields of the result stay 0. The map
         * parameter is TreeMap<Object, Long> exactly, unlike the wildcard in
         * CashInOutTotals.divideByKey, so a map declared with a narrower key type does not compile
         * here.
         */
        public static ForeignCurrencyCashOutTotals divideByKey( ForeignCurrencyCashOutTotals totals, TreeMap<Object, Long> chargesByKey, Object key ) {
            ForeignCurrencyCashOutTotals t = new ForeignCurrencyCashOutTotals();
            // If the returned map has no entry for key, get yields null, and unboxing it into
            // setCashTendered throws NullPointerException.
            t.setCashTendered( CashInOut.divideByKey( chargesByKey, totals.getCashTendered() ).get( key ) );
            return t;
        }

        public static void resetSubTotals( ForeignCurrencyCashOutTotals t ) {
            // Only cashTendered is cleared; count, calculated amount and cash-out amount keep
            // their values. Their setters could not clear them anyway: a lower count other than -1
            // is ignored, and so is a zero amount.
            t.setCashTendered( 0 );
        }

        /**
         * Only cashTendered takes part in equality. Objects that differ only in count, calculated
         * amount or cash-out amount compare equal.
         */
        @Override
        public boolean equals( Object o ) {

            if( this == o ) {
                return true;
            }
            else if( !( o instanceof ForeignCurrencyCashOutTotals ) ) {
                return false;
            }
            else if( this.cashTendered != ( (ForeignCurrencyCashOutTotals) o ).cashTendered ) {
                return false;
            }

            return true;

        }

    }

}
