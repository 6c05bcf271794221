package com.telvobex.mobility.framework.exception;

/** 客户端未激活异常 */
public class ClientNotInitializedException extends Exception {
}
