/*
 * Holds the channel list and merges new channels into it by pk. The first addChannels call adopts
 * the caller's list itself, so any duplicates inside it stay. Later calls append only channels
 * whose pk is not yet present. clear resets the list to null.
 */
package com.lenovo.browser.rss;

import java.util.ArrayList;

public class LeRssModel {
  private ArrayList channels;
  
  private boolean containsChannel(LeRssChannel channel, ArrayList lists) {
    String pk = channel.getPk();
    for (int index = 0; index < lists.size(); index++) {
      if (((LeRssChannel) lists.get(index)).getPk().equals(pk)) return true;
    }
    return false;
  }
  
  public ArrayList getChannels() {
    return channels;
  }
  
  public void addChannels(ArrayList newChannels) {
    if (channels == null) {
      channels = newChannels;
      return;
    }
    
    for (int index = 0; index < newChannels.size(); index++) {
      LeRssChannel channel = (LeRssChannel) newChannels.get(index);
      if (containsChannel(channel, this.channels) != true) {
        this.channels.add(channel);
      }
    }
    return;
  }
  
  public void clear() {
    this.channels = null;
  }
}
