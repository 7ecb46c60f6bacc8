/*
 * Shows a full-screen, transparent, non-cancelable tutorial overlay: it lifts the static
 * targetView out of its parent and places it inside the dialog next to a pointer line and a text
 * bubble. The caller creates it with newInstance, calls configure with the seen flag and the
 * PendingAction type, and shows it. onViewCreated then defers showTutorial with a short timer, and
 * showTutorial branches on the type to build the ROUTE_SEARCH or POST_WITHOUT_LOGIN layout. The
 * target, its old parent, the spacer and the activities live in static fields, shared by every
 * instance. onDismiss moves the target back and writes the timeline tutorial preference.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.a.PendingAction;
import com.garrerel.util.AppUtils;

import java.util.List;

public class TutorialDialogFragment extends DialogFragment {

	View rootView;
	/**
	 * Each of these gets a touch listener in the ROUTE_SEARCH branch, so the list must be non-null
	 * there, and onDismiss clears those listeners again.
	 */
	List<View> highlightViews;
	/**
	 * The view moved into the overlay; both tutorial branches and both restore paths do nothing
	 * while it is null.
	 */
	static View targetView;
	/**
	 * The parent the target is taken from in showTutorial; onDismiss puts the target back into it
	 * and skips the restore while it is null.
	 */
	static ViewGroup targetParent;
	/**
	 * The layout params the target had before it was moved, handed back to it by onDismiss.
	 */
	ViewGroup.LayoutParams targetLayoutParams;
	static Activity dialogActivity;
	static TRFDrawerMainActivity drawerActivity;
	PendingAction tutorialType;
	/**
	 * Picks the ROUTE_SEARCH layout: false moves the target into the overlay, true only shows the
	 * news feed indicator. The indicator handlers set it to true, and it is saved across
	 * recreation.
	 */
	boolean tutorialSeen = false;

	/**
	 * Display height in pixels, set in onCreateView; showTutorial compares it with 480 to choose
	 * the pointer length.
	 */
	public int screenHeight = 0;

	/**
	 * Gets the target's height while the target sits in the overlay, and height 0 when onDismiss
	 * puts it back.
	 */
	static View spacerView;
	LinearLayout indicatorLayout;
	/**
	 * Set in onCreateView from the dialog's activity; a dialog the system recreates after process
	 * death is constructed before any activity is known.
	 */
	int smallSpacing;
	/**
	 * These hold 12, 16, 24 and 32 dp in pixels, as returned by AppUtils.dpToPx for the activity.
	 */
	int tinySpacing;
	int mediumSpacing;
	int largeSpacing;
	int extraLargeSpacing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_tutotial_screen, container,
				false);
		// A dialog the system recreated (after rotation or process death) takes its activity here
		// and gets back the type and flag that configure set.
		dialogActivity = getActivity();
		// Throws ClassCastException unless the host is a TRFDrawerMainActivity; the news feed icon
		// calls openNewsfeed on it.
		drawerActivity = (TRFDrawerMainActivity) getActivity();
		smallSpacing = AppUtils.dpToPx(dialogActivity, 8);
		tinySpacing = AppUtils.dpToPx(dialogActivity, 12);
		mediumSpacing = AppUtils.dpToPx(dialogActivity, 16);
		largeSpacing = AppUtils.dpToPx(dialogActivity, 24);
		extraLargeSpacing = AppUtils.dpToPx(dialogActivity, 32);
		if (savedInstanceState != null)
			configure(savedInstanceState.getBoolean("tutorialSeen"),
					(PendingAction) savedInstanceState.getSerializable("tutorialType"));

		// Neither back nor an outside touch closes the dialog, so the tutorial closes through the
		// dismiss calls in showTutorial and createIndicator.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent window background lets the screen behind show around the views added to
		// the overlay.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		LinearLayout contentLayout = (LinearLayout) rootView
				.findViewById(R.id.llParent);
		// The content layout is stretched to at least the display size; for example, a 720 by 1280
		// display gives a minimum of 720 by 1280 px.
		if (getActivity() != null) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;
			contentLayout.setMinimumWidth((int) (size.x));
			contentLayout.setMinimumHeight((int) (height));
		}
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// On that display screenHeight is 1280, which is above 480 and so selects the longer
		// pointer in showTutorial.
		screenHeight = size.y;
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the two values configure set, so the restore path in onCreateView can pass them
		// back; the type is stored as a Serializable.
		outState.putBoolean("tutorialSeen", tutorialSeen);
		outState.putSerializable("tutorialType", tutorialType);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A 100 ms CountDownTimer with no ticks delays showTutorial. Its callbacks run on the
		// thread that started it, here the main thread, after onViewCreated has returned.
		new CountDownTimer(100, 100) {
			public void onTick(long secondsLeft) {
			}

			public void onFinish() {
				showTutorial();
			}
		}.start();
	}

	/**
	 * Fills the static activity fields before the fragment exists, and the cast fails for any
	 * other activity type. configure must still run before the timer from onViewCreated fires,
	 * because showTutorial switches on tutorialType and a null type throws.
	 */
	public static TutorialDialogFragment newInstance(Activity activity) {
		dialogActivity = activity;
		drawerActivity = (TRFDrawerMainActivity) activity;
		TutorialDialogFragment tutorialDialogFragment = new TutorialDialogFragment();
		return tutorialDialogFragment;
	}

	public void configure(boolean tutorialSeen, PendingAction tutorialType) {
		this.tutorialSeen = tutorialSeen;
		this.tutorialType = tutorialType;
	}

	void showTutorial() {
		switch (tutorialType) {
		case ROUTE_SEARCH:
			// Any exception in a branch is caught and printed, and views already added to the
			// overlay stay where they are.
			try {
				RelativeLayout rlParent = (RelativeLayout) rootView
						.findViewById(R.id.rlParent);
				// When not seen, the target is moved into the overlay. When seen, only the news
				// feed indicator is shown and the preference is set to 2 at once.
				if (!tutorialSeen) {
					if (targetView != null) {

						// On the action checked below, each highlight view performs its click,
						// consumes the event and dismisses the dialog 100 ms later. Other actions
						// return false and pass through to the view.
						for (int i = 0; i < highlightViews.size(); i++) {
							highlightViews.get(i).setOnTouchListener(
									new OnTouchListener() {

										@Override
										public boolean onTouch(final View v,
												MotionEvent event) {
											if (event.getAction() == 1) {
												v.performClick();
												new CountDownTimer(100, 100) {
													public void onTick(
															long secondsLeft) {
													}

													public void onFinish() {
														getDialog().dismiss();
													}
												}.start();
												return true;
											}
											return false;
										}
									});
						}

						targetParent = (ViewGroup) targetView.getParent();
						// The spacer takes the target's height before removal; for example, a 120
						// px target gives a 120 px tall spacer, and onDismiss sets it back to 0.
						int spacerHeight = targetView.getHeight();
						LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, spacerHeight);
						spacerView.setLayoutParams(spacerLp);

						// The target must leave its parent before the wrapper's addView below,
						// since a view can have only one parent.
						targetParent.removeView(targetView);
						RelativeLayout.LayoutParams targetViewLayoutParams = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						targetViewLayoutParams.setMargins(0,
								AppUtils.dpToPx(dialogActivity, 56)
										+ AppUtils.dpToPx(dialogActivity,
												150), 0, 0);
						// Original params are kept so onDismiss can restore them; the 206 dp
						// params place the wrapper, and the target fills the wrapper's width.
						targetLayoutParams = targetView.getLayoutParams();

						targetView.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));

						// A wrapper column, centred horizontally, that holds the target, then a 3
						// px wide pointer line, then the text bubble.
						LinearLayout clipsViewTextLayout = new LinearLayout(
								getActivity());
						clipsViewTextLayout.setLayoutParams(targetViewLayoutParams);
						clipsViewTextLayout.setOrientation(LinearLayout.VERTICAL);
						clipsViewTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);

						View pointerImage = new View(getActivity());
						pointerImage.setBackgroundColor(0xFFC2BEBF);
						LinearLayout.LayoutParams pointerImageParams;
						// The limit of 480 is compared with the pixel height: a 480 px screen gets
						// a 16 dp pointer and a 1280 px screen a 32 dp one.
						if (screenHeight <= 480) {// for smaller screen size
							pointerImageParams = new LinearLayout.LayoutParams(
									3, mediumSpacing);
						} else {
							pointerImageParams = new LinearLayout.LayoutParams(
									3, extraLargeSpacing);
						}
						pointerImage.setLayoutParams(pointerImageParams);
						clipsViewTextLayout.addView(targetView);
						clipsViewTextLayout.addView(pointerImage);

						View tutorialTextView = getActivity().getLayoutInflater().inflate(
								R.layout.view_tutorial_text, null);
						
						TextView tvLabel = (TextView) tutorialTextView.findViewById(R.id.tvTutorialText);
						tvLabel.setText("Start here by finding quickest route to your destination");
						
						TextView tvOk = (TextView) tutorialTextView.findViewById(R.id.tvOk);
						tvOk.setText("OK");
						// In this branch tutorialSeen is false, so the dismiss here leads
						// onDismiss to put the target back.
						tvOk.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								getDialog().dismiss();
							}
						});
						LinearLayout.LayoutParams lvTMP = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lvTMP.setMargins(extraLargeSpacing, 0, extraLargeSpacing, 0);
						tutorialTextView.setLayoutParams(lvTMP);

						clipsViewTextLayout.addView(tutorialTextView);
						rlParent.addView(clipsViewTextLayout);

						// The indicator is built but hidden here; only the seen branch leaves it
						// visible.
						indicatorLayout = createIndicator();
						indicatorLayout.setVisibility(View.GONE);
						rlParent.addView(indicatorLayout);
						// This break leaves the switch. Without a target, nothing is added to the
						// overlay.
						break;
					}
				} else {
					indicatorLayout = createIndicator();
					rlParent.addView(indicatorLayout);
					AppPreferences.setInt(dialogActivity,
							"is_timeline_tutorial_need_to_show",
							2);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		case POST_WITHOUT_LOGIN:
			try {
				// In this branch the target is only wrapped, with no spacer and no highlight
				// views.
				if (targetView != null) {
					// dismisses the tutorial on a tap that did not move
					targetView.setOnTouchListener(new OnTouchListener() {
						boolean moved;

						@Override
						public boolean onTouch(final View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								moved = false;
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								// A tap that did not move dismisses the dialog and then performs
								// the target's click; onDismiss later returns the target to its
								// parent.
								if (!moved) {
									getDialog().dismiss();
									v.performClick();
									return true;
								}
							} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
								moved = true;
							}
							// Returning false lets the target still receive its other touch
							// events; the tap's own click was performed above.
							return false;
						}

					});

					targetView.getY();

					targetParent = (ViewGroup) targetView.getParent();
					targetParent.removeView(targetView);

					RelativeLayout rlParent = (RelativeLayout) rootView
							.findViewById(R.id.rlParent);
					// The wrapper takes on the target's original params, while the target itself
					// is set to wrap its content.
					targetLayoutParams = targetView.getLayoutParams();
					targetView.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));

					LinearLayout clipsViewTextLayout = new LinearLayout(
							getActivity());
					// The wrapper needs an id for the bubble's ABOVE rule. View.generateViewId
					// exists from API 17, and AppUtils.nextId covers older versions.
					if (Build.VERSION.SDK_INT < 17) {
						clipsViewTextLayout.setId(AppUtils.nextId());
					} else {
						clipsViewTextLayout.setId(View.generateViewId());
					}
					clipsViewTextLayout.setLayoutParams(targetLayoutParams);
					clipsViewTextLayout.setOrientation(LinearLayout.VERTICAL);
					clipsViewTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);

					View pointerImage = new View(getActivity());
					pointerImage.setBackgroundColor(0xFFC2BEBF);
					LinearLayout.LayoutParams pointerImageParams;
					// Here the pointer is 3 by 80 raw pixels and sits above the target inside the
					// wrapper.
					pointerImageParams = new LinearLayout.LayoutParams(3, 80);
					pointerImageParams.setMargins(mediumSpacing, 0,
							mediumSpacing, 0);
					pointerImage.setLayoutParams(pointerImageParams);
					clipsViewTextLayout.addView(pointerImage);

					clipsViewTextLayout.addView(targetView);

					View tutorialTextView = getActivity().getLayoutInflater()
							.inflate(R.layout.view_tutorial_text, null);

					// setup text
					TextView tvLabel = (TextView) tutorialTextView
							.findViewById(R.id.tvTutorialText);
					tvLabel.setText("Now you can compose Commutely message without logging in");
					tutorialTextView.findViewById(R.id.tvOk).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getDialog().dismiss();
								}
							});

					RelativeLayout.LayoutParams lvTutorialText = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// These margins are 32 raw pixels, not converted from dp. The bubble is right
					// aligned and placed above the wrapper.
					lvTutorialText.setMargins(32, 0, 32, 0);
					lvTutorialText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lvTutorialText.addRule(RelativeLayout.ABOVE,
							clipsViewTextLayout.getId());
					tutorialTextView.setLayoutParams(lvTutorialText);

					// The wrapper and the bubble share rlParent, so the bubble's ABOVE rule can
					// resolve the wrapper's id.
					rlParent.addView(clipsViewTextLayout);
					rlParent.addView(tutorialTextView);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
	}

	public LinearLayout createIndicator() {
		indicatorLayout = new LinearLayout(getActivity());
		indicatorLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicatorLayout.setLayoutParams(indicatorLayoutParams);

		ImageView indicatorImage = new ImageView(dialogActivity);
		indicatorImage.setImageResource(R.drawable.ic_indicator_news_feed);
		LinearLayout.LayoutParams indicatorImageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorImageLayoutParams.gravity = Gravity.RIGHT;
		indicatorImage.setLayoutParams(indicatorImageLayoutParams);
		indicatorImage.setPadding(mediumSpacing, mediumSpacing, mediumSpacing,
				mediumSpacing);

		// setBackground exists from API 16 (JELLY_BEAN); older versions get the same drawable
		// through setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			indicatorImage.setBackground(dialogActivity.getResources()
					.getDrawable(R.drawable.rounded_corners));
		} else {
			indicatorImage.setBackgroundDrawable(dialogActivity.getResources()
					.getDrawable(R.drawable.rounded_corners));
		}
		indicatorImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerActivity.openNewsfeed();
				new CountDownTimer(100, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						getDialog().dismiss();
						tutorialSeen = true;
						AppPreferences.setInt(dialogActivity,
								"is_timeline_tutorial_need_to_show",
								2);
					}
				}.start();

			}
		});

		indicatorLayout.addView(indicatorImage);

		View pointerView = new View(getActivity());
		pointerView.setBackgroundColor(0xFFC2BEBF);
		LinearLayout.LayoutParams pointerViewParams = new LinearLayout.LayoutParams(
				3, largeSpacing);
		pointerViewParams.gravity = Gravity.RIGHT;
		pointerViewParams.setMargins(0, 0, largeSpacing, 0);
		pointerView.setLayoutParams(pointerViewParams);
		indicatorLayout.addView(pointerView);

		View indicatorNewsFeedLayout = getActivity().getLayoutInflater().inflate(
				R.layout.view_tutorial_text, null);

		// setup text
		TextView tvLabel = (TextView) indicatorNewsFeedLayout
				.findViewById(R.id.tvTutorialText);

		tvLabel.setText("Read live traffic updates from fellow commuters and control room here");

		((TextView)indicatorNewsFeedLayout.findViewById(R.id.tvOk)).setText("OK");
		indicatorNewsFeedLayout.findViewById(R.id.tvOk).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getDialog().dismiss();
						tutorialSeen = true;
						AppPreferences.setInt(dialogActivity,
								"is_timeline_tutorial_need_to_show",
								2);
					}
				});

		LinearLayout.LayoutParams lvIndicatorNewsFeedLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left margin is twice 32 dp, that is 64 dp, and the right margin is 8 dp; the bubble
		// is pushed to the right.
		lvIndicatorNewsFeedLayout.setMargins(extraLargeSpacing * 2, 0,
				smallSpacing, 0);
		lvIndicatorNewsFeedLayout.gravity = Gravity.RIGHT;
		indicatorNewsFeedLayout.setLayoutParams(lvIndicatorNewsFeedLayout);

		indicatorLayout.addView(indicatorNewsFeedLayout);

		return indicatorLayout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// This also switches on tutorialType, so it too needs configure to have run.
		switch (tutorialType) {
		case ROUTE_SEARCH:
			if (targetView != null) {
				if (targetParent != null) {
					// The target is put back only on the not-seen path, the one that moved it;
					// that path also sets the preference to 1.
					if (tutorialSeen == false) {
						AppPreferences.setInt(dialogActivity,
								"is_timeline_tutorial_need_to_show",
								1);

						if (targetLayoutParams != null) {
							targetView.setLayoutParams(targetLayoutParams);
						}
						targetView.setOnTouchListener(null);
						// highlightViews must be non-null here too, because its listeners are
						// cleared one by one.
						for (int i = 0; i < highlightViews.size(); i++) {
							highlightViews.get(i).setOnTouchListener(null);
						}
						ViewGroup pointerViewParent = (ViewGroup) targetView
								.getParent();
						pointerViewParent.removeView(targetView);
						// The target goes back at index 2 (0 + 2) of its old parent, and the
						// spacer drops to height 0.
						targetParent.addView(targetView, 0 + 2);
						LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, 0);
						spacerView.setLayoutParams(spaceLp);
					}
				}
			}

			break;
		case POST_WITHOUT_LOGIN:
			if (targetView != null) {
				if (targetParent != null) {
					if (targetLayoutParams != null) {
						targetView.setLayoutParams(targetLayoutParams);
					}
					targetView.setOnTouchListener(null);
					ViewGroup pointerViewParent = (ViewGroup) targetView
							.getParent();
					pointerViewParent.removeView(targetView);
					// In this case the target is added as the last child of its old parent.
					targetParent.addView(targetView);
				}
			}
			break;

		}

	}
}
