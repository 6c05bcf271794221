package com.telvobex.mobility.framework.exception;

/** 权限不足异常 */
public class InsufficientPermissionsException extends Exception {
}
