package com.lenovo.lps.reaper.sdk.util;

/**
 * Kind of network probe: an HTTP request to a URL, or a ping and lookup of a domain. The name is
 * the action of the "__DETECT__" event.
 */
public enum DetectType {
    Http, Domain
}
