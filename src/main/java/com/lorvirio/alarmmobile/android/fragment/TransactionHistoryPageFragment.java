/*
 * Renders one tab of transaction history, a single transaction group, as a scrolling list. When
 * its view is built it fills the list from the parent's cached transactions for its group and
 * registers itself, so presenter results reach it through displayTransactions. onStart fetches
 * from the current date only when that cache is empty. Scrolling near the end requests older
 * items, using an end date one millisecond before the last item's date. Tapping a row either asks
 * the parent for a statement PDF (type 0) or opens payment details (types 1 and 2).
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.listener.EndlessRecyclerOnScrollListener;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryPageFragment extends Fragment {
    private RecyclerView mTransactionItemsRecyclerView;
    private TransactionItemAdapter mTransactionItemAdapter;

    /**
     * The group id is stored under "id" and read back from the arguments whenever it is needed, so
     * it survives fragment recreation.
     */
    public static TransactionHistoryPageFragment newInstance(int transactionGroup) {
        TransactionHistoryPageFragment transactions = new TransactionHistoryPageFragment();
        Bundle args = new Bundle();
        args.putInt("id", transactionGroup);
        transactions.setArguments(args);

        return transactions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate, so it outlives view recreation. Its colour fields read
        // resources at construction, which needs the fragment attached.
        mTransactionItemAdapter = new TransactionItemAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.transaction_history_page_fragment, container, false);
        mTransactionItemsRecyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mTransactionItemsRecyclerView.setLayoutManager(linearLayoutManager);
        // The listener calls onLoadMore as the user scrolls; current_page is ignored because the
        // next request is keyed by date, not page.
        mTransactionItemsRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager,
                40) {
            @Override
            public void onLoadMore(int current_page) {
                // Null here only means the last item's date failed to parse; an empty list yields
                // the current date instead.
                if (getNextEndDateUtc() == null) {
                    getParentView().showLocalError();
                } else {
                    BaseLogger.i("Loading more transactions");
                    getTransactions(getNextEndDateUtc());
                }
            }
        });

        int transactionGroup = getTransactionGroup("id");
        // The list from the parent is set before the adapter is attached, so no change
        // notification is needed.
        mTransactionItemAdapter.setTransactionItemList(getParentView().getCachedTransactions(transactionGroup));

        // Populate the list from the transactions already cached for this group.
        mTransactionItemsRecyclerView.setAdapter(mTransactionItemAdapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int transactionGroup = getTransactionGroup("id");
        // Registering lets the parent route presenter results for this group to
        // displayTransactions; the registration lasts until onDestroy.
        getParentView().registerChildFragment(this, transactionGroup);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Infinite scroll will allow the user to fetch more items, so we don't have to fetch anything
        // if we already have items.
        int transactionGroup = getTransactionGroup("id");
        // If cached items exist, endless scroll fetches further pages, so nothing is requested
        // here.
        if (getParentView().getCachedTransactions(transactionGroup).isEmpty()) {
            getTransactions(BaseStringUtils.getCurrentDateUtc());
        }
    }

    @Override
    public void onDestroy() {
        int transactionGroup = getTransactionGroup("id");
        // Unregisters in onDestroy rather than when the view goes, so the page keeps receiving
        // results while the pager has only torn down its view.
        getParentView().unregisterChildFragment(this, transactionGroup);
        super.onDestroy();
    }

    public TransactionHistoryView getParentView() {
        // The cast requires the parent fragment to implement TransactionHistoryView; any other
        // parent throws ClassCastException.
        return (TransactionHistoryView) getParentFragment();
    }

    public void displayTransactions(List<TransactionItem> paymentItemList) {
        // The given list replaces the current one entirely and every row is redrawn, so it must
        // hold all items to show, not just the newest page.
        mTransactionItemAdapter.setTransactionItemList(paymentItemList);
        mTransactionItemAdapter.notifyDataSetChanged();
    }

    private int getTransactionGroup(String extra) {
        Bundle args = getArguments();
        // Requires arguments set by newInstance; getInt returns 0 for a missing key, which maps to
        // the payments group.
        return args.getInt(extra);
    }

    private String getNextEndDateUtc() {
        // The next request ends just before the last item currently in the list.
        TransactionItem lastItem = mTransactionItemAdapter.getLastTransactionItem();
        if (lastItem == null) {
            return BaseStringUtils.getCurrentDateUtc();
        }

        String lastTransactionDateUtc = lastItem.getTransactionDateUtc();
        String nextEndUtcDate = null;

        try {
            // Subtracting one millisecond keeps the last shown item out of the next page, e.g. a
            // last item at 10:00:00.000 gives an end of 09:59:59.999.
            nextEndUtcDate = BillingUtils.subtractOneMilliSec(lastTransactionDateUtc);
        } catch (Exception e) {
            // On a parse failure this returns null, which onLoadMore reports as a local error.
            BaseLogger.e(e, "Unable to parse date: " + lastTransactionDateUtc);
        }

        return nextEndUtcDate;
    }

    private void getTransactions(String endDateUtc) {
        int transactionGroup = getTransactionGroup("id");
        // Only the end date bounds the request; the start date is passed as an empty string.
        getParentView().getTransactionHistory(endDateUtc, "", transactionGroup);
    }

    class TransactionItemAdapter extends RecyclerView.Adapter<TransactionItemAdapter.ViewHolder> {
        /**
         * Both colours are resolved once, when the adapter is built.
         */
        private final int RED = getResources().getColor(R.color.balance_past_due_color);
        private final int DEFAULT = getResources().getColor(R.color.card_text_color);
        /**
         * Starts empty so getItemCount and getLastTransactionItem work before any data arrives.
         */
        private List<TransactionItem> mmTransactionItemList;

        public TransactionItemAdapter() {
            mmTransactionItemList = new ArrayList<>();
        }

        public void setTransactionItemList(List<TransactionItem> transactionItemList) {
            mmTransactionItemList = transactionItemList;
        }

        public TransactionItem getLastTransactionItem() {
            if (mmTransactionItemList.isEmpty()) {
                return null;
            }

            return mmTransactionItemList.get(mmTransactionItemList.size() - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.payment_history_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The click listener captures this item and its formatted amount at bind time, so a
            // tap uses the data the row shows.
            TransactionItem transactionDetails = mmTransactionItemList.get(position);
            final String transactionAmountFormatted = getAmountFormatted(transactionDetails.getCurrencyCode(),
                    transactionDetails.getTransactionAmount());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(transactionDetails, transactionAmountFormatted);
                }
            });

            handleTransactionItemDifferences(holder, transactionDetails);

            holder.date.setText(StringUtils.getDateFormat(getActivity(),
                    transactionDetails.getParsedTransactionDate().getTime()));
            holder.amount.setText(transactionAmountFormatted);
        }

        private String getAmountFormatted(String currencyCode, String amount) {
            try {
                // If the amount cannot be formatted the row shows an empty amount rather than
                // failing the bind.
                return BillingUtils.formatCurrency(getParentView().getViewLocale(), currencyCode, amount);
            } catch (Exception e) {
                return "";
            }
        }

        private void handleTransactionItemDifferences(ViewHolder holder, TransactionItem transactionItem) {
            String formattedHeader = getTransactionHeader(transactionItem);
            holder.header.setText(formattedHeader);
            // Type 2, a failed payment per getTransactionHeader, is drawn red; all others use the
            // default card colour.
            holder.header.setTextColor(transactionItem.getTransactionType() == 2 ? RED : DEFAULT);

            // Change the layout to include the statement arrow or description.
            if (transactionItem.getTransactionType() == 0) {
                // Statement rows (type 0) already use the description as their header, so it is
                // hidden; INVISIBLE keeps the arrow's space so rows stay aligned when no PDF
                // exists.
                holder.description.setVisibility(View.GONE);
                holder.arrow.setVisibility(transactionItem.isPdfAvailable() ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Every other type shows its description beneath the header and always shows the
                // arrow.
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(transactionItem.getTransactionDescription());
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mmTransactionItemList.size();
        }

        /**
         * Type 0 uses the item's own description, 1 succeeded payment, 2 failed payment, 3 credit
         * and 4 charge; any other type gets an empty header.
         */
        private String getTransactionHeader(TransactionItem transactionItem) {
            String header = "";
            switch (transactionItem.getTransactionType()) {
                case 0:
                    header = transactionItem.getTransactionDescription();
                    break;
                case 1:
                    header = getString(R.string.billing_history_payment_succ);
                    break;
                case 2:
                    header = getString(R.string.billing_history_payment_fail);
                    break;
                case 4:
                    header = getString(R.string.billing_history_charge);
                    break;
                case 3:
                    header = getString(R.string.billing_history_credit);
                    break;
                default:
                    break;
            }

            return header;
        }

        private String getFormattedPaymentMethod(TransactionItem transactionItem) {
            // An empty result makes performClick hide the payment method in the details screen.
            if (!transactionItem.hasPaymentMethod()) {
                return "";
            }

            String paymentNickname = transactionItem.getPaymentMethod().getNickname();
            String paymentDetails = "";

            // Type 1 masks the card number and type 0 masks the bank account number; other types
            // give empty details, leaving only the nickname for formatPaymentMethod.
            switch (transactionItem.getPaymentMethod().getPaymentMethodType()) {
                case 1:
                    String creditCardNumber = transactionItem.getPaymentMethod().getCreditCardNumber();

                    paymentDetails = BillingUtils.maskNumber(creditCardNumber, false);
                    break;
                case 0:
                    String accountNumber = transactionItem.getPaymentMethod().getAchAccountNumber();

                    paymentDetails = BillingUtils.maskNumber(accountNumber, false);
                    break;
                default:
                    break;
            }

            return BillingUtils.formatPaymentMethod(paymentNickname, paymentDetails);
        }

        /**
         * Type 0 requests the PDF only when one is available; types 1 and 2 open details; other
         * types do nothing on tap.
         */
        private void performClick(TransactionItem transactionItem, String transactionAmountFormatted) {
            String formattedHeader = getTransactionHeader(transactionItem);
            String description = transactionItem.getTransactionDescription();
            String formattedPaymentMethod = getFormattedPaymentMethod(transactionItem);
            // True when the formatted payment method is null or empty.
            boolean hidePaymentMethod = BaseStringUtils.isNullOrEmpty(formattedPaymentMethod);

            switch (transactionItem.getTransactionType()) {
                case 0:
                    if (transactionItem.isPdfAvailable()) {
                        getParentView().getTransactionPdf(transactionItem.getTransactionType(), transactionItem.getTransactionId());
                    }
                    break;
                case 1:
                    // A succeeded payment uses the "paid" label and shows the transaction id as
                    // its authorisation number.
                    getParentView().showPaymentDetails(formattedHeader,
                            description,
                            getString(R.string.billing_transaction_details_balance_paid_label),
                            transactionAmountFormatted,
                            false,
                            transactionItem.getTransactionId(),
                            hidePaymentMethod,
                            formattedPaymentMethod);
                    break;
                case 2:
                    // A failed payment uses the "charged" label and hides the authorisation
                    // number, passing an empty one.
                    getParentView().showPaymentDetails(formattedHeader,
                            description,
                            getString(R.string.billing_transaction_details_balance_charged_label),
                            transactionAmountFormatted,
                            true,
                            "",
                            hidePaymentMethod,
                            formattedPaymentMethod);
                    break;
                default:
                    break;
            }
        }

        /**
         * Caches the row's child views once per inflated row; row is the whole item view and
         * receives the click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View row;
            public TextView header;
            public TextView description;
            public TextView date;
            public TextView amount;
            public ImageView arrow;

            public ViewHolder(View itemView) {
                super(itemView);
                row = itemView;

                header = itemView.findViewById(R.id.header_text);
                description = itemView.findViewById(R.id.description_text);
                date = itemView.findViewById(R.id.date_text);
                amount = itemView.findViewById(R.id.amount_text);
                arrow = itemView.findViewById(R.id.item_arrow);
            }
        }
    }
}
