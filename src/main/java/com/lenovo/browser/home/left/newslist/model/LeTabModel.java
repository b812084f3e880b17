/*
 * Keeps two ordered lists of news tab names, selected and unselected, and stores each in a
 * preference store as one space-separated string under its own key. The constructor creates the
 * store and loads the lists, using the built-in defaults when nothing is stored or when a stored
 * value is wrapped in square brackets. selectTab and unselectTab move one name between the lists,
 * and moveTab reorders the selected list. Changes stay in memory until save writes both strings.
 */
package com.lenovo.browser.home.left.newslist.model;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeSharedPrefManager;
import unnamed.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LeTabModel {
    private PrefStore spHelper;
    private List selectedTabs;
    private List unselectedTabs;

    public LeTabModel() {
        spHelper = LeSharedPrefManager.getFactory().createStore();
        load();
    }

    private String joinTabs(List tabs) {
        String joined = "";
        for (int i = 0; i < tabs.size(); i++) {
            // ["a","b","c"] becomes "a b c". Because loading splits on spaces, a tab name must not
            // contain a space.
            joined += (i == 0 ? "" : " ") + tabs.get(i);
        }
        return joined;
    }

    private List splitTabs(String joined) {
        List tabs = new ArrayList();
        // An early return is needed because "".split(" ") would yield one empty name.
        if (joined == null || joined.isEmpty())
            return tabs;
        String[] array = joined.split(" ");
        for (int i = 0; i < array.length; i++) {
            tabs.add(array[i]);
        }
        return tabs;
    }

    private boolean isBracketed(String joined) {
        // In load, a stored value such as "[x]" is thrown away and replaced with the defaults.
        return joined.startsWith("[") && joined.endsWith("]");
    }

    private String defaultSelectedTabs() {
        return "推荐 娱乐 体育 财经 科技 时尚 汽车 军事";
    }

    private String defaultUnselectedTabs() {
        return "本地 家居 游戏 健康 国际 房产 旅游 搞笑 社会 文化 生活 时政";
    }

    public List getSelectedTabs() {
        // Returns the live list, so changes the caller makes to it are written out by save.
        return selectedTabs;
    }

    public boolean selectTab(String tab) {
        if (tab != null && !tab.isEmpty()) {
            // Moves only the first matching name and appends it to the end of the selected list.
            // Returns false for null, empty or unknown names.
            for (Iterator iter = unselectedTabs.iterator(); iter.hasNext();) {
                String item = (String) iter.next();
                if (item.equals(tab)) {
                    iter.remove();
                    selectedTabs.add(tab);
                    return true;
                }
            }
        }
        return false;
    }
    public boolean moveTab(int from, int to) {
        if ((from >= 0 && from < selectedTabs.size())
                && (to >= 0 && to < selectedTabs.size())) {
            // Adjacent swaps carry the item from one index to the other, e.g. from=1, to=3 on
            // [A,B,C,D] gives A C B D, then A C D B. When from equals to, nothing moves but the
            // call still returns true.
            if (from <= to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(selectedTabs, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(selectedTabs, i, i - 1);
                }
            }
            return true;
        }
        return false;
    }

    public List getUnselectedTabs() {
        return unselectedTabs;
    }

    public boolean unselectTab(String tab) {
        if (tab != null && !tab.isEmpty()) {
            // Mirror of selectTab: the first match moves to the end of the unselected list.
            for (Iterator iter = selectedTabs.iterator(); iter.hasNext();) {
                String item = (String) iter.next();
                if (item.equals(tab)) {
                    iter.remove();
                    unselectedTabs.add(tab);
                    return true;
                }
            }
        }
        return false;
    }
    public void save() {
        String selected = joinTabs(selectedTabs);
        String unselected = joinTabs(unselectedTabs);
        spHelper.writeString(LeBasicManager.sContext, "left_screen_selected_tab", selected);
        spHelper.writeString(LeBasicManager.sContext, "left_screen_unselected_tab", unselected);
    }

    public void load() {
        String selected = spHelper.readString(LeBasicManager.sContext, "left_screen_selected_tab", defaultSelectedTabs());
        String unselected = spHelper.readString(LeBasicManager.sContext, "left_screen_unselected_tab", defaultUnselectedTabs());
        if (isBracketed(selected))
            selected = defaultSelectedTabs();
        if (isBracketed(unselected))
            unselected = defaultUnselectedTabs();
        if (selected != null && unselected != null) {
            selectedTabs = splitTabs(selected);
            unselectedTabs = splitTabs(unselected);
        }
    }

}
