/*
 * Wraps a response body string together with the number of bytes consumed to read it; both fields
 * are public and mutable.
 */
package com.telvobex.mobility.framework;

public class ResponseString implements ResponseObject {
    public String delegate;
    public long totalBytesConsumed;

    public ResponseString(String response, long totalCount){
        setDelegate(response);
        setTotalBytesConsumed(totalCount);
    }

    /**
     * This constructor leaves totalBytesConsumed at its default of 0.
     */
    public ResponseString(String response){
        setDelegate(response);
    }

    public String getDelegate() {
        return delegate;
    }

    public long getTotalBytesConsumed() {
        return totalBytesConsumed;
    }

    public void setDelegate(String delegate) {
        this.delegate = delegate;
    }

    public void setTotalBytesConsumed(long totalBytesConsumed) {
        this.totalBytesConsumed = totalBytesConsumed;
    }
}
