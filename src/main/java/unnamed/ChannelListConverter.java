/*
 * Converts a list of channel items to and from a JSON array string so greenDAO can keep it in one
 * text column. Writing relies on each item's toString yielding a JSON object. Reading rebuilds
 * each item field by field from the keys mName, mModified, mFixed, mSelected, mPosition,
 * mChannelId and mStopped, so the two sides must agree on those keys.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lenovo.browser.home.left.newslist.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 新闻额外字段之频道信息转换器
 */
public class ChannelListConverter implements PropertyConverter<List<ChannelItem>, String> {
    @Override
    public List<ChannelItem> convertToEntityProperty(String databaseValue) {
        return deserialize(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<ChannelItem> entityProperty) {
        return serialize(entityProperty);
    }

    public String serialize(List<ChannelItem> channelItems) {
        if (channelItems == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (ChannelItem item : channelItems) {
            // Parsing toString output means any field it emits under a different key is lost on
            // the way back in.
            JSONObject jo = JSONObject.parseObject(item.toString());
            array.add(jo);
        }
        if (array.size() > 0) {
            return array.toJSONString();
        }
        return array.toJSONString();
    }

    /**
     * Null stays null and "[]" gives an empty list; a missing mPosition or mStopped reads as 0
     * through getIntValue.
     */
    public List<ChannelItem> deserialize(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<ChannelItem> items = new ArrayList<>();

        JSONArray array = JSON.parseArray(databaseValue);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jo = array.getJSONObject(i);
            ChannelItem item = new ChannelItem();
            item.setName(jo.getString("mName"));
            item.setModified(jo.getBoolean("mModified"));
            item.setFixed(jo.getBoolean("mFixed"));
            item.setSelected(jo.getBoolean("mSelected"));
            item.setPosition(jo.getIntValue("mPosition"));
            item.setChannelId(jo.getString("mChannelId"));
            item.setStopped(jo.getIntValue("mStopped"));
            items.add(item);
        }
        return items;
    }
}
