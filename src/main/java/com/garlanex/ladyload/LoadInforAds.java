/*
 * Background task that fetches the ads list as JSON from the server and stores the entries in the
 * static adsList that AllProductsActivity reads. doInBackground parses each entry into a map keyed
 * by the JSON field names and skips any whose link equals this app's package name. A success value
 * other than 1 posts a toast on the UI thread. When show is true and entries were found,
 * onPostExecute reveals the grid, hides the loading frame and sets a new LazyAdapter built from
 * the icon URLs and names; with the one-argument constructor the views stay null and show is
 * false, so only the list is filled.
 */
package com.garlanex.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.garlanex.AppConst;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforAds extends AsyncTask<String, String, String>{
    
    Activity context;
    /**
     * Shared across the app; each run replaces it with a new empty list and then adds to it.
     */
    public static ArrayList<HashMap<String, String>> adsList;
    
    //url to get all ads list
    private static String url_all_products = null;
    
    // All JSON node names
    public static final String TAG_SUCCESS = "success";
    /**
     * These names are both the JSON keys read and the map keys stored, so readers use get("name"),
     * get("image") and get("link").
     */
    public static final String TAG_TABLE_ADS = "table_ads";
    public static final String TAG_PID = "pid";
    public static final String TAG_NAME = "name";
    public static final String TAG_IMAGE = "image";
    public static final String tag_link = "link";
    
    JSONParser jParser = new JSONParser(); //Creating JSON Parser object
    JSONArray table_ads = null; //ads JSONArray

    GridView lv;
    FrameLayout layoutLoad;
    boolean show;
    LazyAdapter adapter;

    public LoadInforAds(Activity context){
	this.context = context;

        url_all_products = AppConst.URL_SEVER+"/public_html/android_ads/get_all_ads.php";
    }
    
    public LoadInforAds(Activity context, GridView ls2, FrameLayout loadFrame, boolean show, LazyAdapter adapter2){
	this.context = context;
        lv = ls2;
        layoutLoad = loadFrame;
        // When true, onPostExecute updates lv and layoutLoad, so both must be non-null.
        this.show = show;
        adapter = adapter2;
	
        url_all_products = AppConst.URL_SEVER+"/public_html/android_ads/get_all_ads.php";
    }
    
    @Override
    protected void onPreExecute() {
	super.onPreExecute();
    }
    

    /**
     * getting all ads from url
     * */
    @Override
    protected String doInBackground(String... args) {
	adsList = new ArrayList<HashMap<String, String>>();
	    
	  try{
	    // Building Parameters
	    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	    
	    // getting JSON string from URL
	    JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
	    // A null response ends the run early and leaves adsList empty.
	    if(json==null) return "";
	    // Check your log cat for JSON reponse
	    Log.d("All Products: ", json.toString());
	    
	    // Checking for SUCCESS TAG
	    int success = json.getInt(TAG_SUCCESS);
	    
	    if (success == 1) {
		// Getting Array of ads
		table_ads = json.getJSONArray(TAG_TABLE_ADS);
		
		// link holds an app package id (the activity appends it to a store URL), so comparing with
		// this package removes this app's own entry.
		String packageName = context.getPackageName();
		// looping through all ads, skipping this app itself
		for (int i = 0; i < table_ads .length(); i++) {
		    JSONObject c = table_ads.getJSONObject(i);
		    
		    // Storing each json item in variable
		    String pid = c.getString(TAG_PID);
		    String name = c.getString(TAG_NAME);
		    String image = c.getString(TAG_IMAGE);
		    String link = c.getString(tag_link);
		    
		    // An entry whose link equals this app's package is skipped and never reaches adsList.
		    if(!link.equals(packageName)){
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_PID, pid);
                        map.put(TAG_NAME, name);
                        map.put(TAG_IMAGE, image);
                        map.put(tag_link, link);

                        // adding HashList to ArrayList
                        adsList.add(map);
		    }
		}
	    } else {
                // doInBackground runs on a worker thread, so the toast is posted to the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
	    }
	} catch (JSONException e) {
            e.printStackTrace();
	}catch (Exception e) {
        }

        // onPostExecute does not use this value; it reads adsList instead.
        return null;
    }

    /**
     * After completing background task
     * **/
    @Override
    protected void onPostExecute(String file_url) {
	try {
	    if(show){
		 // With no entries the grid stays hidden and the loading frame stays visible.
		 if(adsList.size()==0) return;

		    lv.setVisibility(View.VISIBLE);
		    layoutLoad.setVisibility(View.INVISIBLE);

		    String[] values = new String[adsList.size()];
		    String[] name = new String[adsList.size()];

		    for(int i=0;i<adsList.size();++i){
			// Same icon URL scheme as the fast path in AllProductsActivity, so both paths show the
			// same images.
			values[i] = AppConst.URL_SEVER+"/public_html/android_ads/image/icon/"+adsList.get(i).get("image");
			name[i] = adsList.get(i).get("name");
		    }
		    // Replaces the adapter passed in; LazyAdapter sizes its cells from witdhScreen, not
		    // from these arguments.
		    adapter = new LazyAdapter(context, values, name, (int) (AllProductsActivity.witdhScreen*0.32), (int) (AllProductsActivity.witdhScreen*0.32*1.31));

		    lv.setAdapter(adapter);
	    }
	       
	} catch (Exception e) {
	}
    }
}
