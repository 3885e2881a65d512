/*
 * Builds a POST form request to the purchase path for one in-app purchase: the transaction fields
 * go in as separate form parameters, store, device and OS details are packed into a single info
 * field, and oem is added only when present.
 */
package com.galsario.fulong.api;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.OsProvider;
import com.galsario.fulong.executor.HttpRequest;

import app.util.UrlUtils;

public class PurchaseRequest extends ApiRequest {
    @Override
    public int getCode() {
        return 11;
    }

    @Override
    public String getName() {
        return "iap";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    public PurchaseRequest(FulongConfig config, String sku, String price, String currency, String timestamp,
                           String transaction, String receipt, String oem, String store, String device) {
        super(config);
        setPath("purchase");
        //sku, price, currency, timestamp, transaction, receipt
        addFormParam("sku", sku);
        addFormParam("price", price);
        addFormParam("currency", currency);
        addFormParam("timestamp", timestamp);
        addFormParam("transaction", transaction);
        addFormParam("receipt", receipt);
        // info is a comma-joined key=value list; for store "s" and device "d" it reads
        // store=s,device=d,os=2,osver= followed by the version the OsProvider singleton reports.
        StringBuilder info = new StringBuilder();
        info.append("store=").append(store);
        info.append(",");
        info.append("device=").append(device);

        info.append(",os=2");
        info.append(",");
        info.append("osver=").append(OsProvider.getInstance().getOs().getVersion());
        addFormParam("info", info.toString());
        if (!UrlUtils.isEmpty(oem)) {
            addFormParam("oem", oem);
        }

    }
}
