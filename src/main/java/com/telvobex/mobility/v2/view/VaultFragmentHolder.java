/*
 * Hosts the vault pages in a ViewPager and drives a custom action bar holding page dividers, a
 * search field and a create button. onCreate builds the pager adapter and onCreateView attaches it
 * and selects the last page. onPageSelected loads the chosen page, rebuilds the action bar and,
 * after 500 ms, registers that page's directory metadata as a preview action. Two event-hub
 * observers, added in onCreateView, rebuild the pages or the action bar when the hub notifies
 * them. currentFragment is shared state read by most action-bar code, so it has to be set before
 * that code runs.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.ActionbarReloadObserver;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.AllFilesFoldersFragment;
import com.telvobex.mobility.v2.view.vault.RendererActionBar;
import com.telvobex.mobility.v2.view.vault.VaultPagerAdapter;

import java.util.Observable;
import java.util.Observer;

import unnamed.NoNetworkClickListener;
import unnamed.SearchTextWatcher;
import unnamed.MiscHelpers;

public class VaultFragmentHolder extends AbstractFragment implements AbstractVaultFragment.OnUpdateListener, ContextAware,
        ViewPager.OnPageChangeListener,  View.OnClickListener, AbstractVaultFragment.OnListRefreshEventListener {

    /**
     * Replaced by loadPagerAdapter and by reload, and set to null in onDestroy. Code that reads
     * it, such as onPageSelected and setupActionBar, assumes it is set.
     */
    public VaultPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public UIInteractionModel interactionModel;

    /**
     * Index of the last selected page. It starts at 0, so the first onCreateView selects page 0,
     * and reload resets it to 0.
     */
    public int lastPagePosition;
    public RelativeLayout searchLayout;
    public EditText searchInput;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this fragment. onPageSelected posts its delayed registration here.
     */
    public Handler handler = new Handler();

    /**
     * Written by onPageSelected and setCurrentFragment. setupActionBar dereferences it with no
     * null check, which is why onPageSelected assigns it before calling setupActionBar.
     */
    public AbstractVaultFragment<?> currentFragment;
    public ImageButton searchButton;
    public ImageButton createButton;
    public ImageView closeSearchView;

    /**
     * The last create-new popup. onPause and dissmissCreateNewPopupWindow dismiss it.
     */
    public PopupWindow popupWindow;

    /**
     * Kept so setupActionBar can remove the previous watcher before adding a new one. Otherwise
     * two watchers would both fire when the same EditText is set up twice.
     */
    private SearchTextWatcher searchTextWatcher;

    /**
     * Assigned in onAttachAction. getContext returns this field rather than the framework's
     * context, so it is null before attach.
     */
    public Context context;

    public ImageView createInactiveTabDivider() {
        ImageView tabDivider = new ImageView(getContext());
        setupTabView(tabDivider,
                     ContextCompat.getDrawable(getContext(), R.drawable.list_divider_inactive_tab));
        return tabDivider;
    }

    public ImageView createActiveTabDivider() {
        ImageView tabDivider = new ImageView(getContext());
        setupTabView(tabDivider,
                     ContextCompat.getDrawable(getContext(), R.drawable.list_divider_active_tab));
        return tabDivider;
    }

    /**
     * Makes the divider a square whose width and height both equal the tab width, with horizontal
     * padding only. getDimension returns float pixels and the cast truncates them, so a width of
     * 12.7 px becomes 12.
     */
    public void setupTabView(ImageView tabDivider, Drawable drawable) {
        tabDivider.setImageDrawable(drawable);
        tabDivider.setAdjustViewBounds(true);
        int tabWidth = (int) getResources().getDimension(R.dimen.actionbr_tab_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tabWidth, tabWidth);
        tabDivider.setLayoutParams(params);
        int padding = (int) getResources().getDimension(R.dimen.actionbar_tab_padding);
        tabDivider.setPadding(padding, 0, padding, 0);

    }

    public void dissmissCreateNewPopupWindow() {
        VZControlHelper.dismissPopWindowIfRunning(popupWindow);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public AbstractVaultFragment<?> getCurrentFragment() {
        return currentFragment;
    }

    public int getLastPagePosition() {
        return lastPagePosition;
    }

    public FragmentStatePagerAdapter getSectionsPagerAdapter() {
        return pagerAdapter;
    }

    public void hideKeyboard() {
        VZUtilities.hideKeyboard(getContext(), searchInput);
    }

    /**
     * Clearing the text with setText("") fires the text watcher with an empty string. The search
     * button is restored and the action bar refreshed even when search was not open, which lets
     * setupActionBar call this to reset state.
     */
    public void hideSearch() {
        if (isSearchActive()) {
            if (searchInput != null) {
                searchInput.setText("");
                VZUtilities.hideKeyboard(getContext(), searchInput);
            }
            searchLayout.setVisibility(View.GONE);
        }

        if (searchButton != null && searchButton.getVisibility() == View.GONE) {
            searchButton.setVisibility(View.VISIBLE);
        }
        updateActionBar();
    }

    /**
     * Returns false while searchLayout is null, that is, before setupActionBar has looked it up.
     */
    public boolean isSearchActive() {
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Fills the tab panel with one inactive divider per page; setupActionBar later redraws it with
     * one divider highlighted. With a single page no dividers are added, and with three pages
     * there are three inactive ones. The dividers use getContext, so this needs onAttachAction to
     * have run already; Android calls onAttach before onCreate.
     */
    public void loadPagerAdapter() {
        pagerAdapter = new VaultPagerAdapter(this, getChildFragmentManager(), false);
        LinearLayout tabPanel = (LinearLayout) getActionBarView().findViewById(R.id.tab_panel);
        tabPanel.removeAllViews();
        int numOfFragment = pagerAdapter.getCount();
        if (numOfFragment > 1) {
            for (int i = 0; i < numOfFragment; i++) {
                tabPanel.addView(createInactiveTabDivider());
            }
        }
    }

    /**
     * Passes getActivity() instead of the argument, because onAttachAction needs an Activity for
     * getLayoutInflater and for the SplitScreen check.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        onAttachAction(getActivity());

    }

    public void onAttachAction(Activity activity) {
        setContext(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View actionBarLayout = inflater.inflate(R.layout.action_bar_vault, null);
        setCustomActionBar(actionBarLayout);

        // The last argument is true only when the hosting activity is a SplitScreen.
        // onPageSelected's delayed task needs this model to be non-null.
        interactionModel = new UIInteractionModel(this,
                null,
                null,
                (activity instanceof SplitScreen));


    }

    /**
     * Tells the views apart by their IDs, so the search, close and create views need distinct IDs.
     * The checks read searchButton first, which setupActionBar assigns when it attaches this
     * listener. Opening search hides both the search and create buttons; hideSearch later restores
     * the search button, and updateActionBar decides the create button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == searchButton.getId()) {
            if (searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
                searchInput.setFocusable(true);
                searchInput.requestFocus();
                VZUtilities.showKeyboard(getContext(), searchInput);

                searchButton.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
            }

        } else if (v.getId() == closeSearchView.getId()) {
            hideSearch();
        } else if (v.getId() == createButton.getId()) {
            // The returned popup is stored so onPause can dismiss it.
            popupWindow = VZUIPolicyManager.getInstance().setupCreateNewPopWindow(createButton,
                    currentFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here so that it exists when onCreateView hands it to the pager.
        loadPagerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vault, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // ViewPager does not call onPageSelected for the page it shows first, so the call is made
        // directly to load that page and build its action bar.
        onPageSelected(lastPagePosition);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(pagesReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(actionBarReloadObserver);

        return rootView;
    }

    /**
     * Drops the pager references. Anything that runs after this and reads pagerAdapter finds it
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        viewPager = null;
    }

    @Override
    public void onDestroyView() {
        MiscHelpers.currentEventHub().deleteObserver(pagesReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(actionBarReloadObserver);
        super.onDestroyView();
    }

    /**
     * Forwards the refresh to the visible page. Exceptions are printed and swallowed so they do
     * not reach the event's sender.
     */
    @Override
    public void onListRefresh(ListRefreshEvent event) {
        try {
            if (currentFragment != null) {
                currentFragment.refreshList(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The page loads only while online. Offline, it keeps whatever it already shows. A page
        // the pager has not attached yet loads when its view is made (processLayout): a result
        // that reaches a detached page is dropped.
        currentFragment = (AbstractVaultFragment<?>) pagerAdapter.getItem(position);
        if (currentFragment.isAdded() && VZAppContext.getInstance().getClient().getNetworkManager().isOnline()) {
            currentFragment.load();
        }
        // Runs before lastPagePosition is updated, so setupActionBar receives the old position as
        // previous and the new one as current. For example, moving from page 0 to page 2 passes 0
        // and 2.
        setupActionBar(lastPagePosition, position, getActionBarView());

        lastPagePosition = position;

        // The task reads currentFragment when it runs, not when it is posted. If page 1 is
        // selected and then page 2 within 500 ms, both tasks register page 2's metadata.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interactionModel.setActionObject(currentFragment.getCurrentDirMetadata());
                interactionModel.setActionType(UIInteractionModel.UIActionType.FILE_FOLDER_PREVIEW);
                UIDetailInteractionController.registerAction(interactionModel);

            }
        }, 500);
    }

    @Override
    public void onPause() {
        // Dismisses the create-new popup so it is not left open while the fragment is paused.
        VZControlHelper.dismissPopWindowIfRunning(popupWindow);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reloads the current page without checking the network state, unlike onPageSelected.
     */
    @Override
    public void onUpdate() {
        try {
            if (currentFragment != null) {
                currentFragment.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean panGestureEnable() {

        return false;
    }

    /**
     * Builds a new adapter, then calls setAdapter so the pager drops its old pages. It then resets
     * to page 0 and calls onPageSelected itself, because setAdapter does not call it.
     */
    @Override
    public void reload() {
        isInitialised = false;
        pagerAdapter = null;
        loadPagerAdapter();
        viewPager.invalidate();
        viewPager.setAdapter(pagerAdapter);
        lastPagePosition = 0;
        onPageSelected(lastPagePosition);
        Log.i(VZConfig.APP_TAG, MiscHelpers.newBuilder("After reload fragment count is : ").append(pagerAdapter.getCount()).toString());
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Inflates a fresh action bar and renders it with the given index as both previous and current
     * position. With 2, setLastPosition receives 2 and divider 2 is drawn active. Nothing happens
     * when there is no current page.
     */
    public void setCurrentActionBar(final int lastPagePositionTemp) {

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment != null) {
                    int previousFragmentPositon = lastPagePositionTemp;

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View actionBarView = inflater.inflate(R.layout.action_bar_vault, null);
                    setCustomActionBar(actionBarView);
                    setupActionBar(previousFragmentPositon, previousFragmentPositon, actionBarView);
                }
            }
        });
    }

    public void setCurrentFragment(AbstractVaultFragment<?> currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void showKeyboard() {
        VZUtilities.showKeyboard(getContext(), searchInput);
    }

    /**
     * Puts the create button into one of four states, checked in this order: no-network icon,
     * wifi-only icon with an OK dialog, create icon with the popup, or hidden. A hidden button is
     * INVISIBLE, so it keeps its space in the layout. Any exception, including a null
     * currentFragment, is printed and leaves the button as it was.
     */
    public void updateActionBar() {
        final FragmentActivity fa = getActivity();
        if (fa != null) {
            AbstractActivity abstractActivity = (AbstractActivity) fa;
            try {

                VZListItem listItem = currentFragment.getCurrentDirMetadata();
                VZFile currentFile = null;
                // currentFile stays null unless the directory metadata is a VZFile.
                if (listItem instanceof VZFile) {
                    currentFile = (VZFile) listItem;
                }

                // Looked up again on every call, because setupActionBar and setCurrentActionBar
                // may have installed a new action bar.
                createButton = abstractActivity.getTelvobexActionBar().findViewById(R.id.btnCreate);

                if (VZUIPolicyManager.getInstance().showNoNetworkButton()) {
                    createButton.setImageResource(R.drawable.no_network);
                    createButton.setVisibility(View.VISIBLE);
                    createButton.setOnClickListener(new NoNetworkClickListener(this));

                } else if (VZUIPolicyManager.getInstance().showWifiOnlyButton()) {
                    createButton.setImageResource(R.drawable.wifi_only);
                    createButton.setVisibility(View.VISIBLE);
                    createButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            VZControlHelper.showOkDialog(
                                    VaultFragmentHolder.this.getContext(),
                                    getString(R.string.error_sorry_for_inconvenience),
                                    getString(R.string.alert_message_wifi_only),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }});
                        }
                    });

                } else {
                    if (VZUIPolicyManager.getInstance().shallAllowUploadForFragment(currentFragment, currentFile)) {
                        // When the policy allows uploading for this page, an
                        // AllFilesFoldersFragment shows the create button even if canUploadFiles
                        // returns false.
                        if (VZUIPolicyManager.getInstance().canUploadFiles() || currentFragment instanceof AllFilesFoldersFragment) {
                            createButton.setImageResource(R.drawable.create);
                            createButton.setVisibility(View.VISIBLE);
                            createButton.setOnClickListener(this);
                        } else {
                            createButton.setVisibility(View.INVISIBLE);
                            createButton.setOnClickListener(null);
                        }

                    } else {
                        createButton.setVisibility(View.INVISIBLE);
                        createButton.setOnClickListener(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the update to the activity's UI thread so the view work runs there whatever thread
     * calls this. It does nothing when the fragment has no activity.
     */
    public void updateActionBarAsync() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateActionBar();
                }
            });
        }
    }

    /**
     * Does nothing when the page has no model action bar. hideSearch runs before searchLayout and
     * searchInput are reassigned below, so it acts on the search views found by the previous call,
     * or on none during the first call.
     */
    public final void setupActionBar(int previousFragmentPositon, int position, View currentActionBar) {

        ContainerActionBar modelActionBar = currentFragment.getModelActionBar();

        if (modelActionBar != null) {

            RendererActionBar actionBarRenderer = modelActionBar.getRenderer(ActionBar.ActionBarRendererType.CONTAINER_TYPE_VAULT);
            modelActionBar.setLastPosition(previousFragmentPositon);
            actionBarRenderer.renderActionBar(getContext(), currentActionBar, modelActionBar);

            // One divider per page, the selected page's divider highlighted
            LinearLayout tabPanel = (LinearLayout) currentActionBar.findViewById(R.id.tab_panel);
            tabPanel.removeAllViews();
            int numOfFragment = pagerAdapter.getCount();
            // With three pages and position 1, this adds an inactive, an active and an inactive
            // divider.
            if (numOfFragment > 1) {
                for (int i = 0; i < numOfFragment; i++) {
                    if (i == position) {
                        tabPanel.addView(createActiveTabDivider());
                    } else {
                        tabPanel.addView(createInactiveTabDivider());
                    }
                }
            }

            AbstractActivity activity = (AbstractActivity) getActivity();
            activity.setActionBar(currentActionBar);

            hideSearch();

            View actionBarView = getActionBarView();
            searchButton = (ImageButton) actionBarView.findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(this);

            updateActionBar();

            searchLayout = (RelativeLayout) actionBarView.findViewById(R.id.editTextInputSearchLayout);
            searchInput = (EditText) actionBarView.findViewById(R.id.editInputSearch);
            closeSearchView = (ImageView) actionBarView.findViewById(R.id.closeSearch);
            // Uses the shared regular typeface, which loads every font on first use.
            searchInput.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
            if (searchTextWatcher != null) {
                searchInput.removeTextChangedListener(searchTextWatcher);
            }
            searchTextWatcher = new SearchTextWatcher(this);
            searchInput.addTextChangedListener(searchTextWatcher);
            closeSearchView.setOnClickListener(this);

        }
    }

    /**
     * Reloads the fragment only when the policy manager reports that the set of vault pages
     * changed. The action bar is refreshed on every notification.
     */
    public Observer pagesReloadObserver = new PagesReloadObserver() {

        @Override
        public void update(Observable observable, Object data) {
            boolean isModified = VZUIPolicyManager.getInstance().vaultFragmentsChanged(VaultFragmentHolder.this);

            if (isModified) {
                Log.d(VZConfig.APP_TAG, "PostDelayed UI update triggered!!");
                reloadFragment(VaultFragmentHolder.this.getActivity());
            }

            updateActionBarAsync();
        }
    };

    /**
     * Each notification queues a create-button update and then a rebuild of the whole action bar
     * for lastPagePosition.
     */
    public Observer actionBarReloadObserver = new ActionbarReloadObserver() {

        @Override
        public void update(Observable observable, Object data) {
            Log.d(VZConfig.APP_TAG, "PostDelayed UI actionbar update triggered!!");

            updateActionBarAsync();
            setCurrentActionBar(lastPagePosition);
        }
    };

}
