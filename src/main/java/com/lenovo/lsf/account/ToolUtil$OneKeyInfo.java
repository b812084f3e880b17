/*
 * Holds the state of one SMS-based registration attempt: the query key, the validity time, the
 * numbers to send from and to, the message body, the generated password and any error code. Each
 * field starts at an empty string, "0" or an empty list, except the error message, which starts
 * null.
 */
package com.lenovo.lsf.account;

import java.util.ArrayList;

public class ToolUtil$OneKeyInfo
{
  private String Password = "";
  private String errorMessage;
  /**
   * Stays "0" until set; a parsed reply with no ttl tag sets it to null.
   */
  private String invalidTime = "0";
  private ArrayList numberFromList = new ArrayList();
  private ArrayList numberSendList = new ArrayList();
  private String queryMessage = "";
  private String sendBody = "";

  public String getErrorMessage()
  {
    return this.errorMessage;
  }

  public String getInvalidTime()
  {
    return this.invalidTime;
  }

  public ArrayList getNumberFromList()
  {
    return this.numberFromList;
  }

  public ArrayList getNumberSendList()
  {
    return this.numberSendList;
  }

  public String getPassword()
  {
    return this.Password;
  }

  public String getQueryMessage()
  {
    return this.queryMessage;
  }

  public String getSendBody()
  {
    return this.sendBody;
  }

  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  public void setInvalidTime(String invalidTime)
  {
    this.invalidTime = invalidTime;
  }

  public void setNumberFromList(ArrayList numberFromList)
  {
    this.numberFromList = numberFromList;
  }

  public void setNumberSendList(ArrayList numberSendList)
  {
    this.numberSendList = numberSendList;
  }

  public void setPassword(String password)
  {
    this.Password = password;
  }

  public void setQueryMessage(String queryMessage)
  {
    this.queryMessage = queryMessage;
  }

  public void setSendBody(String sendBody)
  {
    this.sendBody = sendBody;
  }

  @Override
  public String toString()
  {
    // Renders each field as name|value with "||" between them, the lists in ArrayList's bracketed
    // form and unset fields as null, password included.
    return "{one key info}{query Message|" + this.queryMessage + "||" + "invalidTime|" + this.invalidTime + "||" + "numberFromList|" + this.numberFromList + "||" + "numberSendList|" + this.numberSendList + "||" + "sendBody|" + this.sendBody + "||" + "Password|" + this.Password + "||" + "errorMessage|" + this.errorMessage + "}";
  }
}
