/*
 * Builds the ad-block content for a site. For a page URL it finds the host's LeAdBlockData record,
 * loads the template named in it, and formats that template with the record's code. Records are
 * looked up in dataCache and then in the database. Templates come from a downloaded file or a
 * bundled asset and are kept in a weak cache. requestUpdate creates the LeAdBlockNetTask once;
 * that task parses server data and calls setVersion, and a later onRequestSuccess saves that
 * version under "adb_block".
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.database.LeAdBlockData;
import com.lenovo.browser.database.LeAdBlockSqlOperator;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.WeakHashMap;

public class LeAdBlockModel
  implements LeHttpTask.Callback2
{
  /**
   * The garbage collector can drop weak-keyed entries, so every lookup must handle a miss by
   * reloading.
   */
  private WeakHashMap templateCache = new WeakHashMap(10);
  private WeakHashMap dataCache = new WeakHashMap(10);
  private String version;
  private LeAdBlockNetTask netTask;

  LeAdBlockModel()
  {
  }

  /**
   * Returns the cached text when present. Otherwise it reads the file or the asset fully as UTF-8
   * and caches the result. An empty or null name means "ad_block_template". A read or open failure
   * is logged and returns null.
   */
  private String loadTemplate(String templateName)
  {
    String filePath = "";
    String templateContent = null;
    String strFileName;
    File templateFile;
    if ((templateName == null) || (templateName.length() == 0))
      strFileName = "ad_block_template";
    else
      strFileName = templateName;
    InputStream input;
    if (strFileName != null)
    {
      templateContent = (String)this.templateCache.get(strFileName);
      if (templateContent == null)
      {
        try
        {
          if ((templateContent == null) || (templateContent.length() == 0))
          {
            filePath = LeFileManager.getAdBlockTemplateDir() + "/" + strFileName + ".dat";
            String assetName = strFileName + ".dat";
            templateFile = new File(filePath);
            // a downloaded template takes precedence over the bundled asset
            if ((templateFile.exists()) && (templateFile.length() > 0L)
                && isInTemplateDir(new File(LeFileManager.getAdBlockTemplateDir()), templateFile))
              input = new FileInputStream(filePath);
            else if (assetName != null)
              input = LeBasicContainer.sContext.getAssets().open(assetName);
            else
              input = null;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            if (input != null)
            {
              byte[] buffer = new byte[1024];
              int count;
              // Copies in 1 KB chunks until read returns -1; for example a 2500-byte file takes
              // reads of 1024, 1024 and 452 bytes.
              do
              {
                count = input.read(buffer);
                if (count == -1)
                  break;
                dataStream.write(buffer, 0, count);
              }
              while (count >= 0);
              templateContent = new String(byteStream.toByteArray(), "utf-8");
            }
            dataStream.close();
            byteStream.close();
            this.templateCache.put(strFileName, templateContent);
          }
        }
        catch (FileNotFoundException e)
        {
          Logger.error(e);
        }
        catch (IOException e)
        {
          Logger.error(e);
        }
      }
    }
    return templateContent;
  }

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

  public WeakHashMap getTemplateCache()
  {
    return this.templateCache;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  @Override
  public void onSuccess()
  {
  }

  @Override
  public void onError()
  {
  }

  /**
   * With checkLocalOnly true, data is loaded only when the database is empty; with false, the
   * server is asked only when the version changed. The same task object is reused on every call.
   */
  public void requestUpdate(boolean checkLocalOnly)
  {
    if (this.netTask == null)
    {
      this.netTask = new LeAdBlockNetTask(this);
      this.netTask.setCallback(this);
    }
    this.netTask.checkUpdate(checkLocalOnly);
  }

  /**
   * Returns null when the host cannot be parsed, has no record, or lacks a template or code.
   * Otherwise the code fills the template's format specifier; for example template "x%sy" with
   * code "ab" gives "xaby".
   */
  public String getAdBlockContent(String url)
  {
    String host = extractHost(url);
    String content = null;
    LeAdBlockData data;
    if ((host != null) && (host.length() > 0))
    {
      data = (LeAdBlockData)this.dataCache.get(host);
      if (data == null)
        data = LeAdBlockSqlOperator.getInstance().getAdBlockData(host);
      if (data != null)
      {
        String template = loadTemplate(data.getTemplate());
        if ((template != null) && (data.getCode() != null))
          content = String.format(template, new Object[] { data.getCode() });
      }
    }
    return content;
  }

  /**
   * Everything after the first '?' is dropped before parsing. A null url, an unparseable string,
   * or a URL with no host such as "about:blank" gives null.
   */
  public String extractHost(String url)
  {
    String host = null;
    try
    {
      String trimmed = url.trim();
      String splited[] = trimmed.split("\\?");
      String tmpStr = url;
      if ((splited != null) && (splited.length > 0))
        tmpStr = splited[0];
      URI uri = new URI(tmpStr);
      if (uri != null)
        host = uri.getHost();
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    return host;
  }

  @Override
  public void onRequestSuccess(NetworkRequest task)
  {
    // The version is saved only after a successful request and only if parsing set a non-empty
    // one.
    if ((this.version != null) && (this.version.length() > 0))
      LeUnifyVersionSqlOperator.getInstance().saveOldVersion("adb_block", this.version);
  }

  @Override
  public void onRequestFailed(NetworkRequest task)
  {
  }
}
