/*
 * Makes one background GET to the URL AppUtil builds from source_link and value, then drops the
 * answer. A caller never learns whether the server's count changed or the request failed.
 */
package com.garlanex;

import android.os.AsyncTask;

import com.garlanex.ladyload.JSONParser;

import java.util.ArrayList;

/**
 * Sends a like (+1) or an unlike (-1) of a theme to the content server. A failure is ignored.
 */
public class UpdateLikeCount extends AsyncTask<Void, Void, Void> {
    String source_link;
    int value;

    public UpdateLikeCount(String source_link, int value) {
        this.source_link = source_link;
        this.value = value;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_UPDATE_LIKE(source_link, value), "GET", new ArrayList<>());
        return null;
    }
}
