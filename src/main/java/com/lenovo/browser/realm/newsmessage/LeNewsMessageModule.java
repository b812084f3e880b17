package com.lenovo.browser.realm.newsmessage;

import com.lenovo.browser.messaging.model.LeMessageModel;

import io.realm.annotations.RealmModule;

/**
 * The model classes stored in the news message Realm.
 */
@RealmModule(classes = {LeMessageModel.class})
public class LeNewsMessageModule {
}
