/*
 * Runs a DataProvider request off the main thread: doInBackground calls getData with the item and
 * the AsyncCallback, then onPostExecute calls the OnLoadCompleteListener on the main thread.
 * doInBackground always returns null, so the listener learns only that the task has finished.
 */
package com.telvobex.mobility.v2.view.vault;

import android.os.AsyncTask;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.DataProvider;

public class ListDataLoader extends AsyncTask<Void, Void, ResponseObject> {

    public OnLoadCompleteListener completeListener;
    public AsyncCallback callback;
    public VZListItem item;
    public DataProvider dataProvider;

    public ListDataLoader(VZListItem item, DataProvider dataProvider, OnLoadCompleteListener listener, AsyncCallback callback) {
        this.completeListener = listener;
        this.callback = callback;
        this.item = item;
        this.dataProvider = dataProvider;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ResponseObject doInBackground(Void... params) {
        try {
            // Exceptions from the provider are printed and swallowed, so the task still completes
            // and onUpdate still runs.
            dataProvider.getData(item, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(ResponseObject result) {
        super.onPostExecute(result);
        if (null != completeListener)
            completeListener.onUpdate(result);
    }

    /**
     * Receives the task's result, which doInBackground always leaves null.
     */
    public interface OnLoadCompleteListener {
        void onUpdate(Object o);
    }
}
