package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The account popup, at the top start of the screen: a layout (setLayout) whose list
 * (android:id/list) shows the accounts, with footer rows under them. A tap outside closes it.
 */
public class PopupMenu extends Dialog {
    private View contentView;
    private ListView list;
    private AccountListAdapter adapter;

    public PopupMenu(final Context context) {
        super(context);
        // Must run before any content is set, because requestWindowFeature throws after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP | Gravity.START);
        setCanceledOnTouchOutside(true);
    }

    public void setLayout(final int layoutId) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(contentView);
        // setLayout must run before addFooterView, setAdapter or setOnItemClickListener, since
        // each of them uses this list.
        list = (ListView) contentView.findViewById(android.R.id.list);
    }

    /** The layout's root. */
    public View getContentView() {
        return contentView;
    }

    public void addFooterView(final View view) {
        // On platforms before KitKat, footers must be added before setAdapter.
        list.addFooterView(view);
    }

    public void setAdapter(final AccountListAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
    }

    public AccountListAdapter getAdapter() {
        return adapter;
    }

    /** The account of the tapped row is selected (AccountListAdapter.getSelectedEntry) before the listener is told. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The selection is static on AccountListAdapter rather than kept on this popup's
                // adapter.
                AccountListAdapter.select(position);
                listener.onItemClick(parent, view, position, id);
            }
        });
    }
}
