/*
 * Pages through an app's slider images in a ViewPager, each page a Glide-loaded image built from
 * the slider's image name. Tapping a slide that has a component_view_uid finds that component's
 * index in app.components and passes it to appgenerator.loadComponentFromListSlider; slides
 * without one ignore taps.
 */
package com.velvonix.newmrboss.adpt.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velvonix.newmrboss.R;
import com.velvonix.newmrboss.hlp.Utility;
import com.velvonix.newmrboss.hlp.appgenerator;
import com.velvonix.newmrboss.model.App;
import com.velvonix.newmrboss.model.Slider;

import java.util.ArrayList;

public class AppSliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private App app;
    private ArrayList<Slider> sliders;

    public AppSliderAdapter(Context context, App app) {
        this.context = context;
        this.app = app;
        // Keeps the app's slider list by reference, so the page count follows that list.
        this.sliders = app.sliders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as its key.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return this.sliders.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Slider slider = this.sliders.get(position);
        View view = inflater.inflate(R.layout.list_app_slide, container, false);
        ImageView ivSlider = view.findViewById(R.id.image);
        // load image
        String url = Utility.URL_APP_SLIDER + slider.image;
        Glide.with(context).load(url).apply(Utility.defaultRequestOptions()).into(ivSlider);

        container.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slider.component_view_uid != null) {
                    // Stays 0 when no component matches, and the last match wins when there are
                    // several. Each component's view_uid must be non-null, because equals is
                    // called on it.
                    int selectedComponent = 0;
                    int size = app.components.size();
                    for (int i = 0 ; i < size ; i++) {
                        if (app.components.get(i).view_uid.equals(slider.component_view_uid)) {
                            selectedComponent = i;
                        }
                    }
                    appgenerator.loadComponentFromListSlider(context, app, selectedComponent);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's own view is its key object, so a page matches only the view it returned.
        return view.equals(object);
    }
}
