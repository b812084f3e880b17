package com.lenovo.browser.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The resources of src/main/res as the code reaches them. Every layout of res/layout whose view classes are all in the build inflates, and holds each id it declares.
 * Layouts naming a class that is not written yet are skipped (they inflate once that part lands).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutsWithPresentClassesInflate() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            List<String> ids = new ArrayList<>();
            if (!classesPresent(context, id, ids)) {
                continue;
            }
            try {
                View root = inflater.inflate(id, null);
                for (String idName : ids) {
                    int viewId = context.getResources().getIdentifier(idName, "id", context.getPackageName());
                    if (root.getId() != viewId && root.findViewById(viewId) == null) {
                        failed.add(name + ": no view " + idName);
                    }
                }
                inflated++;
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue("inflated " + inflated, inflated > 0);
    }

    /**
     * The older classes name resources by the numbers of an earlier build (values/public.xml keeps them): a search engine's
     * name and icon, the home grid file, the waiting dialog's theme.
     */
    @Test
    public void numericIdsOfTheCodeResolve() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.res.Resources res = context.getResources();
        String pkg = context.getPackageName();
        assertEquals(res.getIdentifier("search_google", "string", pkg), 2131165688);
        assertEquals("search_icon_google", res.getResourceEntryName(2130838131));
        assertEquals("drawable", res.getResourceTypeName(2130838131));
        assertEquals("homegrid_add", res.getResourceEntryName(2131099649));
        res.openRawResource(2131099649).close();
        assertEquals("LeWaitingDialog", res.getResourceEntryName(2131492917));
        assertEquals(res.getString(res.getIdentifier("language", "string", pkg)), res.getString(2131165545));
    }

    private static boolean classesPresent(Context context, int layout, List<String> ids) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(layout);
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            String id = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
            if (id != null && id.startsWith("@")) {
                int resId = Integer.parseInt(id.substring(1));
                ids.add(context.getResources().getResourceEntryName(resId));
            }
            if (tag.indexOf('.') > 0) {
                try {
                    Class.forName(tag);
                } catch (ClassNotFoundException | LinkageError x) {
                    return false;
                }
            }
        }
        return true;
    }
}
