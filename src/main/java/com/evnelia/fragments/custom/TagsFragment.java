/*
 * Lists saved favourite locations as chips in a flow layout and lets the user open, rename or
 * delete them. onCreateView opens a TagStore that stays open until onDestroyView, and loadTags
 * builds one chip per record with the record attached as the chip's tag. A touch on a chip's
 * right-hand icon opens a Rename/Delete menu. A touch elsewhere turns the record into a search
 * place and either returns it from SuggestionsActivity or forwards it to the map search tab.
 * Rename and delete open short-lived stores of their own and report back through the host's
 * onDialogResult.
 */
package com.evnelia.fragments.custom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.MapSearchFragment;
import com.evnelia.map.R;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.SuggestionsActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.log.Logger;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_MAP_TAG;
import com.garrerel.customWidgets.NeoSansTextView;
import com.garrerel.externalUI.FlowLayout;
import com.garrerel.util.AppUtils;

import java.util.List;

public class TagsFragment extends Fragment{

	private TagStore tagStore;
	BaseActivity host;
	private View rootView;
	private NeoSansTextView tagButton;
	private FlowLayout tagsLayout;
	private NeoSansTextView emptyView;
	TextView addressText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity must be a BaseActivity, since the store and the rename and delete paths use
		// it.
		host = (BaseActivity) getActivity();
		rootView =  inflater.inflate(R.layout.tag_fragment, container, false);
		initStore();
		bindViews();
		return rootView;
	}

	private void initStore(){
		// The store stays open for the life of the view so loadTags can run again; onDestroyView
		// closes it.
		tagStore = new TagStore(host);
		tagStore.open();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (tagStore != null) {
			tagStore.close();
		}
	}
	public void bindViews(){
		
		tagsLayout = null;
		tagsLayout = (FlowLayout)rootView.findViewById(R.id.flowLayout);
		emptyView = (NeoSansTextView)rootView.findViewById(R.id.empty_list_item);
		
		loadTags();
	}
	
	/**
	 * Rebuilds the chip list from scratch, removing every existing chip first so repeated calls
	 * don't duplicate entries. An exception while reading or building is logged, and the layout is
	 * left as far as it got.
	 */
	public void loadTags() {
		try {
			List<TagRecord> tags = null;

			tags = tagStore.getAll();
			Logger.debug("", tags.toString());

			if (tags != null) {
				// With no records, the layout is emptied and the empty message is shown instead.
				if (tags.size() == 0) {
					 
					   
					tagsLayout.removeAllViews();
					if (emptyView != null) {
						emptyView.setVisibility(View.VISIBLE);
					}

				}
				else {
					if (emptyView != null) {
						emptyView.setVisibility(View.GONE);
					} 
					tagsLayout.removeAllViews();
					

					 
					LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						
					for(int i =0 ;i< tags.size();i++){
						Logger.debug("Tags", tags.get(i).getName2());
						
						tagButton = new NeoSansTextView(host);
						tagButton.setLayoutParams(layoutParameters);
						tagButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicator_overflow_horizontal, 0);
						tagButton.setText(tags.get(i).getName2());
						// IDs start at 1, so the first record gets ID 1 and the third gets ID 3.
						tagButton.setId(i+1);
						tagButton.setSingleLine(true);
						tagButton.setEllipsize(TruncateAt.END);
						tagButton.setBackgroundResource(R.drawable.tab_button_selector);
						tagButton.setTextColor(getResources().getColor(R.color.color_grey_50));
						// The listener reads the record back from the view's tag, which is set
						// further down, so setTag must stay in place.
						tagButton.setOnTouchListener(createTagTouchListener(tagButton));
						
						tagButton.setGravity(Gravity.CENTER);
						int dpAsPixelsPadding = AppUtils.dpToPx(this.getActivity(), 8);
						int dpAsPixelsDrawWidth = AppUtils.dpToPx(this.getActivity(), 4);
						tagButton.setPadding(dpAsPixelsPadding, dpAsPixelsPadding, dpAsPixelsPadding, dpAsPixelsPadding);
						tagButton.setCompoundDrawablePadding(dpAsPixelsDrawWidth);
						 
						Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
						tagButton.setTypeface(myTypeface);
						tagButton.setTextSize(14);
						
						// The whole record is stored on the chip, and the touch listener casts it
						// back to TagRecord.
						tagButton.setTag(tags.get(i));
						
						tagsLayout.addView(tagButton);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("tagList", e.toString());
		}
	}
	
	
	/**
	 * Opens an edit dialog filled with the tag's name and address. Save checks, in order, for a
	 * non-blank name, a non-blank address and, only if the name changed, that no other tag already
	 * has it. On success it updates the record, tells the host and closes. Any failure shows a
	 * toast and leaves the dialog open.
	 */
	public void showRenameDialog(final TagRecord tag){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View viewInflated = inflater.inflate(R.layout.dialog_save_tag, null);

		final EditText nameField = (EditText) viewInflated.findViewById(R.id.tagName);
		
		TextView titleTV = (TextView) viewInflated.findViewById(R.id.title_TV);
		titleTV.setText("Rename Favourite Location");

		// Kept in a field rather than a local, so the save handler reads whatever address the view
		// holds at click time.
		addressText = (TextView) viewInflated.findViewById(R.id.tagAddress);
		Button saveButton = (Button) viewInflated.findViewById(R.id.save);
		Button cancelButton = (Button) viewInflated.findViewById(R.id.cancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh store is opened for each click and closed after the checks, whatever the
				// outcome.
				TagStore tagStore = new TagStore(getActivity());
				tagStore.open();
				String tagNameStr = nameField.getText().toString();
				String addressTextStr = addressText.getText().toString();
				if (tagNameStr.replace(" ", "").equals("")) {
					AppUtils.showToast(getActivity(), "Please enter tag name");
				} else if (addressTextStr.replace(" ", "").equals("")) {
					AppUtils.showToast(getActivity(), "Please enter tag address");
				} else if (!tag.getName2().toString().equals(tagNameStr) && tagStore.hasTagName(tagNameStr)) {
					AppUtils.showToast(getActivity(), "Tag " + tagNameStr + " already exist");
				}
				else{
					tag.setLocationName(addressTextStr);
					tag.setName(tagNameStr);
					tagStore.update(tag);
					host.onDialogResult(true, tagNameStr, addressTextStr);
					dialog.cancel();
				}
				tagStore.close();
				
			}
		});
		
		nameField.setText(tag.getName2());
		addressText.setText(tag.getLocationName());
		// Puts the cursor after the last character of the prefilled name.
		nameField.setSelection(nameField.getText().toString().length());
		
		addressText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, opens SuggestionsActivity with request code 1 through the activity, so
				// the result goes to the activity's onActivityResult. Returning false leaves the
				// touch to the view's normal handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent suggestionsActivityIntent = new Intent(getActivity(), SuggestionsActivity.class);
					suggestionsActivityIntent.putExtra("areaName", tag.getLocationName());
					suggestionsActivityIntent.putExtra("hideTags", "");
					getActivity().startActivityForResult(suggestionsActivityIntent, 1);
				}
				return false;
			}
		});
		dialog.setContentView(viewInflated);
		dialog.show();
	
	}

	/**
	 * Builds the touch handler for a chip. The choice between menu and selection depends on the
	 * touch's x position against the right compound drawable, index 2 of getCompoundDrawables. On
	 * a 200 px chip with a 24 px icon, any x from 176 up opens the menu, and anything to the left
	 * selects the tag.
	 */
	View.OnTouchListener createTagTouchListener( final TextView currentView){
	
		return new View.OnTouchListener() {
			
			private final int x = 0;
			private final int y = 1;
			private final int width = 2;
			private final int height = 3;
			TagsFragment outerFragment = TagsFragment.this;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				NeoSansTextView tagView = (NeoSansTextView) v;
				// checking whether clicked on right drawable
				int drawableWidth = tagView.getCompoundDrawables()[2].getBounds().width();
				
				if (event.getX() >= (tagView.getWidth() - drawableWidth)) {
					Logger.error("Route query using Tags", "came here");
					
					// getting tag object
					final TagRecord currentTag = (TagRecord) v.getTag();
					// preparing pop up menu
					PopupMenu popup = new PopupMenu(outerFragment.getActivity(), v);
					
					// Renaming the tag
					popup.getMenu().add("Rename").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							
							//Showing rename dialog 
							outerFragment.showRenameDialog(currentTag);
							
							return false;
						}
					});
					
					//Deleting tag 
					popup.getMenu().add("Delete").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							
							// Deletes through its own short-lived store, then reports success to
							// the host with a null name and address.
							TagStore tagStore = new TagStore(outerFragment.getActivity());
							tagStore.open();
							tagStore.delete(currentTag);
							tagStore.close();
							outerFragment.host.onDialogResult(true, null, null);
							
							
							return false;
						}
					});
	
					popup.show();
				}else{
					final FragmentActivity activity = outerFragment.getActivity();
					TagRecord dbTag = (TagRecord) v.getTag();

					// The record is copied into a TRF_MAP_TAG and then into the TRF_GOOGLE_TEXTBOX
					// that goes into the intent under SearchRouteFragment.areaNameExtra. The
					// record's timestamp serves as the tag ID.
					TRF_MAP_TAG tag = new TRF_MAP_TAG();
					tag.setTagId(dbTag.getTimestamp());
					tag.setAddress(dbTag.getLocationName());
					tag.setTagName(dbTag.getName2());
					
					tag.setPlaceID(dbTag.getPlaceId());
					Intent intent = new Intent();
					
					TRF_GOOGLE_TEXTBOX data = new TRF_GOOGLE_TEXTBOX();
					data.tag =tag.getTagName();
					data.googleName = tag.getAddress();
					data.placeId = tag.getPlaceID();
					intent.putExtra(SearchRouteFragment.areaNameExtra, data);
					// This is an exact class comparison, so a subclass of SuggestionsActivity
					// takes the other branch.
					if (activity.getClass() == SuggestionsActivity.class) {
						// setting the result intent and quiting Suggestions
						// activity
						Intent intentExtras= outerFragment.getActivity().getIntent();
						
						Bundle extras = intentExtras.getExtras();
						// Result code 3 is used when the suggestions screen was opened with the
						// "suggestion_invoked_by_search" extra, and 1 otherwise, so the caller can
						// tell the two uses apart.
						if(extras != null && extras.getString("suggestion_invoked_by_search")!= null){
							activity.setResult(3, intent);
						}else
							activity.setResult(1, intent);
						activity.finish();
	
					} else {
	
						// forwarding the data to search fragments from home
						// screen (when user selects the tag)
						MapSearchFragment searchWrapperFragment = (MapSearchFragment) ((TRFDrawerMainActivity)outerFragment.getActivity()).getFragmentByTab(1);
						// Outside SuggestionsActivity, the host must be a TRFDrawerMainActivity
						// whose tab 1 holds a MapSearchFragment. The intent goes straight to that
						// fragment's onResultReceived with code 1.
						searchWrapperFragment.onResultReceived(1, intent);
	
					}
				}
				
				// Returning false leaves the event unconsumed for the chip's own handling.
				return false;
			}
		};
	}
	
	/**
	 * Does nothing if the view has not been created yet.
	 */
	public void hideView(){
		if(rootView!=null)
			rootView.setVisibility(View.GONE);
	}
}
