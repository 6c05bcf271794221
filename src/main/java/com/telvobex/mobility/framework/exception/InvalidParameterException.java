package com.telvobex.mobility.framework.exception;

/** 参数无效异常 */
public class InvalidParameterException extends Exception {
}
