package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The bills or payments of the customer's account in a date range.
 */
public class GetTransactionHistoryResponse extends BaseBillingResponse
{
    private List<TransactionItem> mTransactionItemList = new ArrayList<>();

    public List<TransactionItem> getTransactionItemList()
    {
        return mTransactionItemList;
    }

    public void setTransactionItemList(List<TransactionItem> transactionItemList)
    {
        mTransactionItemList = transactionItemList;
    }

}
