/*
 * Adapts the platform MediaBrowserService to a compat service proxy. It is attached to the given
 * context when constructed. It forwards root and child requests to the proxy and converts the
 * types in each direction.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompatApi21$ServiceCompatProxy;

import java.util.List;

public class MediaBrowserServiceBridge extends MediaBrowserService {

    public MediaBrowserServiceBridge(
            Context context, MediaBrowserServiceCompatApi21$ServiceCompatProxy serviceCompatProxy) {
        this.attachBaseContext(context);
        this.serviceProxy = serviceCompatProxy;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Sets up the hints' class loader before they are copied and passed on.
        MediaSessionCompat.ensureClassLoader(rootHints);
        // The proxy receives a copy of rootHints, or null, so changes it makes to the bundle do
        // not reach the caller's bundle; the parameter itself is reassigned to that copy.
        BrowserRootInfo browserRootInfoExtras =
                this.serviceProxy.onGetRoot(
                        clientPackageName, clientUid, rootHints =
                                rootHints == null ? null : new Bundle(rootHints));
        // A null answer from the proxy becomes a null root, which the platform treats as refusing
        // the connecting client.
        return browserRootInfoExtras == null
                ? null
                : new BrowserRoot(browserRootInfoExtras.rootId, browserRootInfoExtras.extras);
    }

    @Override
    public void onLoadChildren(
            String parentMediaId, Result<List<MediaBrowser.MediaItem>> result) {
        this.serviceProxy.onLoadChildren(parentMediaId, new ResultWrapper<>(result));
    }

    public final MediaBrowserServiceCompatApi21$ServiceCompatProxy serviceProxy;
}
