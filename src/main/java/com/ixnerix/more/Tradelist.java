/*
 * Shows a paged list of the user's trades in an AutoListView, fetched through
 * StaticUrlMannager.getTradelist on a background thread. onCreateView reads userid from pref and
 * starts the first load. Pull-to-refresh calls loadData(0) and load-more calls loadData(1). The
 * worker thread turns each JSON order into a string map and posts the batch to handler. On the
 * main thread, handler either replaces or extends the shared list and notifies the adapter. page
 * is shared across loads: it resets to 1 on refresh and advances only when the server returns a
 * non-empty array.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnerix.adpater.TradelistAdapter;
import com.ixnerix.fragment.BaseFragment;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.AutoListView;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**交易列表**/
public class Tradelist extends BaseFragment implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	private AutoListView lstv;
    /**
     * The same instance is handed to TradelistAdapter, so it is changed in place and never
     * replaced; only handler changes it, on the main thread.
     */
    private final ArrayList<HashMap<String,String>>list=new ArrayList<HashMap<String,String>>();   
    private TradelistAdapter adapter;//交易列表适配器 
    /**
     * Next page to request; starts at 1 and is advanced after each non-empty response.
     */
    private int page=1;
    private int userid;
    
    @SuppressWarnings("unchecked")
	private final Handler handler=new Handler()
    {
    	public void handleMessage(Message msg) { 
    		// msg.what 0 is a refresh, which replaces the contents; 1 is a load-more, which
    		// appends; each stops its own list indicator.
    		ArrayList<HashMap<String,String>>result=(ArrayList<HashMap<String,String>>)msg.obj;
            switch (msg.what) { 
	            case 0: 
	                lstv.onRefreshComplete(); 
	                list.clear(); 
	                list.addAll(result); 
	                break; 
	            case 1: 
	            	lstv.onLoadComplete(); 
	                list.addAll(result); 
	                break;
            }
            // The size of the last batch goes to the list view, so an empty batch reports 0.
            lstv.setResultSize(result.size());  
            adapter.notifyDataSetChanged();
    	}
     };
    
    public static Fragment create() { 
        return new Tradelist();
    } 

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
             Bundle savedInstanceState) {
      View contentView = inflater.inflate(R.layout.tradelist_list, null);
      // 0 when no user id has been stored.
      userid=pref.getInt("userid", 0);
      
      lstv=(AutoListView)contentView.findViewById(R.id.lstv);
      adapter=new TradelistAdapter(getActivity(),list);
      lstv.setAdapter(adapter);
      lstv.setOnRefreshListener(this);
      lstv.setOnLoadListener(this);

      initData();
      return contentView; 
    } 

    private void initData()
    {
    	// With no network no load starts, so the list stays empty until the user refreshes.
    	if(StaticUrlMannager.NetworkCheck(getActivity()))
         	loadData(0);
    }
    
	/**自定义方法：加载数据**/
    private void loadData(final int what)
    {
    	new Thread(new Runnable()
        {
        	public void run()
        	{
        		Message message=handler.obtainMessage();
        		ArrayList<HashMap<String,String>>result=new ArrayList<HashMap<String,String>>();
        		// A refresh restarts from page 1; e.g. after two loads page is 3, a refresh
        		// requests page 1 and leaves page at 2.
        		page=(what==0)? 1 :page;
        		String jsonSerialzer=StaticUrlMannager.getTradelist(userid,page);
        		// An empty array means no more rows; page is not advanced, so the next load-more
        		// asks for the same page again.
        		if(!jsonSerialzer.equals("[]"))
        		{
        			page++;
        			// If parsing fails partway, rows parsed before the failure are kept, and the
        			// message is still sent so the list indicator stops.
        			try {
						JSONArray jsonArray=new JSONArray(jsonSerialzer);
						for(int j=0;j<jsonArray.length();j++)
						{
							JSONObject object=jsonArray.getJSONObject(j);
							HashMap<String,String>map=new HashMap<String,String>();
							map.put("title", object.getString("order_title"));
							map.put("pic", object.getString("ipic"));
							map.put("url", object.getString("link"));
							map.put("create_time", object.getString("create_time"));
							map.put("order_id", object.getString("order_id"));
							map.put("status", object.getString("status"));
							map.put("order_score", object.getString("order_score"));
							result.add(map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        		message.obj=result;
                // Echoes the caller's mode so handleMessage knows whether to replace or append.
                message.what = what; 
        		handler.sendMessage(message);
        	}
        }).start();
    }

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}
}
