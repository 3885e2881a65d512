/*
 * Connects purchase results to local receipt storage, the shop's pending state and a cloud upload.
 * Construction loads every stored receipt into the shop as pending, keyed by its primary key. A
 * successful purchase optionally saves the receipt, marks its item pending, tells the listener,
 * then starts a cloud task whose ReceiptUploadCallback reports back; on upload success the stored
 * receipt is updated, the pending flag cleared and analytics logged, while upload failure only
 * reaches the listener. Each store access is an open followed by a close in a finally block.
 */
package com.galsario.remote.iap.common;

import android.content.Context;

import com.galsario.remote.analytics.Analytics;
import com.galsario.remote.cloud2.CloudAccessManager;
import com.galsario.remote.cloud2.task.CloudAccessTask;
import com.galsario.remote.utils.StLogger;

import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

public class PurchaseHandler {
	final StLogger logger = StLogger.instance("ST-FeatureShop", 3);

	/**
	 * May be null; every callback checks it before use.
	 */
	private PurchaseHandler.OnPurchaseResultListener listener;
	private CloudAccessManager cloudAccess;
	private ReceiptStore receiptStore;

	// Gives other classes of the package access to the private upload-failure handler.
	static void notifyUploadFailed(PurchaseHandler handler, PurchaseReceipt receipt) {
		handler.onUploadFailed(receipt);
	}

	public PurchaseHandler(Context context, FeatureShop shop,
			OnPurchaseResultListener listener, ReceiptStore store) {
		cloudAccess = CloudAccessManager.getInstance(context.getApplicationContext());
		receiptStore = store;
		this.listener = listener;

		// Runs inside the constructor, so the shop must be ready to take pending receipts before
		// the handler exists.
		loadPendingReceipts(shop);
	}

	public void onPurchaseSucceeded(PurchaseReceipt receipt, FeatureShop shop,
			boolean needToSaved) {
		if (logger.vable()) {
			logger.v("PurchaseObserver::purchaseSucceed");
		}

		// Saving happens before the upload starts, so the receipt is already in the store when the
		// upload runs; a save error is only logged and the flow continues.
		if (needToSaved) {
			try {
				// Save receipt to "DB" before upload to cloud
				receiptStore.open();
				receiptStore.save(receipt);
			} catch (Exception e) {
				if (logger.eable()) {
					logger.e("Failed to persist", e);
				}
			} finally {
				// close runs even when open itself threw.
				receiptStore.close();
			}
		}


		ShopItem item = shop.getItemBySku(receipt.getSku());
		// Throws if the sku has no shop item, which stops the flow after the receipt was saved and
		// before the listener or upload run.
		Assert.assertNotNull(item);

		shop.setPendingFlag(item.productName, true);
		
		if (logger.vable()) {
			logger.v("PurchaseObserver::purchaseSucceed upload receipt:"
					+ receipt.toString());
		}
		
		if (listener != null) {
			listener.onPurchased(receipt.getSku());
		}

		// The receipt's pairs from getIAPContent become the task's content; the callback gets this
		// handler, the receipt and the shop so it can report the result back.
		CloudAccessTask task = cloudAccess.createTask(6,
				receipt.getIAPContent());
		task.setCallback(new ReceiptUploadCallback(this, receipt, shop));

		task.execute();
	}

	public void onPurchaseFailed() {
		if (logger.vable()) {
			logger.v("PurchaseObserver::purchaseFailed");
		}
		
		if (listener != null) {
			listener.onPurchaseFailed();
		}
	}

	/**
	 * Package-level hook for upload success; a failed store update is only logged, and the pending
	 * flag is still cleared.
	 */
	final void onUpdateIapSucceeded(PurchaseReceipt receipt, FeatureShop shop) {
		if (logger.vable()) {
			logger.v("PurchaseObserver::onUpdateIapSucceed");
		}
		
		try {
			receiptStore.open();
			receiptStore.update(receipt);
		} catch (Exception e) {
			if (logger.eable()) {
				logger.e("Failed to update IAP", e);
			}
		} finally {
			receiptStore.close();
		}		
		
		// As in onPurchaseSucceeded, a sku with no shop item throws here, after the store update
		// and before the flag, listener and analytics.
		ShopItem item = shop.getItemBySku(receipt.getSku());
		Assert.assertNotNull(item);

		shop.setPendingFlag(item.productName, false);

		if (listener != null) {
			listener.onReceiptUploaded(receipt.getSku());
		}

		if (logger.iable()) {
			logger.i("Upload success " + receipt);
		}
		
		// Records the product type both as an IN_APP_PURCHASE event parameter and as an IAP_EVENT
		// attribute.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("TYPE", item.product.type);
		Analytics.logEvent("IN_APP_PURCHASE", param);			
		Analytics.logEventAttribute("IAP_EVENT", "PURCHASED_TYPE", item.product.type);	
	}

	/**
	 * Reached from other classes only through notifyUploadFailed; the pending flag stays set and
	 * the stored receipt is untouched.
	 */
	private void onUploadFailed(PurchaseReceipt receipt) {
		if (logger.vable()) {
			logger.v("PurchaseObserver::onUpdateIapFailed");
		}
		
		if (logger.wable()) {
			logger.w("Failed to upload receipt " + receipt);
		}

		if (listener != null) {
			listener.onReceiptUploadFailed();
		}
	}

	private void loadPendingReceipts(FeatureShop shop) {
		try {
			receiptStore.open();
			// A null or empty result adds nothing; any exception while loading is logged and
			// construction still completes.
			List<PurchaseReceipt> lists = receiptStore.loadAll();
			if (lists != null && lists.size() > 0) {
				for (PurchaseReceipt bean : lists) {
					if (logger.vable()) {
						logger.v("PurchaseObserver::loadPendingReceipt bean:"
								+ bean.toString());
					}

					shop.addPendingReceipt(bean.getPrimaryKey(), bean);
				}
			}
		} catch (Exception e) {
			if (logger.eable()) {
				logger.e("Failed to load pending receipt", e);
			}
		} finally {
			receiptStore.close();
		}
		
		
	}

}
