package com.telvobex.mobility.v2.view;

import java.util.ArrayList;

/**
 * A callback for the result of an expression validation.
 * 
 */
public interface OnExpressionValidateCallback {
    /**
     * Receives the messages produced by validating an expression.
     */
    void onResult(ArrayList<String> errorMessages);
}
