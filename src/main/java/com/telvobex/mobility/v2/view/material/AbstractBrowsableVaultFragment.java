/*
 * Hosts a ViewPager of child vault fragments, one page per browsing level, under a scrollable
 * TabLayout. The list item interactor is created once, seeded with getParentItem, and supplies the
 * fragment list for a VaultPagerAdapter. When the view is rebuilt, the existing interactor and
 * adapter are rebound to the new ViewPager and adapterReused is set. lastSelectedPage is the
 * shared page cursor: onPageSelected, onBackPressed and onPause write it, and onCreateView and
 * onResume read it. fileRemovedObserver is registered on the client's event hub in onCreate and
 * removed in onDestroy. List adapter requests and list refreshes are forwarded to the visible
 * child page.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.event.VZFileRemovedEventObserver;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.DataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.VaultListAdapter;

public abstract class AbstractBrowsableVaultFragment<T extends BrowsableListItem, AVH extends
        AbstractViewHolder> extends AbstractVaultFragment<T, AVH> implements
        OnBackPressedListener, ViewPager
                .OnPageChangeListener {

    /**
     * Index of the page last shown. It starts at 0, so a fresh view opens on the first page, and
     * it is auto-unboxed when passed to getItem and setCurrentItem.
     */
    public Integer       lastSelectedPage     = 0;
    public DataProvider<T> mDataProvider;
    public VaultPagerAdapter directoryNavPagerAdapter;
    public ViewPager         viewPager;
    /**
     * Default of 1, replaced in onCreate from the ARG_COLUMN_COUNT argument. Bundle.getInt returns
     * 0 when the arguments bundle lacks that key.
     */
    public int               mColumnCount     = 1;
    public String            ARG_COLUMN_COUNT = "column-count";
    public BrowseableListItemInteractor<T> listItemInteractor;
    public VaultRecycleViewAdapterConfig<T> config;
    /**
     * The event payload is cast unchecked to T and handed to removeFromAdapter, which does the
     * removal on the UI thread.
     */
    public Observer fileRemovedObserver = new VZFileRemovedEventObserver() {
        @Override public void update(Observable observable, Object data) {
            removeFromAdapter((T) data);
        }
    };
    public String title = "";
    /**
     * True when onCreateView finds a pager adapter left from an earlier view. onResume uses it
     * once to redraw the current page's buttons and then clears it.
     */
    public boolean adapterReused = false;
    public TabConfig tabConfig;

    /**
     * Acts only when an action bar listener exists and its search item is expanded. It clears the
     * filter on the adapter of the page at lastSelectedPage, which may differ from the pager's
     * current item, and then closes the search item.
     */
    public final void collapseSearch() {
        if (null != actionBarInteractionListener && actionBarInteractionListener
                .isSearchActionItemExpanded()) {
            Fragment fragment = directoryNavPagerAdapter.getItem(lastSelectedPage);
            AbstractVaultFragment f = fragment instanceof AbstractVaultFragment ? (AbstractVaultFragment) fragment : null;
            if (null != f) {
                VaultListAdapter adapter = f.getVaultRecyclerViewAdapter();
                if (null != adapter) {
                    adapter.resetFilter();
                }
            }
            actionBarInteractionListener.closeSearchActionItem();
        }
    }

    /**
     * Returns the child at the pager's current item. Returns null before onCreateView has set
     * viewPager and the adapter, or when that child is not an AbstractVaultFragment.
     */
    @SuppressWarnings("unchecked")
    public AbstractVaultFragment<T, AVH> getActiveFragment() {
        AbstractVaultFragment f = null;
        if (directoryNavPagerAdapter != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            Fragment fragment = directoryNavPagerAdapter.getItem(position);
            f = fragment instanceof AbstractVaultFragment ? (AbstractVaultFragment) fragment : null;

        }
        return f;
    }

    public TabConfig getTabConfig() {
        return tabConfig;
    }

    @Override public abstract int getTitleResource();

    @Override public String getTitle() {
        return title;
    }

    /**
     * Uses getActiveFragment's result directly, so it needs a created view whose current page is
     * an AbstractVaultFragment.
     */
    @SuppressWarnings("unchecked") @Override public VaultListAdapter<T, AVH>
    getVaultRecyclerViewAdapter() {
        return getActiveFragment().getVaultRecyclerViewAdapter();
    }

    /**
     * This host builds no list adapter of its own; the adapter comes from the visible child page
     * through the no-argument overload.
     */
    @Override public VaultListAdapter<T, AVH> getVaultRecyclerViewAdapter(Activity activity,
                                                                          ArrayList<T> arrayList) {
        return null;
    }

    @Override public boolean showUploadButton() {
        return false;
    }

    /**
     * Steps back one page: on page 2, backPage is 1, which is stored and shown. On page 0,
     * backPage is -1, so the hosting activity is finished instead.
     */
    @Override public void onBackPressed() {
        int backPage = viewPager.getCurrentItem() - 1;
        if (viewPager.getCurrentItem() != backPage) {
            if (backPage < 0) {
                if (getActivity() != null) {
                    getActivity().finish();
                }

            } else {
                lastSelectedPage = backPage;
                viewPager.setCurrentItem(lastSelectedPage);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title resource of -1 means no title, and title stays the empty string.
        if (getTitleResource() != -1) {
            title = getString(getTitleResource());
        }
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        TelvobexClient VZClient = VZAppContext.getInstance().getClient();
        Log.d(VZConfig.APP_TAG, "Telvobex client instance inside onCreate() : " + VZClient);
        // If the app context has no client yet, the observer is never registered, so file removals
        // are not seen for this fragment's lifetime.
        if (VZClient != null) {
            VZClient.getEventHub().addObserver(fileRemovedObserver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dir_nav_viewpager_layout, container, false);
        viewPager = view.findViewById(R.id.dir_nav_viewpager);
        TabLayout tabLayout = view.findViewById(R.id.dir_name_tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color
                .tab_activated_color));
        // The interactor outlives view re-creation. The first time, it is built, installed on
        // config as the list interaction listener and seeded with the parent item as the first
        // level, so config must be set before the first onCreateView. Later views only point it at
        // the new ViewPager.
        if (listItemInteractor == null) {
            listItemInteractor = getListItemInteractor(getActivity(), viewPager);
            config.setOnListFragmentInteractionListener(listItemInteractor);
            listItemInteractor.addItem(getParentItem());

        } else {
            listItemInteractor.setViewPager(viewPager);
        }

        // The pager adapter is built once from the interactor's fragment list. When it already
        // exists, adapterReused tells onResume to redraw the current page's add menu and upload
        // button.
        if (directoryNavPagerAdapter == null) {
            directoryNavPagerAdapter = new VaultPagerAdapter(this.getChildFragmentManager(),
                    listItemInteractor.getFragments());
                    adapterReused = false;
        }else {
                adapterReused = true;
        }


        viewPager.setAdapter(directoryNavPagerAdapter);
        // The page is restored before the page change listener is added, so this restore does not
        // go through onPageSelected.
        viewPager.setCurrentItem(lastSelectedPage);
        viewPager.addOnPageChangeListener(this);
        // The zoom-out page transformer is skipped when the host is ThirdPartyImportActivity.
        if (!(getActivity() instanceof ThirdPartyImportActivity)) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        }
        return view;
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        TelvobexClient VZClient = VZAppContext.getInstance().getClient();
        if (VZClient != null) {
            // Removes the same observer instance that onCreate added.
            VZClient.getEventHub().deleteObserver(fileRemovedObserver);
        }
        super.onDestroy();
    }

    @Override public void onListRefresh(ListRefreshEvent event) {
        // Only the visible page receives the refresh; other pages kept by the adapter do not.
        if (getActiveFragment() != null) {
            getActiveFragment().onListRefresh(event);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
    }

    /**
     * Rebuilds the add-button menu and upload button for the newly selected child and shows the
     * action bar and tabs. collapseSearch runs before lastSelectedPage is updated, so it resets
     * the filter on the page being left.
     */
    @Override
    public void onPageSelected(int position) {
        if(directoryNavPagerAdapter != null ) {
                AbstractVaultFragment f = (AbstractVaultFragment) directoryNavPagerAdapter.getItem
                (position);
                if (f != null) {
                    f.inflateAddButtonMenu(f.getAddFABMenuActions());
                }
        }
            if(directoryNavPagerAdapter != null ) {
                    AbstractVaultFragment f = (AbstractVaultFragment) directoryNavPagerAdapter.getItem
                    (position);
                    if (f != null) {
                        f.inflateUploadButton();
                    }

            }
        if (null != actionBarInteractionListener) {
            this.actionBarInteractionListener.showActionBar();
            collapseSearch();
        }
        if (null != tabInteractionListener) {
            this.tabInteractionListener.showTabs();
        }
        lastSelectedPage = position;
    }

    @Override
    public void onPause() {
        // Saves the current page so a later onCreateView or onResume can restore it.
        lastSelectedPage = viewPager.getCurrentItem();
        collapseSearch();
        super.onPause();
    }
     @Override
     public void onResume() {
         super.onResume();
         // A page restored via setCurrentItem in onCreateView gets no onPageSelected call, so its
         // buttons are redrawn here for lastSelectedPage. The flag is then cleared so later
         // resumes skip this step.
         if(adapterReused){
           int currentPosition=    lastSelectedPage;
             if(directoryNavPagerAdapter != null ) {
                 AbstractVaultFragment f = (AbstractVaultFragment) directoryNavPagerAdapter.getItem
                         (currentPosition);
                 if (f != null) {
                     f.inflateAddButtonMenu(f.getAddFABMenuActions());
                 }
             }
             if(directoryNavPagerAdapter != null ) {
                 AbstractVaultFragment f = (AbstractVaultFragment) directoryNavPagerAdapter.getItem
                         (currentPosition);
                 if (f != null) {
                     f.inflateUploadButton();
                 }

             }
             adapterReused=false;
         }
     }

    /**
     * Posts the removal to the UI thread through runOnUIThread. It does nothing if no interactor
     * has been created yet.
     */
    public void removeFromAdapter(final T item) {
        runOnUIThread(new Runnable() {
            @Override public void run() {
                if (listItemInteractor != null) {
                    listItemInteractor.remove(item);
                }
            }
        });
    }

    public void setTabConfig(TabConfig tabConfig) {
        this.tabConfig = tabConfig;
    }

    /**
     * The host provides no add button action or menu of its own; each page's menu comes from that
     * child in onPageSelected and onResume.
     */
    @Override public View.OnClickListener getAddButtonClickListener() {
        return null;
    }

    @Override public ArrayList<AddFABMenu> getAddFABMenuActions() {
        return null;
    }

    /**
     * No filtering: the list is returned exactly as given.
     */
    @Override public List<T> getFilteredResponse(ArrayList<T> list) {
        return list;
    }

    }
