/*
 * Opens a search popup under the clicked view and launches SearchResult with the typed keywords,
 * or shows a toast when the field is empty.
 */
package com.ixnerix.libs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixnerix.tejiafengqiang.R;

public class SearchListener implements OnClickListener {
    private PopupWindow searchPop;
    private Context context;

    public SearchListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A new popup view and PopupWindow are built on every click.
        View popupView = LayoutInflater.from(context).inflate(R.layout.search_pop, null);
        final EditText keywords = (EditText) popupView.findViewById(R.id.keywords);
        ImageView searchButton = (ImageView) popupView.findViewById(R.id.searchButton);
        
        searchButton.setOnClickListener( new OnClickListener(){    
            @Override
            public void onClick(View v) {
                String keywords_string = keywords.getText().toString();
                // Empty input only shows a toast and leaves the popup open.
                if (keywords_string.equals("")) {
                    Toast.makeText(context, "搜索信息不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, SearchResult.class);
                    intent.putExtra("keywords", keywords_string);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }  
        });
        // Full width, wrapped height, and focusable so the EditText can take keyboard input.
        searchPop =new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup be dismissed by an outside touch or the back key.
        searchPop.setBackgroundDrawable(new BitmapDrawable());
        searchPop.showAsDropDown(v);
    }
    
}
