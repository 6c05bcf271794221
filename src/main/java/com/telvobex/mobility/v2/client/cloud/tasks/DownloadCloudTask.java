/*
 * Downloads a remote resource to a local file with an HTTP GET, counting bytes and reporting
 * progress as it goes. The constructor only stores the parameter map. run() takes the id, local,
 * optional version, optional size and url entries out of the map, builds download/<id>/<version>
 * and opens the connection. On status 200 it streams the body into the destination in 1024-byte
 * chunks. Any other status becomes a VZException, and a thrown exception goes through
 * throwVZException, which deletes the local file first. cancel() and a cancelled loop both hand
 * cleanup to closeOnException. The constructor attaches no callback, yet run() calls
 * mAsyncCallback on success and failure.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZCloudServiceHelper;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.Chargeable;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class DownloadCloudTask extends VZCookieAwareCloudTask implements Chargeable {

    /**
     * Set by run() from the local entry. closeOnException and throwVZException delete it
     * recursively, so a directory path is removed whole.
     */
    public File destinationFile;
    /**
     * The streams are fields so that closeOnException, which runs on its own thread, can close
     * them while run() is still reading.
     */
    public FileOutputStream outputStream;
    public InputStream responseStream;
    /**
     * Starts at 1 and is replaced by the Content-Length, or by the size entry when the length is
     * unknown. It is the divisor for the progress percentage.
     */
    public double totalSize;
    /**
     * Running total of bytes read so far. getTotalChargedBytes returns it, and it is reported on
     * success and on failure.
     */
    public long chargedByteCount = 0;

    public DownloadCloudTask(VZNetworkManager networkManager, HashMap<String, Object> params) {
        super(VZAbstractTaskType.SYNC_OP, networkManager);
        outputStream = null;
        responseStream = null;
        totalSize = 1;
        this.setNameValueParams(params);
        this.setSetCustomCookie(true);
    }

    /**
     * Cancels the task and releases the download resources.
     */
    @Override
    public void cancel() {
        // super.cancel() comes first so that isCancelled() is already true when the read loop next
        // checks it.
        super.cancel();
        closeOnException();
    }

    @Override
    public void chargedBytes(long byteCount) {
        chargedByteCount += byteCount;
    }

    /**
     * Runs on a new thread, so the caller does not wait while the code closes the streams,
     * disconnects and deletes the partial file. It can overlap with the finally block in run().
     */
    public void closeOnException() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VZFileUtils.tryToCloseOpenedStream(outputStream);
                VZFileUtils.tryToCloseOpenedStream(responseStream);

                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File file = destinationFile;
                if (file != null) {
                    VZFileUtils.deleteFolderRecursively(file.getAbsolutePath());
                }
            }
        }).start();

    }

    @Override
    public long getTotalChargedBytes() {
        return this.chargedByteCount;
    }

    @Override
    public void run() {

        // The keys are removed as they are read, so id, local and url are consumed from the map,
        // and only what is left stays in it.
        HashMap<String, Object> params = getNameValueParams();

        StringBuilder stringBuilder = new StringBuilder();
        // id and local must be present, and size, if given, must be a Double. These lines are
        // outside the try, so a failure here escapes run() without a callback.
        String resourceID = params.remove("id").toString();
        String localPath = params.remove("local").toString();
        String versionNumber = null;
        if (params.containsKey("version")) {
            versionNumber = params.remove("version").toString();
        }
        stringBuilder.append("download/");
        stringBuilder.append(resourceID);
        stringBuilder.append("/");

        // For example, id 42 with version 3 gives download/42/3, and without a version it gives
        // download/42/.
        if (versionNumber != null) {
            stringBuilder.append(versionNumber);
        }

        destinationFile = new File(localPath);

        double fileSize;
        if (params.containsKey("size")) {
            fileSize = (Double) params.remove("size");
        } else {
            fileSize = totalSize;
        }

        setWebAPI(stringBuilder.toString());

        String rType = VZCloudConfig.REQUEST_TYPE.GET.name();
        // This default means a failure before any response, such as a missing url entry, is
        // reported as 400.
        int statusCode = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            setBaseURL(params.remove("url").toString());
            setCookie();

            Log.d(VZConfig.APP_TAG, "URL : " + getURL().toString());

            urlConnection = (HttpURLConnection) getURL().openConnection();
            urlConnection.setRequestMethod(rType);
            urlConnection.setRequestProperty("User-Agent", VZCloudServiceHelper.getUserAgent(getNetworkManager().getContext()));

            Log.d(VZConfig.APP_TAG, "User Agent : " + urlConnection.getRequestProperty("User-Agent"));

            // Only the connect phase is bounded, at 15 seconds; reads are not given a timeout
            // here.
            urlConnection.setConnectTimeout(15000);

            urlConnection.connect();

            statusCode = urlConnection.getResponseCode();

            // getContentLength returns -1 when the server sends no length.
            totalSize = (double) urlConnection.getContentLength();

            // For example, a length of -1 with size 2048.0 gives totalSize 2048, so the first
            // 1024-byte chunk reports 50.
            if (totalSize < 0 && fileSize > 0) {
                totalSize = fileSize;
            }

            String rMessage = urlConnection.getResponseMessage();

            Log.i(VZConfig.APP_TAG, "resp : " + statusCode + " , " + rMessage);

            // Only 200 counts as success; every other status, 206 included, is reported as a
            // failure.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                String respString;
                try {
                    // If reading the error stream throws, the normal input stream is read instead
                    // to get the body text.
                    respString = VZCloudServiceHelper.toString(urlConnection.getErrorStream());
                } catch (Exception ee) {
                    respString = VZCloudServiceHelper.toString(urlConnection.getInputStream());
                }

                Log.d(VZConfig.APP_TAG, "response ==> " + getURL().toExternalForm() + ":\n " + respString);

                boolean isJsonResponse = isValidJSONFormat(respString);

                VZException e = new VZException();

                // A JSON body fills the exception's properties. Any other body keeps the status
                // code and the raw text.
                if (isJsonResponse) {
                    e.setPropertiesFromString(respString);
                } else {
                    e.setErrorCode(statusCode);
                    e.setResponseObject(new ResponseString(respString));
                }
                this.mAsyncCallback.onFailure(e);

            } else {
                responseStream = urlConnection.getInputStream();

                // The parent folders and the file are created when the file is missing, and
                // FileOutputStream then overwrites any existing content.
                if (!destinationFile.exists()) {
                    new File(destinationFile.getParent()).mkdirs();
                    destinationFile.createNewFile();
                }

                outputStream = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                int bufferLength;

                // A read of 0 or -1 ends the loop. Cancellation is checked before counting or
                // writing, so the chunk just read is dropped.
                while ((bufferLength = responseStream.read(buffer)) > 0) {

                    if (Thread.currentThread().isInterrupted() || this.isCancelled()) {
                        break;
                    }

                    chargedBytes(bufferLength);

                    if (mOnProgressListener != null) {

                        // For example, with no length and no size, totalSize stays 1, so the first
                        // chunk gives 102400 and is clamped to 100.
                        int progress = (int) (((this.chargedByteCount * 100.0) / totalSize));
                        if (progress > 100) {
                            progress = 100;
                        }

                        // A negative totalSize, from a length of -1 and a size of 0 or less, makes
                        // the percentage negative, and 50 is reported instead.
                        mOnProgressListener.onProgress((progress < 0) ? 50 : progress, this.chargedByteCount, totalSize);
                    }

                    outputStream.write(buffer, 0, bufferLength);
                    outputStream.flush();
                }


                // Thread.interrupted() also clears the thread's interrupt flag. A cancelled
                // download deletes its partial file and makes no callback.
                if (Thread.interrupted() || this.isCancelled()) {
                    Log.d(VZConfig.APP_TAG, "Download Cancelled");
                    closeOnException();
                } else {
                    // successCallback

                    mAsyncCallback.onSuccess(new ResponseString("Success", this.getTotalChargedBytes()));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The 4-argument overload deletes the destination before it reports the error with the
            // status code and the bytes read.
            throwVZException(statusCode, e, getTotalChargedBytes(), destinationFile);
        } finally {
            // The streams are closed and the connection dropped on every path, even after
            // closeOnException has already done so.
            VZFileUtils.tryToCloseOpenedStream(outputStream);
            VZFileUtils.tryToCloseOpenedStream(responseStream);
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void throwVZException(int statusCode, Exception exception, long mTotalChargedBytes, File file) {
        // The file is deleted before the callback runs, so a listener never sees a partial
        // download on failure.
        VZFileUtils.deleteFolderRecursively(file.getAbsolutePath());
        throwVZException(statusCode, exception, mTotalChargedBytes);
    }

    @Override
    public void throwVZException(int statusCode, Exception exception, long mTotalChargedBytes) {
        // The original exception is wrapped, and the status code and the bytes consumed are added
        // before onFailure is called.
        VZException vzException = new VZException(exception);
        vzException.setStatusCode(statusCode);
        vzException.setTotalBytesConsumed(mTotalChargedBytes);
        this.mAsyncCallback.onFailure(vzException);
    }
}
