/*
 * Keeps a NewsListFlags object in one greenDAO text column by serializing it whole with fastjson
 * and parsing it back into the same class. The column's content therefore follows whichever
 * properties fastjson maps on that class.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.lenovo.browser.home.left.newslist.model.NewsListFlags;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NewsConfigConverter implements PropertyConverter<NewsListFlags,String> {
    @Override
    public NewsListFlags convertToEntityProperty(String databaseValue) {
        return deserialize(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(NewsListFlags entityProperty) {
        return serialize(entityProperty);
    }

    public NewsListFlags deserialize(String value){
        return JSON.parseObject(value,NewsListFlags.class);
    }

    public String serialize(NewsListFlags flags){
        return JSON.toJSONString(flags);
    }
}
