/*
 * Runs one GET off the main thread and turns the table_theme array into InforBorder rows.
 * onPostExecute then hands them over on the main thread, and only it touches the shared list and
 * the lost-connection band. The list is the same object the activity's adapter reads, so it is
 * changed in place before refreshList is called.
 */
package com.garlanex.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.ListDesignFaceActivity;
import com.garlanex.ReadInfor;
import com.garlanex.fragment.InforBorder;
import com.garlanex.ladyload.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the theme list of AppConst.KIND_LOAD (as set when the task is made) from the content
 * server. On success the given list's rows are replaced by the themes (Favorite, kind 3, keeps
 * only those liked on this device); when the server can't be reached the list keeps its
 * placeholder rows and the lost-connection band shows. Either way the activity refreshes its list
 * when show is set.
 */
public class LoadInforFaceAni extends AsyncTask<Void, Void, ArrayList<InforBorder>> {
    ListDesignFaceActivity activity;
    ArrayList<InforBorder> list;
    FrameLayout lostConnect;
    boolean show;
    int kind;

    public LoadInforFaceAni(ListDesignFaceActivity activity, ArrayList<InforBorder> list, FrameLayout lostConnect, boolean show) {
        this.activity = activity;
        this.list = list;
        this.lostConnect = lostConnect;
        this.show = show;
        // Captured now, so a later change to AppConst.KIND_LOAD doesn't alter what this task loads
        // or filters.
        this.kind = AppConst.KIND_LOAD;
    }

    /** The rows from the server, or null when it can't be reached or its answer is not a list. */
    @Override
    protected ArrayList<InforBorder> doInBackground(Void... voids) {
        JSONObject json = new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_LIST_THEME(kind), "GET", new ArrayList<>());
        try {
            // getInt throws when success is missing; the catch turns that into null, the same as a
            // failed request.
            if (json == null || json.getInt("success") != 1) return null;
            JSONArray table = json.getJSONArray("table_theme");
            ArrayList<InforBorder> rows = new ArrayList<>();
            for (int i = 0; i < table.length(); i++) {
                JSONObject c = table.getJSONObject(i);
                InforBorder row = new InforBorder(c.getString("source_link"), c.getString("icon_link"));
                // optString gives "" for a missing key. A missing source_link or icon_link throws
                // instead, and the whole answer becomes null.
                row.name = c.optString("name");
                row.like = c.optString("like");
                row.download = c.optString("download");
                row.size = c.optString("size");
                // Kind 3 keeps only the rows ReadInfor.read_Data_Like accepts for this device;
                // other kinds keep every row.
                if (kind != 3 || ReadInfor.read_Data_Like(activity, row.source_link)) rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<InforBorder> rows) {
        if (rows == null) {
            lostConnect.setVisibility(View.VISIBLE);
        } else {
            lostConnect.setVisibility(View.GONE);
            // An empty table still clears the list and hides the band, because the server was
            // reached.
            list.clear();
            list.addAll(rows);
        }
        if (show) activity.refreshList();
    }
}
