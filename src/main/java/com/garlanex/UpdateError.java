/*
 * Makes one background GET to the URL AppUtil builds from the message. The parsed answer, or null
 * on failure, is thrown away, so nothing reaches the caller.
 */
package com.garlanex;

import android.os.AsyncTask;

import com.garlanex.ladyload.JSONParser;

import java.util.ArrayList;

/**
 * Reports an error message to the content server's log. A failure is ignored.
 */
public class UpdateError extends AsyncTask<Void, Void, Void> {
    String message;

    public UpdateError(String message) {
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_UPDATE_ERROR(message), "GET", new ArrayList<>());
        return null;
    }
}
