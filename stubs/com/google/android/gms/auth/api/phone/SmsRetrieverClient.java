package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' SMS Retriever client (not rebuilt; see SmsRetriever): starting
 * succeeds at once, as a task of the served Play services tasks library.
 */
public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
