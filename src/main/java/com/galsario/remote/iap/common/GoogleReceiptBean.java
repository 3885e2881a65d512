/*
 * Models one store purchase receipt (sku, transaction, price, currency, timestamp, receipt text)
 * and converts it to and from the forms other code needs: a ContentValues row for the local
 * database, a Cursor row back into a bean, HTTP name/value pairs for upload, and an SQL WHERE
 * clause matching its sku and transaction. The transaction doubles as the primary key. encrypt and
 * decrypt pass only the receipt text through PasswordCipher and put the result on a clone, so the
 * bean they are called on keeps its original text.
 */
package com.galsario.remote.iap.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galsario.remote.crypto.PasswordCipher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoogleReceiptBean extends PurchaseReceipt implements Serializable {

    private static final long serialVersionUID = 1L;

    public String getTransaction() {
        return mTransaction;
    }

    public void setTransaction(String mTransaction) {
        this.mTransaction = mTransaction;
    }

    /**
     * Filled only by the Cursor constructor; no other constructor sets it, and toContentValue does
     * not write it.
     */
    private int Id;
    private String mSku;
    private String mTransaction;
    private String mPrice;
    private String mCurrency;
    private String mTimeStamp;
    private String mReceipt;

    public int getID() {
        return Id;
    }

    public void setID(int ID) {
        this.Id = ID;
    }

    @Override
    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getReceipt() {
        return mReceipt;
    }

    public void setReceipt(String receipt) {
        mReceipt = receipt;
    }   

    /**
     * Id is left out, so the map holds only the six data fields; the transaction is stored under
     * the key "Transactions".
     */
    @Override
    public ContentValues toContentValue() {
        ContentValues value = new ContentValues();

        value.put("Sku", mSku);
        value.put("Transactions", mTransaction);
        value.put("Price", mPrice);
        value.put("Currency", mCurrency);
        value.put("TimeStamp", mTimeStamp);
        value.put("Receipt", mReceipt);

        return value;
    }

    /**
     * Pairs use lowercase keys and the same six fields as toContentValue; a null field is still
     * added, as a pair with a null value, rather than skipped.
     */
    @Override
    public List<NameValuePair> getIAPContent() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("currency", mCurrency));
        nameValuePairs.add(new BasicNameValuePair("sku", mSku));
        nameValuePairs.add(new BasicNameValuePair("price", mPrice));
        nameValuePairs.add(new BasicNameValuePair("transaction", mTransaction));
        nameValuePairs.add(new BasicNameValuePair("timestamp", mTimeStamp));
        nameValuePairs.add(new BasicNameValuePair("receipt", mReceipt));

        return nameValuePairs;
    }

    @Override
    public String toSQL() {
        return GoogleReceiptBean.Columns.toSQL();
    }    

    /**
     * The transaction identifies a receipt; PurchaseHandler keys pending receipts in the shop by
     * this value.
     */
    @Override
    public String getPrimaryKey() {
        return getTransaction();
    }

    /**
     * Joins an equality test on the SKU column and one on the TRANSACTION column with AND, each
     * value escaped; e.g. sku a'b and transaction T1 give the SKU column ='a''b' AND the
     * transaction column ='T1'.
     */
    @Override
    public String querySkuSqlStatements() {
        StringBuffer sb = new StringBuffer();
        sb.append(Columns.SKU.name).append("='").append(escapeSqlValue(getSku()))
                .append("'").append(" AND ").append(Columns.TRANSACTION.name).append("='")
                .append(escapeSqlValue(getTransaction())).append("'");
        return sb.toString();
    }

    // Doubles single quotes so a value cannot end the SQL string literal early.
    private static String escapeSqlValue(String value) {
        // String.valueOf turns a null value into the text null before the quotes are doubled.
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * Encrypts only the receipt text; the cipher runs before cloning, and if clone throws
     * CloneNotSupportedException the method returns null.
     */
    @Override
    public PurchaseReceipt encrypt(Context context) {
        GoogleReceiptBean retValue = null;
        try {
            String value = PasswordCipher.getInstance(context).encrypt(getReceipt());
            retValue = this.clone();
            retValue.setReceipt(value);
        } catch (CloneNotSupportedException e) {
            
        }
        
        return retValue;
    }
    
    /**
     * Mirror of encrypt: the decrypted receipt text is set on a clone, and null is returned when
     * cloning fails.
     */
    @Override
    public PurchaseReceipt decrypt(Context context) {
        GoogleReceiptBean retValue = null;
        try {
            String value = PasswordCipher.getInstance(context).decrypt(getReceipt());
            retValue = this.clone();
            retValue.setReceipt(value);
        } catch (CloneNotSupportedException e) {
            
        }
        return retValue;
    }

    public GoogleReceiptBean(String sku, String transaction, String price,
            String currency, String timeStamp, String receipt) {

        mSku = sku;
        mTransaction = transaction;
        mPrice = price;
        mCurrency = currency;
        mTimeStamp = timeStamp;
        mReceipt = receipt;
    }

    /**
     * Leaves every field but the sku null.
     */
    public GoogleReceiptBean(String sku) {
        this(sku, null, null, null, null, null);
    }

    /**
     * Reads the cursor's current row by the column indexes Columns gives, so the cursor must
     * already point at a row of a query whose column order matches those indexes.
     */
    public GoogleReceiptBean(Cursor cursor) {
        Id = cursor.getInt(GoogleReceiptBean.Columns.ID.getIndex());
        mSku = cursor.getString(GoogleReceiptBean.Columns.SKU.getIndex());
        mTransaction = cursor.getString(GoogleReceiptBean.Columns.TRANSACTION.getIndex());
        mPrice = cursor.getString(GoogleReceiptBean.Columns.PRICE.getIndex());
        mCurrency = cursor.getString(GoogleReceiptBean.Columns.CURRENCY.getIndex());
        mTimeStamp = cursor.getString(GoogleReceiptBean.Columns.TIME_STAMP.getIndex());
        mReceipt = cursor.getString(GoogleReceiptBean.Columns.RECEIPT.getIndex());
    }  

    /**
     * Prints every field, including the full receipt text, in the form (sku:... Transactions:...
     * Receipt:...).
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("(sku:").append(mSku).append(" ");
        sb.append("Transactions:").append(mTransaction).append(" ");
        sb.append("Price:").append(mPrice).append(" ");
        sb.append("Currency:").append(mCurrency).append(" ");
        sb.append("TimeStamp:").append(mTimeStamp).append(" ");
        sb.append("Receipt:").append(mReceipt).append(")");

        return sb.toString();
    }  
    
    /**
     * Narrows the return type so encrypt and decrypt get a GoogleReceiptBean without casting; the
     * copy comes from super.clone.
     */
    @Override
    public GoogleReceiptBean clone() throws CloneNotSupportedException {

        return (GoogleReceiptBean) super.clone();
    }
}
