/*
 * Callback that receives the searched word and the entries parsed from a successful reply.
 */
package com.lenovo.browser.titlebar;

import java.util.List;

interface LeSearchLiterAppTask$LeSearchLiterAppListener {
    void onParseLiterAppSuccess(String word, List<LeSearchLiterAppTask$LeSearchLiterAppInfo> list);
}
