/*
 * Feeds a list or grid of goods that are fetched page by page as XML from a server. init starts a
 * LoadData thread on a base URL. Each run appends its page counter, parses the goods elements into
 * string maps, posts them to addGoods on the UI thread and reports to the caller's Handler with
 * what 1, or with what 0 when the first page has no goods. addData reruns the same LoadData object
 * on a fresh thread, so its counter advances across pages. getView binds each map to whichever row
 * layout was given, telling layouts apart by the child views they contain.
 */
package com.ixnerix.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnerix.tejiafengqiang.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GoodsAdapter extends BaseAdapter {
    
    private Activity activity;
    /**
     * Item maps keyed by the KEY_ constants plus "ischeck"; LoadData adds to it only through
     * addGoods on the UI thread.
     */
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    public LoadData loadThread;
    private Thread pageThread;
    private int layout;
    
    public GoodsAdapter(Activity a, int resource) {
        data=new ArrayList<HashMap<String, String>>();
        activity = a;
        layout = resource;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Keeps the caller's list reference, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public GoodsAdapter(Activity a, int resource, ArrayList<HashMap<String, String>> d) {
        activity = a;
        layout = resource;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Must run before addData, which dereferences loadThread; the first request is url with "1"
     * appended.
     */
    public void init(String url, Handler handler) {
        loadThread = new LoadData(url, handler);
        loadThread.start();
    }
    
    /**
     * Swaps in an empty list without notifying the view and without resetting the page counter in
     * loadThread.
     */
    public void clearData() {
        data = null;
        data = new ArrayList<HashMap<String, String>>();
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the item map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    // the next page loads off the main thread, one request at a time
    public void addData(){
        // Runs loadThread's run() on a new Thread instead of restarting it, since a Thread can be
        // started only once; reusing the same object keeps its times counter, so successive calls
        // fetch pages 2, 3 and so on, and calls made while either thread is alive are dropped.
        if (!loadThread.isAlive() && (pageThread == null || !pageThread.isAlive())) {
            pageThread = new Thread(loadThread);
            pageThread.start();
        }
    }
    
    public void addGoods(ArrayList<HashMap<String, String>> d){
        data.addAll(d);
        notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // Only freshly inflated rows look up their children; a layout lacking a view leaves that
        // holder field null, and those nulls choose the branches below.
        if (convertView == null) {
            vi = inflater.inflate(this.layout,null);
            holder = new ViewHolder();
            holder.goodsImage = (ImageView) vi.findViewById(R.id.goodsImage);
            holder.goodsTitle = (TextView) vi.findViewById(R.id.goodsTitle);
            holder.goodsIntro = (TextView) vi.findViewById(R.id.goodsIntro);
            holder.npriceNum = (TextView) vi.findViewById(R.id.npriceNum);
            holder.opriceNum = (TextView) vi.findViewById(R.id.opriceNum);
            holder.iwantBtn = (ImageView) vi.findViewById(R.id.iwantButton);
            holder.gridLayout = (RelativeLayout) vi.findViewById(R.id.grid_layout);
            if (holder.gridLayout != null) {
                // Captured once, before any sold-out styling, so a recycled grid cell can be
                // restored to its own background and price colours.
                holder.gridBackground = holder.gridLayout.getBackground();
                holder.npriceColors = holder.npriceNum.getTextColors();
            }
            vi.setTag(holder);
        }else{
            holder = (ViewHolder)vi.getTag();
        }
        
        HashMap<String, String> iteminfo = new HashMap<String, String>();
        iteminfo = data.get(position);
        
        holder.goodsTitle.setText(iteminfo.get(Constants.KEY_TITLE));
        holder.npriceNum.setText("\uFFE5"+iteminfo.get(Constants.KEY_NPRICE));
        holder.opriceNum.setText("\uFFE5"+iteminfo.get(Constants.KEY_OPRICE));
        // The old price is always struck through; the flag is OR-ed in so the other paint flags
        // stay.
        holder.opriceNum.getPaint().setFlags(holder.opriceNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        
        // The listener reads the item's url at bind time, so a recycled row opens the item it now
        // shows.
        OnClickListener listener = new GoodsClickListener(position);
        vi.setOnClickListener(listener);
        
        // Layouts with an image view load the thumb through the loader from getInstance, its file
        // cache set on the activity; layouts without one but with the button show the soldout
        // drawable when ischeck is "3" and the snatch drawable otherwise.
        if (holder.goodsImage!=null) {
            imageLoader = imageLoader.getInstance();
            imageLoader.setFileCache(activity);
            imageLoader.DisplayImage(iteminfo.get("thumb"), holder.goodsImage);
        } else if (holder.iwantBtn!=null) {
            if (iteminfo.get("ischeck").equals("3")) {
                holder.iwantBtn.setImageResource(R.drawable.soldout);
            } else {
                holder.iwantBtn.setImageResource(R.drawable.snatch);
            }
        }
        
        if (holder.gridLayout!=null) {
            // In grid cells, ischeck "3" swaps the background, strikes through the current price
            // and turns it black; the else branch undoes all three because cells are reused.
            if (iteminfo.get("ischeck").equals("3")) {
                holder.gridLayout.setBackgroundResource(R.drawable.grid_item_o);
                holder.npriceNum.getPaint().setFlags(holder.npriceNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.npriceNum.setTextColor(Color.BLACK);
            } else {
                // a recycled sold-out cell gets its own look back
                holder.gridLayout.setBackgroundDrawable(holder.gridBackground);
                holder.npriceNum.getPaint().setFlags(holder.npriceNum.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.npriceNum.setTextColor(holder.npriceColors);
            }
        }
        
        return vi;
    }
    
    /**
     * Caches a row's child views, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView goodsImage = null;
        TextView goodsTitle = null;
        TextView goodsIntro = null;
        TextView npriceNum = null;
        TextView opriceNum = null;
        ImageView iwantBtn = null;
        RelativeLayout gridLayout = null;
        Drawable gridBackground = null;
        ColorStateList npriceColors = null;
    }
    
    class GoodsClickListener implements OnClickListener {
        String url;
        public GoodsClickListener (int position) {
            // Items whose iid had 18 or more characters have no url entry, so the intent then
            // carries null.
            url = data.get(position).get("url");
        }
        public void onClick(View v) {
            Intent intent = new Intent(activity,WebActivity.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 1);
        }
    }
    
    public class LoadData extends Thread {
        String url;
        Handler handler;
        /**
         * Next page number to request; it advances only after a page with goods, so an empty page
         * is requested again on the next addData.
         */
        int times = 1;
        
        public LoadData (String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        public void run () {
            Message msg = new Message();
            XMLParser parser = new XMLParser();
            
            String xmlString = "";
            Document doc;
            xmlString = parser.getXMLFromUrl(url + times);
            // The literal reply "no such goods" ends this run; only on page 1 is what 0 sent, so
            // later empty pages send nothing.
            if (xmlString.equals("no such goods")) {
                if (times == 1) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } else {
                // Each goods element becomes a map of its title, prices, thumb and ischeck child
                // texts, read with XMLParser.getValue.
                doc = parser.getDomElement(xmlString);
                NodeList nl = doc.getElementsByTagName(Constants.KEY_GOODS);
                // filled here, added to data on the main thread
                final ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();
                
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    map.put(Constants.KEY_TITLE, parser.getValue(e, Constants.KEY_TITLE) );
                    map.put(Constants.KEY_NPRICE, parser.getValue(e, Constants.KEY_NPRICE) );
                    map.put(Constants.KEY_OPRICE, parser.getValue(e, Constants.KEY_OPRICE) );
                    map.put(Constants.KEY_THUMB, parser.getValue(e, Constants.KEY_THUMB) );
                    map.put("ischeck", parser.getValue(e, "ischeck") );
                    
                    String iid = parser.getValue( e, "iid" );
                    // An iid shorter than 18 characters gets a redirect link carrying that iid and
                    // m=1 as its url; longer ones get no url key.
                    if (iid.length()<18) {
                        String url = "http://redirect.example/go.php?iid=" + iid + "&m=1";
                        map.put(Constants.KEY_URL, url);
                    }
                    page.add(map);
                }
                // The page goes to addGoods through runOnUiThread because the adapter's list and
                // notifyDataSetChanged belong to the UI thread; after that the counter advances
                // and what 1 is sent.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        addGoods(page);
                    }
                });
                times ++;  
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }
}
