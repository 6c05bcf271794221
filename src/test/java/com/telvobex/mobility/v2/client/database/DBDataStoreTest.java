/*
 * Checks, through the vault UI, a rule of the local DBDataStore: deleting a folder also deletes
 * the link shares of the files in it. The test builds a signed-in vault with
 * FileActionsTest.vault, browses to the folder so its listing is loaded, reads the store from the
 * client held by the VZAppContext singleton, and compares the share names before and after the
 * delete.
 */
package com.telvobex.mobility.v2.client.database;

import static org.junit.Assert.assertEquals;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.material.FileActionsTest;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.CloudStub;

/** The local store's rules that the file actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBDataStoreTest {

    /** A folder that leaves the store takes the link shares of the files in it along. */
    @Test
    public void deletingAFolderDeletesTheLinkSharesOfItsFiles() throws Exception {
        AppDriver.newProcess();
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = FileActionsTest.vault(server);
            AppDriver.browse(vault, "Erin Laptop", "Docs");
            // Waits for the notes.txt row, so the folder's listing is in place before the store is
            // read.
            AppDriver.row(vault, "notes.txt");
            DBDataStore store = VZAppContext.getInstance().getClient().getDBDataStore();
            assertEquals("[Notes link]", names(store.getAllLinkShares()).toString());

            // The parent item of the open page is the Docs folder itself, which is the item
            // deleted next.
            VZFile docs = (VZFile) AppDriver.page(vault).getParentItem();
            // Deletes with a freshly built VZFileDeleteFlags, with no flag set by the test.
            store.deleteVZFile(docs, new VZFileDeleteFlags());
            assertEquals("[]", names(store.getAllLinkShares()).toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Maps the shares to their names in list order. A null list gives an empty list, so "[]" also
     * matches a store that returns null.
     */
    private static List<String> names(ArrayList<LinkShare> shares) {
        List<String> names = new ArrayList<String>();
        for (LinkShare share : shares == null ? new ArrayList<LinkShare>() : shares) {
            names.add(share.getShareName());
        }
        return names;
    }
}
