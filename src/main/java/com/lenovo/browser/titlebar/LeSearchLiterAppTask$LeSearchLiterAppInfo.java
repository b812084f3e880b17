/*
 * Plain holder for one parsed result entry: its name, description, link and source strings, plus
 * the task that created it.
 */
package com.lenovo.browser.titlebar;

class LeSearchLiterAppTask$LeSearchLiterAppInfo {
    String description;
    String link;
    String name;
    String source;
    final LeSearchLiterAppTask task;

    LeSearchLiterAppTask$LeSearchLiterAppInfo(LeSearchLiterAppTask task) {
        this.task = task;
    }
}
