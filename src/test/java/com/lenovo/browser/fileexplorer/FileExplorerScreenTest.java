package com.lenovo.browser.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.framework.ui.SimpleMessageView;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.melsaro.webkit.WebChromeClient;
import com.melsaro.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The file explorer from the started browser: the download folder chosen in settings (the explorer lists folders), with the
 * explorer's operations on them, and a page's file input answered from the explorer (which lists files too).
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerScreenTest extends RunningBrowserTest {

    @Override
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.start();
    }

    /** The latest shown view of the type (a dismissed dialog may still be on its way out). */
    private <T extends View> T last(Class<T> type) {
        List<T> found = find(type);
        found.removeIf(view -> !view.isShown());
        return found.get(found.size() - 1);
    }

    private static void click(View view) {
        view.performClick();
        BrowserProcess.settle(1000);
    }

    /** The explorer's row of the name, once its folder scan has listed it; null when it does not show. */
    private FileItemView row(String name) {
        for (int i = 0; i < 30; i++) {
            for (FileItemView row : find(FileItemView.class)) {
                if (row.getTop() >= 0 && row.getItemModel() != null && name.equals(row.getItemModel().getName())) {
                    return row;
                }
            }
            BrowserProcess.settle(100);
        }
        return null;
    }

    /** A long press on a row opens its menu: 0 delete, 1 rename, 2 details. */
    private void menu(String name, int item) {
        row(name).performLongClick();
        BrowserProcess.settle(500);
        for (PopMenuItem entry : find(PopMenuItem.class)) {
            if (entry.getId() == item && entry.isShown()) {
                click(entry);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void foldersAreManagedAndTheDownloadFolderChosenFromSettings() throws Exception {
        // The settings' download folder row opens the explorer, choosing a folder, at the download folder.
        File folder = new File(LePathProcessor.DEFAULT_FULL_PATH);
        File books = new File(folder, "Books");
        File old = new File(folder, "Old");
        assertTrue((books.mkdirs() || books.isDirectory()) && (old.mkdirs() || old.isDirectory()));
        Files.write(new File(old, "notes.txt").toPath(), "twelve bytes".getBytes(StandardCharsets.UTF_8));
        LeSettingManager settings = LeSettingManager.getInstance();
        settings.showSettingView(-1);
        BrowserProcess.settle(500);
        click(settings.getSettingView().findViewWithTag("setting_item_download_path"));
        FileExplorerView explorer = last(FileExplorerView.class);
        assertEquals(folder.getPath(), explorer.getPath());

        // A row's menu renames the folder, shows its details and deletes it.
        menu("Old", 1);
        EditDialog rename = last(EditDialog.class);
        rename.getEditText1().setText("Archive");
        click(rename.getOkButton());
        File archive = new File(folder, "Archive");
        assertTrue(new File(archive, "notes.txt").exists());
        assertFalse(old.exists());
        menu("Archive", 2);
        BrowserProcess.settle(1000);
        DialogContentView details = last(DialogContentView.class);
        String text = details.getMessageView().getText().toString();
        assertTrue(text, text.contains("Archive") && text.contains(folder.getPath()) && text.contains("12"));
        click(details.getOkButton());
        menu("Archive", 0);
        click(last(SimpleMessageView.class).getOkButton());
        assertFalse(archive.exists());
        // (No control of this version's explorer sends its new-folder request: the view's own call makes one.)
        explorer.createSubFolder("Music");
        assertTrue(new File(folder, "Music").isDirectory());
        assertTrue(row("Music") != null);

        // The user goes into Books and saves: downloads go there.
        click(row("Books"));
        for (TextButton button : find(TextButton.class)) {
            if (activity.getString(R.string.common_save).equals(button.getText()) && button.isShown()) {
                click(button);
            }
        }
        assertEquals(books.getPath(), LePathProcessor.getFullPathWithoutCategory());
        assertFalse(LeControlCenter.getInstance().getCurrentFeatureView() instanceof FileExplorerPage);
    }

    @Test
    public void pageFileInputGetsTheFileChosenInTheExplorer() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        File file = new File(folder, "letter.txt");
        folder.mkdirs();
        Files.write(file.toPath(), "Dear page".getBytes(StandardCharsets.UTF_8));
        LePathProcessor.saveFullPath(folder.getPath());
        send(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.browser.example/start.html")));

        // The page's <input type=file>: the engine asks its chrome client; the user picks "file", then the file.
        final List<Uri> answers = new ArrayList<>();
        WebView engine = ReflectionHelpers.getField(((AndroidView) LeControlCenter.getInstance()
                .getCurrentExploreWrapper().getExploreView().getChildAt(0)).getLeWebView(), "mWebView");
        ReflectionHelpers.<WebChromeClient>getField(engine, "mWebChromeClient").onShowFileChooser(engine,
                new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        answers.add(value == null ? null : value[0]);
                    }
                }, null);
        BrowserProcess.settle(1000);
        click(last(SlideDialogWithButtons.class).getCancelButton());
        click(row("letter.txt"));

        assertEquals(1, answers.size());
        assertEquals(file.getPath(), answers.get(0).getPath());
        assertFalse(LeControlCenter.getInstance().getCurrentFeatureView() instanceof FileExplorerPage);
    }
}
