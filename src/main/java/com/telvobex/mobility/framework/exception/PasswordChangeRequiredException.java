package com.telvobex.mobility.framework.exception;

import com.telvobex.mobility.framework.VZException;

/** 要求密码修改异常 */
public class PasswordChangeRequiredException extends VZException {
}
