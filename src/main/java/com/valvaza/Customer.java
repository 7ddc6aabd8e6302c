/*
 * Keeps a contact's account data for each store in two maps keyed by Store. One map holds order
 * totals, comps, directions and subscription flags for a single store. The other holds card
 * tracks, credit terms and loyalty points, and several stores may share one object in it. Each
 * public accessor that takes a Store goes to the matching entry and creates it on first use. The
 * private JSON accessors instead pick the store from the current ThreadContext store id. Inner
 * setters change state only when the value differs, then raise the enclosing customer's updated
 * flag.
 */
package com.valvaza;

import com.d2asystems.util.ByteUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Customer is a person who places orders from a given restaurant, with account
 * data kept per store and per customer store group.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Customer extends Contact
{
	/**
	 * Per-store counters and settings. Each Store key owns its own StoreAccountInfo, created
	 * lazily by getStoreAccountInfo or eagerly by validate.
	 */
	protected HashMap<Store, StoreAccountInfo> storeAccountInfo
		= new HashMap<Store, StoreAccountInfo>();
	/**
	 * Loyalty and card data per store. Unlike the map above, several Store keys may point at one
	 * shared CustomerStoreGroupAccountInfo after validate, so a write through one store shows up
	 * under the others.
	 */
	protected HashMap<Store, CustomerStoreGroupAccountInfo> customerStoreGroupAccountInfo
		= new HashMap<Store, CustomerStoreGroupAccountInfo>();

	/**
	 * The field is static and created once when the class loads, so every Customer instance uses
	 * this one ObjectSafe.
	 */
	protected static final ObjectSafe customerSafe = new ObjectSafe();
	
	@JsonIgnore
	public static ObjectSafe getCustomerSafe()
	{
		return customerSafe;
	}
	
	@Override
	public void resetGeoLocationInfo()
	{
		// Parent state is reset first. Then every store's directions are cleared through the
		// setter, which flags the customer updated only where the directions were non-null.
		super.resetGeoLocationInfo();

		for( StoreAccountInfo sai : storeAccountInfo.values() )
		{
			sai.setDrivingDirections( null );
		}
	}

	@JsonIgnore
	protected StoreAccountInfo getStoreAccountInfo( Store store )
	{
		// Get-or-create: a missing store gets a fresh default entry stored in the map, so callers
		// never see null. Creating it does not set updated. Even reading a value for a new store
		// therefore adds a key, which changes getStoreAccountStores and the key check in
		// isEquivalent.
		StoreAccountInfo i = storeAccountInfo.get( store );

		if( i == null )
		{
			i = new StoreAccountInfo();
			storeAccountInfo.put( store, i );
		}

		return i;
	}

	@JsonIgnore
	public Set<Store>  getStoreAccountStores()
	{
		// Returns the map's live key view, so stores added later by lazy creation or validate
		// appear in it.
		return storeAccountInfo.keySet();
	}

	private void validateStoreAccountInfo( Vector<Store> stores )
	{
		// The containsAll check skips the loop when every store already has an entry.
		if( !storeAccountInfo.keySet().containsAll( stores ) )
		{
			Enumeration e = stores.elements();
			while( e.hasMoreElements() )
			{
				Store s = (Store)e.nextElement();
				// Each missing store gets its own default entry and marks the customer updated.
				// Stores already present keep their data.
				if( !storeAccountInfo.containsKey( s ) )
				{
					// Default Store Account Info for a "new" store of this customer.
					storeAccountInfo.put( s, new StoreAccountInfo() );
					updated = true;
				}
			}
		}
	}

	protected CustomerStoreGroupAccountInfo getCustomerStoreGroupAccountInfo( Store store )
	{
		// Same get-or-create rule as getStoreAccountInfo. An entry made here belongs to this store
		// alone; sharing across stores happens only in validateCustomerStoreGroupAccountInfo.
		CustomerStoreGroupAccountInfo i = customerStoreGroupAccountInfo.get( store );

		if( i == null )
		{
			i = new CustomerStoreGroupAccountInfo();
			customerStoreGroupAccountInfo.put( store, i );
		}

		return i;
	}

	@JsonIgnore
	public Set<Store> getCustomerStoreGroupAccountStores()
	{
		return customerStoreGroupAccountInfo.keySet();
	}

	private void validateCustomerStoreGroupAccountInfo( Vector<Store> stores )
	{
		// Runs only when some store in the list lacks a group entry.
		if( !customerStoreGroupAccountInfo.keySet().containsAll( stores ) )
		{
			CustomerStoreGroupAccountInfo i = null;

			Enumeration e = stores.elements();
			// The first pass finds the first existing entry among the given stores, in list order,
			// and stops once one is found. Example: with stores A, B, C where only B and C have
			// entries, i becomes B's entry.
			while( e.hasMoreElements() && i == null )
			{
				Store s = (Store)e.nextElement();
				i = customerStoreGroupAccountInfo.get( s );
			}

			// When none of the listed stores has an entry, one new object is made and shared by
			// all of them.
			if( i == null )
			{
				i = new CustomerStoreGroupAccountInfo();
			}

			// The second pass puts that one object under every store still missing an entry.
			// Stores that already had one keep theirs, even if it differs from the shared one. In
			// the A, B, C example, A now maps to B's entry and C keeps its own.
			e = stores.elements();
			while( e.hasMoreElements() )
			{
				Store s = (Store)e.nextElement();
				if( !customerStoreGroupAccountInfo.containsKey( s ) )
				{
					// Share Customer Store Group Account Info for a new store of this customer.
					customerStoreGroupAccountInfo.put( s, i );
					updated = true;
				}
			}
		}
	}

	/**
	 * Makes sure every listed store has both kinds of entry: store entries first, then group
	 * entries. Either step sets updated if it adds anything. An empty list changes nothing.
	 */
	public void validate( Vector<Store> stores )
	{
		validateStoreAccountInfo( stores );
		validateCustomerStoreGroupAccountInfo( stores );
	}

	public void setTrack1( Store store, byte[] track1 )
	{
		// The inner setter keeps the caller's array reference rather than a copy.
		getCustomerStoreGroupAccountInfo( store ).setTrack1( track1 );
	}

	@JsonProperty("track1")
	private void setTrack1( byte[] track1 )
	{
		// Used by JSON binding. The store is looked up through ObjectFactoryImpl from the current
		// thread's ThreadContext store id, so JSON reads and writes touch only the entry of that
		// store. Every private JSON accessor below uses the same lookup.
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setTrack1( track1 );
	}

	public byte[] getTrack1( Store store )
	{
        // The inner getter returns a copy of the bytes, so changing the returned array does not
        // change the stored track.
        return getCustomerStoreGroupAccountInfo( store ).getTrack1();
	}

	@JsonProperty("track1")
	private byte[] getTrack1()
	{
		// Reading a JSON property for a store that has no entry yet creates an empty one as a side
		// effect.
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).getTrack1();
	}

	public void setTrack2( Store store, byte[] track2 )
	{
		getCustomerStoreGroupAccountInfo( store ).setTrack2( track2 );
	}

	@JsonProperty("track2")
	private void setTrack2( byte[] track2 )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setTrack2( track2 );
	}

	public byte[] getTrack2( Store store )
	{
        return getCustomerStoreGroupAccountInfo( store ).getTrack2();
	}

	@JsonProperty("track2")
	private byte[] getTrack2()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).getTrack2();
	}

	public void setTrack3( Store store, byte[] track3 )
	{
		getCustomerStoreGroupAccountInfo( store ).setTrack3( track3 );
	}

	@JsonProperty("track3")
	private void setTrack3( byte[] track3 )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setTrack3( track3 );
	}

	public byte[] getTrack3( Store store )
	{
        return getCustomerStoreGroupAccountInfo( store ).getTrack3();
	}

	@JsonProperty("track3")
	private byte[] getTrack3()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).getTrack3();
	}

	public void setNetOn( Store store, int days )
	{
		// The inner setter ignores negative day counts and keeps the old value.
		getCustomerStoreGroupAccountInfo( store ).setNetOn( days );
	}

	@JsonProperty("netOn")
	private void setNetOn( int days )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setNetOn( days );
	}

	public int getNetOn( Store store )
	{
        return getCustomerStoreGroupAccountInfo( store ).getNetOn();
	}

	@JsonProperty("netOn")
	private int getNetOn()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getNetOn();
	}

	public void setAllowance( Store store, boolean allowance )
	{
		getCustomerStoreGroupAccountInfo( store ).setAllowance( allowance );
	}

	@JsonProperty("allowance")
	private void setAllowance( boolean allowance )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setAllowance( allowance );
	}

	public boolean isAllowance( Store store )
	{
		return getCustomerStoreGroupAccountInfo( store ).isAllowance();
	}

	@JsonProperty("allowance")
	private boolean isAllowance()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).isAllowance();
	}

	public void setCardNumber( Store store, String cardNumber )
	{
		getCustomerStoreGroupAccountInfo( store ).setCardNumber( cardNumber );
	}

	@JsonProperty("cardNumber")
	private void setCardNumber( String cardNumber )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setCardNumber( cardNumber );
	}

	public String getCardNumber( Store store )
	{
		return getCustomerStoreGroupAccountInfo( store ).getCardNumber();
	}

	@JsonProperty("cardNumber")
	private String getCardNumber()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getCardNumber();
	}

	public void setDrivingDirections( Store store, String directions )
	{
		// Driving directions live in the per-store map, so each store keeps its own text even when
		// group data is shared.
		getStoreAccountInfo( store ).setDrivingDirections( directions );
	}

	@JsonProperty("drivingDirections")
	private void setDrivingDirections( String directions )
	{
        getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setDrivingDirections( directions );
	}

	public String getDrivingDirections( Store store )
	{
		return getStoreAccountInfo( store ).getDrivingDirections();
	}

	@JsonProperty("drivingDirections")
	private String getDrivingDirections()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getDrivingDirections();
	}

	public void setCompPercentage( Store store, int percentage )
	{
		// Stored per store as given, with no range check.
		getStoreAccountInfo( store ).setCompPercentage( percentage );
	}

	@JsonProperty("compPercentage")
	private void setCompPercentage( int percentage )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setCompPercentage( percentage );
	}

	public int getCompPercentage( Store store )
	{
		return getStoreAccountInfo( store ).getCompPercentage();
	}
	
	@JsonProperty("compPercentage")
	private int getCompPercentage()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getCompPercentage();
	}

	public void setLoyaltyPoints( Store store, int loyaltyPoints )
	{
		// Sets only the current balance. Lifetime points are set separately, and neither setter
		// adjusts the other.
		getCustomerStoreGroupAccountInfo( store ).setLoyaltyPoints( loyaltyPoints );
	}

	@JsonProperty("loyaltyPoints")
	private void setLoyaltyPoints( int loyaltyPoints )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setLoyaltyPoints( loyaltyPoints );
	}

	public void setLifetimeLoyaltyPoints( Store store, int lifetimeLoyaltyPoints )
	{
		// This class has no private JSON setter for lifetime points, only the JSON getter further
		// down.
		getCustomerStoreGroupAccountInfo( store ).setLifetimeLoyaltyPoints( lifetimeLoyaltyPoints );
	}

	public int getLoyaltyPoints( Store store )
	{
		return getCustomerStoreGroupAccountInfo( store ).getLoyaltyPoints();
	}

	@JsonProperty("loyaltyPoints")
	private int getLoyaltyPoints()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getLoyaltyPoints();
	}

	public int getLifetimeLoyaltyPoints( Store store )
	{
		return getCustomerStoreGroupAccountInfo( store ).getLifetimeLoyaltyPoints();
	}
	
	@JsonProperty("lifetimeLoyaltyPoints")
	private int getLifetimeLoyaltyPoints()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getLifetimeLoyaltyPoints();
	}

	public synchronized int increment( CustomerOrder order, Store store )
	{
		// Updates the store's counters first, then the group entry. The result is the points
		// computed by the group entry, which is zero when the loyalty module is off. Both calls
		// run under this customer's lock, and each inner call also takes its own entry's lock.
		getStoreAccountInfo( store ).increment( order, store );
		return getCustomerStoreGroupAccountInfo( store ).increment( order, store );
	}

	public synchronized int decrement( CustomerOrder order, Store store )
	{
		// Reverses increment in the same order. The result is the negated points, so an order
		// worth 12 points returns -12. The last order date is left as it was.
		getStoreAccountInfo( store ).decrement( order, store );
		return getCustomerStoreGroupAccountInfo( store ).decrement( order, store );
	}

	public synchronized void setOrders( Store store, int orders )
	{
		// Sets the order count directly, without increment, so totals and dates are not touched.
		getStoreAccountInfo( store ).setOrders( orders );
	}

	@JsonProperty("orders")
	private synchronized void setOrders( int orders )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setOrders( orders );
	}

	public synchronized int getOrders( Store store )
	{
		return getStoreAccountInfo( store ).getOrders();
	}

	@JsonProperty("orders")
	private synchronized int getOrders()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getOrders();
	}

	public long getTotalGratuity( Store store )
	{
		return getStoreAccountInfo( store ).getTotalGratuity();
	}

	@JsonProperty("totalGratuity")
	private long getTotalGratuity()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotalGratuity();
	}

	public void setTotalGratuity( Store store, long totalGratuity )
	{
		getStoreAccountInfo( store ).setTotalGratuity( totalGratuity );
	}

	@JsonProperty("totalGratuity")
	private void setTotalGratuity( long totalGratuity )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setTotalGratuity( totalGratuity );
	}

	public long getTotalTip( Store store )
	{
		return getStoreAccountInfo( store ).getTotalTip();
	}

	@JsonProperty("totalTip")
	private long getTotalTip()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotalTip();
	}

	public void setTotalTip( Store store, long totalTip )
	{
		getStoreAccountInfo( store ).setTotalTip( totalTip );
	}

	@JsonProperty("totalTip")
	private void setTotalTip( long totalTip )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setTotalTip( totalTip );
	}

	public long getTotal( Store store )
	{
		return getStoreAccountInfo( store ).getTotal();
	}

	@JsonProperty("total")
	private long getTotal()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotal();
	}

	public void setTotal( Store store, long total )
	{
		getStoreAccountInfo( store ).setTotal( total );
	}

	@JsonProperty("total")
	private void setTotal( long total )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setTotal( total );
	}

	public long getTotalTax( Store store )
	{
		return getStoreAccountInfo( store ).getTotalTax();
	}

	@JsonProperty("totalTax")
	private long getTotalTax()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotalTax();
	}

	public void setTotalTax( Store store, long totalTax )
	{
		getStoreAccountInfo( store ).setTotalTax( totalTax );
	}

	@JsonProperty("totalTax")
	private void setTotalTax( long totalTax )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setTotalTax( totalTax );
	}

	public long getTotalComp( Store store )
	{
		return getStoreAccountInfo( store ).getTotalComp();
	}
	
	@JsonProperty("totalComp")
	private long getTotalComp()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotalComp();
	}
	
	public void setTotalComp( Store store, long totalComp )
	{
		getStoreAccountInfo( store ).setTotalComp( totalComp );
	}
	
	@JsonProperty("totalComp")
	private void setTotalComp( long totalComp )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setTotalComp( totalComp );
	}

	public long getTotalDiscount( Store store )
	{
		return getStoreAccountInfo( store ).getTotalDiscount();
	}

	@JsonProperty("totalDiscount")
	private long getTotalDiscount()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getTotalDiscount();
	}

	public void setTotalDiscount( Store store, long totalDiscount )
	{
		getStoreAccountInfo( store ).setTotalDiscount( totalDiscount );
	}

	@JsonProperty("totalDiscount")
	private void setTotalDiscount( long totalDiscount )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setTotalDiscount( totalDiscount );
	}
	
	public void setMessage( Store store, String message )
	{
		getStoreAccountInfo( store ).setMessage( message );
	}

	@JsonProperty("message")
	private void setMessage( String message )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setMessage( message );
	}
	
	public String getMessage( Store store )
	{
		return getStoreAccountInfo( store ).getMessage();
	}
	
	@JsonProperty("message")
	private String getMessage()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
	        .getStore( ThreadContext.get().getStoreId() ) ).getMessage();
	}

	public Date getDateLastOrder( Store store )
	{
		return getStoreAccountInfo( store ).getDateLastOrder();
	}

	@JsonProperty("dateLastOrder")
	private Date getDateLastOrder()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).getDateLastOrder();
	}

	public void setDateLastOrder( Store store, Date dateLastOrder )
	{
		getStoreAccountInfo( store ).setDateLastOrder( dateLastOrder );
	}

	@JsonProperty("dateLastOrder")
	private void setDateLastOrder( Date dateLastOrder )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setDateLastOrder( dateLastOrder );
	}

	public Date getDateLastLoyalty( Store store )
	{
		return getCustomerStoreGroupAccountInfo( store ).getDateLastLoyalty();
	}

	@JsonProperty("dateLastLoyalty")
	private Date getDateLastLoyalty()
	{
		return getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).getDateLastLoyalty();
	}

	public void setDateLastLoyalty( Store store, Date dateLastLoyalty )
	{
		getCustomerStoreGroupAccountInfo( store ).setDateLastLoyalty( dateLastLoyalty );
	}

	@JsonProperty("dateLastLoyalty")
	private void setDateLastLoyalty( Date dateLastLoyalty )
	{
		getCustomerStoreGroupAccountInfo( ObjectFactoryImpl.getInstance()
			.getStore( ThreadContext.get().getStoreId() ) ).setDateLastLoyalty( dateLastLoyalty );
	}

    public boolean isLoyaltyPointsExpired( Store store, int expiresAfter )
    {
    	// Delegates to the group entry, so stores that share one entry get the same expiry result.
    	return getCustomerStoreGroupAccountInfo( store ).isLoyaltyPointsExpired( expiresAfter );
    }

    public Enumeration getComps( Store store )
    {
		// Enumerates the store's live comp vector, not a snapshot.
		return getStoreAccountInfo( store ).getComps();
    }

    public Vector<Comp> getCompsVector( Store store )
    {
    	// Returns the backing vector itself rather than a copy. Adding through it bypasses add's
    	// null and duplicate checks.
    	return getStoreAccountInfo( store ).getCompsVector();
    }

    public boolean contains( Store store, Comp comp )
    {
		return getStoreAccountInfo( store ).contains( comp );
    }

    public boolean containsComp( Store store, long compId )
    {
        // Matches by comp id, whereas contains uses Comp.equals.
        return getStoreAccountInfo( store ).containsComp( compId );
    }

    public synchronized void add( Store store, Comp comp )
    {
        // The inner add ignores null comps and comps already in the list.
        getStoreAccountInfo( store ).add( comp );
    }

    public synchronized void remove( Store store, Comp comp )
    {
    	getStoreAccountInfo( store ).remove( comp );
    }

    public synchronized void removeAllComps( Store store )
    {
    	// Clears the list and sets updated even when it was already empty.
    	getStoreAccountInfo( store ).removeAllComps();
    }

    public int getCompCount( Store store )
    {
		return getStoreAccountInfo( store ).getCompCount();
    }

	public void setSubscribe( Store store, boolean subscribe )
	{
		getStoreAccountInfo( store ).setSubscribe( subscribe );
	}

	@JsonProperty("subscribe")
	private void setSubscribe( boolean subscribe )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setSubscribe( subscribe );
	}

	public boolean isSubscribe( Store store )
	{
		return getStoreAccountInfo( store ).isSubscribe();
	}

	@JsonProperty("subscribe")
	private boolean isSubscribe()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).isSubscribe();
	}
	
	public void setUnsubscribe( Store store, boolean unsubscribe )
	{
		getStoreAccountInfo( store ).setUnsubscribe( unsubscribe );
	}

	@JsonProperty("unsubscribe")
	private void setUnsubscribe( boolean unsubscribe )
	{
		getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).setUnsubscribe( unsubscribe );
	}

	public boolean isUnsubscribe( Store store )
	{
		return getStoreAccountInfo( store ).isUnsubscribe();
	}

	@JsonProperty("unsubscribe")
	private boolean isUnsubscribe()
	{
		return getStoreAccountInfo( ObjectFactoryImpl.getInstance()
            .getStore( ThreadContext.get().getStoreId() ) ).isUnsubscribe();
	}

	//--------------------------------------------------------------------------
	// EventListener
	//--------------------------------------------------------------------------

	@Override
	public void deleted( EventObject event )
	{
		// Reacts only to events whose source is this very object; events about other objects are
		// ignored.
		if( event.getSource() == this )
		{
			// A Date payload copies that date into disabled and dateUpdated and keeps the id.
			if( event.getData() != null && event.getData() instanceof Date )
			{
				disabled = (Date)event.getData();
				dateUpdated = (Date)event.getData();
			}
			else
			{
				// Any other payload, including null, stamps both creation and update dates with
				// the current time and sets id to -1.
				Date date = new Date();
				dateCreated = date;
				dateUpdated = date;
				id = -1L;
			}
			// Both branches clear updated afterwards.
			updated = false;
		}
	}

	public boolean isEquivalent( Object obj )
	{
		// Starts false, so an object of another class is never equivalent; isInstance also returns
		// false for null.
		boolean equivalent = false;

		if( getClass().isInstance( obj ) )
		{
			Customer customer = (Customer)obj;

			// Each string field passes through StringUtils.getNonNullValue on both sides before
			// equals, so two nulls compare equal. Date of birth must be null on both sides or
			// equal.
			equivalent =
				StringUtils.getNonNullValue(name).equals( StringUtils.getNonNullValue(customer.getName()) ) &&
				StringUtils.getNonNullValue(description).equals( StringUtils.getNonNullValue(customer.getDescription()) ) &&
				StringUtils.getNonNullValue(title).equals( StringUtils.getNonNullValue(customer.getTitle()) ) &&
				StringUtils.getNonNullValue(firstName).equals( StringUtils.getNonNullValue(customer.getFirstName()) ) &&
				StringUtils.getNonNullValue(middleInitial).equals( StringUtils.getNonNullValue(customer.getMiddleInitial()) ) &&
				StringUtils.getNonNullValue(lastName).equals( StringUtils.getNonNullValue(customer.getLastName()) ) &&
				StringUtils.getNonNullValue(emailAddress).equals( StringUtils.getNonNullValue(customer.getEmailAddress()) ) &&
				StringUtils.getNonNullValue(homeNumber).equals( StringUtils.getNonNullValue(customer.getHomeNumber()) ) &&
				StringUtils.getNonNullValue(cellNumber).equals( StringUtils.getNonNullValue(customer.getCellNumber()) ) &&
				((dateOfBirth == null && customer.getDateOfBirth() == null)
					||
				(dateOfBirth != null && customer.getDateOfBirth() != null &&
				dateOfBirth.equals(customer.getDateOfBirth()))) &&
				StringUtils.getNonNullValue(address).equals( StringUtils.getNonNullValue(customer.getAddress()) ) &&
				StringUtils.getNonNullValue(city).equals( StringUtils.getNonNullValue(customer.getCity()) ) &&
				StringUtils.getNonNullValue(state).equals( StringUtils.getNonNullValue(customer.getState()) ) &&
				StringUtils.getNonNullValue(postalCode).equals( StringUtils.getNonNullValue(customer.getPostalCode()) ) &&
				StringUtils.getNonNullValue(latitude).equals( StringUtils.getNonNullValue(customer.getLatitude()) ) &&
				StringUtils.getNonNullValue(longitude).equals( StringUtils.getNonNullValue(customer.getLongitude()) ) &&
				StringUtils.getNonNullValue(password).equals( StringUtils.getNonNullValue(customer.getPassword()) );

			if( equivalent )
			{
				// Store keys must match in both directions. That lets the loop call
				// customer.getStoreAccountInfo without creating entries in the other customer.
				if( storeAccountInfo.keySet().containsAll( customer.storeAccountInfo.keySet() ) &&
					customer.storeAccountInfo.keySet().containsAll( storeAccountInfo.keySet() ) )
				{
					for( Store store : storeAccountInfo.keySet() )
					{
					    StoreAccountInfo sai = customer.getStoreAccountInfo( store );

						// One differing store ends the loop and makes the customers not
						// equivalent.
						if( !storeAccountInfo.get( store ).isEquivalent( sai ) )
						{
							equivalent = false;
							break;
						}
					}
				}
				else
				{
					equivalent = false;
				}
            }

			if( equivalent )
			{
				// Same two-way key check for the group map. A shared group entry is reached once
				// per store key, so it may be compared several times with the same result.
				if( customerStoreGroupAccountInfo.keySet().containsAll( customer.customerStoreGroupAccountInfo.keySet() ) &&
					customer.customerStoreGroupAccountInfo.keySet().containsAll( customerStoreGroupAccountInfo.keySet() ) )
                {
					for( Store store : customerStoreGroupAccountInfo.keySet() )
					{
						CustomerStoreGroupAccountInfo csgai = customer.getCustomerStoreGroupAccountInfo( store );

						if( !customerStoreGroupAccountInfo.get( store ).isEquivalent( csgai ) )
						{
							equivalent = false;
							break;
						}
			        }
			    }
				else
				{
					equivalent = false;
				}
            }
		}

		return equivalent;
	}

	//--------------------------------------------------------------------------
	// Inner Class for Store specific data
	//--------------------------------------------------------------------------

	public class StoreAccountInfo
	{
		/**
		 * Null means no directions; resetGeoLocationInfo sets it back to null.
		 */
		protected String drivingDirections = null;
		protected int compPercentage = 0;
		/**
		 * Order count, kept by increment, decrement and setOrders, all of which lock this entry.
		 */
		protected int orders = 0;
		/**
		 * Money totals are longs: increment adds the order's amounts and decrement subtracts them,
		 * in whatever units CustomerOrder reports.
		 */
		protected long totalGratuity = 0;
		protected long totalTip = 0;
		protected long total = 0;
		protected long totalTax = 0;
		protected long totalComp = 0;
		protected long totalDiscount = 0;
		protected String message = null;
		protected Date dateLastOrder = null;
		/**
		 * Comps attached to this store's account. add keeps the list free of null and of
		 * duplicates by equals.
		 */
		protected Vector<Comp> comps = new Vector<Comp>();
		protected boolean subscribe = false;
		protected boolean unsubscribe = false;

		public void setDrivingDirections( String drivingDirections )
		{
			// Null-safe change test: true when exactly one side is null, or both are non-null and
			// differ. Setting the same value again therefore leaves updated alone.
			if( (drivingDirections == null && this.drivingDirections != null) ||
				(this.drivingDirections == null && drivingDirections != null) ||
				(this.drivingDirections != null && drivingDirections != null &&
				!this.drivingDirections.equals( drivingDirections )) )
			{
				this.drivingDirections = drivingDirections;
				updated = true;
			}
		}

		public String getDrivingDirections()
		{
			return drivingDirections;
		}

		public void setCompPercentage( int percentage )
		{
			if( this.compPercentage != percentage )
			{
				this.compPercentage = percentage;
				updated = true;
			}
		}

		public int getCompPercentage()
		{
			return compPercentage;
		}

		public synchronized void increment( CustomerOrder order, Store store )
		{
			// The order's local creation time becomes the last order date only when it is later
			// than the stored date. Replaying an older order does not move the date back.
			Date localCreated = new Date( order.getLocalCreated() );

			if( getDateLastOrder() == null || localCreated.after( getDateLastOrder() ) )
			{
			    setDateLastOrder( localCreated );
			}

			// The count is bumped directly while totals go through setters, which set updated only
			// if a sum changes. The final line sets updated anyway, so even a zero-amount order
			// flags the customer. Example: total 1500 plus an order total of 250 gives 1750.
			orders++;
			setTotalGratuity( getTotalGratuity() + order.getGratuity() );
			setTotalTip( getTotalTip() + order.getTip() );
			setTotal( getTotal() + order.getTotal() );
			setTotalTax( getTotalTax() +  order.getTax() );
			setTotalComp( getTotalComp() + order.getCompTotal() );
			setTotalDiscount( getTotalDiscount() + order.getDiscountTotal() );

			updated = true;
		}

		public synchronized void decrement( CustomerOrder order, Store store )
		{
			// Subtracts the same amounts increment added. Values are not clamped, so removing more
			// than was added gives negative counts or totals.
			orders--;
			setTotalGratuity( getTotalGratuity() - order.getGratuity() );
			setTotalTip( getTotalTip() - order.getTip() );
			setTotal( getTotal() - order.getTotal() );
			setTotalTax( getTotalTax() - order.getTax() );
			setTotalComp( getTotalComp() - order.getCompTotal() );
			setTotalDiscount( getTotalDiscount() - order.getDiscountTotal() );

			updated = true;
		}

		/**
		 * Locks this entry, the same lock increment and decrement hold, so a count set here does
		 * not interleave with them.
		 */
		public synchronized void setOrders( int orders )
		{
			if( this.orders != orders )
			{
				this.orders = orders;
				updated = true;
			}
		}

		public synchronized int getOrders()
		{
			return orders;
		}

		public long getTotalGratuity()
		{
			return totalGratuity;
		}

		public void setTotalGratuity( long totalGratuity )
		{
			if( this.totalGratuity != totalGratuity )
			{
				this.totalGratuity = totalGratuity;
				updated = true;
			}
		}

		public long getTotalTip()
		{
			return totalTip;
		}

		public void setTotalTip( long totalTip )
		{
			if( this.totalTip != totalTip )
			{
				this.totalTip = totalTip;
				updated = true;
			}
		}

		public long getTotal()
		{
			return total;
		}

		public void setTotal( long total )
		{
			if( this.total != total )
			{
			    this.total = total;
			    updated = true;
			}
		}

		public long getTotalTax()
		{
			return totalTax;
		}

		public void setTotalTax( long totalTax )
		{
			if( this.totalTax != totalTax )
			{
				this.totalTax = totalTax;
				updated = true;
			}
		}

		public long getTotalComp()
		{
			return totalComp;
		}

		public void setTotalComp( long totalComp )
		{
			if( this.totalComp != totalComp )
			{
				this.totalComp = totalComp;
				updated = true;
			}
		}

		public long getTotalDiscount()
		{
			return totalDiscount;
		}

		public void setTotalDiscount( long totalDiscount )
		{
			if( this.totalDiscount != totalDiscount )
			{
				this.totalDiscount = totalDiscount;
				updated = true;
			}
		}

		public void setMessage( String message )
		{
			// Same null-safe change test as setDrivingDirections.
			if( (this.message == null && message != null) ||
				(this.message != null && message == null) ||
				(this.message != null && message != null &&
				!this.message.equals( message )) )
			{
				this.message = message;
				updated = true;
			}
		}

		public String getMessage()
		{
			return message;
		}

		public Date getDateLastOrder()
		{
			return dateLastOrder;
		}

		public void setDateLastOrder( Date dateLastOrder )
		{
			// Unlike setDateLastLoyalty, any different date is accepted here, earlier ones
			// included.
			if( (dateLastOrder == null && this.dateLastOrder != null) ||
				(this.dateLastOrder == null && dateLastOrder != null) ||
				(this.dateLastOrder != null && dateLastOrder != null &&
				!this.dateLastOrder.equals( dateLastOrder )) )
			{
				this.dateLastOrder = dateLastOrder;
				updated = true;
			}
		}

		public Enumeration getComps()
		{
			return comps.elements();
		}

		public Vector<Comp> getCompsVector()
		{
			return comps;
		}

		public boolean contains( Comp comp )
		{
			return comps.contains( comp );
		}

		public boolean containsComp( long compId )
		{
			// Linear scan that stops at the first comp whose id equals compId. An empty list gives
			// false.
			boolean found = false;

			Enumeration c = comps.elements();
			while( c.hasMoreElements() && !found )
			{
				if( ((Comp)c.nextElement()).getId() == compId )
				{
					found = true;
				}
			}

			return found;
		}

		public synchronized void add( Comp comp )
		{
			if( comp != null &&
				!comps.contains( comp ) )
			{
				comps.addElement( comp );
				updated = true;
			}
		}

		public synchronized void remove( Comp comp )
		{
			// Vector.remove returns true only if an equal comp was present, so updated is set only
			// when something actually left the list.
			if( comps.remove( comp ) )
			{
				updated = true;
			}
		}

		public synchronized void removeAllComps()
		{
			comps.removeAllElements();
			updated = true;
		}

		public int getCompCount()
		{
			return comps.size();
		}

		public void setSubscribe( boolean subscribe )
		{
			if( this.subscribe != subscribe )
			{
				this.subscribe = subscribe;
				updated = true;
			}
		}

		public boolean isSubscribe()
		{
			return subscribe;
		}

		public void setUnsubscribe( boolean unsubscribe )
		{
			if( this.unsubscribe != unsubscribe )
			{
				this.unsubscribe = unsubscribe;
				updated = true;
			}
		}

		public boolean isUnsubscribe()
		{
			return unsubscribe;
		}

		public boolean isEquivalent( Object obj )
		{
			boolean equivalent = false;

			// Compares only directions, comp percentage and the two subscription flags. Order
			// counts, totals, message, last order date and comps do not affect equivalence.
			if( getClass().isInstance( obj ) )
			{
				StoreAccountInfo info = (StoreAccountInfo)obj;

				equivalent =
				    StringUtils.getNonNullValue(drivingDirections).equals( StringUtils.getNonNullValue( info.getDrivingDirections() ) ) &&
				    (compPercentage == info.getCompPercentage()) &&
				    (subscribe == info.isSubscribe()) &&
				    (unsubscribe == info.isUnsubscribe());
			}

			return equivalent;
		}
	}

	//--------------------------------------------------------------------------
	// Inner Class for CustomerStoreGroup specific data
	//--------------------------------------------------------------------------

	public class CustomerStoreGroupAccountInfo
    {
    	/**
    	 * Track bytes are kept as handed in, and the getters return copies.
    	 */
    	protected byte[] track1 = null;
        protected byte[] track2 = null;
        protected byte[] track3 = null;
    	/**
    	 * A day count, zero by default; setNetOn refuses negative values.
    	 */
    	protected int netOn = 0;
        protected boolean allowance = false;
		protected String cardNumber = null;
		/**
		 * Once set, this only moves forward or is cleared; see setDateLastLoyalty.
		 */
		protected Date dateLastLoyalty = null;
    	protected int loyaltyPoints = 0;
    	protected int lifetimeLoyaltyPoints = 0;

		public void setTrack1( byte[] track1 )
		{
			// Null-aware change test that uses ByteUtils.equals to compare content. The new array
			// is kept by reference.
			if( (track1 == null && this.track1 != null) ||
				(this.track1 == null && track1 != null) ||
				(this.track1 != null && track1 != null &&
				!ByteUtils.equals(this.track1, track1)) )
			{
				this.track1 = track1;
				updated = true;
			}
		}

		public byte[] getTrack1()
		{
			// Returns a fresh copy so callers cannot alter the stored bytes. A null track stays
			// null.
			byte[] track = null;

			if( track1 != null )
			{
				track = new byte[track1.length];
				System.arraycopy( track1, 0, track, 0, track1.length );
			}

			return track;
		}

        public void setTrack2( byte[] track2 )
		{
			if( (track2 == null && this.track2 != null) ||
				(this.track2 == null && track2 != null) ||
				(this.track2 != null && track2 != null &&
				!ByteUtils.equals(this.track2, track2)) )
			{
				this.track2 = track2;
				updated = true;
			}
		}

		public byte[] getTrack2()
		{
			byte[] track = null;

			if( track2 != null )
			{
				track = new byte[track2.length];
				System.arraycopy( track2, 0, track, 0, track2.length );
			}

			return track;
		}

		public void setTrack3( byte[] track3 )
		{
			if( (track3 == null && this.track3 != null) ||
				(this.track3 == null && track3 != null) ||
				(this.track3 != null && track3 != null &&
				!ByteUtils.equals(this.track3, track3)) )
			{
				this.track3 = track3;
				updated = true;
			}
		}

		public byte[] getTrack3()
		{
			byte[] track = null;

			if( track3 != null )
			{
			    track = new byte[track3.length];
				System.arraycopy( track3, 0, track, 0, track3.length );
			}

			return track;
		}

		public void setNetOn( int days )
		{
			// Example: with netOn 30, days -5 leaves 30, while days 45 stores 45 and sets updated.
			if( days >= 0 && netOn != days )
			{
				netOn = days;
				updated = true;
			}
		}

		public int getNetOn()
		{
			return netOn;
		}

		public void setAllowance( boolean allowance )
		{
			if( this.allowance != allowance )
			{
			    this.allowance = allowance;
			    updated = true;
		    }
		}

		public boolean isAllowance()
		{
			return allowance;
		}

		public void setCardNumber( String cardNumber )
		{
			// Same null-safe change test as the string setters of StoreAccountInfo; the card
			// number is stored as given.
			if( (cardNumber == null && this.cardNumber != null) ||
				(this.cardNumber == null && cardNumber != null) ||
				(this.cardNumber != null && cardNumber != null &&
				!this.cardNumber.equals( cardNumber )) )
			{
				this.cardNumber = cardNumber;
				updated = true;
			}
		}

		public String getCardNumber()
		{
			return cardNumber;
		}

		public void setLoyaltyPoints( int loyaltyPoints )
		{
			if( this.loyaltyPoints != loyaltyPoints )
			{
			    this.loyaltyPoints = loyaltyPoints;
			    updated = true;
		    }
		}

		public int getLoyaltyPoints()
		{
			return loyaltyPoints;
		}

		public void setLifetimeLoyaltyPoints( int lifetimeLoyaltyPoints )
		{
			if( this.lifetimeLoyaltyPoints != lifetimeLoyaltyPoints )
			{
			    this.lifetimeLoyaltyPoints = lifetimeLoyaltyPoints;
			    updated = true;
		    }
		}

		public int getLifetimeLoyaltyPoints()
		{
			return lifetimeLoyaltyPoints;
		}

		public synchronized int increment( CustomerOrder order, Store store )
	    {
	        // new Boolean(String) is true only for the text true in any letter case. A missing
	        // MODULE_LOYALTY parameter therefore turns loyalty off and points stay zero.
	        boolean moduleLoyalty = new Boolean(store.getParam("MODULE_LOYALTY")).booleanValue();
			Date localCreated = new Date( order.getLocalCreated() );
			int points = (moduleLoyalty)? store.getLoyalty().getPoints( order ) : 0;

			// The last loyalty date moves only for orders that earn points and are later than the
			// stored date.
			if( points > 0 )
			{
			    if( getDateLastLoyalty() == null || localCreated.after( getDateLastLoyalty() ) )
			    {
			    	setDateLastLoyalty( localCreated );
			    }
			}
	    	// Points are added to both the balance and the lifetime total. Example: balance 40,
	    	// lifetime 100 and an order worth 15 give 55 and 115. With loyalty off both stay the
	    	// same and zero is returned, but updated is still set.
	    	setLoyaltyPoints( getLoyaltyPoints() + points );
	    	setLifetimeLoyaltyPoints( getLifetimeLoyaltyPoints() + points );
	    	updated = true;
	    	return points;
	    }

	    public synchronized int decrement( CustomerOrder order, Store store )
	    {
	        // Points are recomputed from the store's current loyalty rules, not remembered from
	        // increment. They match what was added only if those rules and the order are
	        // unchanged.
	        boolean moduleLoyalty = new Boolean(store.getParam("MODULE_LOYALTY")).booleanValue();
	        int points = (moduleLoyalty)? store.getLoyalty().getPoints( order ) : 0;
	    	// Subtracts from balance and lifetime alike and returns the negated points. The last
	    	// loyalty date is not moved back.
	    	setLoyaltyPoints( getLoyaltyPoints() - points );
	    	setLifetimeLoyaltyPoints( getLifetimeLoyaltyPoints() - points );
	    	updated = true;
	    	return -points;
	    }

		public Date getDateLastLoyalty()
		{
			return dateLastLoyalty;
		}

		public void setDateLastLoyalty( Date dateLastLoyalty )
		{
			// Unlike the other setters, a non-null date replaces a stored one only if it is later;
			// an earlier date is ignored and null clears it. Example: stored day 10 and new day 8
			// keeps day 10, while new day 12 stores day 12.
			if( (dateLastLoyalty == null && this.dateLastLoyalty != null) ||
				(this.dateLastLoyalty == null && dateLastLoyalty != null) ||
				(this.dateLastLoyalty != null && dateLastLoyalty != null &&
				this.dateLastLoyalty.before( dateLastLoyalty )) )
			{
				this.dateLastLoyalty = dateLastLoyalty;
				updated = true;
			}
		}

		public boolean isLoyaltyPointsExpired( int expiresAfter )
	    {
			boolean expired = false;

			if( dateLastLoyalty != null )
			{
			    // Adds expiresAfter calendar days to the last loyalty date in the default time
			    // zone. Example: last loyalty on day 10 with expiresAfter 30 gives day 40, and the
			    // points count as expired once now is past that moment. With no last loyalty date
			    // the points never expire.
			    Calendar calendar = Calendar.getInstance();
			    calendar.setTime( dateLastLoyalty );
			    calendar.add( Calendar.DATE, expiresAfter );

			    // If the current date is after the date the points expire, then they are expired.
			    if( calendar.getTime().before( new Date() ) )
			    {
			        expired = true;
			    }
			}

	    	return expired;
	    }

		public boolean isEquivalent( Object obj )
		{
			boolean equivalent = false;

			if( getClass().isInstance( obj ) )
			{
				CustomerStoreGroupAccountInfo info = (CustomerStoreGroupAccountInfo)obj;

				// Each track must be null on both sides or equal by ByteUtils. Card number, netOn
				// and allowance must match too. Loyalty points and loyalty dates are not compared.
				equivalent =
				    ((this.track1 == null && info.getTrack1() == null) ||
				    (this.track1 != null && ByteUtils.equals(this.track1, info.getTrack1())) ) &&
				    ((this.track2 == null && info.getTrack2() == null) ||
				    (this.track2 != null && ByteUtils.equals(this.track2, info.getTrack2())) ) &&
				    ((this.track3 == null && info.getTrack3() == null) ||
				    (this.track3 != null && ByteUtils.equals(this.track3, info.getTrack3())) ) &&
					(StringUtils.getNonNullValue(cardNumber).equals( StringUtils.getNonNullValue( info.getCardNumber() ) ) ) &&
				    (netOn == info.getNetOn()) &&
				    (allowance == info.isAllowance());
			}

			return equivalent;
		}
	}

    public void loyaltyPromotionsAddOrder( Connection conn, Store store, CustomerOrder order )
    throws SQLException
    {
        // Visits each active top-level selection of the order. The per-selection method loops over
        // promotions and recurses into nested selections.
        for( MainSelection selection : order.getActiveSelections() )
        {
            loyaltyPromotionsAddSelection( conn, store, selection );
        }
    }

    public void loyaltyPromotionsRemoveOrder( Connection conn, Store store, CustomerOrder order )
    throws SQLException
    {
        for( MainSelection selection : order.getActiveSelections() )
        {
            loyaltyPromotionsRemoveSelection( conn, store, selection );
        }
    }

    public void loyaltyPromotionsAddSelection( Connection conn, Store store, Selection selection )
    throws SQLException
    {
        // Disabled promotions are skipped. Each enabled promotion walks the whole selection tree
        // on its own, so n selections and p enabled promotions make n times p enrollment calls.
        for( LoyaltyPromotion loyaltyPromotion : store.getLoyaltyPromotions() )
        {
            if( !loyaltyPromotion.isDisabled() )
            {
                loyaltyPromotionsAddSelection( conn, store, loyaltyPromotion, selection );
            }
        }
    }

    private void loyaltyPromotionsAddSelection
    ( Connection conn, Store store, LoyaltyPromotion loyaltyPromotion, Selection selection )
    throws SQLException
    {
        // Enrolls the parent selection before its children, so enrollment runs top-down through
        // the tree.
        LoyaltyPromotionEnrolled.add( conn, store, this, loyaltyPromotion, selection );

        // Sub-selection handling.
        if( selection instanceof ComboSelection )
        {
            // A combo recurses into its active main selections, and a main selection recurses into
            // each side's selection. Those may nest further in turn.
            ComboSelection comboSelection = (ComboSelection)selection;

            for( MainSelection main : comboSelection.getActiveSelections() )
            {
                loyaltyPromotionsAddSelection( conn, store, loyaltyPromotion, main );
            }
        }
        else if( selection instanceof MainSelection )
        {
            MainSelection mainSelection = (MainSelection)selection;

            for( MainSelection.Side side : mainSelection.getSides() )
            {
                loyaltyPromotionsAddSelection( conn, store, loyaltyPromotion, side.getSelection() );
            }
        }
    }

    public void loyaltyPromotionsRemoveSelection( Connection conn, Store store, Selection selection )
    throws SQLException
    {
        for( LoyaltyPromotion loyaltyPromotion : store.getLoyaltyPromotions() )
        {
            if( !loyaltyPromotion.isDisabled() )
            {
                loyaltyPromotionsRemoveSelection( conn, store, loyaltyPromotion, selection );
            }
        }
    }

    private void loyaltyPromotionsRemoveSelection
    ( Connection conn, Store store, LoyaltyPromotion loyaltyPromotion, Selection selection )
    throws SQLException
    {
        // Mirrors the add path: the parent is removed first, then the combo members or sides, all
        // for the same promotion. An SQLException from any call stops the walk and propagates, and
        // calls already made are not undone here.
        LoyaltyPromotionEnrolled.remove( conn, store, this, loyaltyPromotion, selection );

        // Sub-selection handling.
        if( selection instanceof ComboSelection )
        {
            ComboSelection comboSelection = (ComboSelection)selection;

            for( MainSelection main : comboSelection.getActiveSelections() )
            {
                loyaltyPromotionsRemoveSelection( conn, store, loyaltyPromotion, main );
            }
        }
        else if( selection instanceof MainSelection )
        {
            MainSelection mainSelection = (MainSelection)selection;

            for( MainSelection.Side side : mainSelection.getSides() )
            {
                loyaltyPromotionsRemoveSelection( conn, store, loyaltyPromotion, side.getSelection() );
            }
        }
    }
}
