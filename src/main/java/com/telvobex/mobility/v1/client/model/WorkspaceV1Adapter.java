/*
 * Lets a type convert itself into the v1 Workspace model.
 */
package com.telvobex.mobility.v1.client.model;

public interface WorkspaceV1Adapter {

    Workspace adaptToWorkspaceV1();
}
