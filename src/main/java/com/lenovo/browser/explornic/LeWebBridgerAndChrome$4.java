/*
 * Writes a page icon as a PNG file named after its key inside getIconDir, and is run on its own
 * thread by saveIcon. An existing file is kept, so the first icon stored for a host wins.
 */
package com.lenovo.browser.explornic;

import android.graphics.Bitmap;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LeWebBridgerAndChrome$4 extends SafeRunnable
{
  final LeWebBridgerAndChrome chrome;
  final String iconKey;
  final Bitmap bitmap;

  LeWebBridgerAndChrome$4(LeWebBridgerAndChrome chrome, String iconKey, Bitmap bitmap)
  {
    this.chrome = chrome;
    this.iconKey = iconKey;
    this.bitmap = bitmap;
  }

  @Override
  public void runSafely()
  {
    String iconDir = LeWebBridgerAndChrome.getIconDir();
    File dir = new File(iconDir);
    // The directory from getIconDir may not exist yet, so it is created before the file is opened.
    if (!dir.exists())
      dir.mkdirs();
    String iconPath = iconDir + "/" + this.iconKey;
    File iconFile = new File(iconPath);
    // A file already stored under this key ends the run without re-encoding the bitmap.
    if (iconFile.isFile())
      return;
    try
    {
      FileOutputStream outputStream = new FileOutputStream(iconFile);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      outputStream.write(baos.toByteArray(), 0, baos.toByteArray().length);
      if (outputStream != null)
        outputStream.close();
      return;
    }
    catch (FileNotFoundException e)
    {
      // Failures are only logged and are reported to no caller.
      Logger.error(e);
      return;
    }
    catch (IOException e)
    {
      Logger.error(e);
    }
  }
}
