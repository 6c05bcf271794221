/*
 * Response object carrying a Workspace and its list of link shares; the fields are public, so the
 * getters and setters are plain pass-throughs with no checks.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class ShareHistoryResponse implements ResponseObject {

    public Workspace workspace;
    public VZLinkShareList linkShares;

    public VZLinkShareList getLinkShares() {
        return linkShares;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setLinkShares(VZLinkShareList linkShares) {
        this.linkShares = linkShares;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
