/*
 * Streams one local file to a cloud URL as a multipart/form-data POST, a JSON attributes part
 * followed by the raw file bytes, and reports the outcome to mAsyncCallback. run takes the
 * "remote", "local" and "url" entries out of the name-value params, writes the file in chunks of
 * up to 1 MiB while counting bytes through the Chargeable methods, then turns the HTTP response
 * into success or a VZException. cancel works from another thread on the same public stream and
 * connection fields, which unblocks a pending write. Both run and cancel delete the local file.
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

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class UploadCloudTask extends VZCookieAwareCloudTask implements Chargeable{

	public File localFile = null;
	public DataOutputStream outputStream = null;
	public FileInputStream fileInputStream = null;
	/**
	 * Starts at 1 so no division by zero can occur; run sets it to the file length before any
	 * progress report, and an empty file skips the loop, so zero never reaches the division.
	 */
	public double totalFileLength = 1;
	/**
	 * Counts every body byte written, header parts and closing boundary included; this total is
	 * passed with both success responses and failures.
	 */
	public long totalChargedBytes = 0;
	
	/**
	 * Registers no callback and sets no request type: run always POSTs, and mAsyncCallback must be
	 * set before run reaches the response.
	 */
	public UploadCloudTask(VZNetworkManager networkManager, HashMap<String, Object> requestMap) {

		super(VZAbstractTaskType.SYNC_OP, networkManager);

		setWebAPI("upload/");
		setNameValueParams(requestMap);
		setSetCustomCookie(true);
	}
	
	@Override
	public void cancel() {
		super.cancel();
		
		// Closing happens on a new thread so cancel returns at once; each close has its own try,
		// so a null or already closed stream only prints a trace and the remaining steps still
		// run.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(urlConnection != null)
						urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (localFile != null)
					VZFileUtils.deleteFolderRecursively(localFile.getAbsolutePath());
			}
		}).start();
		
	}
	
	@Override
	public void chargedBytes(long count) {
		totalChargedBytes += count;
	}



	@Override
	public long getTotalChargedBytes() {
		return totalChargedBytes;
	}


	@Override
	public void run() {

		// Both keys must be present: a missing one throws here, before the try, so no failure
		// callback fires and the local file is not deleted.
		String fileJSON = getNameValueParams().remove("remote").toString();
		String fileLocalPath = getNameValueParams().remove("local").toString();

		Log.d(VZConfig.APP_TAG, "Upload task , fileJSON: " + fileJSON + " fileLocalPath : " + fileLocalPath);
		localFile = new File(fileLocalPath);

		// Per the multipart format, this boundary must not occur inside the JSON or the file
		// bytes, or the body would be split there.
		String boundary = "--------------AFBET12123123AFBETAFBET";
		String twoHyphens = "--";
		String crlf = "\r\n";

		// Multipart body: JSON attributes part, then the file part, then the closing boundary
		StringBuilder fileAttributes = new StringBuilder();
		fileAttributes.append(twoHyphens).append(boundary).append(crlf);
		fileAttributes.append("Content-Disposition: form-data;name=\"file_attributes\"").append(crlf);
		fileAttributes.append("Content-Type: application/json").append(crlf);
		fileAttributes.append(crlf);
		fileAttributes.append(fileJSON);

		StringBuilder fileContentSeperator = new StringBuilder();
		fileContentSeperator.append(crlf);
		fileContentSeperator.append(twoHyphens).append(boundary).append(crlf);

		StringBuilder fileMetaData = new StringBuilder();
		fileMetaData.append("Content-Disposition: form-data;name=\"uploadfile\";type=\"file\"").append(crlf);
		fileMetaData.append(crlf);

		StringBuilder closingSeperator = new StringBuilder();
		closingSeperator.append(crlf);
		closingSeperator.append(twoHyphens).append(boundary).append(twoHyphens).append(crlf);

		Log.d(VZConfig.APP_TAG, fileAttributes + "\n" + fileContentSeperator + "\n" + fileMetaData);

		String requestMethod = VZCloudConfig.REQUEST_TYPE.POST.name();
		try {
			
			byte[] fileAttrBytes = fileAttributes.toString().getBytes("UTF-8");
			byte[] contentSeperatorBytes = fileContentSeperator.toString().getBytes("UTF-8");
			byte[] fileMetaDataBytes = fileMetaData.toString().getBytes("UTF-8");
			byte[] closingSeperatorBytes = closingSeperator.toString().getBytes("UTF-8");

			// Exact body size: three leading parts, the file, then the closing part; the int cast
			// holds only for bodies up to Integer.MAX_VALUE bytes.
			int totalBytesToWrite = (int) (fileAttrBytes.length + contentSeperatorBytes.length + fileMetaDataBytes.length
					+ closingSeperatorBytes.length + localFile.length());

			Log.d(VZConfig.APP_TAG, "content length : " + totalBytesToWrite);

			// A missing "url" entry throws here and ends in the outer catch as a failure with code
			// 400.
			setBaseURL(getNameValueParams().remove("url").toString());
			setCookie();

			Log.d(VZConfig.APP_TAG, "URL : " + getURL().toString());
			urlConnection = (HttpURLConnection) getURL().openConnection();
			

			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod(requestMethod);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);

			// The connection expects exactly totalBytesToWrite bytes; since that sum comes from
			// the same byte arrays that are written, the parts can change without breaking it.
			urlConnection.setFixedLengthStreamingMode(totalBytesToWrite);

			urlConnection.setRequestProperty("User-Agent",
					VZCloudServiceHelper.getUserAgent(getNetworkManager().getContext()));

			Log.d(VZConfig.APP_TAG, "User Agent : " + urlConnection.getRequestProperty("User-Agent"));

			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			outputStream = new DataOutputStream(urlConnection.getOutputStream());
			outputStream.write(fileAttrBytes);
			outputStream.write(contentSeperatorBytes);
			outputStream.write(fileMetaDataBytes);
			
			chargedBytes(fileAttrBytes.length+contentSeperatorBytes.length+fileMetaDataBytes.length);
			
			fileInputStream = new FileInputStream(localFile);
			int bytesAvailable = fileInputStream.available();
			// The chunk size is the available byte count capped at 1048576. For example, a 2.5 MiB
			// file reads 1 MiB, 1 MiB and 0.5 MiB, then a zero-length read ends the loop.
			int size = Math.min(bytesAvailable, 1048576);

			byte[] buffer = new byte[size];
			int bytesRead = fileInputStream.read(buffer, 0, size);
			
			this.totalFileLength = localFile.length();
			
			// Each chunk is charged and reported as progress before it is written, and the
			// percentage divides all charged bytes, headers included, by the file length.
			while (bytesRead > 0 && !Thread.currentThread().isInterrupted() && !isCancelled()) {

				chargedBytes(bytesRead);
				
				if (this.mOnProgressListener != null) {
					
					this.mOnProgressListener.onProgress((int) (100.0 * totalChargedBytes / totalFileLength), totalChargedBytes,
							totalFileLength);
				}
				outputStream.write(buffer, 0, bytesRead);
				outputStream.flush();

				bytesAvailable = fileInputStream.available();
				size = Math.min(bytesAvailable, 1048576);
				bytesRead = fileInputStream.read(buffer, 0, size);
			}

			// Thread.interrupted also clears the interrupt flag; the return skips the closing
			// boundary and callbacks, while finally still closes the streams and deletes the file.
			if (Thread.interrupted() || isCancelled()) {
				Log.d(VZConfig.APP_TAG, "Download Cancelled");
				return;
			}

			outputStream.write(closingSeperatorBytes);
			
			chargedBytes(closingSeperatorBytes.length);

			// Stays 400 if getResponseCode throws, and that code is then passed to
			// throwVZException.
			int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
			String responseString = null;
			try {

				responseCode = urlConnection.getResponseCode();
				String respMsg = urlConnection.getResponseMessage();

				Log.i(VZConfig.APP_TAG, "resp : " + responseCode + " , " + respMsg + ", ");
				if (responseCode == HttpURLConnection.HTTP_OK) {
					responseString = VZCloudServiceHelper.toString(urlConnection.getInputStream());
					Log.d(VZConfig.APP_TAG, "response ==> " + getURL().toExternalForm() + ":\n " + responseString);
					mAsyncCallback.onSuccess(new ResponseString(responseString, getTotalChargedBytes()));
				} else {
					try {
						responseString = VZCloudServiceHelper.toString(urlConnection.getErrorStream());
					} catch (Exception ce) {
						responseString = VZCloudServiceHelper.toString(urlConnection.getInputStream());
					}
					Log.d(VZConfig.APP_TAG, "response ==> " + getURL().toExternalForm() + ":\n " + responseString);
					// A JSON body fills the exception from the server text; any other body is kept
					// as the raw response, with the HTTP status as the error code.
					if (isValidJSONFormat(responseString)) {
						VZException exception = new VZException();
						exception.setPropertiesFromString(responseString);
						mAsyncCallback.onFailure(exception);
					} else {
						VZException exception = new VZException();
						exception.setErrorCode(responseCode);
						ResponseString response = new ResponseString(responseString);
						exception.setResponseObject(response);
						mAsyncCallback.onFailure(exception);
					}
				}

			} catch (Exception ce) {
				ce.printStackTrace();
				// Errors that cancel causes by closing the streams are not reported.
				if(!isCancelled()) {
					throwVZException(responseCode, ce, getTotalChargedBytes());
				}
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(!isCancelled()) {
				throwVZException(HttpURLConnection.HTTP_BAD_REQUEST, e, getTotalChargedBytes());
			}
		} finally {
			VZFileUtils.tryToCloseOpenedStream(fileInputStream);
			VZFileUtils.tryToCloseOpenedStream(outputStream);
			try {
				if (urlConnection != null)
					urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on every path through the try, success included, so the upload always consumes
			// the caller's file.
			VZFileUtils.deleteFolderRecursively(localFile.getAbsolutePath());
		}
	}

}
