package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The suggestion list under the search bar. A tap on a row searches its word; a long press puts
 * the word in the input to go on typing.
 */
public class LeNativeBaiduSuggestListView extends ListView {

    private LeNativeBaiduSearchListener listener;

    public LeNativeBaiduSuggestListView(Context context, final ArrayAdapter<String> model) {
        super(context);
        setAdapter(model);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSearch(model.getItem(position));
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onKeywordFill(model.getItem(position));
                }
                return true;
            }
        });
    }

    public void setListener(LeNativeBaiduSearchListener listener) {
        this.listener = listener;
    }
}
