/*
 * Runs a data provider's query on an AsyncTask background thread. The provider reports results
 * through the given callback, so the task itself returns nothing.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.Context;
import android.os.AsyncTask;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.view.DataProvider;

public class VaultPageLoader<T> extends AsyncTask<Void, Void, Void> {

    public DataProvider<T> dataProvider;
    public T query;
    public AsyncCallback callback;

    public VaultPageLoader(Context context, T query, DataProvider<T> dataProvider, AsyncCallback callback) {
        this.query = query;
        this.dataProvider = dataProvider;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // With a null provider the task finishes without doing anything.
        if (this.dataProvider != null) {
            this.dataProvider.getData(this.query, this.callback);
        }
        return null;
    }

}
