/*
 * Checked exception for lifecycle phases; it carries no message or cause.
 */
package com.telvobex.mobility.framework;

public class LifeCycleException extends Exception {

    public LifeCycleException() {
        super();
    }
}
