/*
 * The three kinds of component handler: auth, social and purchase.
 */
package com.lanrato.riversdk.component.core.model;

public enum ComponentType {
    AUTH, SOCIAL, PURCHASE
}
