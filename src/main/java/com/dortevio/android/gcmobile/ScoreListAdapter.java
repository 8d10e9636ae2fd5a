/*
 * Adapts a list of TourInfoModel entries to rows of the menu_item2_vertical layout, each showing
 * the event title over the tour name. Rows the ListView hands back are reused, so only the two
 * texts are set for each position.
 */
package com.dortevio.android.gcmobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.cydavan.DorteVio.R;

import java.util.List;

public class ScoreListAdapter extends ArrayAdapter<TourInfoModel> {
    public final LayoutInflater inflater;
    
    public ScoreListAdapter(Context context, List<TourInfoModel> values) {
        super(context, R.layout.menu_item2_vertical, values);

        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // Inflated against the parent for its layout parameters but not attached, since the
        // ListView attaches returned rows itself.
        convertView = inflater.inflate(R.layout.menu_item2_vertical, parent, false);
      }
      
      TextView eventName = (TextView)convertView.findViewById(R.id.mnu_title);
      TextView tourName = (TextView)convertView.findViewById(R.id.mnu_name);
      
      TourInfoModel tour = getItem(position);
      
      eventName.setText(tour.getEventTitle());
      tourName.setText(tour.getName());

      return convertView;
    }
}
