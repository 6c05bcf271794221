/*
 * Only onTextChanged does work: each change passes the whole current text to the filter of
 * whichever fragment the holder shows at that moment.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.telvobex.mobility.v2.view.VaultFragmentHolder;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;

/**
 * Filters the current vault page's list by the text typed in the action bar's search field.
 */
public class SearchTextWatcher implements TextWatcher {

    public final VaultFragmentHolder holder;

    public SearchTextWatcher(VaultFragmentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AbstractVaultFragment<?> fragment = holder.getCurrentFragment();
        // With no current fragment or no adapter yet, the text is dropped, and this watcher does
        // not apply it later.
        if (fragment != null && fragment.getArrayAdapter() != null) {
            fragment.getArrayAdapter().getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
