/*
 * Hosts a pull-to-refresh list of browsable vault items, filled by a background VaultPageLoader
 * whose result arrives in loadCallback. onCreateView builds the views, picks a list or grid layout
 * from config, creates the adapter the first time, then calls load(); a swipe calls load() again
 * through onRefresh. loadCallback turns a browsing response into adapter contents, or turns a
 * failure into a toast, an error dialog, a removal event for the parent item, or a credentials
 * dialog. That dialog leads to passthroughAuthentication, which reloads on success. The host
 * activity supplies the add, tab, upload and action-bar hooks when the fragment is attached.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.DirectoryBrowseFailureException;
import com.telvobex.mobility.v2.utility.exception.PassthroughAccessDeniedException;
import com.telvobex.mobility.v2.utility.exception.PassthroughAuthenticationException;
import com.telvobex.mobility.v2.utility.exception.PassthroughInvalidConfigException;
import com.telvobex.mobility.v2.view.DataProvider;
import com.telvobex.mobility.v2.view.VZControlHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.MiscHelpers;
import unnamed.VaultListAdapter;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link AddButtonInteractionListener}
 * interface.
 */
public abstract class AbstractVaultFragment<T extends BrowsableListItem, AVH extends AbstractViewHolder>
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        com.telvobex.mobility.v2.view.vault.AbstractVaultFragment.OnListRefreshEventListener {


    public static final int TOAST_DURATION_IN_MILLI_SECONDS = 300;
    /**
     * Stays empty when getTitleResource() returns -1, because onCreate only resolves the title
     * otherwise.
     */
    public String title = "";
    public AddButtonInteractionListener addButtonInteractionListener;
    public TabInteractionListener tabInteractionListener;
    public UploadButtonInteractionListener uploadButtonInteractionListener;
    public ActionBarInteractionListener actionBarInteractionListener;
    /**
     * Shared with AuthenticationDialogRunnable, CancelAuthenticationListener and
     * LoginButtonListener, which create, show and dismiss the credentials dialog through this
     * field.
     */
    public AlertDialog alertDialog;
    /**
     * Set by passthroughAuthentication and dismissed by either outcome of the authentication task.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public ViewGroup emptyListLayout;
    public TextView emptyListLabel;
    public ImageView emptyListIcon;
    public SwipeRefreshLayout swipeRefresh;
    public VaultListAdapter<T, AVH> vaultRecyclerViewAdapter;
    /**
     * Read without a null check in onCreateView and inflateAddButtonMenu, so it must be assigned
     * before the view is created.
     */
    public VaultRecycleViewAdapterConfig<T> config;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView.OnScrollListener vaultOnScrollListener = new RecyclerView.OnScrollListener() {

        public int firstVisiblePosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Position tracking is skipped when there is no action-bar listener or while its
            // search item is expanded.
            if (actionBarInteractionListener != null && !actionBarInteractionListener.isSearchActionItemExpanded()) {
                int firstVisibleItemPosition = -1;
                int lastVisibleItemPosition = -1;
                // GridLayoutManager extends LinearLayoutManager, so the grid check has to come
                // first for a grid to take its own branch.
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                }


                int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition;
                int totalItemCount = vaultRecyclerViewAdapter.getItemCount();

                int extraVisibleItemCount = visibleItemCount + 3;

                int previousFirstVisiblePosition = firstVisiblePosition;
                firstVisiblePosition = firstVisibleItemPosition;
            }
        }
    };
    public T parentItem;
    /**
     * Receives results from VaultPageLoader and from passthroughAuthentication. Both methods hand
     * their work to runOnUIThread, so a result that arrives after the fragment has left its
     * activity is dropped.
     */
    public AsyncCallback loadCallback = new AsyncCallback() {
        @Override
        public void onFailure(final Exception error) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);

                    // On the my-vault tab an authentication failure asks for credentials, and the
                    // parent item must then be a VZFile. On other tabs the same exception falls
                    // through to the toast branch below.
                    if (getTabId() == R.id.tab_my_vault && error instanceof PassthroughAuthenticationException) {
                        displayPassthroughAuthenticationDialog((VZFile) getParentItem());
                        return;
                    } else if (error instanceof PassthroughAuthenticationException
                            || error instanceof PassthroughAccessDeniedException
                            || error instanceof PassthroughInvalidConfigException
                            || error instanceof DirectoryBrowseFailureException) {

                        VZUtilities.showToast(getActivity(), error.getMessage());

                        // Tells observers the folder could not be opened, so they can drop it.
                        notifyParentItemRemoved();

                    } else if (error instanceof VZException) {
                        VZUtilities.commonExpectionHandler(error, getActivity());
                        VZException vzException = (VZException) error;
                        alertDialog = VZControlHelper.showCommonExceptionDialog(getActivity(), vzException, null);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final Object response) {

            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Ignores anything else, such as the file that passthrough authentication
                    // returns. The refresh indicator is left unchanged in that case.
                    if (response == null || response instanceof BrowsingResponse == false) {
                        return;
                    }

                    BrowsingResponse browsingResponse = (BrowsingResponse) response;
                    // Unchecked casts: the response must hold items of type T.
                    T parentDir = (T) browsingResponse.getParentDir();
                    ArrayList<T> filteredResponse = (ArrayList<T>) browsingResponse.getResponse();


                    List<T> uiList = new ArrayList<T>();


                    // The refresh indicator is cleared only inside this branch, when both the
                    // parent directory and the listing are present.
                    if (parentDir != null && filteredResponse != null) {

                        if (filteredResponse.size() > 0) {
                            // The subclass filters a non-empty listing before it reaches the
                            // adapter. An empty listing clears the adapter instead.
                            uiList = getFilteredResponse(filteredResponse);
                            vaultRecyclerViewAdapter.addAll(uiList);
                        } else {
                            vaultRecyclerViewAdapter.clear();
                        }
                        swipeRefresh.setRefreshing(false);

                    }
                }
            });
        }
    };
    /**
     * Passed to each VaultPageLoader. The subclass is expected to assign it before load() runs.
     */
    public DataProvider<T> mDataProvider;
    /**
     * Compared with R.id.tab_my_vault to decide whether an authentication failure opens the
     * credentials dialog.
     */
    public int tabId;


    /**
     * Notifies the observers of {@link VZEventType#VZITEM_REMOVED} with the parent item.
     */
    public final void notifyParentItemRemoved() {
        // If no observable is registered for the removal event, nothing is published.
        VZObservable observable = MiscHelpers.currentEventHub().getObservableForEvent(VZEventType.VZITEM_REMOVED);
        if (observable != null) {
            observable.setChanged();
            observable.notifyObservers(getParentItem());
        }
    }

    public void adjustSpanSize() {
        // Applies only when a sectioned adapter is shown in a grid. A header takes the full row
        // and each item takes one span; with a span count of 3, a header at position 0 gets 3 and
        // the next three items share the following row.
        if (vaultRecyclerViewAdapter instanceof SectionedGridRecyclerViewAdapter) {
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return ((SectionedGridRecyclerViewAdapter) vaultRecyclerViewAdapter).isSectionHeaderPosition(position) ? gridLayoutManager
                                .getSpanCount() : 1;
                    }
                });
            }
        }
    }

    public void displayPassthroughAuthenticationDialog(VZFile file) {
        Activity activity = getActivity();
        // If the fragment is detached, no dialog is shown.
        if (activity != null) {
            activity.runOnUiThread(new AuthenticationDialogRunnable(this, activity, file));
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public T getParentItem() {
        return parentItem;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public VaultListAdapter<T, AVH> getVaultRecyclerViewAdapter() {
        return vaultRecyclerViewAdapter;
    }

    public void inflateAddButtonMenu(ArrayList<AddFABMenu> model) {
        if (addButtonInteractionListener != null) {
            // Hides the button when config disables it or the menu is null or empty, for example
            // an empty list. Otherwise the activity receives the menu model.
            if (!config.isShowAddBtn() || model == null || model.size() <= 0) {
                addButtonInteractionListener.hideAddButton();
            } else {
                addButtonInteractionListener.setAddButtonModel(model);
            }
        }
    }

    public void inflateUploadButton() {
        if (uploadButtonInteractionListener != null) {
            if (showUploadButton()) {
                uploadButtonInteractionListener.showUploadButton(true);
            } else {
                uploadButtonInteractionListener.showUploadButton(false);
            }
        }
    }

    public void load() {


        // Does nothing before onCreateView has set swipeRefresh. The thread-pool executor lets
        // this load run alongside other AsyncTasks rather than queueing behind them on the serial
        // default.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            VaultPageLoader<T> loader = new VaultPageLoader<T>(getActivity(), parentItem, mDataProvider, loadCallback);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Returning -1 means no title.
     */
    public abstract int getTitleResource();

    public abstract View.OnClickListener getAddButtonClickListener();

    public abstract ArrayList<AddFABMenu> getAddFABMenuActions();

    public abstract BrowseableListItemInteractor<T> getListItemInteractor(Activity activity, ViewPager viewPager);

    public abstract VaultListAdapter<T, AVH> getVaultRecyclerViewAdapter(Activity activity, ArrayList<T> filteredResponse);

    /**
     * Called from loadCallback with each non-empty listing; whatever it returns is what the
     * adapter receives.
     */
    public abstract List<T> getFilteredResponse(ArrayList<T> vzFiles);

    public abstract boolean showUploadButton();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // AddButtonInteractionListener is required and a failed cast is rethrown with a
            // clearer message. The three other listeners are optional and stay null when the
            // context does not implement them.
            addButtonInteractionListener = (AddButtonInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddButtonInteractionListener");
        }

        if (context instanceof TabInteractionListener) {
            tabInteractionListener = (TabInteractionListener) context;
        }

        if (context instanceof UploadButtonInteractionListener) {
            uploadButtonInteractionListener = (UploadButtonInteractionListener) context;
        }

        if (context instanceof ActionBarInteractionListener) {
            actionBarInteractionListener = (ActionBarInteractionListener) context;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTitleResource() != -1) {
            title = getString(getTitleResource());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vzfile_list, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_secondary, R.color.color_primary, R.color.color_secondary);
        recyclerView = (RecyclerView) swipeRefresh.findViewById(R.id.list);
        emptyListLayout = (ViewGroup) view.findViewById(R.id.empty_list_layout);
        emptyListLabel = (TextView) view.findViewById(R.id.empty_list_label);
        emptyListIcon = (ImageView) view.findViewById(R.id.empty_list_icon);

        // Set the layout manager
        Context context = view.getContext();

        // A column count of 0 or 1 gives a plain list; 3 gives a three-column grid.
        if (config.getColumnCnt() <= 1) {
            layoutManager = new LinearLayoutManager(context);
        } else {
            layoutManager = new GridLayoutManager(context, config.getColumnCnt());
        }

        recyclerView.setLayoutManager(layoutManager);

        // The adapter field survives view recreation, so it is created once. The observer and the
        // button, action-bar and tab setup run only on that first pass.
        if (vaultRecyclerViewAdapter == null) {
            vaultRecyclerViewAdapter = getVaultRecyclerViewAdapter(getActivity(), new ArrayList<T>());


            // The observer reads the fragment's fields, so after the view is rebuilt it toggles
            // the new views. Only onChanged is overridden, so the swap follows full data-set
            // change notifications, not range notifications.
            vaultRecyclerViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (vaultRecyclerViewAdapter.getItemCount() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyListLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);

                        emptyListLabel.setText(config.getEmptyListLabel());

                        emptyListIcon.setImageResource(config.getEmptyListIconResId());

                        emptyListLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            inflateAddButtonMenu(getAddFABMenuActions());

            inflateUploadButton();

            if (actionBarInteractionListener != null) {
                actionBarInteractionListener.showActionBar();
                actionBarInteractionListener.closeSearchActionItem();
            }

            if (tabInteractionListener != null) {
                tabInteractionListener.showTabs();
            }
        }

        recyclerView.setAdapter(vaultRecyclerViewAdapter);

        // Runs after the layout manager and adapter are set, because the span lookup depends on
        // both.
        adjustSpanSize();

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(mDividerItemDecoration);

        recyclerView.addOnScrollListener(vaultOnScrollListener);
        // Every view creation triggers a fresh load.
        load();
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        load();
    }

    /**
     * The task starts before the progress dialog appears, and cancelling the dialog cancels the
     * task. Either outcome closes the dialog and forwards to loadCallback. A failure publishes the
     * parent as removed; a success browses the folder again, now that the server holds the
     * credentials (the client answers it with the file, not a listing).
     */
    public void passthroughAuthentication(final VZFile file, String username, String password) {
        // The callbacks may arrive off the UI thread. They dismiss the dialog on the UI thread and
        // forward to loadCallback, which posts its own UI work.
        final VZAbstractCancellableTask authTask = VZAppContext.getInstance().getClient().passthroughAuthentication(file, username, password, new AsyncCallback() {
            @Override
            public void onFailure(Exception ex) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        VZControlHelper.dismissDailogIfRunning(progressDialog);
                        notifyParentItemRemoved();
                    }
                });

                loadCallback.onFailure(ex);
            }

            @Override
            public void onSuccess(Object response) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        VZControlHelper.dismissDailogIfRunning(progressDialog);
                        load();
                    }
                });

                loadCallback.onSuccess(response);
            }
        });

        progressDialog = VZControlHelper.showProgressDialog(getActivity(), getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    // A cancel that throws is only printed, so dismissing the dialog cannot crash
                    // the app.
                    authTask.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void runOnUIThread(Runnable runnable) {
        // Runnables posted while the fragment has no activity are discarded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // onCreateView replaces this value each time it builds the view. The parameter also
        // accepts a GridLayoutManager, since that class extends LinearLayoutManager.
        this.layoutManager = layoutManager;
    }

    public void setParentItem(T parentItem) {
        // load() passes this item to the loader and onCreateView calls load(), so set it before
        // the view is created. It is also the item reported by notifyParentItemRemoved.
        this.parentItem = parentItem;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Mirrors onAttach(Context), so the same listeners are set whichever overload the
            // platform invokes.
            addButtonInteractionListener = (AddButtonInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AddButtonInteractionListener");
        }

        if (activity instanceof TabInteractionListener) {
            tabInteractionListener = (TabInteractionListener) activity;
        }

        if (activity instanceof UploadButtonInteractionListener) {
            uploadButtonInteractionListener = (UploadButtonInteractionListener) activity;
        }

        if (activity instanceof ActionBarInteractionListener) {
            actionBarInteractionListener = (ActionBarInteractionListener) activity;
        }
    }

    public interface AddButtonInteractionListener {
        void hideAddButton();

        void showAddButton();

        void hideAddButtonMenu();

        void setAddButtonModel(ArrayList<AddFABMenu> model);
    }

    public interface TabInteractionListener {
        void hideTabs();

        void showTabs();
    }

    public interface UploadButtonInteractionListener {
        void showUploadButton(boolean show);
    }

    public interface ActionBarInteractionListener {
        void hideActionBar();

        void showActionBar();

        boolean isSearchActionItemExpanded();

        void closeSearchActionItem();
    }
}
