package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.requestApi.CustomerApi;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;

import retrofit2.Callback;

/** POST of a purchase to the server, which answers with the customer it belongs to. */
public class SavePurchaseUseCase {
    private final SavePurchaseBody body;

    public SavePurchaseUseCase(SavePurchaseBody body) {
        this.body = body;
    }

    public void execute(Callback<SavePurchaseResponse> callback) {
        CustomerApi.create().savePurchase(LVATabUtilities.getAppId(), body).enqueue(callback);
    }
}
