package unnamed;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.vault.LinkPreviewFragment;
import com.telvobex.mobility.v2.view.vault.LinkShareDetailsFragment;
import com.telvobex.mobility.v2.view.vault.UsersDetailsFragment;

/**
 * Link preview info tabs: the file tab shows the link's details, the user tab the users it is
 * shared with. Each switch puts a fresh fragment, given the shared "METADATA" bundle, in the
 * container.
 */
public class RadioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final LinkPreviewFragment fragment;
    public final Bundle bundle;

    public RadioCheckedChangeListener(LinkPreviewFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.info_file_btn) {
            LinkShareDetailsFragment detailsFragment = new LinkShareDetailsFragment();
            detailsFragment.setArguments(bundle);
            fragment.addReplaceInfoFrag(detailsFragment);
        } else if (checkedId == R.id.info_user_btn) {
            UsersDetailsFragment usersFragment = new UsersDetailsFragment();
            usersFragment.setArguments(bundle);
            fragment.addReplaceInfoFrag(usersFragment);
        }
    }
}
