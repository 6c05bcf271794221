package unnamed;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v1.client.TelvobexClientImpl;
import com.telvobex.mobility.v2.client.database.DataStore;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;

/**
 * Last handler of the v1 upload chain. It receives the VZFile the server returned, writes it to
 * each of the client's data stores and hands it on. Failures are handed on as they are.
 */
public class UploadResponseHandler implements AsyncCallback
{
    public final TelvobexClientImpl client;
    /**
     * The file as it was before the upload.
     */
    public final VZFile file;
    public final AsyncCallback callback;

    public UploadResponseHandler(TelvobexClientImpl client, VZFile file, AsyncCallback callback)
    {
        this.client = client;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result)
    {
        Log.i(VZConfig.APP_TAG, "Upload service : response received!");
        if (result instanceof VZFile)
        {
            for (DataStore dataStore : client.dataStores)
            {
                dataStore.addOrUpdateVZFile((VZFile) result);
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(Exception e)
    {
        Log.e(VZConfig.APP_TAG, "Upload service : Error response received! " + e.getMessage());
        callback.onFailure(e);
    }
}
