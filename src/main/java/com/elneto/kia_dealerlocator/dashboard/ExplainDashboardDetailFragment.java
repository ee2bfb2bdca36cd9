/*
 * Displays one dashboard icon with its explanatory text. Both factory methods store arguments
 * under the same three keys: resource ids for the image and text, plus a color value. onCreateView
 * reads these back, and the fragment holds no other state.
 */
package com.elneto.kia_dealerlocator.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.R;
import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;
import com.elneto.places.views.FontUtils;

public class ExplainDashboardDetailFragment extends Fragment {
    /**
     * Package-visible so the grid activity can put intent extras under the same names that this
     * fragment reads.
     */
    static final String IMAGE = "com.elneto.kia_dealerlocator.ExplainDashboardDetailFragment.IMAGE";
    static final String COLOR = "com.elneto.kia_dealerlocator.ExplainDashboardDetailFragment.COLOR";
    static final String TEXT = "com.elneto.kia_dealerlocator.ExplainDashboardDetailFragment.TEXT";

    public static Fragment newInstance(DashboardIcon icon) {
        ExplainDashboardDetailFragment fragment = new ExplainDashboardDetailFragment();

        Bundle args = new Bundle();
        args.putInt(IMAGE, icon.getIconRes());
        args.putInt(COLOR, icon.getColorValue());
        args.putInt(TEXT, icon.getTextRes());

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The entries are copied into a fresh bundle, so later changes to the caller's bundle do not
     * alter these arguments.
     */
    public static ExplainDashboardDetailFragment newInstance(Bundle bundle) {
        ExplainDashboardDetailFragment fragment = new ExplainDashboardDetailFragment();

        Bundle args = new Bundle();
        args.putAll(bundle);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explain_dashboard_detail, container, false);

        // The font from the resource is applied only to the text view listed here.
        FontUtils.setFontFromResource(R.string.font_normal, rootView, new int[]{R.id.IconText});

        Bundle args = getArguments();

        ImageView image = (ImageView)rootView.findViewById(R.id.IconImage);
        // getInt returns 0 for an absent key, which as a color is fully transparent.
        image.setBackgroundColor(args.getInt(COLOR));
        image.setImageResource(args.getInt(IMAGE));

        TextView text = (TextView)rootView.findViewById(R.id.IconText);
        text.setText(args.getInt(TEXT));

        return rootView;
    }
}
