package com.garrerel.common.ui.adapter;

import android.content.Context;

import com.garrerel.common.adapter.LikesListAdapter;
import com.garrerel.core.TRFLikes;

import java.util.ArrayList;

/**
 * The likes list of LikesListActivity; the rows are those of LikesListAdapter.
 */
public class LikesAdapter extends LikesListAdapter {

	public LikesAdapter(Context context, int layout, ArrayList<TRFLikes> likes) {
		super(context, layout, likes);
	}
}
