package com.lanrato.riversdk.core.purchase.manager;

import com.lanrato.riversdk.core.purchase.PurchaseAction;

/**
 * One job for PurchaseTaskPool. The name keys the pool's running tasks.
 */
public abstract class PurchaseTask {
    private final String name;
    private final PurchaseAction action;

    public PurchaseTask(String name, PurchaseAction action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public PurchaseAction getAction() {
        return action;
    }

    public abstract void run();
}
