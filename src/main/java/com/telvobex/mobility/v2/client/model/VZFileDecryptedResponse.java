/*
 * Response object pairing a decrypted File with its version number; the file is held in the public
 * delegate field, and both values can be replaced through setters after construction.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.io.File;

public class VZFileDecryptedResponse implements ResponseObject {

    public File delegate;
    public int version;

    public VZFileDecryptedResponse(File file, int version) {
        this.delegate = file;
        this.version = version;
    }

    public File getDelegate() {
        return delegate;
    }

    public int getVersion() {
        return version;
    }

    public void setDelegate(File file) {
        this.delegate = file;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
