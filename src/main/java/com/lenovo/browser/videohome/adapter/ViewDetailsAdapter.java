/*
 * Serves a list of videos to a pager, one LeSmallDetailFrg per video, through a
 * FragmentStatePagerAdapter. Each page fragment receives its video, its own position and the
 * position currently stored on the owning LeSmallVideosFrg, and is prepared before the pager
 * attaches it. setVideos swaps the list and asks the pager to rebuild its pages.
 */
package com.lenovo.browser.videohome.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.fragment.LeSmallDetailFrg;
import com.lenovo.browser.videohome.fragment.LeSmallVideosFrg;
import com.lenovo.browser.videohome.swipeload.MyVerticalViewPager;

import java.util.List;

public class ViewDetailsAdapter extends FragmentStatePagerAdapter {
    private List<VideoInfo> videos;
    private MyVerticalViewPager viewPager;
    private LeSmallVideosFrg channelFragment;

    public ViewDetailsAdapter(FragmentManager fm, List<VideoInfo> videos, MyVerticalViewPager viewPager, LeSmallVideosFrg smallVideosFragment) {
        super(fm);
        this.videos = videos;
        this.viewPager = viewPager;
        this.channelFragment = smallVideosFragment;
        notifyDataSetChanged();
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks getItem for a page.
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Logger.debug("videobiz", "---getItem---position :" + position);
        if (videos != null) {
            // selected_position is read from the channel fragment at the moment each page is
            // created. A page built later can therefore carry a different value than a page built
            // earlier.
            fragment = LeSmallDetailFrg.newInstance();
            ((LeSmallDetailFrg) fragment).putArgument("video_detail", videos.get(position));
            ((LeSmallDetailFrg) fragment).putArgument("video_position", position);
            ((LeSmallDetailFrg) fragment).putArgument("selected_position", channelFragment.position);
            ((LeSmallDetailFrg) fragment).prepare();
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug("videobiz", "---instantiateItem---position :" + position);
        return super.instantiateItem(container, position);
    }
}
