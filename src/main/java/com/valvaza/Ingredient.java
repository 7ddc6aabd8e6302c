/*
 * Models a stock ingredient that can itself be made from other ingredients, each kept with a
 * quantity in an inner SubIngredient. The unit measurement, the stock on hand and the par level
 * must share one measurement type, and each of their setters checks the new value against the
 * other two before storing it. Stock changes go through increment, decrement or setAvailable, and
 * the variants that take a user build an InventoryChangeEvent with the old and new amounts for
 * each registered InventoryChangeListener. Adding a component registers this ingredient as a
 * delete-veto listener on that component's serializer, so the component cannot be deleted while it
 * is still in use. Most setters raise the inherited updated flag.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Measurement;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With access type NONE, JAXB binds only annotated members; Jackson writes only properties that
 * are not null.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Ingredient extends SerializableAdapter implements DeleteVetoListener {
    /**
     * Category codes that getLabel maps to text: zero is unknown and the named categories run from
     * -10 down to -19.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SEAFOOD = -10;
    public static final int TYPE_MEAT_POULTRY = -11;
    public static final int TYPE_PRODUCE = -12;
    public static final int TYPE_DAIRY = -13;
    public static final int TYPE_DRY_GOODS = -14;
    public static final int TYPE_PAPER_GOODS = -15;
    public static final int TYPE_BEER = -16;
    public static final int TYPE_WINE = -17;
    public static final int TYPE_LIQUOR = -18;
    public static final int TYPE_BAKED_GOODS = -19;
    /**
     * Holds at most one SubIngredient per component, because add skips any ingredient that
     * contains already finds.
     */
    protected Vector<SubIngredient> ingredients = new Vector<SubIngredient>();
    /**
     * Stored as a long although the TYPE_ constants and getLabel use int.
     */
    protected long type=0;
    protected int shelfLife = 0;
    protected long cost = 0;
    protected boolean monitored = false;
    protected boolean tracked = false;
    protected String upc=null;
    protected Measurement measurement;
    protected Measurement available;
    protected Measurement parLevel;
    protected Date reconciledOn;
    protected User reconciledBy;
    /**
     * Defaults to 100; setYield stores any int without a range check.
     */
    protected int yield=100;
    /**
     * A null value means getAnnouncerName falls back to the inherited name.
     */
    protected String announcerName=null;
    /**
     * Components dropped by remove since the last write of this ingredient; written empties it.
     */
    protected Vector<Ingredient> removedIngredients = new Vector<Ingredient>();
    /**
     * Raw Vector of InventoryChangeListener; addInventoryChangeListener keeps out null and
     * duplicates.
     */
    protected Vector inventoryChangeListeners = new Vector();
    public void addInventoryChangeListener(InventoryChangeListener listener) {
        if (listener != null) {
            // contains uses equals, so a listener that equals one already registered is skipped.
            if (!inventoryChangeListeners.contains(listener)) {
                inventoryChangeListeners.addElement(listener);
            }
        }
    }
    public void removeInventoryChangeListener(InventoryChangeListener listener) {
        inventoryChangeListeners.remove(listener);
    }
    /**
     * Walks a cloned snapshot, so listeners added or removed from inside change take effect only
     * from the next event.
     */
    protected synchronized void fireChanging(InventoryChangeEvent event) {
        if (!inventoryChangeListeners.isEmpty()) {
            Vector listeners = (Vector)inventoryChangeListeners.clone();
            Enumeration en = listeners.elements();
            InventoryChangeListener listener = null;
            while (en.hasMoreElements()) {
                listener = (InventoryChangeListener)en.nextElement();
                listener.change(event);
            }
        }
    }
    /**
     * Returns the type of the first non-null of measurement, available and parLevel, checked in
     * that order, or 0 when all three are null; the setters keep the three types equal, so any set
     * one gives the same answer.
     */
    public int getMeasurementType(){
    	int measurementType = 0;
        if (this.measurement != null) {
        	measurementType = this.measurement.getType();
        } else if (this.available != null) {
        	measurementType = this.available.getType();
        } else if (this.parLevel != null) {
        	measurementType = this.parLevel.getType();
        }
        return measurementType;
    }
    @JsonIgnore
    public void setTracked(boolean tracked) {
        this.tracked = tracked;
        updated = true;
    }
    @JsonIgnore
    public boolean isTracked() {
        return tracked;
    }
    @JsonIgnore
    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
        updated = true;
    }
    @JsonIgnore
    public boolean isMonitored() {
        return monitored;
    }
    @JsonIgnore
    public void setType(long type) {
        this.type = type;
        updated = true;
    }
    @JsonIgnore
    public long getType() {
    	return type;
    }
    @JsonIgnore
    public void setCost(long cost) {
        this.cost = cost;
        updated = true;
    }
    @JsonIgnore
    public long getCost() {
        return cost;
    }
    /**
     * When available is null the call does nothing, and even a mismatched usage type raises no
     * error; no event is fired.
     */
    public synchronized void increment(Measurement usage) {
        if (available != null) {
            // if the measurement type something else
            if (available.getType() != usage.getType()) {
                throw new RuntimeException(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPE_USAGE_NO_MATCH"));
            }
            // usage is converted into available's unit first: if available holds 2 and usage
            // converts to 0.5 in that unit, the new value is 2.5.
            available.setValue(available.doubleValue() + usage.doubleValue(available.getUnit()));
            updated = true;
        }
    }
   
    /**
     * Mirrors increment; nothing stops the stored value from dropping below zero.
     */
    public synchronized void decrement(Measurement usage) {
        if (available != null) {
            // if the measurement type something else
            if (available.getType() != usage.getType()) {
                throw new RuntimeException(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPE_USAGE_NO_MATCH"));
            }
            available.setValue(available.doubleValue() - usage.doubleValue(available.getUnit()));
            updated = true;
        }
    }
    /**
     * Event-firing variant; it adds the longValue forms of both amounts rather than doubleValue.
     */
    public synchronized void increment(Measurement usage, User user, long reason, String description, Object connection) throws Exception {
        if (available != null) {
            // if the measurement type something else
            if (available.getType() != usage.getType()) {
                throw new RuntimeException(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPE_USAGE_NO_MATCH"));
            }
            // The clone is needed because setValue changes available in place, so without it the
            // event's old and new values would be the same object.
            Measurement oldValue = (Measurement)available.clone();
            available.setValue(available.longValue() + usage.longValue(available.getUnit()));
            // Listeners run after the new value is stored but before updated is raised.
            fireChanging(new InventoryChangeEvent(this,user,reason,description,oldValue, available,connection));
            updated = true;
        }
    }
   
    /**
     * Event-firing counterpart of increment(Measurement usage, User user, long reason, String
     * description, Object connection); it subtracts the longValue forms of both amounts.
     */
    public synchronized void decrement(Measurement usage, User user, long reason, String description, Object connection) throws Exception {
        if (available != null) {
            // if the measurement type something else
            if (available.getType() != usage.getType()) {
                throw new RuntimeException(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPE_USAGE_NO_MATCH"));
            }
            // Taken before the in-place change, so listeners see the true previous amount.
            Measurement oldValue = (Measurement)available.clone();
            available.setValue(available.longValue() - usage.longValue(available.getUnit()));
            fireChanging(new InventoryChangeEvent(this,user,reason,description,oldValue, available,connection));
            updated = true;
        }
    }
    @JsonIgnore
    public void setReconciledOn(Date reconciledOn) {
        this.reconciledOn = reconciledOn;
        updated = true;
    }
    @JsonIgnore
    public Date getReconciledOn() {
        return reconciledOn;
    }
    @JsonIgnore
    public void setReconciledBy(User reconciledBy) {
        this.reconciledBy = reconciledBy;
        updated = true;
    }
    @JsonIgnore
    public User getReconciledBy() {
        return reconciledBy;
    }
    @JsonIgnore
    public void setYield(int yield) {
        this.yield = yield;
        updated = true;
    }
    @JsonIgnore
    public int getYield() {
        return yield;
    }
    @JsonProperty
    public String getAnnouncerName() {
        // Falls back to the inherited name while no separate announcer name is stored.
        String name = null;
        if (announcerName != null) {
            name = announcerName;
        } else {
            name = this.name;
        }
        return name;
    }
    @JsonIgnore
    public String getAnnouncerNameValue() {
        return announcerName;
    }
    @JsonProperty
    public void setAnnouncerName(String announcerName) {
        // Null, empty, or equal to the current name is stored as null, so the announcer name then
        // follows the name: with name "Lime", setAnnouncerName("Lime") stores null, and renaming
        // to "Key Lime" later makes getAnnouncerName return "Key Lime".
        if (announcerName == null || announcerName.length() <= 0 || (this.name != null && (this.name.equals(announcerName)))) {
            this.announcerName = null;
        } else {
            this.announcerName = announcerName;
        }
        updated = true;
    }
    @JsonIgnore
    public void setMeasurement(Measurement measurement) throws Exception {
        // Only the measurements already set are compared; null ones are skipped.
        if ((available != null && available.getType() != measurement.getType()) || (parLevel != null && parLevel.getType() != measurement.getType())) {
            throw new Exception(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPES_MUST_BE_SAME"));
        }
        this.measurement = measurement;
        updated = true;
    }
    @JsonIgnore
    public Measurement getMeasurement() {
        return measurement;
    }
    @JsonIgnore
    public void setAvailable(Measurement available) throws Exception {
        // Passes null for both the user and the connection to the full overload.
        setAvailable(available, null, null);
    }
    public void setAvailable(Measurement available, User user, Object conn) throws Exception {
        // Same type rule as setMeasurement, checked against measurement and parLevel.
        if ((measurement != null && measurement.getType() != available.getType()) || (parLevel != null && parLevel.getType() != available.getType())) {
            throw new Exception(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPES_MUST_BE_SAME"));
        }
        
        // Fired before the field is assigned, with reason -3 and an empty description; the old
        // value may be null, and during change getAvailable still returns the old object.
        fireChanging(new InventoryChangeEvent(this,user,-3L,"",this.available,available,conn));
        this.available = available;
        updated = true;
    }
    @JsonIgnore
    public Measurement getAvailable() {
        return available;
    }
    @JsonIgnore
    public void setParLevel(Measurement parLevel) throws Exception {
        // Same type rule, checked against measurement and available.
        if ((measurement != null && measurement.getType() != parLevel.getType()) || (available != null && available.getType() != parLevel.getType())) {
            throw new Exception(ResourceBundle.getInstance().getString("INGRED_MEASUREM_TYPES_MUST_BE_SAME"));
        }
        this.parLevel = parLevel;
        updated = true;
    }
    @JsonIgnore
    public Measurement getParLevel() {
        return parLevel;
    }
    @JsonIgnore
    public void setUPC(String upc) {
        this.upc = upc;
        updated = true;
    }
    @JsonIgnore
    public String getUPC() {
        return upc;
    }
    @JsonIgnore
    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
        updated = true;
    }
    @JsonIgnore
    public int getShelfLife() {
        return shelfLife;
    }
    public static String getLabel(int type) {
        // Uses the bundle from getInstance() with no locale argument.
        ResourceBundle resource = ResourceBundle.getInstance();
        return getLabel(type,resource);
    }
    public static String getLabel(int type, String locale) {
        ResourceBundle resource = ResourceBundle.getInstance(locale);
        return getLabel(type,resource);
    }
    private static String getLabel(int type, ResourceBundle resource) {
        // Codes missing from the switch keep the generic "UNKNOWN" text, while code 0 gets
        // "INGRED_UNKNOWN"; getLabel(5) therefore returns the "UNKNOWN" string.
        String label = resource.getString("UNKNOWN");
        switch (type) {
            case TYPE_UNKNOWN:
                label = resource.getString("INGRED_UNKNOWN");
                break;
            case TYPE_SEAFOOD:
                label = resource.getString("INGRED_SEAFOOD");
                break;
            case TYPE_MEAT_POULTRY:
                label = resource.getString("INGRED_MEAT_POULTRY");
                break;
            case TYPE_PRODUCE:
                label = resource.getString("INGRED_PRODUCE");
                break;
            case TYPE_DAIRY:
                label = resource.getString("INGRED_DAIRY");
                break;
            case TYPE_DRY_GOODS:
                label = resource.getString("INGRED_DRY_GOODS");
                break;
            case TYPE_PAPER_GOODS:
                label = resource.getString("INGRED_PAPER_GOODS");
                break;
            case TYPE_BEER:
                label = resource.getString("INGRED_BEER");
                break;
            case TYPE_WINE:
                label = resource.getString("INGRED_WINE");
                break;
            case TYPE_LIQUOR:
                label = resource.getString("INGRED_LIQUOR");
                break;
            case TYPE_BAKED_GOODS:
                label = resource.getString("INGRED_BAKED_GOODS");
                break;
            default:
                break;
        }
        return label;
    }
    @Override
    public void written(EventObject event) {
        super.written(event);
        if (event.getSource() == this) {
            for(SubIngredient si:ingredients) {
                si.serialized = true;
            }
            removedIngredients.removeAllElements();
        }
    }
    @Override
    public void deleted(EventObject event) {
        // A Date in the event data records when this ingredient was disabled. Any other data
        // resets id to -1 and the creation date, marks each component unserialized and stops
        // listening for the components' deletion; the components stay in the list. Either way the
        // updated flag is cleared.
        if (event.getSource() == this) {
            if (event.getData() != null && event.getData() instanceof Date) {
                this.disabled = (Date)event.getData();
                this.dateUpdated = (Date)event.getData();
            } else {
                Date date = new Date();
                this.dateCreated = date;
                this.dateUpdated = date;
                this.id = -1;
                for(SubIngredient si:ingredients) {
                    si.serialized = false;
                    si.ingredient.getSerializer().removeDeleteVetoListener(this);
                }
            }
            this.updated = false;
        }
    }
    @Override
    public void deleting(EventObject event) throws DeleteVetoException{
        Object obj = event.getSource();
        if (obj instanceof Ingredient && disabled == null) {
            if (contains((Ingredient)obj)) {
                String[] parms = {((Ingredient)obj).getName(), getName()};
                throw new DeleteVetoException(this,ResourceBundle.getInstance().getString("INGREDIENT_INGRED_X_IS_PART_OF_INGREDIENT_Y",parms));
            }
        }
    }
    @Override
    @JsonProperty
    public Date getDateUpdated() {
        Date latest = this.dateUpdated;
        Ingredient serving = null;
        for(Enumeration e = getIngredients(); e.hasMoreElements();) {
            serving = (Ingredient)e.nextElement();
            if (serving.getDateUpdated().after(latest)) {
                latest = serving.getDateUpdated();
            }
        }
        return latest;
    }
    @JsonIgnore
    public Enumeration getRemovedIngredients() {
        // Ingredients removed since the last write, in the order they were removed.
        return removedIngredients.elements();
    }
    public Measurement getQuantity(Ingredient i){
        SubIngredient si = getSubIngredient(i);
        return si == null ? null : si.getQuantity();
    }
    /**
     * Also true when the ingredient is not a component here at all.
     */
    public boolean isNew(Ingredient ingredient) {
        SubIngredient si = getSubIngredient(ingredient);
        return si == null || si.isNew();
    }
    /**
     * Null and duplicate ingredients are ignored without error; quantity is not checked.
     */
    public synchronized void add(Ingredient ingredient, Measurement quantity) {
        if (ingredient != null && !contains(ingredient)) {
            ingredients.addElement(new SubIngredient(ingredient,quantity));
            ingredient.getSerializer().addDeleteVetoListener(this);
            updated = true;
        }
    }
    public synchronized void remove(Ingredient ingredient) {
        SubIngredient si = getSubIngredient(ingredient);
        // removeElement matches through SubIngredient.equals, that is, by component and parent.
        if ( si != null && (ingredients.removeElement(si))) {
            ingredient.getSerializer().removeDeleteVetoListener(this);
            // The ingredient stays visible through getRemovedIngredients until the next written
            // event for this ingredient.
            removedIngredients.addElement(ingredient);
            updated = true;
        }
    }
    public boolean contains(Ingredient ingredient) {
        return getSubIngredient(ingredient) != null;
    }
    @JsonIgnore
    public Enumeration getIngredients(){
        // Builds a new Vector of the bare ingredients, so later add or remove calls do not change
        // an enumeration already returned.
        Vector is = new Vector(ingredients.size());
        for (SubIngredient si:ingredients) {
            is.addElement(si.getIngredient());
        }
        return is.elements();
    }
    @JsonIgnore
    public int getIngredientCount() {
        return ingredients.size();
    }
    /**
     * Linear search by equals on the component ingredient that returns the first match; a null
     * argument or a missing component gives null.
     */
    public SubIngredient getSubIngredient(Ingredient ingredient) {
        SubIngredient si = null;
        for (SubIngredient current:ingredients) {
            if (current.getIngredient().equals(ingredient)) {
                si = current;
                break;
            }
        }
        return si;
    }
    @XmlAccessorType(XmlAccessType.NONE)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class SubIngredient extends SerializableAdapter implements Cloneable {
        protected Ingredient ingredient = null;
        protected Measurement quantity = null;
        /**
         * Stays false until the parent's written callback sets it, and the parent's deleted
         * callback can set it back to false.
         */
        protected boolean serialized=false;
        public SubIngredient(Ingredient ingredient,Measurement quantity) {
            this.ingredient = ingredient;
            this.quantity = quantity;
            this.parent = Ingredient.this;
        }
        @Override
        @JsonIgnore
        public boolean isNew() {
            return !serialized;
        }
        @JsonIgnore
        public void setSerialized(boolean serialized) {
            this.serialized = serialized;
        }
        @JsonProperty
        public Ingredient getIngredient(){
            return ingredient;
        }
        @JsonIgnore
        public void setQuantity(Measurement quantity) {
            // Raises this entry's own updated flag, not that of the enclosing ingredient.
            this.updated = true;
            this.quantity = quantity;
        }
        @JsonIgnore
        public Measurement getQuantity() {
            return quantity;
        }
        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            // isInstance passes when this entry is an instance of obj's class. Two entries are
            // equal when they hold equal component ingredients and have equal parents.
            if (obj != null && obj.getClass().isInstance(this)) {
                if (((SubIngredient)obj).getIngredient().equals(ingredient) && ((Object)((SubIngredient)obj).getParent()).equals(Ingredient.this)) {
                    equal = true;
                }
            }
            return equal;
        }
    }
}
