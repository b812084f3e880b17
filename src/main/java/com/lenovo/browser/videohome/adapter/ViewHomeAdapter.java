/*
 * Turns a list of video channels into pager pages. Each position gets a new LeVideoChannelFrg,
 * built from the channel's index and name and prepared before it is returned. The tab title for
 * each page is the channel's name.
 */
package com.lenovo.browser.videohome.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lenovo.browser.videohome.bean.ViedeoChannelBean;
import com.lenovo.browser.videohome.fragment.LeVideoChannelFrg;

import java.util.List;

public class ViewHomeAdapter extends FragmentStatePagerAdapter {
    private List<ViedeoChannelBean.ViedeoChannel> channels;

    public ViewHomeAdapter(FragmentManager fm, List<ViedeoChannelBean.ViedeoChannel> channels) {
        super(fm);
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // The channel list must be non-null here, and the page count equals its size.
        return channels.size();
    }

    @Override
    public Fragment getItem(int position) {
        LeVideoChannelFrg fragment = null;
        if (channels != null) {
            fragment = LeVideoChannelFrg.newInstance(channels.get(position).index, channels.get(position).name);
            fragment.prepare();
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }
}
