package com.telvobex.mobility.framework.exception;

import com.telvobex.mobility.framework.VZException;

/** 网络不可用异常 */
public class NetworkNotAvailableException extends VZException {
}
