/*
 * Downloads one ad-block template and stores it two ways: as a .dat file in the template directory
 * and in the model's template cache. setTemplateName sets the name and starts the request at once,
 * so the name is in place before any response is parsed. parseResponse writes the bytes to a file
 * named after the template. A failed request saves "0" as the stored "adb_block" version.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LeAdBlockGetContentTask extends NetworkTask
  implements NetworkTask.NetworkTaskCallback
{
  private LeAdBlockModel model;
  private String templateName;

  public LeAdBlockGetContentTask(String url, LeAdBlockModel model)
  {
    super(url);
    this.model = model;
    setCallback(this);
  }

  /**
   * Both paths are made canonical, so ".." segments or links cannot put the file outside the
   * directory. The trailing separator stops a sibling such as "templates2" from matching
   * "templates".
   */
  private static boolean isInTemplateDir(File dir, File file)
  {
    try
    {
      String base = dir.getCanonicalPath();
      if (!base.endsWith(File.separator))
        base += File.separator;
      return file.getCanonicalPath().startsWith(base);
    }
    catch (IOException e)
    {
      Logger.error(e);
      return false;
    }
  }

  public void setTemplateName(String name)
  {
    // A null or empty name is ignored and no request is made.
    if ((name == null) || (name.length() <= 0))
      return;
    this.templateName = name;
    request(null, true, null);
  }

  @Override
  public void onReceiveHeadSuccess()
  {
  }

  @Override
  public void onReceiveSuccess(byte[] data)
  {
  }

  @Override
  public void onRequestFail()
  {
    LeUnifyVersionSqlOperator.getInstance().saveOldVersion("adb_block", "0");
  }

  @Override
  protected boolean parseResponse(byte[] data, NetworkRequest task)
  {
    boolean result = false;
    String content = new String(data);
    if ((data != null) && (content.length() > 0))
    {
      String dirPath = LeFileManager.getAdBlockTemplateDir();
      File dir = new File(dirPath);
      if (!dir.exists())
        dir.mkdirs();
      String fileName = dirPath + "/" + this.templateName + ".dat";
      File templateFile = new File(fileName);
      // A path outside the template directory leaves the result false, and nothing is written or
      // cached.
      if (!isInTemplateDir(dir, templateFile))
        return result;
      // Any existing file is deleted first, so the new content replaces it entirely.
      if (templateFile.isFile())
        templateFile.delete();
      try
      {
        templateFile.createNewFile();
        OutputStream outputStream = new FileOutputStream(templateFile);
        outputStream.write(data, 0, data.length);
        if (outputStream != null)
          outputStream.close();
      }
      catch (FileNotFoundException e)
      {
        Logger.error(e);
      }
      catch (IOException e)
      {
        Logger.error(e);
      }
      // The cache is updated and true is returned even when the file write failed, because write
      // errors are only logged.
      if (this.model.getTemplateCache() != null)
        this.model.getTemplateCache().put(this.templateName, content);
      result = true;
    }

    return result;
  }
}
