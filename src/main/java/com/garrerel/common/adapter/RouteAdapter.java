/*
 * Binds TRF_ROUTE items to rows that show the via road, the travel time with distance, an alert
 * count and a share button. A row is inflated from the constructor's layout only when no recycled
 * view is given; its views go into an EventViewHolder tag, and its share listener is attached
 * once, at that point. Each bind refreshes the text, the alert visibility and the position tags.
 * It then either fades the texts for a blacklisted route or restores the colors captured at
 * inflation.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.ShareMessageBuilder;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class RouteAdapter extends ArrayAdapter<TRF_ROUTE> {

    int layoutResource;
    /**
     * The route of the row being bound; reassigned on every getView call.
     */
    TRF_ROUTE current;
    Context context;
    ArrayList<TRF_ROUTE> routes = null;
    /**
     * These three default color fields are overwritten each time a new row is inflated.
     * Non-blacklisted binds restore them, because a recycled row may still carry the faded colors
     * of a blacklisted route.
     */
    private ColorStateList defaultSubtitleColors;
    private ColorStateList defaultTimeColors;
    private ColorStateList defaultCountColors;

 

    public RouteAdapter(Context context, int layoutResource, ArrayList<TRF_ROUTE> routes) {
        super(context, layoutResource, routes);
        this.layoutResource = layoutResource;
        this.context = context;
        this.routes = routes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        final EventViewHolder eventViewHolder;

        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();

            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view; the list adds it itself.
            view = layoutInflater.inflate(layoutResource, parent, false);

            eventViewHolder = new EventViewHolder();
            eventViewHolder.subtitle = (TextView) view.findViewById(R.id.alt_via_textview);
            eventViewHolder.time = (TextView) view.findViewById(R.id.alt_dist_time);
            eventViewHolder.profileImage = (ImageView) view.findViewById(R.id.share_TTEList);
            eventViewHolder.reportLayout = (LinearLayout) view.findViewById(R.id.bottomLineLayout);
            eventViewHolder.replyCountText = (TextView) view.findViewById(R.id.alertCount);
            eventViewHolder.likeCountText = (TextView) view.findViewById(R.id.textForcount);
            eventViewHolder.title = (TextView) view.findViewById(R.id.altRoute);
            eventViewHolder.container = (LinearLayout) view.findViewById(R.id.roadClosureLayout);
            defaultSubtitleColors = eventViewHolder.subtitle.getTextColors();
            defaultTimeColors = eventViewHolder.time.getTextColors();
            defaultCountColors = eventViewHolder.replyCountText.getTextColors();


            
            // This listener is created only once per inflated row, so a captured position would
            // stay fixed at the first row bound. It reads the tag instead.
            eventViewHolder.profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                     System.out.println("NorvoNiaShare ETA");
                    AppUtils.trackShareTap("ETA");

                    // The row's position rides on its count view's tag, also on a recycled row.
                    TRF_ROUTE shared = routes.get((Integer) eventViewHolder.replyCountText.getTag());
                    // The share text is built from the route's destination name or address and its
                    // travel time.
                    AppUtils.shareText(context, ShareMessageBuilder.buildShareMessage(shared.getToTagNameOrAddress(), shared.getTime_to_travel()));
                }
            });
            
            view.setTag(eventViewHolder);
        } else {
            eventViewHolder = (EventViewHolder) view.getTag();
        }
        

        // Any exception while binding is printed, and the view is still returned, possibly only
        // partly bound.
        try {

            // current is a single adapter-wide field, overwritten on every bind; only this bind
            // reads it.
            current = routes.get(position);
            eventViewHolder.subtitle.setText(routes.get(position).getVia_road());
            eventViewHolder.time.setText(formatRouteSummary(routes.get(position).getRoute_distance(), routes.get(position).getTime_to_travel()));

            // With zero alerts the whole report area is hidden, and its count text is left
            // unchanged.
            if (current.alertCount == 0) {
                eventViewHolder.reportLayout.setVisibility(View.GONE);
            } else {
                eventViewHolder.reportLayout.setVisibility(View.VISIBLE);
                eventViewHolder.replyCountText.setText(current.alertCount + " ");
            }

            // Tags are rewritten on every bind, so the share listener always sees the row's
            // current position.
            eventViewHolder.replyCountText.setTag(position);
            eventViewHolder.likeCountText.setTag(position);
            
            
            if(current.isBlackListed())
            {
                // withAlpha(64) sets every color state to alpha 64 of 255, about a quarter
                // opacity. Because the alpha is set, not scaled, rebinding a faded row does not
                // fade it further. The time and count texts take the subtitle's colors.
                eventViewHolder.subtitle.setTextColor(eventViewHolder.subtitle.getTextColors().withAlpha(64));
                eventViewHolder.time.setTextColor(eventViewHolder.subtitle.getTextColors().withAlpha(64));
                eventViewHolder.replyCountText.setTextColor(eventViewHolder.subtitle.getTextColors().withAlpha(64));
              
                // A blacklisted route hides the title and shows the container; the else branch
                // reverses both.
                eventViewHolder.title.setVisibility(View.GONE);
                eventViewHolder.container.setVisibility(View.VISIBLE);
                
            }
            else
            {
                // Restores the colors captured when the row was inflated.
                eventViewHolder.subtitle.setTextColor(defaultSubtitleColors);
                eventViewHolder.time.setTextColor(defaultTimeColors);
                eventViewHolder.replyCountText.setTextColor(defaultCountColors);
                eventViewHolder.title.setVisibility(View.VISIBLE);
                eventViewHolder.container.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Puts the time first and the distance in parentheses, e.g. "18 mins" and "7.2 km" give "18
     * mins (7.2 km)"; a null part prints as "null".
     */
    private String formatRouteSummary(String distance, String time)
    {
        String formattedTime = time + " (" + distance +")";

        return formattedTime;
    }
}
