/*
 * A DailySentenceListAdapter built over a new empty list of daily sentences with null as the third
 * constructor argument; it adds no behavior of its own.
 */
package com.velberia.voa.adapter;

import android.content.Context;

import com.velberia.voa.bean.DailySentenceBean;

import java.util.ArrayList;

/**
 * The list adapter of the normal view (DSlView, layout normalview), over an empty list.
 */
public class NormalViewListAdapter extends DailySentenceListAdapter {

    public NormalViewListAdapter(Context context) {
        super(context, new ArrayList<DailySentenceBean>(), null);
    }
}
