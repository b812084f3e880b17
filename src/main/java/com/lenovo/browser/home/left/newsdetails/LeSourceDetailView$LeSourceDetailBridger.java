package com.lenovo.browser.home.left.newsdetails;
