/*
 * Shows a customer's transaction history as two tabbed pages, payments (group 0) and bills (group
 * 1), and acts as the presenter's view for both. Each page registers itself here and calls up
 * through this fragment to fetch history. The presenter's results come back through
 * displayPayments or displayBills, which pass them to whichever page is registered for that group.
 * Statement PDFs are looked up in an eight-entry LRU cache keyed by file name and downloaded
 * through the presenter only on a miss. Downloaded bytes are written to a private cache directory
 * off the main thread, then handed to a PDF viewer through a FileProvider content URI.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends AlarmMvpFragment<TransactionHistoryClient,
        TransactionHistoryView,
        TransactionHistoryPresenter>
        implements TransactionHistoryView {
    private LruCache<String, Uri> mCachedStatementPdf;
    /**
     * Stays null when the system returns no cache directory; the clear and delete helpers then do
     * nothing.
     */
    private File mPdfCacheDir;
    /**
     * Set and cleared by registerChildFragment and unregisterChildFragment, so it is null before
     * the payments page registers or after it is destroyed.
     */
    private TransactionHistoryPageFragment mPaymentsFragment;
    private TransactionHistoryPageFragment mBillsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the cache is built so SaveFileTask has a directory to write into; it needs
        // getContext(), so the fragment must already be attached.
        initPdfCacheDirectory();
        // Create an LRU cache where we can store the most recent and or most used statements
        int cacheSize = 8;
        // LruCache's default sizeOf counts each entry as 1, so cacheSize 8 means eight PDFs;
        // putting a ninth evicts the least recently used one.
        mCachedStatementPdf = new LruCache<String, Uri>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Uri oldValue, Uri newValue) {
                // evicted is true only for removals caused by capacity; re-putting an existing key
                // reports false, so the file, which was just overwritten at the same path, is
                // kept.
                if (evicted) {
                    // Values come from Uri.fromFile, so getPath() yields the filesystem path of
                    // the cached PDF.
                    File file = new File(oldValue.getPath());
                    deleteFileFromPdfCache(file);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.transaction_history_fragment, container, false);
        TabLayout tabLayout = v.findViewById(R.id.sliding_tab_layout);
        ViewPager viewPager = v.findViewById(R.id.view_pager);

        // Each bundle describes one tab, and list order is tab order; the group ids 0 and 1 must
        // match the ones registerChildFragment handles.
        List<Bundle> childFragmentArguments = new ArrayList<>();
        Bundle argument1 = new Bundle();
        argument1.putString("child_fragment_title", getString(R.string.billing_history));
        argument1.putInt("child_fragment_group_id", 0);

        Bundle argument2 = new Bundle();
        argument2.putString("child_fragment_title", getString(R.string.billing_bills));
        argument2.putInt("child_fragment_group_id", 1);
        childFragmentArguments.add(argument1);
        childFragmentArguments.add(argument2);
        // Uses the child fragment manager so the pages' getParentFragment() returns this fragment,
        // which they cast to TransactionHistoryView.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), childFragmentArguments);
        viewPager.setAdapter(fragmentAdapter);
        // Tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    @Override
    public TransactionHistoryPresenter createPresenter() {
        return new TransactionHistoryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void getTransactionHistory(String endDateUtc, String startDateUtc, int transactionGroup) {
        // The selected customer id is added here, so pages only supply dates and their group.
        getPresenter().getTransactionHistory(getSelectedCustomerId(),
                endDateUtc,
                startDateUtc,
                transactionGroup);
    }

    @Override
    public List<TransactionItem> getCachedTransactions(int transactionGroupId) {
        return getPresenter().getCachedTransactions(transactionGroupId);
    }

    @Override
    public void displayPayments(List<TransactionItem> paymentItemList) {
        // Presenter results for group 0 go to the payments page registered under that id.
        mPaymentsFragment.displayTransactions(paymentItemList);
    }

    @Override
    public void showPaymentDetails(String title, String description, String balanceLabel, String amount, boolean hideAuthNum,
                                   String authNum, boolean hidePaymentMethod, String paymentMethod) {
        super.startNewFragment(TransactionDetailsFragment.newInstance(
                title,
                description,
                balanceLabel,
                amount,
                hideAuthNum,
                authNum,
                hidePaymentMethod,
                paymentMethod), true);
    }

    @Override
    public void displayBills(List<TransactionItem> billItemList) {
        mBillsFragment.displayTransactions(billItemList);
    }

    @Override
    public void getTransactionPdf(int transactionType, String transactionId) {
        // The same string is the cache key and the file name in mPdfCacheDir, e.g. transaction
        // "123" becomes "123.pdf".
        String fileName = transactionId + ".pdf";
        // A hit also marks the entry as recently used; it is opened with shouldCache false because
        // it is already stored.
        if (mCachedStatementPdf.get(fileName) != null) {
            openLocalPdfViaIntent(new File(mCachedStatementPdf.get(fileName).getPath()),
                    fileName,
                    false);
            return;
        }

        // On a miss the presenter downloads the PDF and later delivers the bytes through showPdf.
        getPresenter().getTransactionPdf(getSelectedCustomerId(),
                transactionType,
                transactionId,
                fileName);
    }

    @Override
    public void showPdf(byte[] rawBytes, String filename) {
        // Save the PDF to the cache directory, then tell the OS to open it
        new SaveFileTask(rawBytes, filename).execute();
    }

    @Override
    public void showPdfDownloadProgressDialog() {
        // Shows the download progress dialog through the base fragment's dialog handling;
        // dismissProgressDialog removes it.
        super.showFragmentDialog(DialogFactory.buildPdfDownloadProgressDialog(this));
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showProgressBar() {
        super.showProgressIndicator(true);
    }

    @Override
    public void hideProgressBar() {
        super.hideProgressIndicator();
    }

    @Override
    public void showErrorFromServer(String errMsg) {
        super.showToastFromBackground(errMsg);
    }

    @Override
    public void showLocalError() {
        super.showToastFromBackground(R.string.billing_generic_error);
    }

    @Override
    public void registerChildFragment(TransactionHistoryPageFragment childFragment, int transactionGroup) {
        // Only ids 0 (payments) and 1 (bills) are kept; any other group is ignored.
        if (transactionGroup == 0) {
            mPaymentsFragment = childFragment;
        } else if (transactionGroup == 1) {
            mBillsFragment = childFragment;
        }
    }

    @Override
    public void unregisterChildFragment(TransactionHistoryPageFragment childFragment, int transactionGroup) {
        if (transactionGroup == 0) {
            mPaymentsFragment = null;
        } else if (transactionGroup == 1) {
            mBillsFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        // Deletes every file in the PDF directory; stale cache entries then point at missing
        // files.
        clearPdfCache();
        super.onDestroy();
    }

    /**
     * A null file means SaveFileTask could not write the bytes. shouldCache is true only for a
     * freshly written file, so it enters the LRU cache exactly once.
     */
    private void openLocalPdfViaIntent(File file, String fileName, boolean shouldCache) {
        if (file == null) {
            BaseLogger.e("File does not exist");
            showLocalError();
            return;
        }

        final Uri uri = Uri.fromFile(file);
        if (shouldCache) {
            mCachedStatementPdf.put(fileName, uri);
        }

        Uri finalUri;
        try {
            String contentProviderFileAuthority = FileUtils.getAuthority(getContext());
            finalUri = FileProvider.getUriForFile(getContext(), contentProviderFileAuthority, file);
        } catch (Exception exc) {
            showLocalError();
            return;
        }

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(finalUri, "application/pdf");
        // setFlags replaces all flags with the one read grant the receiving viewer needs to open
        // the content Uri.
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            super.startActivity(target);
        } catch (ActivityNotFoundException e) {
            BaseLogger.w(e, "Failed to find app to open local pdf via intent");

            // With no app able to view PDFs, the user is sent to the store page for a PDF reader
            // instead.
            Utils.sendToPlayStore(getContext(), "com.adobe.reader");
        }
    }

    private void initPdfCacheDirectory() {
        // If this returns early mPdfCacheDir stays null, and later writes go to a path relative to
        // no directory.
        if (getContext().getCacheDir() == null) {
            BaseLogger.e("Failed getting cache directories from the system.");
            return;
        }

        BaseLogger.i("SaveFileTask will use application directory");
        mPdfCacheDir = new File(getContext().getCacheDir(), "PdfCache");

        // A failed mkdirs is only logged; the later write then fails and shows the local error.
        if (!mPdfCacheDir.exists()) {
            if (mPdfCacheDir.mkdirs()) {
                BaseLogger.i("Created directory: " + mPdfCacheDir.getAbsolutePath());
            } else {
                BaseLogger.i("Failed creating directory: " + mPdfCacheDir.getAbsolutePath());
            }
        }
    }

    private void clearPdfCache() {
        if (mPdfCacheDir != null) {
            // listFiles returns null if the directory is missing or cannot be read, hence the
            // check.
            File[] files = mPdfCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the file only if it is found among the directory's entries, compared by pathname;
     * returns true when one was deleted.
     */
    private boolean deleteFileFromPdfCache(File file) {
        if (mPdfCacheDir != null) {
            File[] cachedFiles = mPdfCacheDir.listFiles();
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    if (cachedFile.equals(file)) {
                        cachedFile.delete();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Writes the downloaded bytes to mPdfCacheDir/filename in doInBackground and returns the file,
     * or null on failure; onPostExecute then opens it on the main thread.
     */
    private class SaveFileTask extends AsyncTask<Void, Void, File> {
        private String mmFilename;
        private byte[] mmRawBytes;

        public SaveFileTask(byte[] rawBytes, String filename) {
            mmRawBytes = rawBytes;
            mmFilename = filename;
        }

        @Override
        protected File doInBackground(Void... args) {
            // Despite its name this is the target file itself; an existing file with the same name
            // is overwritten.
            File dir = new File(mPdfCacheDir, mmFilename);

            if (writeToFile(mmRawBytes, dir)) {
                return dir;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            openLocalPdfViaIntent(file, mmFilename, true);
        }

        private boolean writeToFile(byte[] fileByteArray, File file) {
            try {
                // try-with-resources closes the stream even when write throws.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(fileByteArray);
                }
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Static, so it holds no reference to the outer fragment; FragmentPagerAdapter calls getItem
     * only when a page for that position does not exist yet.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {
        private List<Bundle> mmFragArguments;

        public FragmentAdapter(FragmentManager fm, List<Bundle> args) {
            super(fm);

            mmFragArguments = args;
        }

        private String getTitle(Bundle bundle) {
            return bundle.getString("child_fragment_title");
        }

        private int getGroupId(Bundle bundle) {
            return bundle.getInt("child_fragment_group_id");
        }

        @Override
        public Fragment getItem(int position) {
            // Only the group id is passed to the page; the title is used solely for the tab label.
            int transactionGroupId = getGroupId(mmFragArguments.get(position));
            return TransactionHistoryPageFragment.newInstance(transactionGroupId);
        }

        @Override
        public int getCount() {
            return mmFragArguments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(mmFragArguments.get(position));
        }
    }

    /**
     * Together with the methods below, configures the toolbar: a title and back arrow, no history
     * button and no shadow.
     */
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_transaction_history_title;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }
}
