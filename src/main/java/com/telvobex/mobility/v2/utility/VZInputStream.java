/*
 * Wraps another InputStream and passes every standard call straight through. It adds
 * readNextBlock, which keeps reading until a requested block is filled or the stream ends.
 */
package com.telvobex.mobility.v2.utility;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.io.IOException;
import java.io.InputStream;

public class VZInputStream extends InputStream {
	public InputStream source;
	public VZInputStream(InputStream in) {
		source = in;
	}

	public int available() throws IOException {
	     return source.available();
	}
	public void close() throws IOException {
	    source.close();
	}
	public synchronized void mark(int readlimit) {
	     source.mark(readlimit);
	}
	public boolean markSupported() {
	     return source.markSupported();
	}
	public int read() throws IOException {
	     return source.read();
	}
	/**
	 * After a short read, it recurses for the remainder into a temporary array and copies that
	 * array in after the bytes already read. A remainder read of -1 or zero leaves the first count
	 * as the result. Example: len 100, first read 60, then 40 gives 100.
	 */
	public int readNextBlock(byte[] b, int off, int len)throws IOException {
        int bytesRead=source.read(b,off,len);
        Log.d(VZConfig.APP_TAG, "Bytes read in first attempt : " + bytesRead);
        if(bytesRead!=-1 && bytesRead!=len) {
                byte[] tmp=new byte[len-bytesRead];
                int bytesRead2=readNextBlock(tmp, 0, tmp.length);
                if(bytesRead2>0){
                        System.arraycopy(tmp,0,b,off+bytesRead,len-bytesRead);
                        bytesRead=bytesRead+bytesRead2;
                }

        }
        return bytesRead;
	}
	public long skip(long n) throws IOException {
	     return source.skip(n);
	}

}
