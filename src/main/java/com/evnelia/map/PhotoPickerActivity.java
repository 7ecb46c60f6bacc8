package com.evnelia.map;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrerel.common.adapter.PhotoGalleryAdapter;
import com.garrerel.core.Action;
import com.garrerel.customWidgets.OptionItem;

import java.util.ArrayList;

/**
 * The device's photos (Android's media store, newest first) in a grid with a camera tile first.
 * Action.ACTION_PICK returns the photo tapped; Action.ACTION_MULTIPLE_PICK ticks up to four and
 * returns them on Done. The camera tile opens the camera and returns its picture (with the ticked
 * photos); without photos the camera opens at once. Result: the file paths, PICKED_PATHS
 * (String[]).
 */
public class PhotoPickerActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {

	static final int CAMERA_REQUEST = 7;
	static final String PICKED_PATHS = "PickedPaths";

	private PhotoGalleryAdapter adapter;
	private boolean multiple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		multiple = Action.ACTION_MULTIPLE_PICK.equals(getIntent().getAction());
		ArrayList<OptionItem> photos = new ArrayList<OptionItem>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			OptionItem photo = new OptionItem();
			photo.label = cursor.getString(0);
			photos.add(photo);
		}
		if (cursor != null)
			cursor.close();
		// The count starts at 0; the adapter caps it at four.
		adapter = new PhotoGalleryAdapter(this, 0);
		adapter.setSelectionEnabled(multiple);
		adapter.setItems(photos);
		GridView grid = (GridView) findViewById(R.id.gvPhotos);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.btnPickDone).setVisibility(multiple ? View.VISIBLE : View.GONE);
		if (photos.isEmpty())
			onItemClick(grid, null, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0)
			startActivityForResult(new Intent(this, CameraActivity.class), CAMERA_REQUEST);
		else if (multiple)
			adapter.toggleSelection(view, position);
		else
			pick(adapter.getItemAt(position).label);
	}

	public void onPickDone(View v) {
		pick(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null)
			pick(data.getData().getPath());
		else if (adapter.getCount() == 0)
			finish();
	}

	/** Returns the ticked photos and the one given (tapped or taken), if any. */
	private void pick(String photo) {
		ArrayList<String> paths = new ArrayList<String>();
		for (OptionItem item : adapter.getSelectedItems())
			paths.add(item.label);
		if (photo != null)
			paths.add(photo);
		setResult(RESULT_OK, new Intent().putExtra(PICKED_PATHS, paths.toArray(new String[0])));
		finish();
	}
}
