/*
 * Declares no methods; cards only store an instance of it.
 */
package com.lenovo.browser.fireworks;

interface LeBasicCard$ItemOperationListener {}
