/*
 * Lets other types convert themselves into a v2 Workspace.
 */
package com.telvobex.mobility.v2.client.model;

public interface WorkspaceV2Adapter {
    Workspace adaptToWorkspaceV2();
}
