/*
 * Feeds a ViewPager one page for each track, inflating item_carousel and filling it with the
 * track's cover and file name, and passes a tap on a page to the listener with that page's
 * position. The pager creates and removes pages through instantiateItem and destroyItem. The
 * object it keys each page by is the page View itself, which is why isViewFromObject compares by
 * identity. The track list is kept as given, so its size at each getCount call sets the number of
 * pages.
 */
package com.pelvolix.best.songaymenzebyb2020new11.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.best.songaymenzebyb2020new11.R;
import com.pelvolix.best.songaymenzebyb2020new11.music.model.MusicTrack;

import java.util.List;

/**
 * The pages of the carousel: one a track, with its cover and file name. Tapping a page plays its
 * track.
 */
public class CarouselAdapter extends PagerAdapter {

    private final List<MusicTrack> tracks;
    private final Context context;
    private final TrackListener listener;

    public CarouselAdapter(List<MusicTrack> tracks, Context context, TrackListener listener) {
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is all
        // that is needed.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container by hand below, while
        // passing the container still gives the page layout params from it.
        View page = LayoutInflater.from(context).inflate(R.layout.item_carousel, container, false);
        MusicTrack track = tracks.get(position);
        ((ImageView) page.findViewById(R.id.carousel_image)).setImageResource(track.getImageRes());
        ((TextView) page.findViewById(R.id.carousel_title)).setText(track.getFileName());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when the page was built, so the page
                // always reports that index.
                listener.onTrackSelected(position);
            }
        });
        // A PagerAdapter must add the page to the container itself before returning it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
