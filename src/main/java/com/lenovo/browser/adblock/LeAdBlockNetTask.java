/*
 * Fetches the ad-block rule list from the server, with the response cached as ad_block.dat in the
 * network cache directory, and then applies it. Host entries with status 0 are saved to the
 * database and all other host entries are deleted. Template entries with status 0 start a
 * LeAdBlockGetContentTask download, and all others remove the local template file. checkUpdate
 * decides whether any request happens. The parsed version goes to the model, which saves it after
 * a successful request.
 */
package com.lenovo.browser.adblock;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.database.LeAdBlockData;
import com.lenovo.browser.database.LeAdBlockSqlOperator;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeAdBlockNetTask extends LeHttpTask
{
  private static final String dirPath = LeFileManager.getNetCacheDir();
  private LeAdBlockModel model;

  public LeAdBlockNetTask(LeAdBlockModel model)
  {
    super(LeUrlPublicPath.getInstance().getAdBlockUrl(), dirPath, "ad_block.dat", false, null);
    this.model = model;
  }

  /**
   * Deletes only a regular file whose canonical path lies inside the template directory. A null
   * name, a path outside the directory, or a missing file gives false.
   */
  private boolean deleteTemplate(String templateName)
  {
    boolean result = false;
    if (templateName != null)
    {
      String fileName = LeFileManager.getAdBlockTemplateDir() + "/" + templateName + ".dat";
      File templateFile = new File(fileName);
      File dir = new File(LeFileManager.getAdBlockTemplateDir());
      if (isInTemplateDir(dir, templateFile) && templateFile.isFile())
        result = templateFile.delete();
    }
    return result;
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

  public void requestWithVersion()
  {
    // Appends the last saved "adb_block" version to the request as a query parameter.
    String params = "&version=" + LeUnifyVersionSqlOperator.getInstance().getOldVersion("adb_block");
    request(params, true, null);
  }

  public void checkUpdate(boolean checkLocalOnly)
  {
    // In local-only mode, a load starts only when the database holds no ad-block rows. Otherwise
    // the server is queried only when the stored version is marked as changed.
    if (checkLocalOnly)
    {
      int count = LeAdBlockSqlOperator.getInstance().getAdBlockDatasCount();
      if (count == 0)
        startLoad(-10);
    }
    else if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("adb_block"))
    {
      requestWithVersion();
    }
  }

  @Override
  protected boolean parseContent(NetworkRequest task, String response, boolean fromCache, boolean notifyListener)
  {
    boolean result = false;
    List dataList = new ArrayList();
    if ((response != null) && (response.length() > 0))
    {
      JSONObject root;
      JSONObject resultObject;
      try
      {
        root = new JSONObject(response);
        // err_no is read only to require that it is present. A missing err_no, version or result
        // object aborts with false before anything is stored.
        root.getString("err_no");
        String version = root.getString("version");
        resultObject = root.getJSONObject("result");
        this.model.setVersion(version);
      }
      catch (JSONException e)
      {
        Logger.error(e);
        return result;
      }
      try
      {
        JSONArray items = resultObject.getJSONArray("ad_block_item");
        for (int i = 0; i < items.length(); i++)
        {
          JSONObject item = items.getJSONObject(i);
          String host = item.getString("host");
          // A missing status counts as 0, which keeps the entry.
          int status = 0;
          try
          {
            status = item.getInt("status");
          }
          catch (JSONException ignored)
          {
          }
          if (status == 0)
          {
            LeAdBlockData data = new LeAdBlockData();
            data.setHost(host);
            // code and template are optional; any that is missing stays unset on the record.
            try
            {
              data.setCode(item.getString("code"));
            }
            catch (JSONException ignored)
            {
            }
            try
            {
              data.setTemplate(item.getString("template"));
            }
            catch (JSONException ignored)
            {
            }
            dataList.add(data);
          }
          else
          {
            LeAdBlockSqlOperator.getInstance().deleteAdBlockData(host);
          }
        }
        // Kept entries are saved in one batch after the loop, while deletions happen at once. A
        // malformed item, such as one with no host, ends the loop and skips this save, but
        // deletions already made remain.
        if ((dataList != null) && (dataList.size() > 0))
          LeAdBlockSqlOperator.getInstance().saveAdBlockDatas(dataList);
      }
      catch (JSONException ignored)
      {
      }
      try
      {
        // Templates are handled in their own try, so a failure while processing items does not
        // stop them.
        JSONArray templates = resultObject.getJSONArray("ad_block_template");
        for (int k = 0; k < templates.length(); k++)
        {
          JSONObject template = templates.getJSONObject(k);
          String templateName = template.getString("template");
          int status = 0;
          try
          {
            status = template.getInt("status");
          }
          catch (JSONException ignored)
          {
          }
          if (status == 0)
          {
            // Each download runs as its own task, which writes the file and fills the model's
            // template cache.
            String url = template.getString("url");
            new LeAdBlockGetContentTask(url, this.model).setTemplateName(templateName);
          }
          else
          {
            deleteTemplate(templateName);
          }
        }
      }
      catch (JSONException ignored)
      {
      }
      // Any non-empty response whose top-level fields parse counts as success, even when the item
      // or template arrays are missing.
      result = true;
    }
    return result;
  }
}
