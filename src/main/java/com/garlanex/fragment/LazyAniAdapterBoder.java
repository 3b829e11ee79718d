/*
 * Builds feed-style cards for animated border themes: each row is a square as wide as
 * MenuActivity.witdhScreen, holding a header with an avatar and a hashtag title, a 16:9 preview, a
 * bar with like, view and size figures, and a like icon and an asset icon below the preview. The
 * like icon toggles a flag stored through ReadInfor and sends a +1 or -1 through UpdateLikeCount.
 * The preview loads from a cached file for the current style when one exists, otherwise from the
 * server URL. Rows whose source_link is "color" get only the grey backdrop.
 */
package com.garlanex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garlanex.AppConst;
import com.garlanex.AppUtil;
import com.garlanex.MenuActivity;
import com.garlanex.R;
import com.garlanex.ReadInfor;
import com.garlanex.UpdateLikeCount;
import com.garlanex.lib.Util;

import java.util.ArrayList;

public class LazyAniAdapterBoder extends BaseAdapter {
    /**
     * Needed both for the inflater service and as the Glide context.
     */
    private Activity activity;
    private ArrayList<InforBorder> listData;
    /**
     * Static, so every instance shares the inflater set by the most recent constructor.
     */
    private static LayoutInflater inflater = null;

    int sizex, sizey;

    public LazyAniAdapterBoder(Activity a, ArrayList<InforBorder> dataCutPhoto2, int sizeX, int sizeY) {
        activity = a;
        this.listData = dataCutPhoto2;
        this.sizex = sizeX;
        this.sizey = sizeY;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public int getCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * setTextAppearance(Context, int) is used below API 23 (M) and the single-argument form from M
     * onward.
     */
    @SuppressWarnings("deprecation")
    public void setTextAppearance(Context context, int resid, TextView text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            text.setTextAppearance(context, resid);
        } else {
            text.setTextAppearance(resid);
        }
    }

    public View getView(final int index, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row and starts new Glide loads.
        View vi = inflater.inflate(R.layout.item_frame1, null);
        // An exception at any step stops the rest of the build, and the row is returned with only
        // the views added so far; e.g. a non-numeric like string makes parseInt throw, so the view
        // count, size and preview are never added.
        try {
            final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layout_item);
            layout.setBackgroundColor(Color.WHITE);
            layout.getLayoutParams().width = MenuActivity.witdhScreen ;
            // Multiplying by 600/600 leaves the width unchanged, so the row is square, e.g. 1080
            // by 1080.
            layout.getLayoutParams().height = MenuActivity.witdhScreen*600/600 ;
            layout.setBackgroundColor(Color.parseColor("#ffffff"));


            FrameLayout layout1 = new FrameLayout(activity) ;
            LayoutParams frameParams = new LayoutParams(MenuActivity.witdhScreen, MenuActivity.witdhScreen*600/600);
            frameParams.gravity = Gravity.CENTER ;
            layout1.setLayoutParams(frameParams);
            layout.addView(layout1);

            ImageView backgroud = new ImageView(activity);
            // Backdrop is 16:9 under a 17% top margin, e.g. width 1080 gives 1080 by 607, starting
            // at 183 (1080*0.17 = 183.6, cut to an int).
            LayoutParams backdropParams = new LayoutParams(MenuActivity.witdhScreen, MenuActivity.witdhScreen*9/16);
            backdropParams.topMargin = (int) (MenuActivity.witdhScreen*0.17*600/600) ;
            backdropParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL ;
            // The grey backdrop shows while the preview loads, and is all that "color" rows get.
            backgroud.setBackgroundColor(Color.parseColor("#e0e0e0"));
            backgroud.setLayoutParams(backdropParams);
            layout1.addView(backgroud);

            // Entries whose source_link is "color" skip the header, stats, icons and preview.
            if (!listData.get(index).source_link.equals("color")) {
                // Header height equals the backdrop's top margin, so the preview starts right
                // below it.
                FrameLayout layertop = Util.createLayerTop(activity,0,0,MenuActivity.witdhScreen,(int) (MenuActivity.witdhScreen*0.17*600/600));
                layout.addView(layertop);
                // Circle and icon share one rectangle, 2% in from the left and 12% square, e.g. 21
                // and 129 for width 1080; the icon is added later, so it draws over the circle.
                ImageView iconCircle = Util.createImageViewLeftCenter(activity,(int) (MenuActivity.witdhScreen * 0.02), 0, (int) (MenuActivity.witdhScreen * 0.12), (int) (MenuActivity.witdhScreen * 0.12));
                iconCircle.setBackgroundResource(R.drawable.circle);
                layertop.addView(iconCircle);

                ImageView icon = Util.createImageViewLeftCenter(activity,(int) (MenuActivity.witdhScreen * 0.02), 0, (int) (MenuActivity.witdhScreen * 0.12), (int) (MenuActivity.witdhScreen * 0.12));
                layertop.addView(icon);



                final  RequestOptions requestOptions = new RequestOptions();

                requestOptions.fitCenter();
                // Every row loads the same AppConst.link_current_face1 image; both listener
                // methods return false, so Glide goes on to put the result, or the failure, into
                // the view itself.
                Glide.with(activity).asBitmap().load(AppConst.link_current_face1).apply(requestOptions).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(icon);


                TextView title = new TextView(activity) ;
                LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT ;
                // A 16% left margin clears the icon, which ends at 2% + 12% = 14% of the width.
                titleParams.leftMargin = (int) (MenuActivity.witdhScreen*0.16) ;
                title.setLayoutParams(titleParams);
                if (listData.get(index).source_link.equals("theme46")) {
                    Log.d("xxx","");
                }

                // A null or empty name falls back to "#Funny Video".
                if (listData.get(index).name==null||listData.get(index).name.equals("")) {
                    title.setText("#Funny Video");
                }
                else {
                    title.setText("#"+listData.get(index).name);
                }


                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                title.setTextColor(Color.parseColor("#282828"));
                layertop.addView(title);

                // Bottom bar is 15% of the width tall and split into three cells, each a third of
                // the width: likes at offset 0, views at offset witdhScreen/3, and size from the
                // right-side helper.
                FrameLayout layerBottom = Util.createLayerBottom(activity, 0,0, MenuActivity.witdhScreen, (int) (MenuActivity.witdhScreen * 0.15 *600/600));
                layout.addView(layerBottom);

                FrameLayout likecount = Util.createLayerLeft(activity, 0,0, MenuActivity.witdhScreen/3, (int) (MenuActivity.witdhScreen * 0.15*600/600));
                layerBottom.addView(likecount);

                FrameLayout downalodCount = Util.createLayerLeft(activity, MenuActivity.witdhScreen/3,0, MenuActivity.witdhScreen/3, (int) (MenuActivity.witdhScreen * 0.15 *600/600));
                layerBottom.addView(downalodCount);

                FrameLayout size = Util.createLayerRight(activity, 0,0, MenuActivity.witdhScreen/3, (int) (MenuActivity.witdhScreen * 0.15*600/600));
                layerBottom.addView(size);


                // Height is what remains after the preview, the 17% header and the 15% bar, e.g.
                // 1080 - 607 - 345 = 128; with 183 + 607 + 128 + 162 = 1080 the row is filled
                // exactly.
                FrameLayout love = Util.createLayerBottomLEFT(activity, 0, (int) (MenuActivity.witdhScreen*0.15*600/600),  MenuActivity.witdhScreen/3, MenuActivity.witdhScreen - MenuActivity.witdhScreen*9/16 - (int) (MenuActivity.witdhScreen*0.32));
                layout.addView(love);

                FrameLayout appy = Util.createLayerBottomRIGHT(activity, 0, (int) (MenuActivity.witdhScreen*0.15*600/600),  MenuActivity.witdhScreen/3, MenuActivity.witdhScreen - MenuActivity.witdhScreen*9/16 - (int) (MenuActivity.witdhScreen*0.32));
                layout.addView(appy);

                TextView likein = new TextView(activity);
                LayoutParams likeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                likeParams.gravity = Gravity.CENTER;
                likein.setLayoutParams(likeParams);
                likein.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                likecount.addView(likein);


                // Counts above 1000 are shown in thousands as a float, cut to 5 characters when
                // longer than 6. For example, 2500 shows "2.5k Like", while exactly 1000 shows
                // "1000 Like".
                if (listData.get(index).like!=null&&!listData.get(index).like.equals("")){
                    int countLike = Integer.parseInt(listData.get(index).like) ;
                    if (countLike>1000) {
                        String value = countLike/1000f+"";
                        if (value.length()>6) {
                            value = value.substring(0,5) ;
                        }
                        likein.setText(value+"k Like");
                    }
                    else likein.setText(countLike+" Like");
                }
                else likein.setText("0 Like");

                TextView downIn = new TextView(activity);
                LayoutParams downloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                downloadParams.gravity = Gravity.CENTER;
                downIn.setLayoutParams(downloadParams);
                downIn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                downalodCount.addView(downIn);


                // Views above 1000 show in thousands, cut to 4 characters when longer than 5, e.g.
                // 12345 gives "12.3k View"; 1000 or less shows the count plus 500 with no suffix,
                // e.g. 200 gives "700"; no value gives "1k View".
                if (listData.get(index).download!=null&&!listData.get(index).download.equals("")){
                    int countDownload =  Integer.parseInt(listData.get(index).download) ;
                    if (countDownload>1000) {
                        String value = countDownload/1000f+"";
                        if (value.length()>5) {
                            value = value.substring(0,4) ;
                        }
                        downIn.setText(value+"k View");
                    }
                    else downIn.setText("" + (countDownload+500));
                }
                else
                    downIn.setText("1k View");







                TextView sizein = new TextView(activity);
                LayoutParams sizeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sizeParams.gravity = Gravity.CENTER;
                sizein.setLayoutParams(sizeParams);
                sizein.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                size.addView(sizein);
                // A null or empty size shows "20MB".
                if (listData.get(index).size!=null&&!listData.get(index).size.equals("")) {
                    sizein.setText(listData.get(index).size);
                }
                else
                sizein.setText("20MB");



                // Same size and margin as the backdrop; it is added after it, so the preview
                // covers the grey.
                ImageView border = new ImageView(activity);
                LayoutParams borderParams = new LayoutParams(MenuActivity.witdhScreen, MenuActivity.witdhScreen*9/16);
                borderParams.topMargin = (int) (MenuActivity.witdhScreen*0.17*600/600) ;
                borderParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL ;
                border.setLayoutParams(borderParams);
                layout1.addView(border);

                Log.d("xxx", AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(listData.get(index).source_link, listData.get(index).icon_link));


                final ImageView loveIcon = new ImageView(activity);
                // Like icon is 8% of the width square, e.g. 86 for 1080, centred at the bottom of
                // its cell.
                LayoutParams loveIconParams = new LayoutParams((int)(MenuActivity.witdhScreen*0.08), (int)(MenuActivity.witdhScreen*0.08));
                loveIconParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                loveIcon.setLayoutParams(loveIconParams);
                // The starting icon follows the stored like flag for this source_link.
                if (!ReadInfor.read_Data_Like(activity,listData.get(index).source_link)) {
                    Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/love.png")).into(loveIcon);
                    love.addView(loveIcon);
                }
                else {
                    Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/love_press.png")).into(loveIcon);
                    love.addView(loveIcon);
                }

                final ImageView appyIcon = new ImageView(activity);
                // Icon is 20% of the width wide at a 400:150 ratio, e.g. 216 by 81 for width 1080.
                LayoutParams appyIconParams = new LayoutParams((int)(MenuActivity.witdhScreen*0.2), (int)(MenuActivity.witdhScreen*0.2*150/400));
                appyIconParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                appyIcon.setLayoutParams(appyIconParams);
                appy.addView(appyIcon);

                Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/icon_appy_video.png")).into(appyIcon);

                loveIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored flag is read again on each tap, so the toggle follows saved
                        // state rather than the icon shown; the flag is written before the count
                        // update is sent.
                        if (!ReadInfor.read_Data_Like(activity,listData.get(index).source_link)) {
                            Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/love_press.png")).into(loveIcon);
                            ReadInfor.write_Data_Like(activity,listData.get(index).source_link,true);
                            new UpdateLikeCount(listData.get(index).source_link,1).execute();
                        }
                        else {
                            Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/love.png")).into(loveIcon);
                            ReadInfor.write_Data_Like(activity,listData.get(index).source_link,false);
                            new UpdateLikeCount(listData.get(index).source_link,-1).execute();
                        }
                    }
                });



                // Cache path depends on AppConst.CURRENT_STYLE, so a different style points to a
                // different cached file.
                final  String file_cache =
                        AppUtil.getPath_Ani_Theme(listData.get(index).source_link, "style"+AppConst.CURRENT_STYLE)
                                +"/"+listData.get(index).icon_link ;
                // Both branches use the same request options; only the source differs, the local
                // file here or the server URL below.
                if (Util.checkExitFile(file_cache)) {
                    RequestOptions borderOptions = new RequestOptions();
                    borderOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    borderOptions.priority(Priority.HIGH);
                    borderOptions.dontAnimate();
                    borderOptions.skipMemoryCache(false);
                    Glide.with(activity).asBitmap().load(file_cache).apply(borderOptions).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(border);

                } else {


                    RequestOptions borderOptions = new RequestOptions();
                    borderOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    borderOptions.priority(Priority.HIGH);
                    borderOptions.skipMemoryCache(false);
                    borderOptions.dontAnimate();
                    String url_SEVER_ICON_LIB_THEME_ANIMATION = AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(listData.get(index).source_link, listData.get(index).icon_link);

                    Glide.with(activity).asBitmap().load(url_SEVER_ICON_LIB_THEME_ANIMATION).apply(borderOptions).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(border);
                }

            }





        }catch (Exception e) {

        }




        // Returned even when building threw part way, in which case the row is partly filled.
        return vi;
    }

}
