/*
 * Asks the server for one video's playable files, using the app id with the source id and source
 * type from the body. The callback receives the list on the main thread, and dispose cancels the
 * call still in flight.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.data.BodyGettingFiles;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/** Fetches the playable files of a VHX or JW Player video from the server. */
public class GettingFilesVHXUseCase {
    private final BodyGettingFiles body;
    private Call<List<File>> call;

    public GettingFilesVHXUseCase(BodyGettingFiles body) {
        this.body = body;
    }

    public void execute(Callback<List<File>> callback) {
        // Each run builds a new client and replaces the stored call, so dispose cancels only the
        // latest one; dispose before execute does nothing.
        call = PlayerApi.create().getFiles(LVATabUtilities.getAppId(), body.getSourceId(), body.getSource());
        call.enqueue(callback);
    }

    public void dispose() {
        if (call != null) {
            call.cancel();
        }
    }
}
