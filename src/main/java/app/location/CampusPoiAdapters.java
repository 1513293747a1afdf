/*
 * Builds list adapters for campus points of interest, and the colors their numbered badges use.
 * createAdapter returns a SelectableArrayAdapter whose rows are inflated once per recycled view
 * and cached in a ViewHolder tag. Each bind picks either a numbered, color-graded badge or a type
 * icon, sets the name, and shows the info button only when a callback is given. interpolateColor
 * blends two theme colors by a row's position among all points.
 */
package app.location;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;

import app.deeplink.MainController;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import java.util.List;

public class CampusPoiAdapters {
    /**
     * poisParam is the list displayed, while badge numbers and colors follow positions in allPois;
     * infoClickCallback may be null to hide the info button.
     */
    public static SelectableArrayAdapter<ICampusPOI> createAdapter(final MainController controller, List<ICampusPOI> poisParam, final List<ICampusPOI> allPois, final boolean showIndex, final ResultCallback<ICampusPOI> infoClickCallback) {
        return new SelectableArrayAdapter<ICampusPOI>(controller.getActivity(), android.R.layout.simple_list_item_1, poisParam) {

            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                final ICampusPOI poi = getItem(position);
                View view = convertView;
                // Only fresh views are inflated and tagged; a recycled convertView already holds
                // its ViewHolder, which avoids repeated findViewById calls.
                if (view == null) {
                    view = controller.getActivity().getLayoutInflater().inflate(R.layout.component_campus_poi_list_element_display, parent, false);
                    view.setTag(new ViewHolder(view));
                }

                final ViewHolder viewHolder = (ViewHolder) view.getTag();

                if (showIndex) {
                    // Badges are one-based: allPois index 2 shows 3, and its color uses index 2
                    // over allPois.size().
                    final int index = allPois.indexOf(poi);
                    viewHolder.iconView.setImageDrawable(UiHelper.createBadgeDrawable(controller.getActivity(), index + 1, interpolateColor(controller.getActivity(), index, allPois.size())));
                } else {
                    if (poi instanceof CampusPOISubPOI) {
                        // Sub-POIs with poi_type 2 get the bus-stop icon, other sub-POIs the bus
                        // icon, and any other POI the building icon.
                        if (((CampusPOISubPOI)poi).poi_type == 2) {
                            DrawableUtils.setIcon(controller.getActivity(), viewHolder.iconView, R.drawable.ic_bus_stop);
                        } else {
                            DrawableUtils.setIcon(controller.getActivity(), viewHolder.iconView, R.drawable.ic_bus);
                        }

                    } else {
                        DrawableUtils.setIcon(controller.getActivity(), viewHolder.iconView, R.drawable.ic_building);
                    }
                }

                viewHolder.nameView.setText(poi.getName());

                // Both branches set visibility and clickability because a recycled view may carry
                // the previous row's state.
                if (infoClickCallback == null) {
                    viewHolder.infoButton.setVisibility(View.GONE);
                    viewHolder.infoButton.setClickable(false);
                } else {
                    viewHolder.infoButton.setVisibility(View.VISIBLE);
                    viewHolder.infoButton.setClickable(true);
                    // A new listener per bind captures this row's poi, so a recycled view reports
                    // its current item.
                    viewHolder.infoButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback callback) {
                            infoClickCallback.result(poi);
                            callback.executeWithExtra(poi.getId());
                        }
                    });
                }
                return view;
            }
        };
    }

    public static int interpolateColor(Context context, int current, int max) {
        int color1 = UiHelper.resolveColor(context, R.color.blue);
        int color2 = UiHelper.resolveColor(context, R.color.purple);

        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        // Weight of color1: index 0 gives 0 and pure color2, and index 2 of 4 gives 0.5, an even
        // mix.
        double proportion = ((double) current) / (double) max;

        double oneMinus = (1 - proportion);

        // Each channel is truncated toward zero; red1 200 and red2 100 at proportion 0.25 give 50
        // + 75 = 125.
        return Color.rgb((int)((proportion * red1) + (oneMinus * red2)),
                         (int)((proportion * green1) + (oneMinus * green2)),
                         (int)((proportion * blue1) + (oneMinus * blue2)));
    }

    /**
     * Caches one row's three child views so binding needs no lookups.
     */
    static final class ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final View infoButton;

        ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.component_campus_poi_left_imageview);
            nameView = (TextView) view.findViewById(R.id.component_campus_poi_name_textview);
            infoButton = view.findViewById(R.id.component_campus_poi_info_button);
        }
    }
}
