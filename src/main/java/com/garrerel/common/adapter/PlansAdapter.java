/*
 * Binds each Plans item to a list row that shows its start and end time, its duration and a
 * horizontal strip of legs separated by arrows. getView inflates a row only when no recycled view
 * is given, keeps that row's views in a PlanViewHolder tag, and then rebinds the text, the touch
 * handlers and the legs on every call. Tapping the card, or single-tapping the leg strip through a
 * GestureDetector, calls openStoreLink, which starts a VIEW intent on the adapter's activity.
 * populateLegs clears and rebuilds the leg container each time, so a recycled row never shows
 * another plan's legs.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.core.Leg;
import com.garrerel.core.Plans;
import com.garrerel.util.TransitFormatter;

import java.util.List;

public class PlansAdapter extends ArrayAdapter<Plans>{

    private List<Plans> plans;
    private Activity activity;
    private Context context;
    int layoutResource;
    public PlansAdapter(Context context, int layoutId, List<Plans> items) {
        super(context, layoutId, items);
        layoutResource = layoutId;
        this.context=context;
        this.plans = items;
        // The context must be an Activity: the cast throws ClassCastException otherwise, and the
        // inflater and startActivity calls below depend on it.
        activity = (Activity) context;

    }



    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View v = convertView;


        // Reads from the same list handed to ArrayAdapter, so position matches the adapter's
        // count.
        final Plans item = plans.get(position);


        // A non-null convertView is a recycled row that already carries a PlanViewHolder tag, so
        // only new rows are inflated and searched.
        if (convertView == null) {

                LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();

                v = layoutInflater.inflate(R.layout.item_planner_result_material, null);

            PlanViewHolder holder = new PlanViewHolder();
            holder.time = (TextView) v.findViewById(R.id.tv_time);
            holder.duration = (TextView) v.findViewById(R.id.tv_duration);
            holder.scrollView = (HorizontalScrollView) v.findViewById(R.id.container_horizontal_scrollable);
            holder.legsContainer = (LinearLayout) v.findViewById(R.id.container_legs);
            holder.cardLayout = (LinearLayout)v.findViewById(R.id.ll_planner_result_card);

            // The tag lets a later recycled bind skip every findViewById.
            v.setTag(holder);


        }

        PlanViewHolder holder;

        holder = (PlanViewHolder) v.getTag();


        // In %1s and %2s the digits are minimum widths, not argument indexes, so the two formatted
        // times are printed in argument order, joined by " - ".
        holder.time.setText(String.format("%1s - %2s",

                TransitFormatter.formatTime(item.getStarttimestamp()),

                TransitFormatter.formatTime(item.getEndtimestamp())));
        holder.duration.setText(TransitFormatter.formatDuration(item.getDuration(), true));



        // A new detector is built on each bind, so it always belongs to the current row's item.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.OnGestureListener(){

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            // Only a single tap opens the link; scrolls, flings and presses are ignored, so
            // dragging the strip does not trigger it.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                openStoreLink();
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        holder.scrollView.setTag(position);
        // The detector sees only rows whose strip has been bound, meaning the tag is set.
        // Returning false leaves the touch to the scroll view, so the strip still scrolls while a
        // tap on it also opens the link.
        holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getTag() != null)
                {
                    detector.onTouchEvent(event);
                }
                return false;
            }
        });

        // A tap on the rest of the card opens the same link.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink();
            }
        });
        populateLegs(holder, item);


        return v;

    }

    final void openStoreLink()
    {
        // Starts a VIEW intent for a fixed web address through the adapter's activity.
        try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("http://app.appsflyer.com/YOUR_APP_ID?pid=Cross_Promotion&c=Example_App_to_Example_store")));
        } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("http://app.appsflyer.com/YOUR_APP_ID?pid=Cross_Promotion&c=Example_App_to_Example_store")));
        }
    }


    /**
     * Rebuilds the leg strip in order. An "AUTO" leg gets the rickshaw layout with its distance,
     * any other leg gets the generic layout with an icon and a name, and an arrow follows every
     * leg but the last. With three legs the container holds five children: leg, arrow, leg, arrow,
     * leg.
     */
    private void populateLegs(PlanViewHolder holder, Plans card) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // drop legs left over from a recycled row
        holder.legsContainer.removeAllViews();

        // legCounter counts from 1, so it equals numberOfLegs only on the last leg; that check is
        // what leaves out the final arrow.
        int numberOfLegs = card.getLegs().size();

        int legCounter = 1;

        
        for (Leg leg : card.getLegs()) {

           // The match is case-sensitive, so "auto" takes the generic branch, while the bus check
           // below ignores case.
           if(leg.getMode().equals("AUTO"))
           {        
               final View legItem = layoutInflater.inflate(R.layout.leg_rickshaw, null);

               TextView legName = (TextView) legItem.findViewById(R.id.walk_long_name);
               
               // The distance is printed as returned, so 3.5 becomes "3.5 KM".
               legName.setText(leg.getDistance() + " KM");
               
               
               holder.legsContainer.addView(legItem);
           }
           else
           {

               final View legItem = layoutInflater.inflate(R.layout.leg_generic_mode, null);

               ImageView travelModeIcon = (ImageView) legItem.findViewById(R.id.mode_icon);

               // The icon view is optional in the layout and is only filled when present.
               if (travelModeIcon != null) {
                   travelModeIcon.setImageResource(TransitFormatter.getTransportIcon(leg.getMode()));
               }
               TextView longName = (TextView) legItem.findViewById(R.id.mode_long_name);
               
              
               
               String mode_long_name = leg.getRouteLongName();
               
               // The cleaned long name is shown only for non-bus legs.
               mode_long_name = TransitFormatter.removeUnusualSuffix(mode_long_name);
               

               //noinspection ResourceType
               TextView agencyColorIndicator = (TextView) legItem.findViewById(R.id.tv_agency_colour);
               // The agency colour indicator is hidden for every generic leg.
               agencyColorIndicator.setVisibility(View.GONE);

               // Bus legs show the route's short name, and all other modes show the cleaned long
               // name.
               if(leg.getMode().equalsIgnoreCase("BUS"))
               {
                   longName.setText(leg.getRouteShortName());
               }
               else
               {
                   longName.setText(mode_long_name);
               }


              
               
               holder.legsContainer.addView(legItem);

           }

            // Skipped on the last leg, so the strip never ends in an arrow.
            if(legCounter != numberOfLegs)
            {
                final ImageView rightArrow = (ImageView) layoutInflater.inflate(R.layout.leg_right_arrow, null);
                holder.legsContainer.addView(rightArrow);
            }

            ViewTreeObserver vto = holder.legsContainer.getViewTreeObserver();
            // One listener is added per leg. Each one removes itself on the first global layout
            // pass, so none of them runs again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width  = holder.legsContainer.getWidth();
                    int height = holder.legsContainer.getHeight();

                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // removeGlobalOnLayoutListener.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.legsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        holder.legsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            legCounter++;
        }
    }


}
