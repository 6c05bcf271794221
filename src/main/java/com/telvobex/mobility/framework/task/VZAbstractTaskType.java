/*
 * Two task categories: VZAbstractTask defaults to HOUSEKEEPING_OP, and LogoutCloudTask uses
 * SYNC_OP.
 */
package com.telvobex.mobility.framework.task;

public enum VZAbstractTaskType {
	SYNC_OP, HOUSEKEEPING_OP
}
