/*
 * Carries one HTTP response back to its caller: the status code, a text body, and a Reader or
 * InputStream over the content. PsServerInfo checks getCode for 200 before it parses getReader.
 */
package com.lenovo.lsf.account;

import java.io.InputStream;
import java.io.Reader;

class PsPushHttpReturn
{
  /**
   * Stays -1 until setCode is called.
   */
  private int code = -1;
  private String body = null;
  private Reader reader = null;
  private InputStream stream = null;

  public String getBody() {
    return this.body;
  }

  public int getCode() {
    return this.code;
  }

  public Reader getReader() {
    return this.reader;
  }

  public InputStream getStream() {
    return this.stream;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setReader(Reader reader) {
    this.reader = reader;
  }

  public void setStream(InputStream stream) {
    this.stream = stream;
  }

  public String toString() {
    return "retcode: " + this.code + "\n" + this.body;
  }
}
