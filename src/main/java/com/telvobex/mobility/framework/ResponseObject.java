/*
 * Shared enums naming the status and msg JSON keys and the fail and success values.
 */
package com.telvobex.mobility.framework;

public interface ResponseObject {
    enum JSON_RESP_TAG {status,msg};
    enum STATUS {fail, success};
}
