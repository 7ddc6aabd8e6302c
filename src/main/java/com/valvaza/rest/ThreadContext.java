package com.valvaza.rest;

import com.valvaza.CustomerOrder;

/**
 * What the current thread works on: the store id that the request was authenticated for, and
 * the order being read, so that JSON id setters can look up their objects.
 */
public class ThreadContext {

    private static final ThreadLocal<ThreadContext> context = ThreadLocal.withInitial(ThreadContext::new);

    private Long storeId = null;
    private CustomerOrder order = null;

    /**
     * The current thread's context, made on first use.
     */
    public static ThreadContext get() {
        return context.get();
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public CustomerOrder getOrder() {
        return order;
    }

    public void setOrder(CustomerOrder order) {
        this.order = order;
    }
}
