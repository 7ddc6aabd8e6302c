/*
 * Resolves stores and objects within them through one lazily built, shared instance.
 * getInstance(Object main) must run before getInstance(). Object lookups first load the store with
 * getStore(id, false, false) and then ask that store for the object by id; getUser instead skips
 * the store and ignores storeId. A null store or any failure other than SQLException reaches the
 * caller as an exception.
 */
package com.valvaza;

import java.sql.SQLException;

/**
 * Every lookup goes through the com.valvaza.mysql.System singleton. A SQLException is printed
 * and null returned, so callers must handle null.
 */
public class ObjectFactoryImpl implements ObjectFactory {
    /**
     * Volatile, so a thread that reads a non-null value without taking the lock also sees a fully
     * constructed instance.
     */
    private static volatile ObjectFactoryImpl objectFactory = null;
    private static final Object lock = new Object();

    protected ObjectFactoryImpl() {
    }

    // Prefers a class named ObjectFactoryImpl in the package of main, falling back to this class.
    public static ObjectFactoryImpl getInstance(Object main) {
        // Double-checked: the outer test skips the lock once the instance is set. The inner test
        // stops two threads that both passed the outer test from each creating an instance.
        if (objectFactory == null) {
            synchronized (lock) {
                if (objectFactory == null) {
                    try {
                        // For main of a class in package p, this loads p.ObjectFactoryImpl through
                        // its no-argument constructor, which must be accessible from here; for
                        // main in com.valvaza it finds this class. The class found must extend
                        // this one, or the cast throws ClassCastException, which is not caught.
                        // main must be non-null.
                        objectFactory = (ObjectFactoryImpl) Class
                                .forName(main.getClass().getPackage().getName() + "." + ObjectFactoryImpl.class.getSimpleName())
                                .newInstance();
                    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                        // Any of the three reflective failures, such as no class of that name,
                        // falls back silently to this class.
                        objectFactory = new ObjectFactoryImpl();
                    }
                }
            }
        }
        return objectFactory;
    }

    public static ObjectFactoryImpl getInstance() {
        // The field is never reset to null, so once getInstance(Object main) has run, this never
        // throws.
        if (objectFactory == null)
            throw new RuntimeException("Initialize ObjectFactory by calling getInstance(Object main).");
        return objectFactory;
    }

    @Override
    public Store getStore(Long storeId) {
        Store store = null;

        try {
            // storeId is unboxed, so a null storeId throws NullPointerException, which the catch
            // does not handle.
            store = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return store;
    }

    @Override
    public User getUser(Long storeId, Long userId) {
        User user = null;

        try {
            // storeId is not used; the user is found by userId alone, and a null userId throws
            // NullPointerException.
            user = com.valvaza.mysql.System.getInstance().getUser(userId.longValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return user;
    }

    @Override
    public Terminal getTerminal(Long storeId, Long terminalId) {
        Terminal terminal = null;

        try {
            // terminalId is passed on as a Long, not unboxed, as in the cash drawer, payment
            // terminal, area, printer and kitchen display lookups. A null result from getStore
            // throws NullPointerException at this call.
            terminal = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getTerminal(terminalId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return terminal;
    }

    @Override
    public CashDrawer getCashDrawer(Long storeId, Long cashDrawerId) {
        CashDrawer cashDrawer = null;

        try {
            cashDrawer = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getCashDrawer(cashDrawerId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return cashDrawer;
    }

    @Override
    public PaymentTerminal getPaymentTerminal(Long storeId, Long paymentTerminalId) {
        PaymentTerminal paymentTerminal = null;

        try {
            paymentTerminal = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getPaymentTerminal(paymentTerminalId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return paymentTerminal;
    }

    @Override
    public Area getArea(Long storeId, Long areaId) {
        Area area = null;

        try {
            area = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getArea(areaId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return area;
    }

    @Override
    public Recipe getRecipe(Long storeId, Long recipeId) {
        Recipe recipe = null;

        try {
            // Unlike the terminal lookup, recipeId is unboxed, so a null recipeId throws
            // NullPointerException here. The ingredient and preparation lookups do the same.
            recipe = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getRecipe(recipeId.longValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return recipe;
    }

    @Override
    public Ingredient getIngredient(Long storeId, Long ingredientId) {
        Ingredient ingredient = null;

        try {
            ingredient = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getIngredient(ingredientId.longValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ingredient;
    }

    @Override
    public Preparation getPreparation(Long storeId, Long preparationId) {
        Preparation preparation = null;

        try {
            preparation = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getPreparation(preparationId.longValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return preparation;
    }

    @Override
    public Printer getPrinter(Long storeId, Long printerId) {
        Printer printer = null;

        try {
            printer = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getPrinter(printerId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return printer;
    }

    @Override
    public KitchenDisplay getKitchenDisplay(Long storeId, Long kitchenDisplayId) {
        KitchenDisplay kitchenDisplay = null;

        try {
            // getStore is called afresh on every lookup; nothing is kept in this class between
            // calls.
            kitchenDisplay = com.valvaza.mysql.System.getInstance().getStore(storeId.longValue(), false, false)
                    .getKitchenDisplay(kitchenDisplayId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return kitchenDisplay;
    }
}
