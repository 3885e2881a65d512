/*
 * Uploads in-app purchase receipts to the Fulong report service and keeps unsent ones in the local
 * database. On construction it builds a view model over the settings DAO and a receipt converter,
 * then loads the receipts stored for the shop's account into the shop's pending receipts. upload
 * optionally saves the receipt, marks its feature as pending, notifies the listener and starts a
 * ReportTask. The task's callback either deletes the stored receipt, clears the pending state and
 * reports success, or only reports the failure.
 */
package com.galsario.remote.iap.common;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.task.FulongTask;
import com.galsario.fulong.task.ReportTask;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.SkuQuery;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.utils.IapReceiptConverterFactory;
import com.galsario.remote.database.viewmodel.ReceiptViewModel;
import com.galsario.remote.database.viewmodel.repository.AccountRepository;
import com.galsario.remote.security.CryptoFactory;
import com.galsario.remote.security.CryptoHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ST-FeatureShop");

    public interface UploadListener {
        void onUploadSuccess(String sku, String productName);

        void onUploadFinished();

        void onReceiptUploadFailed(String sku);

        void onReceiptSaved(String sku);
    }

    private final ReceiptViewModel viewModel;
    private final UploadListener listener;

    public ReceiptUploader(String account, FeatureShop fs, UploadListener listener, Context context) {
        ServerRoomDatabase database = ServerRoomDatabase.getInstance(context);
        CryptoFactory securityManager = ((RemoteApp)context.getApplicationContext()).getSecurityManager();
        // This is null when the app has no security manager, and the converter factory is passed
        // that null as is.
        CryptoHelper cryptoHelper = securityManager != null ? securityManager.create(context) : null;

        viewModel = new ReceiptViewModel(new AccountRepository(database.getSettingDao()),
                IapReceiptConverterFactory.create(cryptoHelper));
        this.listener = listener;
        // Loading starts during construction, so the shop's account must already be set.
        uploadPendingReceipts(fs);
    }

    // Registers the receipts stored for the account as pending ones
    private void uploadPendingReceipts(FeatureShop fs) {
        SkuQuery skuQuery = new SkuQuery(fs.getAccount(), (String) null);
        final LiveData<List<IapReceipt>> liveData =
                viewModel.queryLive(skuQuery);

        if (liveData != null) {
            Observer<List<IapReceipt>> beanObserver = new Observer<List<IapReceipt>>() {
                @Override
                public void onChanged(List<IapReceipt> receiptBeans) {
                    // The observer removes itself before handling the list, so it acts only on the
                    // first list delivered; later database changes are not added.
                    liveData.removeObserver(this);
                    if (receiptBeans.size() > 0) {
                        for (IapReceipt bean : receiptBeans) {
                            fs.addPendingReceipt(bean.getReceiptId(), bean);
                        }
                    }
                }
            };

            // LiveData requires observeForever to be called on the main thread, so this
            // constructor must run there.
            liveData.observeForever(beanObserver);
        }
    }

    private void onUploadFailed(IapReceipt bean) {
        LOGGER.warn("Failed to upload receipt " + bean);
        if (listener != null)
            listener.onReceiptUploadFailed(bean.getSku());
    }

    /**
     * The stored rows are deleted by the account and this receipt's SKU, the pending receipt is
     * cleared by its id, and the feature's pending flag is reset to false. The listener is told
     * last.
     */
    private void onUploadSuccess(IapReceipt bean, FeatureShop fs) {
        SkuQuery skuQuery = new SkuQuery(fs.getAccount(), bean.getSku());
        viewModel.delete(skuQuery);

        fs.clearPendingReceipt(bean.getReceiptId());
        Feature.FeatureItem item = fs.findItemBySku(bean.getSku());

        if (item != null) {
            fs.saveFeatureState(item.productName, false);
        }

        if (listener != null) {
            listener.onUploadSuccess(bean.getSku(), bean.getProductName());
        }

        LOGGER.info("Upload success " + bean);
    }

    public void onUploadFinished() {
        if (listener != null) {
            listener.onUploadFinished();
        }
    }

    /**
     * The feature's pending flag is set to true before the task starts, so isFeatureEnabled
     * reports true while the upload runs, and the flag stays true after a failure because only
     * success resets it. With isNeedSave false nothing is written, so this receipt is reloaded on
     * a later construction only if an earlier call saved it.
     */
    public void upload(final IapReceipt bean, final FeatureShop fs, boolean isNeedSave) {
        if (isNeedSave) {
            viewModel.write(bean);
        }
        Feature.FeatureItem item = fs.findItemBySku(bean.getSku());
        if (item != null) {
            fs.saveFeatureState(item.productName, true);
        }

        if (listener != null) {
            listener.onReceiptSaved(bean.getSku());
        }
        LOGGER.trace("ReceiptBean:{}", bean.toString());

        // The device flags are sent as a decimal string of the screen size class that the shop
        // read in its constructor.
        FulongConfig config = fs.getFulongProvider().get();
        final String appId = fs.getAppId();


        final FulongTask task = new ReportTask(config,
                bean.getSku(),
                bean.getPurchaseToken(),
                bean.getOrderId(),
                bean.getSignature(),
                bean.getDeveloperPayload(),
                bean.getPackageName(),
                null,
                appId,
                Integer.toString(fs.getDeviceFlags())
        );

        task.setListener(new UploadCallback(bean, fs));
        task.start();
    }

    private class UploadCallback implements FulongTask.TaskListener {
        private final IapReceipt bean;
        private final FeatureShop fs;

        public UploadCallback(IapReceipt bean, FeatureShop fs) {
            this.bean = bean;
            this.fs = fs;
        }

        @Override
        public void onTaskFinished(FulongTask task, int state, boolean finished) {
            LOGGER.info("IAP update: resultCode:{}, isFinished:{}", state, finished);

            // Callbacks with finished set to false are only logged.
            if (finished) {
                // result codes 2, 4 and 5 count as a handled receipt
                if (state == 2 ||
                        state == 4 ||
                        state == 5) {
                    onUploadSuccess(bean, fs);
                } else {
                    // A failure only notifies the listener; the stored receipt and the pending
                    // flag stay in place.
                    onUploadFailed(bean);
                }
            }
        }
    }
}
